/*
 * Lists finance invoice records in a RecyclerView, and in the first row only adds a twelve-month
 * panel of statistics. onBindViewHolder fills each row's texts from mDatas at the bound position.
 * At position 0 it rebuilds the panel from the info object set by addTabData, showing zeros while
 * info is null. The panel is hidden at every other position because holders move between
 * positions. mDatas and info are plain references swapped by the setters, which send no change
 * notification, so new values appear only at the next bind.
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
import com.talretra.wwh.lawfirm.data.GetFinanceInvoiceListBean;
import com.talretra.wwh.lawfirm.data.GetFinanceStatisticsBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class CaiWuCollectionNomalAdapter extends RecyclerView.Adapter<CaiWuCollectionNomalAdapter.VH> {

    /**
     * Row i reads mDatas.get(i). The list must be non-null because getItemCount calls size() on
     * it.
     */
    private List<GetFinanceInvoiceListBean.PageBean.ListBean> mDatas;
    private Activity mActivity;
    private final DateUtils dateUtils;
    /**
     * Monthly statistics for the panel in row 0. getY1, getY2 and getY3 are each read at indices 0
     * to 11, so once info is set each series needs at least twelve entries.
     */
    private GetFinanceStatisticsBean.InfoBean info;

    /**
     * 设置数据源
     */
    public void setData(List<GetFinanceInvoiceListBean.PageBean.ListBean> datas) {
        // Replaces the list reference, as addData and insertData also do.
        this.mDatas = datas;
    }

    /**
     * 添加数据源
     */
    public void addData(List<GetFinanceInvoiceListBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }

    /**
     * 插入数据源
     */
    public void insertData(List<GetFinanceInvoiceListBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }

    /**
     * 添加数据源
     */
    public void addTabData(GetFinanceStatisticsBean.InfoBean datas) {
        // Only stores the panel statistics; row 0 shows them when it is next bound.
        this.info = datas;
    }



    /**
     * 构造
     */
    public CaiWuCollectionNomalAdapter(List<GetFinanceInvoiceListBean.PageBean.ListBean> datas, Activity mActivity) {
        // mActivity is later used to inflate the month views, so it must be non-null.
        this.mDatas = datas;
        this.mActivity = mActivity;
        dateUtils = new DateUtils();
    }

    @Override
    public void onBindViewHolder(final VH holder, final int i) {

            holder.date_caiwucollectionitem.setText(mDatas.get(i).getCode());
            holder.tv_1_caiwucollectionitem.setText(mDatas.get(i).getLawyerName1());
            holder.tv_2_caiwucollectionitem.setText(mDatas.get(i).getType());
            holder.tv_3_caiwucollectionitem.setText(mDatas.get(i).getLitigant());
            // The creation and update times are longs, passed through DateUtils.longToDate and
            // then dateToString to get display text.
            holder.tv_6_caiwucollectionitem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(i).getCreateAt())));//时间戳转换成时间
            holder.tv_7_caiwucollectionitem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(i).getUpdateAt())));//时间戳转换成时间
            // Appending "" makes each numeric value a String, so setText never takes it as a
            // resource id.
            holder.tv_4_caiwucollectionitem.setText(mDatas.get(i).getFinanceAmt()+"");
            holder.tv_5_caiwucollectionitem.setText(mDatas.get(i).getAmount()+"");
            holder.tv_8_caiwucollectionitem.setText(mDatas.get(i).getInvoiceNumber()+"");

            // Only position 0 carries the month panel. With five records, the first record's row
            // shows the panel and rows 1 to 4 hide it.
            if (i==0){
                holder.ll_img_caiwucollectionitem.setVisibility(View.VISIBLE);

                // The same holder can be rebound at position 0 many times, so the old month views
                // are cleared first. Without this, each bind would append another twelve: 24 after
                // two binds, 36 after three.
                holder.ll_imgtoadd_caiwucollectionitem.removeAllViews();

                String[] strings = new String[] {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
                for (int j = 0; j <strings.length; j++) {
                    // Inflated with a null parent, so the root's layout params from the XML are
                    // not applied before the view is added to the panel.
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.item_imgtoadd_caiwuinvoice,null);
                    TextView tv_title  = view.findViewById(R.id.tv_title);
                    TextView tv_1  = view.findViewById(R.id.tv_1);
                    TextView tv_2  = view.findViewById(R.id.tv_2);
                    TextView tv_3  = view.findViewById(R.id.tv_3);

                    tv_title.setText(strings[j]);
                    // Until statistics arrive, every month shows 0 for all three figures.
                    if (info==null){
                        tv_1.setText("0");
                        tv_2.setText("0");
                        tv_3.setText("0");
                    }else {
                        // Month j reads index j of each series, so the first label takes element 0
                        // and the twelfth takes element 11.
                        tv_1.setText(info.getY1().get(j)+"");
                        tv_2.setText(info.getY2().get(j)+"");
                        tv_3.setText(info.getY3().get(j)+"");
                    }
                    holder.ll_imgtoadd_caiwucollectionitem.addView(view);
                }
            }else {
                // A recycled holder last bound at position 0 would still show the panel, so it is
                // hidden explicitly here.
                holder.ll_img_caiwucollectionitem.setVisibility(View.GONE);
            }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row views are inflated against the parent for layout params but not attached; the
        // RecyclerView attaches them.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fg_caiwucollection,parent,false);
        return new VH(v);
    }

    /**
     * Caches the row's text views and both panel containers, found once when the holder is
     * created.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final TextView date_caiwucollectionitem;
        public final TextView state_caiwucollectionitem;
        public final TextView tv_1_caiwucollectionitem;
        public final TextView tv_2_caiwucollectionitem;
        public final TextView tv_3_caiwucollectionitem;
        public final TextView tv_4_caiwucollectionitem;
        public final TextView tv_5_caiwucollectionitem;
        public final TextView tv_6_caiwucollectionitem;
        public final TextView tv_7_caiwucollectionitem;
        public final TextView tv_8_caiwucollectionitem;
        public final LinearLayout ll_imgtoadd_caiwucollectionitem;
        public final LinearLayout ll_img_caiwucollectionitem;

        public VH(final View itemView) {
            super(itemView);

            date_caiwucollectionitem = (TextView) itemView.findViewById(R.id.date_caiwucollectionitem);
            state_caiwucollectionitem = (TextView) itemView.findViewById(R.id.state_caiwucollectionitem);

            tv_1_caiwucollectionitem = (TextView) itemView.findViewById(R.id.tv_1_caiwucollectionitem);
            tv_2_caiwucollectionitem = (TextView) itemView.findViewById(R.id.tv_2_caiwucollectionitem);
            tv_3_caiwucollectionitem = (TextView) itemView.findViewById(R.id.tv_3_caiwucollectionitem);
            tv_4_caiwucollectionitem = (TextView) itemView.findViewById(R.id.tv_4_caiwucollectionitem);
            tv_5_caiwucollectionitem = (TextView) itemView.findViewById(R.id.tv_5_caiwucollectionitem);
            tv_6_caiwucollectionitem = (TextView) itemView.findViewById(R.id.tv_6_caiwucollectionitem);
            tv_7_caiwucollectionitem = (TextView) itemView.findViewById(R.id.tv_7_caiwucollectionitem);
            tv_8_caiwucollectionitem = (TextView) itemView.findViewById(R.id.tv_8_caiwucollectionitem);

            ll_imgtoadd_caiwucollectionitem = (LinearLayout) itemView.findViewById(R.id.ll_imgtoadd_caiwucollectionitem);
            ll_img_caiwucollectionitem = (LinearLayout) itemView.findViewById(R.id.ll_img_caiwucollectionitem);


        }

    }

}
