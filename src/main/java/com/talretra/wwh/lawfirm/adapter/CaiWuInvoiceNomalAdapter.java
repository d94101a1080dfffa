/*
 * Lists payment records in a RecyclerView, each row showing the code, lawyer, type, litigant,
 * mode, amount and receive time from mDatas at the bound position. Row 0 also holds a twelve-month
 * statistics panel, rebuilt on each bind from info or filled with zeros while info is null, and
 * hidden in every other row. The setters only swap the held references and trigger no redraw, so
 * new data appears when rows are next bound.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetFinanceCollectionListBean;
import com.talretra.wwh.lawfirm.data.GetFinanceStatisticsBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class CaiWuInvoiceNomalAdapter extends RecyclerView.Adapter<CaiWuInvoiceNomalAdapter.VH> {

    /**
     * Backs rows by index and must be non-null, since getItemCount calls size() on it.
     */
    private List<GetFinanceCollectionListBean.PageBean.ListBean> mDatas;
    private Activity mActivity;
    private final DateUtils dateUtils;
    /**
     * Statistics for row 0's panel. Each of getY1, getY2 and getY3 is indexed 0 to 11, so every
     * series needs twelve or more entries once this is set.
     */
    private GetFinanceStatisticsBean.InfoBean info;

    /**
     * 设置数据源
     */
    public void setData(List<GetFinanceCollectionListBean.PageBean.ListBean> datas) {
        // Replaces the list reference; addData and insertData below behave identically.
        this.mDatas = datas;
    }

    /**
     * 添加数据源
     */
    public void addData(List<GetFinanceCollectionListBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }

    /**
     * 插入数据源
     */
    public void insertData(List<GetFinanceCollectionListBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }

    /**
     * 添加数据源
     */
    public void addTabData(GetFinanceStatisticsBean.InfoBean datas) {
        // Stores the statistics only; the panel changes at the next bind of position 0.
        this.info = datas;
    }



    /**
     * 构造
     */
    public CaiWuInvoiceNomalAdapter(List<GetFinanceCollectionListBean.PageBean.ListBean> datas, Activity mActivity) {
        // The activity given here supplies the inflater for the month views, so it must not be
        // null.
        this.mDatas = datas;
        this.mActivity = mActivity;
        dateUtils = new DateUtils();
    }

    @Override
    public void onBindViewHolder(final VH holder, final int i) {

            holder.date_caiwuinvoiceitem.setText(mDatas.get(i).getCode());
            holder.tv_1_caiwuinvoiceitem.setText(mDatas.get(i).getLawyer1());
            holder.tv_2_caiwuinvoiceitem.setText(mDatas.get(i).getType());
            holder.tv_3_caiwuinvoiceitem.setText(mDatas.get(i).getLitigant());
            holder.tv_4_caiwuinvoiceitem.setText(mDatas.get(i).getMode());
            // The amount gets "" appended so the CharSequence setText overload is used, not the
            // resource-id one.
            holder.tv_5_caiwuinvoiceitem.setText(mDatas.get(i).getAmount()+"");
            // The receive time is a long that DateUtils turns into a Date and then into display
            // text.
            holder.tv_6_caiwuinvoiceitem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(i).getReceiveAt())));//时间戳转换成时间

            // Position 0 is the only row that shows the panel. A list of three records shows it in
            // row 0 only.
            if (i==0){
                holder.ll_img_caiwuinvoiceitem.setVisibility(View.VISIBLE);

                // A holder rebound at position 0 would otherwise keep its earlier month views and
                // gain twelve more on each bind.
                holder.ll_imgtoadd_caiwuinvoiceitem.removeAllViews();

                String[] strings = new String[] {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
                for (int j = 0; j <strings.length; j++) {
                    // With a null parent the inflated month view's root layout params are ignored,
                    // and the view is attached to the panel a few lines below.
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.item_imgtoadd_caiwuinvoice,null);
                    TextView tv_title  = view.findViewById(R.id.tv_title);
                    TextView tv_1  = view.findViewById(R.id.tv_1);
                    TextView tv_2  = view.findViewById(R.id.tv_2);
                    TextView tv_3  = view.findViewById(R.id.tv_3);

                    tv_title.setText(strings[j]);
                    // Until addTabData supplies statistics, each month's three figures read 0.
                    if (info==null){

                        tv_1.setText("0");
                        tv_2.setText("0");
                        tv_3.setText("0");
                    }else {
                        // Label j pairs with element j of each series; for example the fourth
                        // label shows element 3 of all three lists.
                        tv_1.setText(info.getY1().get(j)+"");
                        tv_2.setText(info.getY2().get(j)+"");
                        tv_3.setText(info.getY3().get(j)+"");
                    }
                    holder.ll_imgtoadd_caiwuinvoiceitem.addView(view);
                }
            }else {
                // Hiding is needed here because a holder last used at position 0 still has the
                // panel visible.
                holder.ll_img_caiwuinvoiceitem.setVisibility(View.GONE);
            }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView can attach the row itself while the parent
        // still supplies layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fg_caiwuinvoice,parent,false);
        return new VH(v);
    }

    /**
     * Holds the row's text views and the two panel layouts, looked up once when the holder is
     * built.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final TextView date_caiwuinvoiceitem;
        public final TextView state_caiwuinvoiceitem;
        public final TextView tv_1_caiwuinvoiceitem;
        public final TextView tv_2_caiwuinvoiceitem;
        public final TextView tv_3_caiwuinvoiceitem;
        public final TextView tv_4_caiwuinvoiceitem;
        public final TextView tv_5_caiwuinvoiceitem;
        public final TextView tv_6_caiwuinvoiceitem;
        public final TextView tv_7_caiwuinvoiceitem;
        public final LinearLayout ll_imgtoadd_caiwuinvoiceitem;
        public final LinearLayout ll_img_caiwuinvoiceitem;

        public VH(final View itemView) {
            super(itemView);

            date_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.date_caiwuinvoiceitem);
            state_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.state_caiwuinvoiceitem);


            tv_1_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.tv_1_caiwuinvoiceitem);
            tv_2_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.tv_2_caiwuinvoiceitem);
            tv_3_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.tv_3_caiwuinvoiceitem);
            tv_4_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.tv_4_caiwuinvoiceitem);
            tv_5_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.tv_5_caiwuinvoiceitem);
            tv_6_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.tv_6_caiwuinvoiceitem);
            tv_7_caiwuinvoiceitem = (TextView) itemView.findViewById(R.id.tv_7_caiwuinvoiceitem);


            ll_imgtoadd_caiwuinvoiceitem = (LinearLayout) itemView.findViewById(R.id.ll_imgtoadd_caiwuinvoiceitem);
            ll_img_caiwuinvoiceitem = (LinearLayout) itemView.findViewById(R.id.ll_img_caiwuinvoiceitem);


        }

    }

}
