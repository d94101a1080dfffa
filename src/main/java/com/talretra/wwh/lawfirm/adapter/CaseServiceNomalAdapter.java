/*
 * Shows case service records as rows with a formatted service date and the record's content, and
 * passes a tapped row to the hosting CaseServiceActivity. The list is held by reference and
 * replaced by any of the setters. RecyclerView inflates rows through onCreateViewHolder and fills
 * them in onBindViewHolder.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.CaseServiceActivity;
import com.talretra.wwh.lawfirm.data.GetCaseServicePageBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

//案件服务列表
public class CaseServiceNomalAdapter extends RecyclerView.Adapter<CaseServiceNomalAdapter.VH> {

    private List<GetCaseServicePageBean.PageBean.ListBean> mDatas;
    private final DateUtils dateUtils;
    private Activity mActivity;
    /**
     * All three setters only replace the list reference; none appends or notifies, so the caller
     * refreshes the RecyclerView afterwards.
     */
    public void addData(List<GetCaseServicePageBean.PageBean.ListBean> data) {
        mDatas = data;
    }

    public void insertData(List<GetCaseServicePageBean.PageBean.ListBean> data) {
        mDatas = data;

    }
    public void setData(List<GetCaseServicePageBean.PageBean.ListBean> data) {
        mDatas = data;
    }
    public CaseServiceNomalAdapter(List<GetCaseServicePageBean.PageBean.ListBean> data, Activity context) {
        mDatas = data;
        this.mActivity = context;
        dateUtils = new DateUtils();
    }


    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // DateUtils turns the service timestamp into a Date and then into display text, in that
        // order.
        holder.tv_date_homepage.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getServiceAt())));
        holder.tv_content_homepage.setText(mDatas.get(position).getContent());

        // Binding assumes the host is a CaseServiceActivity; any other Activity throws
        // ClassCastException here.
        final CaseServiceActivity activity = (CaseServiceActivity) mActivity;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String concatenation turns the record id and contract id into text, and they are
                // passed along with the position captured at bind time.
                activity.todetails(mDatas.get(position).getId()+"",mDatas.get(position).getContractId()+"",position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fg_caseservice, parent, false);
        return new VH(v);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final TextView tv_date_homepage;
        public final TextView tv_title_homepage;
        public final TextView tv_content_homepage;

        public VH(View v) {
            super(v);
            tv_date_homepage = (TextView) v.findViewById(R.id.tv_date_homepage);
            tv_title_homepage = (TextView) v.findViewById(R.id.tv_title_homepage);
            tv_content_homepage = (TextView) v.findViewById(R.id.tv_content_homepage);
        }
    }

}
