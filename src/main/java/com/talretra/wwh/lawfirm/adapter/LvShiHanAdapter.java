/*
 * Fills the rows of a finance list from GetFinancePageBean entries: status, code, four name
 * fields, the invoiced and paid amounts, and the amount still outstanding. As in the other list
 * adapters here, the three data setters only replace the list reference and never notify the
 * RecyclerView, so callers must refresh the view themselves. Rows get no click handling, so
 * binding only writes text.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetFinancePageBean;
import com.talretra.wwh.lawfirm.util.DFFormat;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class LvShiHanAdapter extends RecyclerView.Adapter<LvShiHanAdapter.VH> {
        /**
         * Backing list used by every bind and by getItemCount. It must be non-null, since size()
         * is called on it without a check.
         */
        private List<GetFinancePageBean.PageBean.ListBean> mDatas;

    public void addData( List<GetFinancePageBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void insertData(List<GetFinancePageBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void setData(List<GetFinancePageBean.PageBean.ListBean> data){
            mDatas=data;
        }
    private  Activity mActivity;
    private final DateUtils dateUtils;
    public LvShiHanAdapter( List<GetFinancePageBean.PageBean.ListBean> data, Activity mActivity) {
            this.mDatas=data;
            this.mActivity=mActivity;
            dateUtils=new DateUtils();
        }

        /**
         * Holds the nine text views of item_fg_lvshihan so that each bind skips the findViewById
         * lookups. Every id must exist in that layout, otherwise the field is null and binding
         * throws.
         */
        public static class VH extends RecyclerView.ViewHolder {
            public final TextView date_lvshihanitem;
            public final TextView state_lvshihanitem;
            public final TextView tv_1_lvshihanitem;
            public final TextView tv_2_lvshihanitem;
            public final TextView tv_3_lvshihanitem;
            public final TextView tv_4_lvshihanitem;
            public final TextView tv_5_lvshihanitem;
            public final TextView tv_6_lvshihanitem;
            public final TextView tv_7_lvshihanitem;
            public VH(View v) {
                super(v);

                date_lvshihanitem=v.findViewById(R.id.date_lvshihanitem);
                state_lvshihanitem=v.findViewById(R.id.state_lvshihanitem);
                tv_1_lvshihanitem=v.findViewById(R.id.tv_1_lvshihanitem);
                tv_2_lvshihanitem=v.findViewById(R.id.tv_2_lvshihanitem);
                tv_3_lvshihanitem=v.findViewById(R.id.tv_3_lvshihanitem);
                tv_4_lvshihanitem=v.findViewById(R.id.tv_4_lvshihanitem);
                tv_5_lvshihanitem=v.findViewById(R.id.tv_5_lvshihanitem);
                tv_6_lvshihanitem=v.findViewById(R.id.tv_6_lvshihanitem);
                tv_7_lvshihanitem=v.findViewById(R.id.tv_7_lvshihanitem);
            }
        }


        @Override
        public void onBindViewHolder(final VH holder, final int position) {

            holder.state_lvshihanitem.setText(mDatas.get(position).getStatus());
            // The view named for a date is filled with the record's code.
            holder.date_lvshihanitem.setText(mDatas.get(position).getCode());
            holder.tv_1_lvshihanitem.setText(mDatas.get(position).getName1());
            holder.tv_2_lvshihanitem.setText(mDatas.get(position).getName2());
            holder.tv_3_lvshihanitem.setText(mDatas.get(position).getName3());
            holder.tv_4_lvshihanitem.setText(mDatas.get(position).getName4());
            // The amount is appended to an empty string, so it appears exactly as Java prints the
            // value, with none of the formatting used for the last column.
            holder.tv_5_lvshihanitem.setText(mDatas.get(position).getInvoiceAmt()+"");
            holder.tv_6_lvshihanitem.setText(mDatas.get(position).getPayAmt()+"");
            // Outstanding balance is total minus paid. For example, a total of 1000 and a paid
            // amount of 400 gives 600, which is turned into a string and passed through
            // DFFormat.getValueforhomeinfo for display.
            holder.tv_7_lvshihanitem.setText(DFFormat.getValueforhomeinfo((mDatas.get(position).getTotalAmt()-mDatas.get(position).getPayAmt())+""));

        }




        @Override
        public int getItemCount() {
            return mDatas.size();
        }

    /**
     * Every row uses the same layout and viewType is ignored. Passing false leaves attaching the
     * view to the RecyclerView.
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_fg_lvshihan, parent, false);
    return new VH(v);
    }
}
