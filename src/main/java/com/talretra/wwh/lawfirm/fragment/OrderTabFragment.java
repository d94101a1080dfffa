/*
 * Shows a paged, scrolling list of laws filtered by the "type" argument, and opens a detail screen
 * when a row is tapped. getPageCases posts page number PUSH_COUNT, page size INIT_COUNT and type
 * to app/laws/getPage. On the UI thread, its reply either builds a new adapter over the shared
 * data list or appends the page to that list, and it also records the server's total.
 * Pull-to-refresh resets the page to 1 and load-more moves to the next page while data.size() is
 * below total. Each of them also starts getDataFromNet, which sets header or footer state after a
 * fixed delay. The refresh listeners are attached only when a non-empty first page builds the
 * adapter.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.FLFGDetailsActivity;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * description：法律法规列表
 */
public class OrderTabFragment extends BaseMainFragment {
    private TRecyclerView rv;
    private String type = "";
    /**
     * Shared list behind the adapter: the adapter is built over this same instance and the
     * response callback adds items to it in place.
     */
    private List<GetPageLawBean.GetPageLaw.ListBean> data = new ArrayList<>();
    private FLFGNomalAdapter nomalAdapter;

    @Override
    protected View initView() {
        View homeFragment = View.inflate(getContext(), R.layout.fragment_flfgdetails, null);
        rv = (TRecyclerView) homeFragment.findViewById(R.id.rv);
        // The fragment must be created with arguments; "type" is sent with every page request.
        type = getArguments().getString("type");
        showTitlebar(false);
        return homeFragment;
    }

    @Override
    protected void initData() {
        // Starts at page 1 so the first response clears data and builds the adapter.
        PUSH_COUNT = 1;
        getPageCases();
    }

    /**
     * 刷新类型：下拉刷新，重新初始化
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            //刷新动画现实之后，可以异步加载数据
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            // Going back to page 1 makes the response callback clear data and reload from the
            // start.
            PUSH_COUNT = 1;
            getPageCases();
            // Runs alongside the request: after 800 ms it shows a tip with the current item count
            // and marks the header done.
            getDataFromNet(PULL_MODE);
        }

        @Override
        public void pullRefreshEnable(boolean pullEnable) {
            //设置刷新动画显示隐藏（参数表示状态，可自行查看Holder的一些静态常量）
            rv.getHeaderHolder().setState(pullEnable ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };

    /**
     * 刷新类型：上拉加载，获取后续分页数据
     */
    int total = 10000;
    /**
     * Load-more handler; total starts at 10000, so it keeps requesting pages until a response
     * replaces it with the server's count.
     */
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // For example, with 20 items held and a total of 35, PUSH_COUNT goes from 2 to 3 and
            // page 3 is requested; at 35 held the footer shows the end text.
            if (data.size() < total){
                //刷新动画显示之后，可以异步加载数据
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            }else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,new String[]{"总要有个结尾吧"});
            }
        }
    };

    /**
     * 当请求到数据之后，根据刷新类型(刷新 加载)，更新不同的ui，
     * 更新三个部分：
     * 1.ui部分
     * 2.刷新状态变量
     * 3.刷新数据模拟
     */
    private final static int PULL_MODE = 1;//下拉刷新模式
    private final static int PUSH_MODE = 2;//上拉加载模式
    private final static int INIT_MODE = 0; //初始化模式
    /**
     * Page size sent as pageSize with every request.
     */
    private final static int INIT_COUNT = 10;
    //每次刷新处于哪一页
    private static int PULL_COUNT = 1;
    /**
     * One-based page number sent as pageNumber; initData, pull-refresh and updateUI(201) reset it
     * to 1, and load-more increments it.
     */
    private int PUSH_COUNT = 1;

    /**
     * 获取全部法律法规
     */
    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", ""+PUSH_COUNT)
                .add("pageSize", ""+INIT_COUNT)
                .add("type", type)
                .build();
        Log.e("type", type);
        httpUrl.Post(getActivity(),"app/laws/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Activity activity = getActivity();
                if (activity == null) return;
                // A non-2xx status goes to the failure path, which only logs it.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                final GetPageLawBean getPageBean = new Gson().fromJson(json, GetPageLawBean.class);
                if (getPageBean.isSuccess()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 replaces the list instead of appending to it.
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }
                            // Stored before the size checks so that both the end-footer test and
                            // loadMore use the newest total.
                            total = getPageBean.getPage().getTotal();
                            // An empty list here means page 1 (or a reload), so the adapter and
                            // refresh listeners are set up again; an empty first page leaves them
                            // unset.
                            if (data.size() == 0){
                                data.addAll(getPageBean.getPage().getList());
                                if (data.size()>0){
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            nomalAdapter = new FLFGNomalAdapter(data,activity);
                                            nomalAdapter.setOnClickListener(new FLFGNomalAdapter.OnClickListener() {
                                                @Override
                                                public void click(int postion) {
                                                    // Row clicks pass the position back into data to
                                                    // look up the item's id for the detail screen.
                                                    todetails(data.get(postion).getId()+"");
                                                }
                                            });
                                            rv.setAdapter(nomalAdapter);
                                            rv.setPullRefresh(mPullRefresh);
                                            rv.setPushRefresh(mPushRefresh);
                                            // When the first page already holds everything, for
                                            // example 7 items with a total of 7, the footer shows
                                            // the end text at once.
                                            if (data.size() >= total){
                                                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,new String[]{"总要有个结尾吧"});
                                            }
                                        }
                                    });
                                }
                            }else {
                                // Later pages are appended one by one to the same list the adapter
                                // holds.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // nomalAdapter is non-null here, since a non-empty list means an
                            // adapter was built on an earlier or current pass.
                            if (data.size()>0){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                }else {
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }


    private void getDataFromNet(final int mode){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fixed wait before the UI update; it does not wait for the page request to
                    // finish.
                    Thread.sleep(800);
                    TaskExecutor.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;

                                case PULL_MODE:
                                    // The tip counts every item held, for example "为你更新了10条新消息"
                                    // when data has 10 entries.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;

                                case PUSH_MODE:
                                    nomalAdapter.addData(data);
                                    // Resets the footer from loading and turns load-more off
                                    // through setLoadMore(false).
                                    rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_NORMAL);
                                    //一般当加载完成之后会根据其他条件判断下次加载的数据的变化
                                    //比如发现没有更多数据之后，还需要将loadMoreEnable设置为false
                                    rv.setLoadMore(false);
                                    break;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the header and footer states are not updated.
                    e.printStackTrace();
                }
            }
        });
    }

    private void toastmessage(final String errmsg) {
        // Posted to the UI thread because it is called from the network callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), errmsg);
            }
        });
    }
    public void todetails(String id) {
        // The detail screen receives the law id as a String extra named "id".
        getActivity().startActivity(new Intent(getActivity(), FLFGDetailsActivity.class).putExtra("id", id));
    }
    public void updateUI(int requestCode) {
        // Only request code 201 reloads the list from page 1; any other code is ignored.
        if (requestCode == 201){
            PUSH_COUNT = 1;
            getPageCases();
        }
    }
}
