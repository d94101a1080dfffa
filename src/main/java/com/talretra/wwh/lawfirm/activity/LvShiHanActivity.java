/*
 * Shows a paged list of lawyer letters loaded from "app/lawyerLetter/getPage", with
 * pull-to-refresh going back to page 1 and load-more asking for the next page. The page number
 * PUSH_COUNT is shared by the refresh listeners, the request and its callback. Each page-1
 * response clears the rows, builds a new adapter and attaches both refresh listeners; later pages
 * append rows and notify the existing adapter. Users whose stored role is "1" get an edit button
 * that opens LvShiHanEditActivity, and an OK result from it triggers the same reload as a pull.
 * Alongside each request, getDataFromNet runs a separate delayed UI update chosen by mode.
 */
package com.talretra.wwh.lawfirm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.LvShiHanREcyclerAdapter;
import com.talretra.wwh.lawfirm.data.GetPageLawyerletterBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.talretra.wwh.lawfirm.view.trecleview.common.TaskExecutor;
import com.talretra.wwh.lawfirm.view.trecleview.listener.IPullRefresh;
import com.talretra.wwh.lawfirm.view.trecleview.listener.IPushRefresh;
import com.talretra.wwh.lawfirm.view.trecleview.view.TRecyclerView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class LvShiHanActivity extends BaseActivity {
    private TRecyclerView rv;
    /**
     * Page size sent as "pageSize", and also the number of rows each load-more step expects to
     * add.
     */
    private static final int INIT_COUNT = 10;

    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    private LvShiHanREcyclerAdapter nomalAdapter;
    private LinearLayout ll_back_lvshihan;
    private LinearLayout ll_edit_lvshihan;
    /**
     * Rows gathered across all loaded pages; the adapter is built over this same list, so it must
     * only be changed on the UI thread.
     */
    private List<GetPageLawyerletterBean.PageBean.ListBean> data = new ArrayList();
    /**
     * Names parsed from the response's comma-separated redNames and handed to the adapter; each
     * successful response appends to it.
     */
    private List<String> list_redname = new ArrayList();
    //下拉刷新
    private static int PULL_COUNT = 1;
    /**
     * The listener is attached only once a page-1 response has built the adapter, so pulling is
     * not possible before the first load.
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            // Resetting to page 1 makes the callback clear the old rows and rebuild the adapter
            // instead of appending.
            PUSH_COUNT = 1;
            getDataFromNet(PULL_MODE);
            getPageCases();
        }

        @Override
        public void pullRefreshEnable(boolean b) {
            // A true value means the pull has gone far enough to refresh on release; false shows
            // the keep-pulling prompt.
            rv.getHeaderHolder().setState(b ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };
    //上拉加载
    private int PUSH_COUNT = 1;
    /**
     * Starts high so load-more is allowed before the first response replaces it with the server's
     * real total.
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // Example: with total 23 and 20 rows loaded, page 3 is requested; once 23 rows are
            // loaded, the end footer is shown instead.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT ++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lvshihan);
        rv = (TRecyclerView) findViewById(R.id.t_recycle);
        ll_back_lvshihan = (LinearLayout) findViewById(R.id.ll_back_lvshihan);
        ll_edit_lvshihan = (LinearLayout) findViewById(R.id.ll_edit_lvshihan);
        ll_back_lvshihan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Expects a saved login bean under "loginbean"; only role "1" sees the edit button.
        LoginBean login = SharedPreferencesUtil.getLoginBean(this, "loginbean");
        if (login.getData().getRole().equals("1"))
        {
            ll_edit_lvshihan.setVisibility(View.VISIBLE);
        } else {
            ll_edit_lvshihan.setVisibility(View.GONE);
        }
        ll_edit_lvshihan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 101 is what onActivityResult checks to reload after a letter is
                // added.
                startActivityForResult(new Intent(LvShiHanActivity.this, LvShiHanEditActivity.class), 101);
            }
        });
        initData();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; cancelling the editor leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
                    PUSH_COUNT = 1;
                    getDataFromNet(PULL_MODE);
                    getPageCases();
                    break;
            }
        }
    }

    private void initData() {
        getPageCases();
    }

    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", PUSH_COUNT + "")
                .add("pageSize", INIT_COUNT + "")
                .build();
        // The page number is read when the request is built, so the increment or reset must happen
        // before this call.
        httpUrl.Post(LvShiHanActivity.this, "app/lawyerLetter/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                // Stepping back lets the next load-more ask for the same page again; page 1 is
                // never stepped back.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
                toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes through onFailure, so it gets the same page rollback and
                // toast as a network error.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                Gson gson = new Gson();
                final GetPageLawyerletterBean getPageBean = gson.fromJson(json, GetPageLawyerletterBean.class);
                if (getPageBean.isSuccess()) {
                    // Every change to data and the adapter happens in this UI-thread runnable, not
                    // on the callback thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 means a fresh load or a refresh, so the old rows are dropped
                            // before the new ones are added.
                            if (PUSH_COUNT==1){
                                data.clear();
                            }
                            total = getPageBean.getPage().getTotal();
                            // An empty list here means this is page 1 (or nothing was loaded
                            // before): a new adapter is built over the rows and the listeners are
                            // attached in a nested runnable.
                            if (data.size() == 0) {
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        nomalAdapter = new LvShiHanREcyclerAdapter(data, LvShiHanActivity.this,list_redname);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // Example: total 7 with 7 rows after the first page shows
                                        // the end footer at once, since there is nothing more to
                                        // load.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });

                            } else {
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // Example: "A,,B" adds A and B; empty pieces between commas are
                            // skipped.
                            if (!isEmpty(getPageBean.getRedNames()))
                            {
                                String[] array_redname=getPageBean.getRedNames().split(",");
                                for (int i=0;i<array_redname.length;i++)
                                {
                                    if (!isEmpty(array_redname[i]))
                                    {
                                        list_redname.add(array_redname[i]);
                                    }
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the adapter-creating runnable on the same thread, so on
                                    // first load nomalAdapter already exists here.
                                    nomalAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                } else {
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }
    /**
     * Posts the toast to the UI thread, so the network callbacks can call it directly.
     */
    private void toastmessage(final String errmsg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(LvShiHanActivity.this, errmsg);
            }
        });
    }
    /**
     * Sleeps 800 ms on the TaskExecutor thread, then updates the adapter and the header or footer
     * on the UI thread. It is not tied to the request's response, so it may run before or after
     * the new rows arrive.
     */
    private void getDataFromNet(final int mode) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                    TaskExecutor.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    // The tip counts whatever rows data holds when the delay ends;
                                    // for example, 10 rows gives "为你更新了10条新消息".
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    nomalAdapter.addData(data);
                                    // The footer goes back to normal and the load-more flag is
                                    // cleared, so the next scroll to the bottom can trigger
                                    // another load.
                                    rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_NORMAL);
                                    rv.setLoadMore(false);
                                    break;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * True for null or a zero-length string; whitespace counts as content.
     */
    private boolean isEmpty(String str) {
        return str == null || str.equals("") || str.length() == 0;
    }
}
