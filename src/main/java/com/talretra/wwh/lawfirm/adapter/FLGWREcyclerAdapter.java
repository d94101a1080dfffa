/*
 * Lists consultancy contracts as expandable rows: a header with the contract code and unit name,
 * plus a collapsible panel with further fields, amounts and an outstanding balance. Unit names
 * found in the list_redname list passed to the constructor are highlighted and open a user list
 * screen. Each row stores its expanded or collapsed state on its bean through setadapterstatus, so
 * the state survives view recycling and is applied again on the next bind. Edit and service taps
 * go to the hosting FLGWActivity by position.
 */
package com.talretra.wwh.lawfirm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.AnliUserListActivity;
import com.talretra.wwh.lawfirm.activity.FLGWActivity;
import com.talretra.wwh.lawfirm.data.GetPageconsultantContractBean;
import com.talretra.wwh.lawfirm.util.DFFormat;
import com.talretra.wwh.lawfirm.util.DateUtils;

import java.util.List;

//顾问合同列表
public class FLGWREcyclerAdapter extends RecyclerView.Adapter<FLGWREcyclerAdapter.VH> {

    private List<GetPageconsultantContractBean.PageBean.ListBean> mDatas;
    private final DateUtils dateUtils;
    /**
     * Unit names to highlight. Each bind scans this list from the start and matches names by exact
     * string equality.
     */
    private final List<String> list_redname;
    private Activity mActivity;

    /**
     * All three setters only replace the list reference; the caller must notify the adapter to
     * redraw.
     */
    public void addData(List<GetPageconsultantContractBean.PageBean.ListBean> data) {
        mDatas = data;
    }

    public void insertData(List<GetPageconsultantContractBean.PageBean.ListBean> data) {
        mDatas = data;

    }

    public void setData(List<GetPageconsultantContractBean.PageBean.ListBean> data) {
        mDatas = data;
    }

    /**
     * The highlight list is kept by reference and must be non-null, since every bind calls size on
     * it.
     */
    public FLGWREcyclerAdapter(List<GetPageconsultantContractBean.PageBean.ListBean> data, Activity context,
                               List<String> list_redname) {
        mDatas = data;
        this.mActivity = context;
        this.list_redname = list_redname;
        dateUtils = new DateUtils();
    }


