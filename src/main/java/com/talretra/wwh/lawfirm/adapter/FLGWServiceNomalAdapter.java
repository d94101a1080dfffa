/*
 * Shows consultant service records in a RecyclerView, one row per list entry with the service date
 * and content. The adapter keeps a reference to the caller's list. addData, insertData and setData
 * each just swap that reference and none of them notifies the view, so the caller must call a
 * notify method afterwards. Tapping a row passes the record's id, contract id and row position
 * back to the hosting FLGWServiceActivity through its todetails method.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.FLGWServiceActivity;
import com.talretra.wwh.lawfirm.data.GetConsultantServicePageBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class FLGWServiceNomalAdapter  extends RecyclerView.Adapter<FLGWServiceNomalAdapter.VH> {
        /**
         * Backing list read by every bind and by getItemCount. It must be non-null before the
         * RecyclerView asks for a count, because size() is called on it directly.
         */
        private List<GetConsultantServicePageBean.PageBean.ListBean> mDatas;

    public void addData( List<GetConsultantServicePageBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void insertData(List<GetConsultantServicePageBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void setData(List<GetConsultantServicePageBean.PageBean.ListBean> data){
            mDatas=data;
        }
    private  Activity mActivity;
    private final DateUtils dateUtils;
    public FLGWServiceNomalAdapter( List<GetConsultantServicePageBean.PageBean.ListBean> data, Activity mActivity) {
            this.mDatas=data;
            this.mActivity=mActivity;
            dateUtils=new DateUtils();
        }

        public static class VH extends RecyclerView.ViewHolder {
            public final TextView tv_date_homepage;
            public final TextView tv_title_homepage;
            public final TextView tv_content_homepage;
            public VH(View v) {
                super(v);

                tv_date_homepage =(TextView) v.findViewById(R.id.tv_date_homepage);
                tv_title_homepage=(TextView) v.findViewById(R.id.tv_title_homepage);
                tv_content_homepage=(TextView) v.findViewById(R.id.tv_content_homepage);

            }
        }


        @Override
        public void onBindViewHolder(final VH holder, final int position) {


            // The service timestamp goes through DateUtils, first longToDate and then
            // dateToString. The title view is never set here, so it keeps what the layout gives
            // it.
            holder.tv_date_homepage.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getServiceAt())));
            holder.tv_content_homepage.setText(mDatas.get(position).getContent());

            // The cast requires the adapter to be built with an FLGWServiceActivity; any other
            // Activity makes binding fail with a ClassCastException.
            final FLGWServiceActivity activity=(FLGWServiceActivity)mActivity;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both ids are turned into strings by concatenating them with an empty string,
                    // so an id of 17 arrives as "17".
                    activity.todetails(""+mDatas.get(position).getId(),""+mDatas.get(position).getContractId(),position);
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
            .inflate(R.layout.item_fg_flgwservice, parent, false);
    return new VH(v);
    }
}
