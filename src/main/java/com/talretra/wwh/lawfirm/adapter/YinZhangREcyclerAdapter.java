/*
 * Lists seal application entries from GetPageSealApplicationBean in a RecyclerView using
 * item_yinzhang_layout rows. VH finds the seven text views of a row once, and onBindViewHolder
 * fills them with code, status, lawyer name, type, creation time, completion time and remark. Rows
 * get no click handling. The list is held by reference, and the data setters replace it without
 * notifying the RecyclerView, so the caller must do that.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetPageSealApplicationBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class YinZhangREcyclerAdapter extends RecyclerView.Adapter<YinZhangREcyclerAdapter.VH>{

    private final DateUtils dateUtils;
    private List<GetPageSealApplicationBean.PageBean.ListBean> mDatas;
    private Activity mActivity;


    public void addData(List<GetPageSealApplicationBean.PageBean.ListBean> datas){
        this.mDatas = datas;
    }
    public void insertData(List<GetPageSealApplicationBean.PageBean.ListBean> datas){
        this.mDatas = datas;
    }

    public void setData(List<GetPageSealApplicationBean.PageBean.ListBean> datas) {
        this.mDatas = datas;
    }

    public YinZhangREcyclerAdapter(List<GetPageSealApplicationBean.PageBean.ListBean> datas,Activity activity) {
        mDatas = datas;
        mActivity = activity;
        dateUtils = new DateUtils();

    }

    @Override public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yinzhang_layout, parent, false);
        return new VH(v);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final TextView date_yizhangitem,state_yizhangitem,tv_1_yizhangitem,tv_2_yizhangitem,tv_3_yizhangitem,tv_4_yizhangitem,tv_5_yizhangitem;

        public VH(View v) {
            super(v);
            date_yizhangitem= (TextView) v.findViewById(R.id.date_yizhangitem);
            state_yizhangitem= (TextView) v.findViewById(R.id.state_yizhangitem);
            tv_1_yizhangitem= (TextView) v.findViewById(R.id.tv_1_yizhangitem);
            tv_2_yizhangitem= (TextView) v.findViewById(R.id.tv_2_yizhangitem);
            tv_3_yizhangitem= (TextView) v.findViewById(R.id.tv_3_yizhangitem);
            tv_4_yizhangitem= (TextView) v.findViewById(R.id.tv_4_yizhangitem);
            tv_5_yizhangitem= (TextView) v.findViewById(R.id.tv_5_yizhangitem);


        }
    }

    @Override public void onBindViewHolder(VH holder, final int position) {

        // The view with date in its id shows the entry's code, not a time.
        holder.date_yizhangitem.setText(mDatas.get(position).getCode());

        holder.state_yizhangitem.setText(mDatas.get(position).getStatus());

        holder.tv_1_yizhangitem.setText(mDatas.get(position).getLawyerName());
        holder.tv_2_yizhangitem.setText(mDatas.get(position).getType());
        holder.tv_3_yizhangitem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getCreateAt())));
        // A completion time of 1 or less counts as unset and leaves the cell blank; for example 0
        // gives an empty string, while a real timestamp is formatted the same way as the creation
        // time.
        if(mDatas.get(position).getCompletionAt()>1){
            holder.tv_4_yizhangitem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getCompletionAt())));
        }else{
            // Clearing here is needed because VH objects are recycled, so a row could otherwise
            // keep the completion time of the entry it showed before.
            holder.tv_4_yizhangitem.setText("");
        }
        // Concatenating with an empty string hands setText a String; a null remark therefore
        // appears as the text null.
        holder.tv_5_yizhangitem.setText(mDatas.get(position).getRemark() + "");



    }

    @Override public int getItemCount() {
        // The list must be non-null, or this call throws.
        return mDatas.size();
    }


}
