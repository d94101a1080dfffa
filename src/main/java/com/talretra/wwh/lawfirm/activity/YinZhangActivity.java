/*
 * Lists seal applications page by page in a TRecyclerView with pull-to-refresh and load-more.
 * getPageCases fetches page PUSH_COUNT, ten rows at a time, and merges the rows into the shared
 * data list on the UI thread. Page 1 replaces the list and builds the adapter, while later pages
 * append to it. getDataFromNet does not fetch anything: after an 800 ms delay it moves the header
 * or footer to their finished states. Users whose stored role is "1" also get an edit button, and
 * a successful return from that editor reloads page 1.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.YinZhangREcyclerAdapter;
import com.talretra.wwh.lawfirm.data.GetPageSealApplicationBean;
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

public class YinZhangActivity extends BaseActivity {
    private TRecyclerView rv;
    /**
     * These modes select what getDataFromNet does with the header, footer and adapter once its
     * delay ends.
     */
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    /**
     * Sent as pageSize on every request, so each page holds at most 10 rows.
     */
    private static final int INIT_COUNT = 10;
    /**
     * PUSH_COUNT is the page number sent to the server.
     */
    private static int PULL_COUNT = 1;
    /**
     * Reset to 1 by pull refresh and by a successful return from the editor, and raised by
     * loadMore; a value of 1 makes the next response replace the list.
     */
    private int PUSH_COUNT = 1;
    private YinZhangREcyclerAdapter nomalAdapter;
    private List<GetPageSealApplicationBean.PageBean.ListBean> data = new ArrayList<>();
    /**
     * pullRefresh runs two independent async tasks: the timed header finish and the page-1
     * request, so the header can finish before fresh rows arrive.
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            PUSH_COUNT = 1;
            getDataFromNet(PULL_MODE);
            getPageCases();
        }

        @Override
        public void pullRefreshEnable(boolean enable) {
            // When enable is true the header shows its release state, otherwise its pull state.
            rv.getHeaderHolder().setState(enable ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };
    private LinearLayout ll_back_yinzhang;
    private LinearLayout ll_edit_yinzhang;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinzhang);
        rv = (TRecyclerView) findViewById(R.id.t_recycle);
        ll_back_yinzhang = (LinearLayout) findViewById(R.id.ll_back_yinzhang);
        ll_edit_yinzhang = (LinearLayout) findViewById(R.id.ll_edit_yinzhang);
        // The role comes from the login bean saved under "loginbean", and only role "1" sees the
        // edit entry.
        LoginBean login = SharedPreferencesUtil.getLoginBean(this, "loginbean");
        if (login.getData().getRole().equals("1")) {
            ll_edit_yinzhang.setVisibility(View.VISIBLE);
        } else {
            ll_edit_yinzhang.setVisibility(View.GONE);
        }
        ll_back_yinzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_edit_yinzhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 is the one onActivityResult checks to trigger a reload.
                startActivityForResult(new Intent(YinZhangActivity.this, YinZhangEditActivity.class), 101);
            }
        });
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 101 reloads, using the same steps as a pull refresh.
        if (resultCode == RESULT_OK) {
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

        // The first load requests page 1, and the adapter and refresh listeners are created in its
        // response handler.
        getPageCases();


    }

    /**
     * Requests page PUSH_COUNT with 10 rows. The response is read on a background thread and its
     * rows are applied to the list on the UI thread.
     */
    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", "" + PUSH_COUNT)
                .add("pageSize", "" + INIT_COUNT)
                .build();
        httpUrl.Post(this, "app/sealApplication/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                final GetPageSealApplicationBean getPageBean = new Gson().fromJson(json, GetPageSealApplicationBean.class);
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 clears the list, so a refresh replaces the old rows instead
                            // of duplicating them.
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }
                            // Updated on every successful page, so a later load-more compares
                            // against the latest server count.
                            total = getPageBean.getPage().getTotal();
                            // An empty list, either the first load or page 1 after clearing, gets
                            // a new adapter and listeners; any other page is appended to the
                            // existing list.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new YinZhangREcyclerAdapter(data, YinZhangActivity.this);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);

                                        // If the first page already holds every row, for example 7
                                        // rows with total 7, the footer is set to its end state at
                                        // once.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,
                                                    new String[]{"总要有个结尾吧"});
                                        }

                                    }
                                });
                            } else {
                                // Later pages are appended in order, so page 2 of a 23-row total
                                // takes the list from 10 to 20 rows.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }

                            }

                            // Both runnables run through runOnUiThread in order, so the adapter
                            // created above exists before this notify runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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

    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(YinZhangActivity.this, errmsg);
            }
        });
    }


    /**
     * Waits 800 ms on a TaskExecutor thread, then updates the refresh header or footer on the UI
     * thread according to mode, using whatever rows data holds at that moment.
     */
    private void getDataFromNet(final int mode) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //模拟网络时间
                    Thread.sleep(800);
                    TaskExecutor.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (mode) {
                                case INIT_MODE:
                                    //初始化数据
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    // The count is the list size when the delay ends, which may
                                    // still be the old rows if the page request has not returned
                                    // yet.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    // The adapter exists only after the first page response, hence
                                    // the null check here.
                                    if (nomalAdapter != null) nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    nomalAdapter.addData(data);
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

    //底部刷新
    private IPushRefresh mPushRefresh = new IPushRefresh() {

        @Override
        public void loadMore() {
            // Stops once every row is loaded: with total 23, pages 1 to 3 give 23 rows, and the
            // next call only shows the end footer and sends no request.
            if (data.size() >= total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,
                        new String[]{"总要有个结尾吧"});
                return;
            }
            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
            // The page number is raised before the request, so getPageCases asks for the next page
            // and appends it.
            PUSH_COUNT++;
            getPageCases();
            getDataFromNet(PUSH_MODE);
        }
    };
    /**
     * Each successful page response overwrites this value before the adapter and the load-more
     * listener that read it are set up.
     */
    int total = 10000;


}
