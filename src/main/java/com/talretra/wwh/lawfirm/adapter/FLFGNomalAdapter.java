/*
 * Lists laws and regulations as rows that show a formatted date, a keyword line and a title line.
 * Row taps are reported through one registered callback rather than by calling the activity
 * directly. The setters swap the list reference, and every bind and count reads it.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetPageLawBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

//法律法规列表
public class FLFGNomalAdapter extends RecyclerView.Adapter<FLFGNomalAdapter.VH> {

    private List<GetPageLawBean.GetPageLaw.ListBean> mDatas;
    private final DateUtils dateUtils;
    private Activity mActivity;
    /**
     * Each setter only swaps the list reference; the caller must notify the adapter to redraw.
     */
    public void addData(List<GetPageLawBean.GetPageLaw.ListBean> data) {
        mDatas = data;
    }

    public void insertData(List<GetPageLawBean.GetPageLaw.ListBean> data) {
        mDatas = data;

    }
    public void setData(List<GetPageLawBean.GetPageLaw.ListBean> data) {
        mDatas = data;
    }
    public FLFGNomalAdapter(List<GetPageLawBean.GetPageLaw.ListBean> data, Activity context) {
        mDatas = data;
        this.mActivity = context;
        dateUtils = new DateUtils();
    }


    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // The stored date is a timestamp that DateUtils turns into a Date and then into text. The
        // keyword goes into the title view and the title into the content view.
        holder.tv_date_homepage.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getDate())));
        holder.tv_title_homepage.setText(mDatas.get(position).getKeyword());
        holder.tv_content_homepage.setText(mDatas.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be registered through setOnClickListener before any row is
                // tapped, because a null listener makes this call throw.
                onClickListener.click(position);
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
                .inflate(R.layout.item_fg_flfg, parent, false);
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
    /**
     * The single row-tap callback; each call to setOnClickListener replaces the previous one.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The contract for row taps: it receives the tapped row's position, so the receiver can index
     * its own copy of the list.
     */
    public interface OnClickListener{
        void click(int position);
    }
}
