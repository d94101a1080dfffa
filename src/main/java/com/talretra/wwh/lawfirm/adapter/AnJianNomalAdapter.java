/*
 * Shows one finance record per row in a RecyclerView. onCreateViewHolder inflates item_fg_anjian
 * and VH caches its text views. onBindViewHolder then copies the status, code, four names,
 * invoiced and paid amounts, and the unpaid balance from mDatas at the bound position. mDatas is
 * the only data source, and the three data methods swap that reference without any change
 * notification from this class.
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

public class AnJianNomalAdapter extends RecyclerView.Adapter<AnJianNomalAdapter.VH> {

    /**
     * Row i reads mDatas.get(i), so rows and list entries match one to one. The list must not be
     * null, because getItemCount calls size() on it.
     */
    private List<GetFinancePageBean.PageBean.ListBean> mDatas;
    private Activity mActivity;
    private final DateUtils dateUtils;



    /**
     * 设置数据源
     */
    public void setData(List<GetFinancePageBean.PageBean.ListBean> datas) {
        // Only replaces the held list reference. addData and insertData below do the same, and
        // none of the three asks the RecyclerView to redraw.
        this.mDatas = datas;
    }

    /**
     * 添加数据源
     */
    public void addData(List<GetFinancePageBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }

    /**
     * 插入数据源
     */
    public void insertData(List<GetFinancePageBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }



    /**
     * 构造
     */
    public AnJianNomalAdapter(List<GetFinancePageBean.PageBean.ListBean> datas, Activity mActivity) {
        this.mDatas = datas;
        this.mActivity = mActivity;
        dateUtils = new DateUtils();
    }

    @Override
    public void onBindViewHolder(final VH holder, final int i) {
            // Every text is read fresh from mDatas at position i, so a recycled holder always ends
            // up showing the current row's values.
            holder.state_anjianitem.setText(mDatas.get(i).getStatus());
            holder.date_anjianitem.setText(mDatas.get(i).getCode());

            holder.tv_1_anjianitem.setText(mDatas.get(i).getName1());
            holder.tv_2_anjianitem.setText(mDatas.get(i).getName2());
            holder.tv_3_anjianitem.setText(mDatas.get(i).getName3());
            holder.tv_4_anjianitem.setText(mDatas.get(i).getName4());

            // Appending "" turns the amount into a String, so the CharSequence overload of setText
            // is chosen. An int passed directly would be taken as a resource id.
            holder.tv_5_anjianitem.setText(mDatas.get(i).getInvoiceAmt()+"");
            holder.tv_6_anjianitem.setText(mDatas.get(i).getPayAmt()+"");

        // The balance is total minus paid: a total of 1000 with 400 paid gives 600. That
        // difference is turned into a string and passed through DFFormat.getValueforhomeinfo,
        // whose result is what the row shows.
        holder.tv_7_anjianitem.setText(DFFormat.getValueforhomeinfo((mDatas.get(i).getTotalAmt() - mDatas.get(i).getPayAmt())+""));


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fg_anjian,parent,false);
        return new VH(v);
    }

    /**
     * Finds each row view once when the holder is created, so binding only has to set text.
     */
    public static class VH extends RecyclerView.ViewHolder {

                public final TextView date_anjianitem;
                public final TextView state_anjianitem;


                public final TextView tv_1_anjianitem;
                public final TextView tv_2_anjianitem;
                public final TextView tv_3_anjianitem;
                public final TextView tv_4_anjianitem;
                public final TextView tv_5_anjianitem;
                public final TextView tv_6_anjianitem;
                public final TextView tv_7_anjianitem;

        public VH(final View itemView) {
            super(itemView);

            date_anjianitem = (TextView) itemView.findViewById(R.id.date_anjianitem);
            state_anjianitem = (TextView) itemView.findViewById(R.id.state_anjianitem);



            tv_1_anjianitem = (TextView) itemView.findViewById(R.id.tv_1_anjianitem);
            tv_2_anjianitem = (TextView) itemView.findViewById(R.id.tv_2_anjianitem);
            tv_3_anjianitem = (TextView) itemView.findViewById(R.id.tv_3_anjianitem);
            tv_4_anjianitem = (TextView) itemView.findViewById(R.id.tv_4_anjianitem);
            tv_5_anjianitem = (TextView) itemView.findViewById(R.id.tv_5_anjianitem);
            tv_6_anjianitem = (TextView) itemView.findViewById(R.id.tv_6_anjianitem);
            tv_7_anjianitem = (TextView) itemView.findViewById(R.id.tv_7_anjianitem);


        }

    }

}
