/*
 * Lists archived case filings page by page, with pull-to-refresh and load-more. getPageCases posts
 * the current page number and a page size of 10. On the UI thread it replaces data on page 1 or
 * appends to it otherwise, and it creates the adapter and attaches the refresh listeners on a
 * fresh fill. Pulling resets the page to 1 and reloads, while reaching the end increments the page
 * as long as data holds fewer than total items. getDataFromNet runs alongside each fetch and,
 * after an 800 ms delay, updates the header, footer and adapter for the chosen mode.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.ArchivedAdapter;
import com.talretra.wwh.lawfirm.data.GetPageCaseFilingBean;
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

public class ArchivedActivity extends BaseActivity {
    LinearLayout ll_back_archived;
    LinearLayout ll_add_archived;

    /**
     * Page size sent with every request.
     */
    private static final int INIT_COUNT = 10;
    /**
     * Modes tell getDataFromNet which header, footer and adapter update to apply.
     */
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    /**
     * PUSH_COUNT is the page number sent to the server.
     */
    private static int PULL_COUNT = 1;
    private int PUSH_COUNT = 1;
    private ArchivedAdapter nomalAdapter;
    private TRecyclerView rv;
    private List<GetPageCaseFilingBean.PageBean.ListBean> data = new ArrayList<>();
    /**
     * Gesture callbacks that the list view uses once setPullRefresh has been called on the first
     * fill.
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            // Going back to page 1 makes the response clear data before refilling it.
            PUSH_COUNT = 1;
            getDataFromNet(PULL_MODE);
            getPageCases();

        }

        @Override
        public void pullRefreshEnable(boolean b) {
            // b chooses between the release and pull header states.
            rv.getHeaderHolder().setState(b ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };
    /**
     * Starts high so load-more is allowed before the first response stores the server's real
     * total.
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {


            // Example: with total 25 and 20 items loaded, page 3 is requested; once 25 items are
            // held, the footer shows the end instead.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT += 1;
                getPageCases();
                getDataFromNet(PUSH_MODE);

            } else
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});


        }


    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archived);
        initView();
        initData();
    }
    public  boolean isEmpty(String value){

        if (value==null||value.length()==0||value.equals(""))
            return true;
        else return false;
    }
    private void initData() {

        ll_back_archived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initial load of page 1; the adapter and refresh listeners are attached only after this
        // succeeds.
        getPageCases();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    private void initView() {
        ll_back_archived =(LinearLayout) findViewById(R.id.ll_back_archived);
        ll_add_archived =(LinearLayout) findViewById(R.id.ll_add_archived);
        rv = (TRecyclerView) findViewById(R.id.rv_archived);
    }
    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber",PUSH_COUNT + "")
                .add("pageSize",INIT_COUNT + "")
                .build();

        httpUrl.Post(this, "app/caseFiling/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                // Undoes the increment from loadMore so the next attempt asks for the same page
                // again; a failed page 3 leaves the count at 2. Page 1 is never stepped below.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx statuses go through onFailure so the page rollback still applies.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }

                String json = response.body().string();
                Log.e("app/caseFiling/getPage", json);
                final GetPageCaseFilingBean getPageBean = new Gson().fromJson(json, GetPageCaseFilingBean.class);
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 replaces the list, which covers both the first load and
                            // pull-to-refresh.
                            if (PUSH_COUNT == 1)
                                data.clear();
                            total = getPageBean.getPage().getTotal();
                            // An empty list after clearing means a fresh fill, so a new adapter is
                            // built and the listeners are attached; later pages are appended to
                            // the existing list instead.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new ArchivedAdapter(data, ArchivedActivity.this);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // When one page already holds everything, for example a
                                        // total of 7 with a page size of 10, the footer goes
                                        // straight to the end state.
                                        if (data.size() >= total) {

                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });
                            } else
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            // This runs after the runnable that creates the adapter, so on a first
                            // load nomalAdapter exists by the time it runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    nomalAdapter.notifyDataSetChanged();
                                 }
                            });
                        }
                    });

                } else {
                    // On a server-reported failure the message is toasted and data is left
                    // unchanged.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(ArchivedActivity.this, errmsg);
            }
        });
    }
    /**
     * Runs on TaskExecutor's worker, waits 800 ms, then applies the mode's view update on the UI
     * thread; it does not fetch anything itself.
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
                            // For pull, the tip counts the whole list, so 20 loaded items give a
                            // tip of 20. For push, the footer returns to normal and load-more is
                            // re-armed.
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    nomalAdapter.addData(data);
                                    rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_NORMAL);
                                    rv.setLoadMore(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                } catch (InterruptedException e) {
                    // An interrupted sleep skips the view update entirely.
                    e.printStackTrace();
                }
            }
        });
    }





}