    /**
     * holder is final so the toggle listener can change this row's panel directly, without a
     * rebind.
     */
    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        holder.date_flgwitem.setText(mDatas.get(position).getCode());
        holder.tv_1_flgwitem.setText(mDatas.get(position).getUnitName());
        // unit names found in list_redname are shown in red and open the user list
        boolean have1 = false;
        // The scan stops at the first exact match: with entries A and B and unit name B, have1 is
        // set on the second pass and the loop breaks.
        for (int i = 0; i < list_redname.size(); i++) {
            if (list_redname.get(i).equals(mDatas.get(position).getUnitName())) {
                have1 = true;
                break;
            }
        }
        if (have1) {
            // Colour and listener are set in both branches because holders are recycled. Without
            // the reset, a row reused from a highlighted unit would keep the red text and its
            // navigation tap.
            holder.tv_1_flgwitem.setTextColor(mActivity.getResources().getColor(R.color.red));
            holder.tv_1_flgwitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user list for this unit and passes its name, the contract id and
                    // the fixed type value 3.
                    mActivity.startActivity(new Intent(mActivity, AnliUserListActivity.class)
                            .putExtra("name", mDatas.get(position).getUnitName())
                            .putExtra("id", mDatas.get(position).getId())
                            .putExtra("type", "3"));
                }
            });
        } else {
            holder.tv_1_flgwitem.setTextColor(mActivity.getResources().getColor(R.color.blue_text));
            // An empty listener replaces any listener left on a recycled view, so a tap on a name
            // that is not highlighted does nothing.
            holder.tv_1_flgwitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        holder.tv_2_flgwitem.setText(mDatas.get(position).getLname());
        // DateUtils turns the contract timestamp into a Date and then into text; the contract life
        // is shown with the month character appended.
        holder.tv_3_flgwitem.setText(dateUtils.dateToString(dateUtils.longToDate(mDatas.get(position).getContractAt())));
        holder.tv_4_flgwitem.setText(mDatas.get(position).getContractLife() + "月");
        holder.tv_5_flgwitem.setText(mDatas.get(position).getAmount() + "");
        holder.tv_6_flgwitem.setText(mDatas.get(position).getInvoiceAmount() + "");
        holder.tv_7_flgwitem.setText(mDatas.get(position).getPayAmount() + "");
        // The outstanding balance is the amount minus the paid amount: 12000 and 4000 give 8000,
        // which is turned into text and formatted by DFFormat.
        holder.tv_8_flgwitem.setText(DFFormat.getValueforhomeinfo(
                (mDatas.get(position).getAmount() - mDatas.get(position).getPayAmount()) + ""));
        // adapterstatus 1 = collapsed, otherwise expanded
        if (mDatas.get(position).getadapterstatus() == 1) {
            holder.tv_click_flgwitem.setText("展开详情");
            holder.ll_click2_flgwitem.setVisibility(View.GONE);
        } else {
            holder.tv_click_flgwitem.setText("点击收起");
            holder.ll_click2_flgwitem.setVisibility(View.VISIBLE);

        }
        // The host must be an FLGWActivity, otherwise binding throws ClassCastException.
        final FLGWActivity flgwActivity = (FLGWActivity) mActivity;
        holder.ll_click_flgwedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle checks the panel's current visibility rather than the bean, then
                // writes 1 or 2 back to the bean so the next bind restores the same state.
                if (holder.ll_click2_flgwitem.getVisibility() == View.VISIBLE) {
                    holder.ll_click2_flgwitem.setVisibility(View.GONE);
                    mDatas.get(position).setadapterstatus(1);
                    holder.tv_click_flgwitem.setText("展开详情");
                } else {
                    holder.tv_click_flgwitem.setText("点击收起");
                    mDatas.get(position).setadapterstatus(2);
                    holder.ll_click2_flgwitem.setVisibility(View.VISIBLE);

                }

            }
        });

        holder.ll_edit_flgwitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit and service actions give the activity only the position captured at
                // bind time.
                flgwActivity.edit(position);
            }
        });
        holder.ll_service_flgwitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flgwActivity.service(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flgw_layout, parent, false);
        return new VH(v);
    }

    /**
     * Caches the four clickable or collapsible sections and the ten text views, looked up once for
     * each inflated row.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public final LinearLayout ll_click_flgwedit;
        public final LinearLayout ll_click2_flgwitem;
        public final LinearLayout ll_edit_flgwitem;
        public final LinearLayout ll_service_flgwitem;
        public final TextView date_flgwitem;
        public final TextView tv_1_flgwitem;
        public final TextView tv_2_flgwitem;
        public final TextView tv_3_flgwitem;
        public final TextView tv_4_flgwitem;
        public final TextView tv_5_flgwitem;
        public final TextView tv_6_flgwitem;
        public final TextView tv_7_flgwitem;
        public final TextView tv_8_flgwitem;
        public final TextView tv_click_flgwitem;

        public VH(View v) {
            super(v);
            ll_click_flgwedit = (LinearLayout) v.findViewById(R.id.ll_click_flgwedit);
            ll_click2_flgwitem = (LinearLayout) v.findViewById(R.id.ll_click2_flgwitem);
            ll_edit_flgwitem = (LinearLayout) v.findViewById(R.id.ll_edit_flgwitem);
            ll_service_flgwitem = (LinearLayout) v.findViewById(R.id.ll_service_flgwitem);
            date_flgwitem = (TextView) v.findViewById(R.id.date_flgwitem);
            tv_1_flgwitem = (TextView) v.findViewById(R.id.tv_1_flgwitem);
            tv_2_flgwitem = (TextView) v.findViewById(R.id.tv_2_flgwitem);
            tv_3_flgwitem = (TextView) v.findViewById(R.id.tv_3_flgwitem);
            tv_4_flgwitem = (TextView) v.findViewById(R.id.tv_4_flgwitem);
            tv_5_flgwitem = (TextView) v.findViewById(R.id.tv_5_flgwitem);
            tv_6_flgwitem = (TextView) v.findViewById(R.id.tv_6_flgwitem);
            tv_7_flgwitem = (TextView) v.findViewById(R.id.tv_7_flgwitem);
            tv_8_flgwitem = (TextView) v.findViewById(R.id.tv_8_flgwitem);
            tv_click_flgwitem = (TextView) v.findViewById(R.id.tv_click_flgwitem);
        }
    }

}
