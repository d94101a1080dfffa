/*
 * Binds each case file entry to a row that shows its file name and one action label, chosen by the
 * entry's download progress. The list is held by reference, and any of the three setters swaps it
 * whole. RecyclerView inflates rows in onCreateViewHolder and fills them in onBindViewHolder. Taps
 * go to the hosting CaseFileActivity, which gets the whole list and the row position so it can
 * start a download or open a finished file.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.CaseFileActivity;
import com.talretra.wwh.lawfirm.data.GetCaseFilePageBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

//案件文件列表
public class CaseFileNomalAdapter extends RecyclerView.Adapter<CaseFileNomalAdapter.VH> {

    private List<GetCaseFilePageBean.PageBean.ListBean> mDatas;
    private final DateUtils dateUtils;
    private Activity mActivity;

    /**
     * addData, insertData and setData all act the same way: each replaces the held list reference
     * without appending or notifying, so the caller must refresh the RecyclerView after swapping.
     */
    public void addData(List<GetCaseFilePageBean.PageBean.ListBean> data) {
        mDatas = data;
    }

    public void insertData(List<GetCaseFilePageBean.PageBean.ListBean> data) {
        mDatas = data;

    }

    public void setData(List<GetCaseFilePageBean.PageBean.ListBean> data) {
        mDatas = data;
    }

    public CaseFileNomalAdapter(List<GetCaseFilePageBean.PageBean.ListBean> data, Activity context) {
        mDatas = data;
        this.mActivity = context;
        dateUtils = new DateUtils();
    }


    @Override
    public void onBindViewHolder(VH holder, final int position) {
        holder.tv_content_casefile.setText(mDatas.get(position).getFileName());

        // The Activity passed to the constructor must be a CaseFileActivity, otherwise binding any
        // row throws ClassCastException.
        final CaseFileActivity activity = (CaseFileActivity) mActivity;

        // downloadtype: 0 = not downloaded, 1-99 = progress in percent, 100 or more = finished
        if (mDatas.get(position).getDownloadtype() < 100) {
            // Zero means not yet downloaded, so a tap asks the activity to start the download for
            // this position.
            if (mDatas.get(position).getDownloadtype() == 0) {
                holder.tv_download_casefile.setText("下载");
                holder.tv_download_casefile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.todownload(mDatas, position);
                    }
                });
            } else {
                // This is the in-progress case: a value of 45 shows the download label followed by
                // 45%, and a tap only shows a toast instead of starting a second download.
                holder.tv_download_casefile.setText("下载" + mDatas.get(position).getDownloadtype() + "%");
                holder.tv_download_casefile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.toastmessage("正在下载");
                    }
                });
            }

        } else {
            // A value of 100 or more switches the action to viewing, and a tap hands the list and
            // position to the activity to open the file.
            holder.tv_download_casefile.setText("查看");
            holder.tv_download_casefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.tolook(mDatas, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list simply shows no rows.
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fg_casefile, parent, false);
        return new VH(v);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final TextView tv_content_casefile;
        public final TextView tv_download_casefile;

        public VH(View v) {
            super(v);
            tv_content_casefile = (TextView) v.findViewById(R.id.tv_content_casefile);
            tv_download_casefile = (TextView) v.findViewById(R.id.tv_download_casefile);

        }
    }

}
