/*
 * Shows case records from a list of GetPageBean.PageBean.ListBean in a RecyclerView, one
 * item_fg_casemanagementpage row per entry. onCreateViewHolder inflates a row and VH looks up its
 * five text views once; onBindViewHolder then fills them from the entry at that position and makes
 * a tap open CaseDetailsActivity for a result. The list is held by reference, and the data setters
 * only swap that reference, so the caller must notify the adapter afterwards for the RecyclerView
 * to redraw.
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

public class NomalAdapter extends RecyclerView.Adapter<NomalAdapter.VH> {
    private List<GetPageBean.PageBean.ListBean> mDatas;

    private Activity mActivity;
    private int type;

    /**
     * Replaces the list rather than appending to it; addData, insertData and setData all store the
     * given list the same way.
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

    public void setType(int type) {
        this.type = type;
    }

    private final DateUtils dateUtils;
    /**
     * The list must not be null, since getItemCount and onBindViewHolder read it directly.
     */
    public NomalAdapter(List<GetPageBean.PageBean.ListBean> datas,Activity activity) {
        mDatas = datas;
        mActivity = activity;
        dateUtils = new DateUtils();
    }

    @Override public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fg_casemanagementpage, parent, false);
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

    @Override public void onBindViewHolder(VH holder, final int position) {
        holder.state_item.setText(mDatas.get(position).getCaseStatus());

        holder.content_item.setText(mDatas.get(position).getCaseRemark());
        // The long receive timestamp goes through longToDate and then dateToString, and is shown
        // after a fixed label.
        holder.date_item.setText("接案时间:"+dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getRecviveAt())));
        holder.name_item.setText(mDatas.get(position).getLitigantNames());
        holder.name2_item.setText(mDatas.get(position).getLawyerName1());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id travels as a String extra built by concatenation; the result comes back
                // to mActivity's onActivityResult with request code 203.
                mActivity.startActivityForResult(new Intent(mActivity, CaseDetailsActivity.class)
                        .putExtra("id","" + mDatas.get(position).getId()),203);
            }
        });
    }

    @Override public int getItemCount() {
        return mDatas.size();
    }


}
