/*
 * Builds the home screen. Five tappable views each open their own activity, the logged-in name
 * comes from shared preferences, and a strip shows the first six entries from app/laws/getPage.
 * initView binds every view field; initData uses those fields to wire the clicks, set the name and
 * start the request. A successful response rebuilds the strip on the UI thread with one inflated
 * row per entry, and each row opens FLFGDetailsActivity with that entry's id. A failed call is
 * only logged.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.CaiWuGuanLiActivity;
import com.talretra.wwh.lawfirm.activity.FLFGDetailsActivity;
import com.talretra.wwh.lawfirm.activity.FLFGListActivity;
import com.talretra.wwh.lawfirm.activity.FLGWActivity;
import com.talretra.wwh.lawfirm.activity.LvShiHanActivity;
import com.talretra.wwh.lawfirm.activity.YinZhangActivity;
import com.talretra.wwh.lawfirm.data.GetPageLawBean;
import com.talretra.wwh.lawfirm.data.LoginBean2;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class HomePageFragment extends BaseMainFragment {
    //绑名称
    TextView homepage_lawname_tv;
    //律师函
    CardView cv_lshm_homepage;
    //印章
    CardView cv_yizhang_homepage;
    //法律顾问
    CardView cv_flgw_homepage;
    //财务管理
    CardView cv_caiwu_homepage;
    //法律法规列表
    LinearLayout ll_flfglist;
    //法律法规更多
    TextView tv_more_homepage;
    /**
     * Shared by every row to turn each entry's numeric date into display text.
     */
    private DateUtils dateUtils;

    @Override
    protected View initView() {
        //设置标题栏是否显示
        showTitlebar(false);
        setTitleIcon("首页", true);
        //绑定布局
        View homeFragment = View.inflate(getContext(), R.layout.fg_homepage, null);

        dateUtils = new DateUtils();
        cv_lshm_homepage = (CardView) homeFragment.findViewById(R.id.cv_lshm_homepage);
        homepage_lawname_tv = (TextView) homeFragment.findViewById(R.id.homepage_lawname_tv);
        cv_yizhang_homepage = (CardView) homeFragment.findViewById(R.id.cv_yizhang_homepage);
        cv_flgw_homepage = (CardView) homeFragment.findViewById(R.id.cv_flgw_homepage);
        cv_caiwu_homepage = (CardView) homeFragment.findViewById(R.id.cv_caiwu_homepage);
        ll_flfglist = (LinearLayout) homeFragment.findViewById(R.id.ll_flfglist);
        tv_more_homepage = (TextView) homeFragment.findViewById(R.id.tv_more_homepage);
        return homeFragment;
    }


    @Override
    protected void initData() {
        //律师函
        cv_lshm_homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LvShiHanActivity.class));
            }
        });
        //印章
        cv_yizhang_homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YinZhangActivity.class));
            }
        });
        //法律顾问
        cv_flgw_homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FLGWActivity.class));
            }
        });
        //财务管理
        cv_caiwu_homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CaiWuGuanLiActivity.class));
            }
        });
        //法律法规列表 - 更多
        tv_more_homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FLFGListActivity.class));
            }
        });
        // Read from shared preferences under the key loginbean2; its name fills the header text
        // before the network call starts.
        LoginBean2 loginBean2 = SharedPreferencesUtil.getLoginBean2(getActivity(), "loginbean2");
        homepage_lawname_tv.setText(loginBean2.getName());

        // Always asks for page 1 with six entries; this screen has no paging.
        getPageLaws();
    }

    private void getPageLaws() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", "1")
                .add("pageSize", "6")
                .build();
        httpUrl.Post(getActivity(), "app/laws/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged: no toast is shown, and the strip keeps
                // whatever rows it already had.
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Activity activity = getActivity();
                // A detached fragment returns before reading the body, so no view is touched.
                if (activity == null) return;
                String json = response.body().string();
                final GetPageLawBean getPageLawBean = new Gson().fromJson(json, GetPageLawBean.class);
                // On success the strip is rebuilt; otherwise getErrmsg is shown as a toast.
                if (getPageLawBean.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first means a repeated call replaces the rows instead of
                            // stacking a second set under them.
                            ll_flfglist.removeAllViews();
                            for (int i = 0; i < getPageLawBean.getPage().getList().size(); i++) {
                                View view = LayoutInflater.from(activity).inflate(R.layout.item_homepage, null);
                                TextView tv_date_homepage = (TextView) view.findViewById(R.id.tv_date_homepage);
                                TextView tv_content_homepage = (TextView) view.findViewById(R.id.tv_content_homepage);
                                TextView tv_title_homepage = (TextView) view.findViewById(R.id.tv_title_homepage);
                                LinearLayout ll_laws_homepage = (LinearLayout) view.findViewById(R.id.ll_laws_homepage);
                                //相应item点击事件
                                final int finalI = i;
                                ll_laws_homepage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.startActivity(new Intent(activity, FLFGDetailsActivity.class)
                                                .putExtra("id", "" + getPageLawBean.getPage().getList().get(finalI).getId()));
                                    }
                                });
                                tv_content_homepage.setText(getPageLawBean.getPage().getList().get(i).getTitle());
                                // The entry's date arrives as a long; longToDate and then
                                // dateToString turn it into the displayed text.
                                tv_date_homepage.setText(dateUtils.dateToString(dateUtils.longToDate(getPageLawBean.getPage().getList().get(i).getDate())));
                                tv_title_homepage.setText(getPageLawBean.getPage().getList().get(i).getKeyword());
                                ll_flfglist.addView(view);
                            }
                        }
                    });

                } else {
                    toastmessage(getPageLawBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Called from the network callback, so the toast is posted to the UI thread.
     */
    private void toastmessage(final String errmsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), errmsg);
            }
        });
    }



    /**
     * Only delegates to the base class; this fragment handles no request codes itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
