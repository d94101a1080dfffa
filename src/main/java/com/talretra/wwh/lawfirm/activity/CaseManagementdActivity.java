/*
 * Lists cases from app/cases/getPage ten at a time, always sending caseStatus 2 and the key field,
 * which nothing in this class assigns after it is initialised. getPageCases sends the page number
 * held in PUSH_COUNT and, on the UI thread, replaces the data list for page 1 or appends later
 * pages, building the adapter and attaching the refresh listeners whenever the list is empty.
 * Pull-to-refresh and updateUI go back to page 1 and loadMore advances one page, while
 * getDataFromNet updates header and footer state 800 ms later, independently of the reply. Closing
 * the screen always reports RESULT_OK to the caller.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.NomalAdapter2;
import com.talretra.wwh.lawfirm.data.GetPageBean;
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

public class CaseManagementdActivity extends BaseActivity {

    private TRecyclerView rv;
    private NomalAdapter2 nomalAdapter;
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    private static final int INIT_COUNT = 10;
    private static int PULL_COUNT = 1;
    /**
     * PUSH_COUNT is the page number sent as pageNumber. Refresh and updateUI set it back to 1.
     */
    private int PUSH_COUNT = 1;
    private LinearLayout ll_back_casemanagement;
    private List<GetPageBean.PageBean.ListBean> data = new ArrayList<>();
    /**
     * Sent as the key form field on every request.
     */
    private String key = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must come first, because initData uses the back button that initView looks up.
        initData();
    }

    protected void initView() {
        setContentView(R.layout.activity_casemanagement);
        rv = (TRecyclerView) findViewById(R.id.rv);
        ll_back_casemanagement = (LinearLayout) findViewById(R.id.ll_back_casemanagement);
    }

    protected void initData() {
        ll_back_casemanagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First load, sent with PUSH_COUNT at 1; its reply creates the adapter.
        getPageCases();
    }

    private void getPageCases() {
        final HttpClientUtils httpUrl = new HttpClientUtils();//创建对象
        // caseStatus is fixed at 2 for first loads, refreshes and later pages alike; pageNumber is
        // read when the body is built, so later changes to PUSH_COUNT do not affect a request
        // already sent.
        FormBody formBody = new FormBody.Builder()//需要上传的内容
                .add("pageNumber", "" + PUSH_COUNT)
                .add("pageSize", "" + INIT_COUNT)
                .add("key", key)
                .add("caseStatus", "2")
                .build();
        httpUrl.Post(this, "app/cases/getPage", formBody, new Callback() {
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                // Undoes loadMore's increment; for example, a failed page 4 leaves PUSH_COUNT at
                // 3. No message is shown to the user for this failure.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
            }

            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies take the failure path, so the page number is rolled back the
                // same way.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                final GetPageBean getPageBean = new Gson().fromJson(json, GetPageBean.class);
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Page 1 replaces the list, and any other page appends to it.
                            if (PUSH_COUNT == 1)
                                data.clear();

                            // The server total replaces the 10000 placeholder that loadMore
                            // compares against.
                            total = getPageBean.getPage().getTotal();
                            // True after a page-1 clear or while nothing is loaded, so every
                            // page-1 reply builds a new adapter over data and re-attaches both
                            // listeners.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        nomalAdapter = new NomalAdapter2(data, CaseManagementdActivity.this);
                                        rv.setAdapter(nomalAdapter);

                                        //设置下拉刷新
                                        rv.setPullRefresh(mPullRefresh);
                                        //设置上拉加载
                                        rv.setPushRefresh(mPushRefresh);
                                        // The end footer appears at once when one page covers
                                        // everything, for example total 4.
                                        if (data.size() >= total)
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,
                                                    new String[]{"总要有个结尾吧"});
                                    }
                                });
                            } else {
                                // Later pages are appended in server order.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // Runs after the adapter-creating runnable, so nomalAdapter exists when this
                            // runs.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    nomalAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                } else {
                    // When success is false, only the server's errmsg is toasted; data and the
                    // adapter stay as they were.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });

    }

    private void getDataFromNet(final int mode) {
        // Runs on TaskExecutor's background thread: it waits 800 ms, then switches to the UI
        // thread for the view changes, and it does not wait for the request started alongside it.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(800);
                    TaskExecutor.runInUiThread(new Runnable() {
                        public void run() {
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    // The count is the full list size when this runs, not the
                                    // number of new rows.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    nomalAdapter.addData(data);
                                    // Returns the footer to normal after a load-more, whatever the
                                    // request's outcome.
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
     * 滚动刷新接口
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            // Page 1 makes the next reply clear the list and rebuild it.
            PUSH_COUNT = 1;
            getPageCases();
            getDataFromNet(PULL_MODE);
        }

        @Override
        public void pullRefreshEnable(boolean enable) {
            rv.getHeaderHolder().setState(enable ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };

    /**
     * 上拉加载接口
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {

            // Example: total 15 gives 10 and then 15 items over two pages, and a third call only
            // shows the end footer.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT += 1;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
            }
        }
    };

    /**
     * 完成关闭界面
     */
    public void finish() {
        // Every close, including the back button set up in initData, returns RESULT_OK to the
        // caller.
        setResult(RESULT_OK);
        super.finish();
    }

    private boolean isEmpty(String value) {
        if (value == null || value.equals("") || value.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.toast(CaseManagementdActivity.this, errmsg);
            }
        });

    }

    public void updateUI(int requestCode) {
        // Reloads from page 1 for any request code, since the code is not checked here.
        PUSH_COUNT = 1;
        getPageCases();
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 203 returning RESULT_OK reloads the list; any other result is ignored.
        if(resultCode == RESULT_OK&&requestCode==203){
            updateUI(requestCode);
        }
    }

}
