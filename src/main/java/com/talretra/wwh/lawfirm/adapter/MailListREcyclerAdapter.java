/*
 * Shows address-book entries as rows with company, name and phone number, and opens the phone
 * dialer when the number is tapped. The row layout holds more views than get bound: only the
 * company, name and phone views are filled here. The data setters replace the list reference
 * without notifying the RecyclerView, so the caller has to trigger a refresh.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetPageAddressBookBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class MailListREcyclerAdapter extends RecyclerView.Adapter<MailListREcyclerAdapter.VH> {
        /**
         * Backing list for every bind and for getItemCount. It must be non-null, since size() is
         * called on it directly.
         */
        private List<GetPageAddressBookBean.PageBean.ListBean> mDatas;
    private int type;

    public void addData( List<GetPageAddressBookBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void insertData(List<GetPageAddressBookBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void setData(List<GetPageAddressBookBean.PageBean.ListBean> data){
            mDatas=data;
        }

    public void setType(int type){
        this.type=type;
    }
    private  Activity mActivity;
    private final DateUtils dateUtils;
    public MailListREcyclerAdapter( List<GetPageAddressBookBean.PageBean.ListBean> data, Activity mActivity) {
            this.mDatas=data;
            this.mActivity=mActivity;
            dateUtils=new DateUtils();
        }

    /**
     * Looks up the views of item_maillist_layout2 once per created row. Views that
     * onBindViewHolder never fills keep whatever the layout gives them.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final TextView date2_maillistitem;
        public final TextView tv_1_maillistitem;
        public final TextView tv_2_maillistitem;
        public final TextView tv_3_maillistitem;
        public final TextView tv_4_maillistitem;
        public final TextView tv_5_maillistitem;
        public final TextView tv_6_maillistitem;
        public final LinearLayout ll_order_maillistitem;

        public VH(View v) {
            super(v);

            date2_maillistitem=(TextView) v.findViewById(R.id.date2_maillistitem);
            tv_1_maillistitem=(TextView) v.findViewById(R.id.tv_1_maillistitem);
            tv_2_maillistitem=(TextView) v.findViewById(R.id.tv_2_maillistitem);
            tv_3_maillistitem=(TextView) v.findViewById(R.id.tv_3_maillistitem);
            tv_4_maillistitem=(TextView) v.findViewById(R.id.tv_4_maillistitem);
            tv_5_maillistitem=(TextView) v.findViewById(R.id.tv_5_maillistitem);
            tv_6_maillistitem=v.findViewById(R.id.tv_6_maillistitem);
            ll_order_maillistitem=(LinearLayout)v.findViewById(R.id.ll_order_maillistitem);

        }
    }



    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // The view named for a date is filled with the company name.
        holder.date2_maillistitem.setText(mDatas.get(position).getCompany());
        holder.tv_1_maillistitem.setText(mDatas.get(position).getName());
        holder.tv_2_maillistitem.setText(mDatas.get(position).getTel());
        // An opaque ARGB color literal. It is set on every bind, so recycled rows always show the
        // phone number in the same color.
        holder.tv_2_maillistitem.setTextColor(0xFF0891FF);
        holder.tv_2_maillistitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the dialer with the shown phone number
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in and leaves the call
                // to the user, so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                // The number is read back from the view at click time, so the dialer gets exactly
                // the text shown. An empty text gives the URI "tel:".
                intent.setData(Uri.parse("tel:"+holder.tv_2_maillistitem.getText().toString()));
                mActivity.startActivity(intent);
            }
        });
    }


    /**
     * Returns true for null or zero-length text.
     */
    private boolean IsEmpty(String value){
        return value==null||value.length()==0||value.equals("");
    }




        @Override
        public int getItemCount() {
            return mDatas.size();
        }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    // viewType is ignored; every row inflates item_maillist_layout2 unattached and leaves
    // attaching it to the RecyclerView.
    View v = null;

            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_maillist_layout2, parent, false);

    return new VH(v);
    }
}
