/*
 * Shows a paged list of finance records (type 1) from "app/finance/getPage" in a TRecyclerView,
 * with pull-to-refresh and load-more. PUSH_COUNT is the page number shared by the request, both
 * listeners and updateUI, and page 1 always replaces the list. The first response that finds the
 * list empty builds the adapter and attaches the pull and push listeners, so neither gesture works
 * before then. Pull and push also start getDataFromNet, which waits 800 ms and then passes
 * whatever data holds at that moment to the adapter and resets the header or footer state. The
 * server's total decides when load-more stops.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.AnJianNomalAdapter;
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

public class AnJianFragment extends BaseMainFragment {

    /**
     * Backing list for the adapter. Response code changes it only inside runOnUiThread.
     */
    private List<GetFinancePageBean.PageBean.ListBean> data = new ArrayList<>();
    private TRecyclerView rv;
    /**
     * Sent as pageSize, so each request asks for 10 rows.
     */
    private static final int INIT_COUNT = 10;
    private static final int PULL_MODE = 1;
    private static final int INIT_MODE = 0;
    private static final int PUSH_MODE = 2;
    private static int PULL_COUNT = 1;
    /**
     * Page number sent by the next request. A value of 1 means the response clears the list first.
     */
    private int PUSH_COUNT = 1;
    private AnJianNomalAdapter nomalAdapter;
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            // Going back to page 1 makes the response replace the list instead of appending to it.
            PUSH_COUNT=1;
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
     * Starts high so that load-more is allowed before the first response. Each successful response
     * replaces it with the server's count.
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // Example: with total 25, two loaded pages give 20 < 25, so page 3 is requested. After
            // that, 25 rows hold and the footer shows its end state.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                // Incremented before the request, so the page sent is the one after the last page
                // loaded.
                PUSH_COUNT += 1;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                //没有更多数据了
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, "总要有个结尾吧");
            }
        }
    };

    @Override
    protected View initView() {
        View homeFragment = View.inflate(getContext(),R.layout.fg_anjian, null);
        rv = (TRecyclerView) homeFragment.findViewById(R.id.rv);
        showTitlebar(false);//不显示标题栏
        return homeFragment;
    }

    @Override
    protected void initData() {
        // The first load uses PUSH_COUNT 1.
        getPageCases();
    }

    /**
     * Page 1 replaces data and later pages append to it. A failure is logged and toasted, and the
     * list stays as it was.
     */
    private void getPageCases() {
        HttpClientUtils httpClient = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", "" + PUSH_COUNT)
                .add("pageSize", "" + INIT_COUNT)
                .add("type", "1")
                .build();
        httpClient.Post(getActivity(), "app/finance/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The fragment may already be detached when the callback arrives. With no
                // Activity, there is nothing to update.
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
                // data, views and the adapter are touched only inside runOnUiThread.
                String responsebody = response.body().string();
                // Parsed on the OkHttp callback thread. Only the later UI work is posted to the
                // main thread.
                final GetFinancePageBean getPageBean = new Gson().fromJson(responsebody, GetFinancePageBean.class);
                if (getPageBean.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }
                            total = getPageBean.getPage().getTotal();
                            // An empty list here means either a first page or a reload. Both cases
                            // build a new adapter and attach the listeners.
                            if (data.size()==0){
                                data.addAll(getPageBean.getPage().getList());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new AnJianNomalAdapter(data,activity);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // Example: with total 7, page 1 returns 7 rows, 7 >= 7
                                        // holds, and the footer shows its end state at once.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, "总要有个结尾吧");
                                        }
                                    }
                                });
                            }else {
                                // Later pages are appended after the rows already held.
                                for(int i=0;i<getPageBean.getPage().getList().size();i++){
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // On the UI thread this runs right after the adapter-creating runnable,
                            // so on a first page the adapter already exists when it is notified.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nomalAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }else {
                    // Shows the server's error message, and the list stays unchanged.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Runs separately from getPageCases. After a fixed 800 ms sleep on a TaskExecutor thread, it
     * hands the adapter the whole data list as it stands then, which may not yet include the
     * requested page.
     */
    private void getDataFromNet(final int mode) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //模拟网络延时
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
                                    // The number shown is the total number of rows currently held,
                                    // not how many of them are new.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    nomalAdapter.addData(data);
                                    // Puts the footer back to normal so that a later scroll can
                                    // load the next page.
                                    rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_NORMAL);
                                    rv.setLoadMore(false);
                                    break;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the adapter and the header and footer states
                    // are never updated.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callers run on OkHttp threads, so the toast is posted to the UI thread.
     */
    private void toastmessage(final String errmsg){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(),errmsg);
            }
        });
    }

    /**
     * Only request code 201 reloads. Like a pull, it starts again from page 1.
     */
    public void updateUI(int requestCode) {
        // Resets to page 1, so the response replaces the list. No refresh header state is set.
        if(requestCode==201) {
            PUSH_COUNT = 1;
            getPageCases();
        }
    }
}
