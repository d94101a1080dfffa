/*
 * Shows a list from app/finance/getPage, filtered with type 3 and ten rows per page, in a
 * TRecyclerView. getPageCases posts the page number held in PUSH_COUNT. A successful page 1
 * replaces the shared data list and builds a new adapter and refresh listeners, while later pages
 * are appended. The pull and load-more listeners first set PUSH_COUNT, then send the request, then
 * call getDataFromNet, which after 800 ms moves the header or footer out of its busy state.
 * updateUI lets a caller force a reload from page 1.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.FLGWAdapter;
import com.talretra.wwh.lawfirm.data.GetFinancePageBean;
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

public class FLGWFragment extends BaseMainFragment {
    /**
     * Null until the first successful response, and replaced by a new adapter on every page-1
     * response.
     */
    private FLGWAdapter nomalAdapter;
    private static final int INIT_COUNT = 10;
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    /**
     * PUSH_COUNT is the page number sent with the next request.
     */
    private static int PULL_COUNT = 1;
    /**
     * pullRefresh and updateUI reset it to 1, loadMore adds 1 before it sends a request, and
     * onFailure steps it back by one when it is above 1.
     */
    private int PUSH_COUNT = 1;
    private TRecyclerView rv;
    /**
     * Backing list shared with the adapter; every change to it runs on the UI thread.
     */
    private List<GetFinancePageBean.PageBean.ListBean> data = new ArrayList<>();

    @Override
    protected View initView() {
        //绑定布局
        View homeFragment = View.inflate(getContext(), R.layout.fg_flgw, null);
        rv = (TRecyclerView) homeFragment.findViewById(R.id.rv);
        //设置标题栏是否显示
        showTitlebar(false);
        return homeFragment;
    }

    @Override
    protected void initData() {
        // PUSH_COUNT is still 1 here, so this response takes the page-1 branch and sets up the
        // adapter.
        getPageCases();
    }

    /**
     * Sends the page numbered PUSH_COUNT. OkHttp calls the callback off the main thread, so all
     * list and view work is posted through runOnUiThread.
     */
    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        // For example, the second load-more sends pageNumber=3, pageSize=10, type=3.
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", PUSH_COUNT + "")
                .add("pageSize", INIT_COUNT + "")
                .add("type", "3")
                .build();
        httpUrl.Post(getActivity(), "app/finance/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Once the fragment is detached, the failure is dropped and PUSH_COUNT is left as
                // it is.
                if (getActivity() == null) return;
                Log.e("dfa", "" + e.getMessage());
                // The failed page is asked for again by the next load-more.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
                toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Activity activity = getActivity();
                if (activity == null) return;
                String json = response.body().string();
                final GetFinancePageBean getPageBean = new Gson().fromJson(json, GetFinancePageBean.class);
                if (getPageBean.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 starts a fresh list; clearing it makes data.size() zero, so
                            // the rebuild branch below runs.
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }
                            total = getPageBean.getPage().getTotal();
                            // This runnable is already on the UI thread, so Activity.runOnUiThread
                            // runs the nested action at once instead of queuing it.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                //子线程不能修改ui
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new FLGWAdapter(data, activity);
                                        rv.setAdapter(nomalAdapter);
                                        // The listeners are attached only here, so no pull or
                                        // load-more can start before a successful response has
                                        // built the adapter.
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // Example: total 7 with 7 rows on page 1 puts the footer
                                        // in its end state at once.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });
                            } else {
                                // Example: with total 23, pages 1 and 2 leave 20 rows and page 3
                                // appends the last 3.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // This runs after either branch. On a first load it runs right after the
                            // runnable that creates nomalAdapter, so the adapter exists when this runs.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nomalAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }else {
                    // A server error leaves data and PUSH_COUNT as they were and only toasts the
                    // message.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }

    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            PUSH_COUNT = 1;
            getPageCases();
            //延时发送消息
            getDataFromNet(PULL_MODE);
        }

        @Override
        public void pullRefreshEnable(boolean enable) {
            if (enable) {
                rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_RELEASE);
            } else {
                rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_PULL);
            }
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };
    /**
     * Server total from the latest success. Its start value of 10000 is replaced before the
     * load-more listener is ever registered.
     */
    int total = 10000;

    /**
     * Asks for the next page only while data holds fewer rows than total. For example, 20 of 23
     * requests page 3, while at 23 of 23 the footer shows its end text instead.
     */
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            //延时发送消息
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,
                        new String[]{"总要有个结尾吧"});
            }
        }
    };

    /**
     * 模拟网络请求
     */
    private void getDataFromNet(final int mode) {
        // The 800 ms sleep runs inside TaskExecutor.execute and does not wait for the request
        // started alongside it; only the final work goes through runInUiThread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                    //发送一个运行在主线程的消息
                    TaskExecutor.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    // Counts every row in data when the delay ends, not only the
                                    // new ones; for example, 10 after a page-1 reload has arrived.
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
                    // When interrupted, nothing is posted, so the header or footer stays in its
                    // refreshing or loading state.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from the network callbacks, so the toast is posted to the UI thread.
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
     * Only request code 201 triggers a reload. Like a pull, it starts again from page 1.
     */
    public void updateUI(int requestCode) {
        switch (requestCode) {
            case 201:
                // The page-1 response then clears data and builds a new adapter.
                PUSH_COUNT = 1;
                getPageCases();
                break;
        }
    }
}
