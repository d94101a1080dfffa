/*
 * Runs the same paged list flow as FLGWFragment against app/finance/getPage, but with type 2 and a
 * LvShiHanAdapter. The first request in initData and each pull ask for page 1. A successful page 1
 * clears the shared data list and builds a new adapter along with its pull and push listeners,
 * while load-more asks for the next page and appends its rows. Alongside each listener-driven
 * request, getDataFromNet waits 800 ms and then moves the header or footer back from its busy
 * state. Unlike FLGWFragment, it has no updateUI reload method.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.LvShiHanAdapter;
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

public class LvShiHanFragment extends BaseMainFragment {
    /**
     * Assigned only in the page-1 branch of the response handler, so it stays null until the first
     * successful page arrives.
     */
    private LvShiHanAdapter nomalAdapter;
    /**
     * Page size sent with every request, and the number of rows a full page adds.
     */
    private static final int INIT_COUNT = 10;
    private static final int INIT_MODE = 0;
    /**
     * Passed to getDataFromNet to choose the header or footer work done after its delay.
     */
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    private static int PULL_COUNT = 1;
    /**
     * The page number. A pull sets it to 1 and each load-more adds 1.
     */
    private int PUSH_COUNT = 1;
    private TRecyclerView rv;

    /**
     * Backing list handed to each new adapter; it is cleared, filled and appended only inside
     * UI-thread runnables.
     */
    private List<GetFinancePageBean.PageBean.ListBean> data = new ArrayList<>();//数据源

    @Override
    protected View initView() {
        //绑定布局
        View homeFragment = View.inflate(getContext(), R.layout.fg_lvshihan, null);
        rv = (TRecyclerView) homeFragment.findViewById(R.id.rv);
        //设置标题栏是否显示
        showTitlebar(false);
        return homeFragment;
    }

    @Override
    protected void initData() {
        // PUSH_COUNT starts at 1, so the first success takes the adapter-building path.
        getPageCases();
    }

    /**
     * Posts page PUSH_COUNT. The response arrives on a background thread, so the list and views
     * change only via runOnUiThread.
     */
    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        // For example, the first load-more after the initial page sends pageNumber=2, pageSize=10,
        // type=2.
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", PUSH_COUNT + "")
                .add("pageSize", INIT_COUNT + "")
                .add("type", "2")
                .build();
        httpUrl.Post(getActivity(), "app/finance/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null activity means the fragment is detached; the error is ignored and the
                // page number stays where it is.
                if (getActivity() == null) return;
                Log.e("dfa", "" + e.getMessage());
                // The failed page is asked for again by the next load-more.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
                toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Activity activity = getActivity();
                // Same detach check, made before the body is read and parsed.
                if (activity == null) return;
                String json = response.body().string();
                final GetFinancePageBean getPageBean = new Gson().fromJson(json, GetFinancePageBean.class);
                if (getPageBean.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page-1 result replaces the list, and the emptied list then routes
                            // into the branch that rebuilds the adapter.
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }
                            total = getPageBean.getPage().getTotal();
                            // Taken whenever data is empty at this point, including a later page
                            // when earlier ones returned no rows. The nested runOnUiThread runs at
                            // once because this code is already on the UI thread.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                //子线程不能修改ui
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new LvShiHanAdapter(data, activity);
                                        rv.setAdapter(nomalAdapter);
                                        // The listeners are registered only after an adapter
                                        // exists, so getDataFromNet never reaches a null adapter
                                        // through them.
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // Example: total 4 with 4 rows on the first page puts the
                                        // footer straight into its end state.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });
                            } else {
                                // Example: with total 25, pages 1 and 2 give 20 rows, page 3
                                // appends 5, and data.size() then equals total.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // Runs right after the setup runnable, so nomalAdapter is already
                            // assigned when this runs.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nomalAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }else {
                    // A false isSuccess leaves the list unchanged and shows the server's message.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }

    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            // Back to page 1, so the coming response clears and rebuilds the list.
            PUSH_COUNT = 1;
            getPageCases();
            //延时发送消息
            getDataFromNet(PULL_MODE);
        }

        @Override
        public void pullRefreshEnable(boolean enable) {
            // The header state follows the flag TRecyclerView passes in: release when it is true,
            // pull when it is false.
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
     * Set by each successful response before any listener exists, so the start value of 10000
     * never reaches loadMore.
     */
    int total = 10000;

    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            //延时发送消息
            if (data.size() < total) {
                // Reached only while rows are still missing, for example 20 of 25; at 25 of 25 the
                // else branch shows the end text and sends no request.
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                // Advanced before the request so that the form carries the next page number.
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
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The delay is fixed and does not depend on how the request started alongside
                    // it is progressing.
                    Thread.sleep(800);
                    TaskExecutor.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    // Counts all rows in data at the moment the delay ends.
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
                    // After an interrupt nothing is posted, leaving the header or footer in its
                    // busy state.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reached from the network callbacks, so it posts the toast to the UI thread.
     */
    private void toastmessage(final String errmsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), errmsg);
            }
        });
    }


}
