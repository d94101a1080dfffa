/*
 * Lists filed case records in a RecyclerView. Each row, inflated from item_activity_archived,
 * shows the case code, status, archive number, lawyer, case result, close and filing dates, and
 * archive location, all read from mDatas at the bound position. VH caches the nine text views
 * once, and onBindViewHolder fills them on every bind. The close and filing times are longs turned
 * into display text through one DateUtils instance shared by all rows.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetPageCaseFilingBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class ArchivedAdapter extends RecyclerView.Adapter<ArchivedAdapter.VH> {

    /**
     * Backs every row by index. It must be non-null because getItemCount calls size() on it.
     */
    private List<GetPageCaseFilingBean.PageBean.ListBean> mDatas;
    private Activity mActivity;
    /**
     * Created once in the constructor and reused for every bind, rather than built per row.
     */
    private final DateUtils dateUtils;



    /**
     * 设置数据源
     */
    public void setData(List<GetPageCaseFilingBean.PageBean.ListBean> datas) {
        // Swaps in the new list reference. The add and insert variants below do exactly the same,
        // and no change notification is sent from here.
        this.mDatas = datas;
    }

    /**
     * 添加数据源
     */
    public void addData(List<GetPageCaseFilingBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }

    /**
     * 插入数据源
     */
    public void insertData(List<GetPageCaseFilingBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }



    /**
     * 构造
     */
    public ArchivedAdapter(List<GetPageCaseFilingBean.PageBean.ListBean> datas, Activity mActivity) {
        this.mDatas = datas;
        this.mActivity = mActivity;
        dateUtils = new DateUtils();
    }

    @Override
    public void onBindViewHolder(final VH holder, final int i) {


        // The case code goes into the view named date_item and the status into state_item.
        holder.date_item.setText(mDatas.get(i).getCasesCode());
        holder.state_item.setText(mDatas.get(i).getStatus());



        holder.tv_1_archiveditem.setText(mDatas.get(i).getArchivesNumber());
        holder.tv_2_archiveditem.setText(mDatas.get(i).getLawyerName());
        holder.tv_3_archiveditem.setText(mDatas.get(i).getCaseResult());
        // The close time is stored as a long; DateUtils turns it first into a Date and then into
        // the shown text. The filing time on the next line takes the same path.
        holder.tv_4_archiveditem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(i).getClosleAt())));
        holder.tv_5_archiveditem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(i).getFilingAt())));
        holder.tv_6_archiveditem.setText(mDatas.get(i).getArchivesNumber());
        holder.tv_7_archiveditem.setText(mDatas.get(i).getArchivesLocation());



        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the row gets the parent's layout params, and the RecyclerView
        // attaches it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_activity_archived,parent,false);
        return new VH(v);
    }

    /**
     * Holds the nine text views found once per inflated row, so rebinding a recycled holder skips
     * the lookups.
     */
    public static class VH extends RecyclerView.ViewHolder {

        public final TextView date_item;
        public final TextView state_item;
        public final TextView tv_1_archiveditem;
        public final TextView tv_2_archiveditem;
        public final TextView tv_3_archiveditem;
        public final TextView tv_4_archiveditem;
        public final TextView tv_5_archiveditem;
        public final TextView tv_6_archiveditem;
        public final TextView tv_7_archiveditem;

        public VH(final View itemView) {
            super(itemView);

            date_item = (TextView) itemView.findViewById(R.id.date_item);
            state_item = (TextView) itemView.findViewById(R.id.state_item);

            tv_1_archiveditem = (TextView) itemView.findViewById(R.id.tv_1_archiveditem);
            tv_2_archiveditem = (TextView) itemView.findViewById(R.id.tv_2_archiveditem);
            tv_3_archiveditem = (TextView) itemView.findViewById(R.id.tv_3_archiveditem);
            tv_4_archiveditem = (TextView) itemView.findViewById(R.id.tv_4_archiveditem);
            tv_5_archiveditem = (TextView) itemView.findViewById(R.id.tv_5_archiveditem);
            tv_6_archiveditem = (TextView) itemView.findViewById(R.id.tv_6_archiveditem);
            tv_7_archiveditem = (TextView) itemView.findViewById(R.id.tv_7_archiveditem);

        }

    }

}
