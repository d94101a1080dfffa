/*
 * Shows notification messages with an image, sender, creation time, title and digest, plus an
 * action button whose target depends on the message's redirect type. Type 0 hides the button. Type
 * 1 opens WebActivity on a message-detail page built from Constrant.baseurl and the message id,
 * and type 2 opens WebActivity on the URL stored in the redirect content. Type 3 opens
 * CaseDetailsActivity for a case id. Web pages receive a "url" string inside a Bundle stored under
 * the "data" extra. The data setters replace the list reference without notifying the
 * RecyclerView.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.CaseDetailsActivity;
import com.talretra.wwh.lawfirm.activity.WebActivity;
import com.talretra.wwh.lawfirm.data.GetPageMessageListBean;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.GlideUtils;
import com.talretra.wwh.lawfirm.util.html.Constrant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListREcyclerAdapter extends RecyclerView.Adapter<MessageListREcyclerAdapter.VH> {
        private List<GetPageMessageListBean.PageBean.ListBean> mDatas;
    private String type;

    public void addData( List<GetPageMessageListBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void insertData(List<GetPageMessageListBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void setData(List<GetPageMessageListBean.PageBean.ListBean> data){
            mDatas=data;
        }

    public void setType(String type){
        this.type=type;
    }
    private  Activity mActivity;
    private final DateUtils dateUtils;
    public MessageListREcyclerAdapter( List<GetPageMessageListBean.PageBean.ListBean> data, Activity mActivity) {
            this.mDatas=data;
            this.mActivity=mActivity;
            dateUtils=new DateUtils();
        }

    public static class VH extends RecyclerView.ViewHolder {
        public final ImageView img_label;
        public final TextView tv_date;

            public final TextView tv_senderName;

        public final TextView tv_title;

        public final TextView tv_digest;

        public final TextView tv_caozuo;

        public VH(View v) {
            super(v);

            img_label=(ImageView)v.findViewById(R.id.img_label);
            tv_date=(TextView)v.findViewById(R.id.tv_date);

            tv_senderName=(TextView)v.findViewById(R.id.tv_senderName);


            tv_title=(TextView)v.findViewById(R.id.tv_title);
            tv_digest=(TextView)v.findViewById(R.id.tv_digest);
            tv_caozuo=(TextView)v.findViewById(R.id.tv_caozuo);

        }
    }



    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // The image address and target view go to GlideUtils.loadPic along with the activity.
        GlideUtils.loadPic(mActivity,mDatas.get(position).getImg(),holder.img_label);

        // A new formatter is built on each bind. It reads the creation time as milliseconds since
        // the epoch and shows it in the device's default time zone.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.tv_senderName.setText(mDatas.get(position).getSenderName());
        holder.tv_date.setText(simpleDateFormat.format(new Date(mDatas.get(position).getCreateAt())));
        holder.tv_title.setText(mDatas.get(position).getTitle());
        holder.tv_digest.setText(mDatas.get(position).getDigest());
        // Visibility is set in both branches because rows are recycled. The listener below is
        // attached either way, but a GONE view receives no taps.
        if(mDatas.get(position).getRedirectType()!=0){
            holder.tv_caozuo.setVisibility(View.VISIBLE);
        }else {
            holder.tv_caozuo.setVisibility(View.GONE);
        }
        holder.tv_caozuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redirect type is read again at click time from the list at the captured
                // position. Types other than 1, 2 and 3 fall to default and do nothing.
                switch (mDatas.get(position).getRedirectType()){
                    case 1:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", Constrant.baseurl+"/app/message/detail?id="+mDatas.get(position).getId() );
                        mActivity.startActivity(new Intent(mActivity, WebActivity.class).putExtra("data", bundle2));
                        break;
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mDatas.get(position).getRedirectCont() );
                        mActivity.startActivity(new Intent(mActivity, WebActivity.class).putExtra("data", bundle));
                        break;
                    case 3:
                        // redirect content has the form "status|id"
                        String id = mDatas.get(position).getRedirectCont().split("\\|")[1];
                        String status = mDatas.get(position).getRedirectCont().split("\\|")[0];
                        // This uses contains rather than equals, so any status holding CASES_AUDIT
                        // matches. It is tested first, so a status holding both names opens the
                        // audit form. A status holding neither name does nothing.
                        if(status.contains("CASES_AUDIT")){
                            // Only this branch adds a title extra. Request code 203 sends the
                            // result back to the hosting activity's onActivityResult.
                            mActivity.startActivityForResult(new Intent(mActivity, CaseDetailsActivity.class).putExtra("title", "审核").putExtra("id",id),203);
                        }else if(status.contains("CASES_DETAIL")){
                            mActivity.startActivityForResult(new Intent(mActivity, CaseDetailsActivity.class).putExtra("id",id),203);
                        }
                        break;
                    default:
                        break;
                }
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
    View v = null;

            // viewType is ignored, so every row uses item_messagelist_layout2, and attaching is
            // left to the RecyclerView.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_messagelist_layout2, parent, false);

    return new VH(v);
    }
}
