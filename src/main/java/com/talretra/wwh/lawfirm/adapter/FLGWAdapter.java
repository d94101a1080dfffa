/*
 * Renders finance records as rows of nine text fields: a status, a code, a date, a value with the
 * year character, two more text values, the invoiced and paid amounts, and an outstanding balance.
 * The setters replace the list reference, and each bind reads it directly. Binding sets no click
 * handling; it only converts and formats the bean's values for display.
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

public class FLGWAdapter extends RecyclerView.Adapter<FLGWAdapter.VH> {

    private List<GetFinancePageBean.PageBean.ListBean> mDatas;
    private final DateUtils dateUtils;
    private Activity mActivity;
    /**
     * Each setter only replaces the list reference, so the caller must notify the adapter
     * afterwards.
     */
    public void addData(List<GetFinancePageBean.PageBean.ListBean> data) {
        mDatas = data;
    }

    public void insertData(List<GetFinancePageBean.PageBean.ListBean> data) {
        mDatas = data;

    }
    public void setData(List<GetFinancePageBean.PageBean.ListBean> data) {
        mDatas = data;
    }
    public FLGWAdapter(List<GetFinancePageBean.PageBean.ListBean> data, Activity context) {
        mDatas = data;
        this.mActivity = context;
        dateUtils = new DateUtils();
    }


    @Override
    public void onBindViewHolder(VH holder, final int position) {
        holder.state_flgwitem.setText(mDatas.get(position).getStatus());
        holder.date_flgwitem.setText(mDatas.get(position).getCode());
        // name1 holds a timestamp as text and is parsed to long before formatting, so a null or
        // non-numeric value throws NumberFormatException during binding.
        holder.tv_1_flgwitem.setText(dateUtils.dateToString(dateUtils.longToDate(Long.parseLong(mDatas.get(position).getName1()))));
        // The year character is appended, so a value of 2 becomes the text 2年.
        holder.tv_2_flgwitem.setText(mDatas.get(position).getName2()+"年");
        holder.tv_3_flgwitem.setText(mDatas.get(position).getName3());
        holder.tv_4_flgwitem.setText(mDatas.get(position).getName4());
        // Appending an empty string turns the amounts into text, so setText receives a
        // CharSequence.
        holder.tv_5_flgwitem.setText(mDatas.get(position).getInvoiceAmt()+"");
        holder.tv_6_flgwitem.setText(mDatas.get(position).getPayAmt()+"");
        // The balance is total minus paid: a total of 5000 and a paid amount of 2000 give 3000,
        // which is turned into text and then formatted by DFFormat.
        holder.tv_7_flgwitem.setText(DFFormat.getValueforhomeinfo((mDatas.get(position).getTotalAmt() - mDatas.get(position).getPayAmt())+""));

    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fg_flgw, parent, false);
        return new VH(v);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final TextView date_flgwitem;
        public final TextView state_flgwitem;
        public final TextView tv_1_flgwitem;
        public final TextView tv_2_flgwitem;
        public final TextView tv_3_flgwitem;
        public final TextView tv_4_flgwitem;
        public final TextView tv_5_flgwitem;
        public final TextView tv_6_flgwitem;
        public final TextView tv_7_flgwitem;

        public VH(View v) {
            super(v);
            date_flgwitem = (TextView) v.findViewById(R.id.date_flgwitem);
            state_flgwitem = (TextView) v.findViewById(R.id.state_flgwitem);
            tv_1_flgwitem = (TextView) v.findViewById(R.id.tv_1_flgwitem);
            tv_2_flgwitem = (TextView) v.findViewById(R.id.tv_2_flgwitem);
            tv_3_flgwitem = (TextView) v.findViewById(R.id.tv_3_flgwitem);
            tv_4_flgwitem = (TextView) v.findViewById(R.id.tv_4_flgwitem);
            tv_5_flgwitem = (TextView) v.findViewById(R.id.tv_5_flgwitem);
            tv_6_flgwitem = (TextView) v.findViewById(R.id.tv_6_flgwitem);
            tv_7_flgwitem = (TextView) v.findViewById(R.id.tv_7_flgwitem);
        }
    }

}
