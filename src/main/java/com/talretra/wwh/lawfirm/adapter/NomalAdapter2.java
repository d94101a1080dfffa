/*
 * Binds the same case fields as NomalAdapter, but inflates item_activity_casemanagementpage rows
 * and adds a title extra to the details Intent. VH caches the five text views of each row, and
 * onBindViewHolder copies status, remark, receive time, litigant names and first lawyer name from
 * the entry at that position. The data setters only replace the list reference and trigger no
 * refresh, so callers must notify the adapter themselves.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.CaseDetailsActivity;
import com.talretra.wwh.lawfirm.data.GetPageBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class NomalAdapter2 extends RecyclerView.Adapter<NomalAdapter2.VH> {
    private List<GetPageBean.PageBean.ListBean> mDatas;

    private Activity mActivity;

    /**
     * Same replacement as setData: the old list is dropped, not extended.
     */
    public void addData(List<GetPageBean.PageBean.ListBean> datas){
        this.mDatas = datas;
    }
    public void insertData(List<GetPageBean.PageBean.ListBean> datas){
        this.mDatas = datas;
    }

    public void setData(List<GetPageBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }

    private final DateUtils dateUtils;
    public NomalAdapter2(List<GetPageBean.PageBean.ListBean> datas,Activity activity) {
        mDatas = datas;
        mActivity = activity;
        dateUtils = new DateUtils();
    }

    @Override public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_casemanagementpage, parent, false);
        return new VH(v);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final TextView content_item,name_item,name2_item,date_item,state_item;

        public VH(View v) {
            super(v);
            content_item= (TextView) v.findViewById(R.id.content_item);
            name_item= (TextView) v.findViewById(R.id.name_item);
            name2_item= (TextView) v.findViewById(R.id.name2_item);
            date_item= (TextView) v.findViewById(R.id.date_item);
            state_item= (TextView) v.findViewById(R.id.state_item);


        }
    }

    /**
     * Each line reads mDatas.get(position) again, so position must stay below getItemCount.
     */
    @Override public void onBindViewHolder(VH holder, final int position) {
        holder.state_item.setText(mDatas.get(position).getCaseStatus());

        holder.content_item.setText(mDatas.get(position).getCaseRemark());
        // A fixed label precedes the receive time, which DateUtils turns from a long into a Date
        // and then into text.
        holder.date_item.setText("接案时间:"+dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getRecviveAt())));
        holder.name_item.setText(mDatas.get(position).getLitigantNames());
        holder.name2_item.setText(mDatas.get(position).getLawyerName1());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Besides the id as a String, the Intent carries the title extra 审核 for
              // CaseDetailsActivity; request code 203 identifies the result in mActivity.
              mActivity.startActivityForResult(new Intent(mActivity, CaseDetailsActivity.class).putExtra("id","" + mDatas.get(position).getId())
                      .putExtra("title", "审核"),
                      203);
            }
        });
    }

    @Override public int getItemCount() {
        return mDatas.size();
    }


}
