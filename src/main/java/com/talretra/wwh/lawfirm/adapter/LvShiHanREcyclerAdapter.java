/*
 * Lists lawyer-letter records with code, send date, the two parties, a name field and cost, and
 * marks parties whose names appear in a list given at construction. A party found in that list is
 * drawn in red and opens AnliUserListActivity on tap, with the name, the record id and a type of
 * "1" for the first party or "2" for the second. Other parties are drawn in the blue text color
 * and do nothing on tap. The data setters swap only the record list reference; the highlight list
 * is set once in the constructor.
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
import com.talretra.wwh.lawfirm.activity.AnliUserListActivity;
import com.talretra.wwh.lawfirm.data.GetPageLawyerletterBean;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

public class LvShiHanREcyclerAdapter extends RecyclerView.Adapter<LvShiHanREcyclerAdapter.VH> {
        private List<GetPageLawyerletterBean.PageBean.ListBean> mDatas;
    /**
     * Names to highlight, compared with exact String.equals, so case and spacing must match. It
     * must be non-null, since every bind loops over it.
     */
    private List<String> list_redname;
    public void addData( List<GetPageLawyerletterBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void insertData(List<GetPageLawyerletterBean.PageBean.ListBean> data){
            mDatas=data;
        }
    public void setData(List<GetPageLawyerletterBean.PageBean.ListBean> data){
            mDatas=data;
        }
    private  Activity mActivity;
    private final DateUtils dateUtils;
    /**
     * list_redname is stored as the same reference, so any changes the caller makes to it take
     * effect on the next bind.
     */
    public LvShiHanREcyclerAdapter( List<GetPageLawyerletterBean.PageBean.ListBean> data, Activity mActivity, List<String> list_redname) {
            this.mDatas=data;
        this.list_redname=list_redname;
            this.mActivity=mActivity;
            dateUtils=new DateUtils();
        }

        public static class VH extends RecyclerView.ViewHolder {
            public final TextView date_lvshihanitem;
            public final TextView date2_lvshihanitem;
            public final TextView tv_1_lvshihanitem;
            public final TextView tv_2_lvshihanitem;
            public final TextView tv_3_lvshihanitem;
            public final TextView tv_4_lvshihanitem;

            public VH(View v) {
                super(v);

                date_lvshihanitem=(TextView)v.findViewById(R.id.date_lvshihanitem);
                date2_lvshihanitem=(TextView)v.findViewById(R.id.date2_lvshihanitem);

                tv_1_lvshihanitem=v.findViewById(R.id.tv_1_lvshihanitem);
                tv_2_lvshihanitem=v.findViewById(R.id.tv_2_lvshihanitem);
                tv_3_lvshihanitem=v.findViewById(R.id.tv_3_lvshihanitem);
                tv_4_lvshihanitem=v.findViewById(R.id.tv_4_lvshihanitem);
            }
        }


        @Override
        public void onBindViewHolder(final VH holder, final int position) {


            holder.date_lvshihanitem.setText(mDatas.get(position).getCode());
            // The send timestamp is converted through DateUtils.longToDate and then dateToString.
            holder.date2_lvshihanitem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getSendAt())));

            holder.tv_1_lvshihanitem.setText(mDatas.get(position).getEntrustring());
            holder.tv_2_lvshihanitem.setText(mDatas.get(position).getRecevie());

            // mark which of the two parties appear in the highlighted name list
            boolean have1=false;
            boolean have2=false;
            // The loop checks every name without breaking early, so both flags can become true,
            // and duplicate names change nothing. Example: with the list ["A"], first party "A"
            // and second party "B", have1 becomes true and have2 stays false.
            for(int i=0;i<list_redname.size();i++){
                if(list_redname.get(i).equals(mDatas.get(position).getEntrustring())){
                    have1=true;
                }
                if(list_redname.get(i).equals(mDatas.get(position).getRecevie())){
                    have2=true;
                }
            }

            // Both branches set a color and a listener because row views are recycled. Without the
            // else branch, a row that once showed a red, clickable party would keep that color and
            // listener when rebound to a record that does not match.
            if(have1){

                holder.tv_1_lvshihanitem.setTextColor(mActivity.getResources().getColor(R.color.red));
                holder.tv_1_lvshihanitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mActivity.startActivity(new Intent(mActivity, AnliUserListActivity.class).putExtra("name",mDatas.get(position).getEntrustring()).putExtra("id",mDatas.get(position).getId()).putExtra("type","1"));

                    }
                });

            }else {
                holder.tv_1_lvshihanitem.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                // This empty listener replaces any earlier one, so taps on an unmatched first
                // party do nothing.
                holder.tv_1_lvshihanitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            if(have2){
                holder.tv_2_lvshihanitem.setTextColor(mActivity.getResources().getColor(R.color.red));
                holder.tv_2_lvshihanitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Type "2" marks the name as the second party, just as "1" marks the
                        // first-party click.
                        mActivity.startActivity(new Intent(mActivity, AnliUserListActivity.class).putExtra("name",mDatas.get(position).getRecevie()).putExtra("id",mDatas.get(position).getId()).putExtra("type","2"));

                    }
                });

            }else {

                holder.tv_2_lvshihanitem.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
                holder.tv_2_lvshihanitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            holder.tv_3_lvshihanitem.setText(mDatas.get(position).getLname());
            // Cost is appended to an empty string, so it is shown unformatted, exactly as Java
            // prints it.
            holder.tv_4_lvshihanitem.setText(mDatas.get(position).getCost()+"");
        }




        @Override
        public int getItemCount() {
            return mDatas.size();
        }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_lvshihan_layout, parent, false);
    return new VH(v);
    }
}
