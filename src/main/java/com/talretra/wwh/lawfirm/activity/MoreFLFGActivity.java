/*
 * Shows a paged list of law entries in a pull-to-refresh, load-more TRecyclerView and opens a
 * details screen when an item is tapped. getPageCases posts the page number (PUSH_COUNT) and a
 * page size of 10 to the server, then fills the shared data list on the UI thread. The first page
 * rebuilds the adapter, and later pages are appended to it. The refresh and load-more listeners
 * change PUSH_COUNT, start getPageCases, and then call getDataFromNet, which updates the header,
 * footer and adapter after a fixed delay. The server's total count decides when load-more stops.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.FLFGNomalAdapter;
import com.talretra.wwh.lawfirm.data.GetPageLawBean;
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
import okhttp3.FormBody;
import okhttp3.Response;

public class MoreFLFGActivity extends BaseActivity {
    /**
     * The mode constants pick a branch in getDataFromNet. INIT_COUNT is sent as pageSize on every
     * request, so each page brings at most 10 items.
     */
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    private static final int INIT_MODE = 0;
    private static final int INIT_COUNT = 10;
    private FLFGNomalAdapter nomalAdapter;
    /**
     * This single list is handed to the adapter and shared by every request. Page 1 clears it, and
     * later pages append to it, so it always holds all pages loaded so far.
     */
    private List<GetPageLawBean.GetPageLaw.ListBean> data = new ArrayList<>();
    private TRecyclerView rv;
    private static int PULL_COUNT = 1;
    /**
     * This is the page number sent as pageNumber. It goes back to 1 on refresh and on
     * updateUI(201), and goes up by one on each load-more.
     */
    private int PUSH_COUNT = 1;
    private LinearLayout ll_back_moreflfg;

    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            // Resetting the page to 1 before the request makes getPageCases clear the list and
            // rebuild the adapter with fresh first-page data.
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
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
     * This starts high so load-more stays allowed until the first response replaces it with the
     * server's real total.
     */
    int total = 10000;

    /**
     * The request is not awaited here. A background thread sleeps 800 ms and then, on the UI
     * thread, passes whatever the shared list holds at that moment to the adapter. It also sets
     * the header or footer state for the given mode.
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
                                    // The count in the tip is the size of the whole list, not the
                                    // number of items that are new.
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
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // Example: with total = 25 and 10 items per page, page 2 gives 20 items and page 3
            // gives 25. The next call finds 25 < 25 false and shows the end footer instead of
            // requesting more.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    protected void initView() {
        setContentView(R.layout.activity_moreflfg);
        rv = findViewById(R.id.rv);
        ll_back_moreflfg = findViewById(R.id.ll_back_moreflfg);
    }

    protected void initData() {
        ll_back_moreflfg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getPageCases();
    }


    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", "" + PUSH_COUNT)
                .add("pageSize", "" + INIT_COUNT).build();
        httpUrl.Post(this, "app/laws/getPage", formBody, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response is sent to onFailure, so it is only logged and the list stays
                // as it is.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                final GetPageLawBean getPageBean = new Gson().fromJson(json, GetPageLawBean.class);
                // If the server reports no success, the list is left unchanged and only its error
                // message is shown as a toast.
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the UI thread, so clearing and filling the list never
                            // overlaps with the adapter reading it during a draw.
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }
                            total = getPageBean.getPage().getTotal();
                            // An empty list means either the first load or a page-1 reload that
                            // just cleared it. Both cases build a new adapter and attach the
                            // listeners again.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new FLFGNomalAdapter(data, MoreFLFGActivity.this);
                                        nomalAdapter.setOnClickListener(new FLFGNomalAdapter.OnClickListener() {
                                            @Override
                                            public void click(int position) {
                                                // The position indexes the shared list directly, and
                                                // the numeric id goes to the details screen as a
                                                // string.
                                                todetails(data.get(position).getId() + "");
                                            }
                                        });
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // If the first page already holds every item, for example
                                        // total = 7, the footer shows its end state at once.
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
                            // Both branches end with a full notify, so appended pages are shown
                            // without rebuilding the adapter.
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

    /**
     * This posts to the UI thread so the network callback can call it directly.
     */
    private void toastmessage(String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(MoreFLFGActivity.this, errmsg);
            }
        });
    }

    public void todetails(String id) {
        startActivity(new Intent(this, FLFGDetailsActivity.class)
                .putExtra("id", id));
    }

    /**
     * Only request code 201 has an effect: it reloads from page 1, which clears the list and
     * rebuilds the adapter.
     */
    public void updateUI(int requestCode) {
        if (requestCode == 201) {
            PUSH_COUNT = 1;
            getPageCases();
        }
    }

}
