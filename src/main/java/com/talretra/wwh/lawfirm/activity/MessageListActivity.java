/*
 * Shows the user's system messages in a list with pull-to-refresh and load-more, backed by a paged
 * GET. getPageCases fetches page PUSH_COUNT, holding INIT_COUNT items of type SYS_MSG. It merges
 * the page into the shared data list on the UI thread, replacing the list for page 1 and appending
 * for later pages. Pull refresh, updateUI and load more each set PUSH_COUNT first and then call
 * getPageCases. Each also schedules getDataFromNet, which after a fixed delay sets the header and
 * footer states and updates the adapter. total, taken from the latest response, decides when load
 * more stops.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.MessageListREcyclerAdapter;
import com.talretra.wwh.lawfirm.data.GetPageMessageListBean;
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

public class MessageListActivity extends BaseActivity{

    private TRecyclerView rv;

    /**
     * The single list shared by the adapter and every page response; the shown code changes it
     * only on the UI thread.
     */
    private List<GetPageMessageListBean.PageBean.ListBean> data = new ArrayList<>();
    private MessageListREcyclerAdapter nomalAdapter;
    private static int PULL_COUNT = 1;
    /**
     * 1-based page number sent as pageNum. A refresh resets it to 1 and load more increments it.
     */
    private int PUSH_COUNT = 1;
    /**
     * Page size sent as pageSize.
     */
    private static final int INIT_COUNT = 10;
    private LinearLayout ll_back_maillist;
    private LinearLayout ll_edit_maillist;
    private TextView tv_title_maillist;
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    private String type="SYS_MSG";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);
        rv= (TRecyclerView) findViewById(R.id.t_recycle);
        ll_back_maillist = (LinearLayout) findViewById(R.id.ll_back_maillist);
        ll_edit_maillist = (LinearLayout) findViewById(R.id.ll_edit_maillist);
        tv_title_maillist = (TextView) findViewById(R.id.tv_title_maillist);
        tv_title_maillist.setText("我的消息");
        ll_back_maillist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }
    
    /**
     * Reloads from page 1 with the header shown as refreshing, the same steps as a pull refresh.
     */
    public void updateUI() {
        rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
        PUSH_COUNT=1;
        getDataFromNet(PULL_MODE);
        getPageCases();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from request codes 101 and 302 reload the list; any other result
        // is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                case 302:
                    updateUI();
                    break;
            }
        }
    }
    
    private void initData() {
        //接口获取消息
        getPageCases();
    }
    
    private void getPageCases() {
        HttpClientUtils httpUrl=new HttpClientUtils();
        FormBody.Builder formBody = new FormBody.Builder();
        // For example, PUSH_COUNT 3 sends pageNum=3 and pageSize=10 as strings.
        formBody.add("pageNum", PUSH_COUNT+"");
        formBody.add("pageSize", INIT_COUNT+"");
        formBody.add("type", type+"");
        FormBody mFormBody = formBody.build();
        httpUrl.Get(this, "app/message/dataList", mFormBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is routed to onFailure, which only logs, so the list keeps its
                // current content.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json=response.body().string();
                final GetPageMessageListBean getPageBean = new Gson().fromJson(json, GetPageMessageListBean.class);
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 replaces the list; later pages append to it.
                            if(PUSH_COUNT==1){
                                data.clear();
                            }
                            // The server total replaces the start value of 10000 and caps load
                            // more.
                            total=getPageBean.getPage().getTotal();
                            // Page 1 always clears the list first, so every refresh comes here,
                            // builds a new adapter and reattaches the listeners. If the first page
                            // already holds everything, for example 7 items with total 7, the
                            // footer shows its end text at once.
                            if(data.size()==0){
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter=new MessageListREcyclerAdapter(data, MessageListActivity.this);
                                        nomalAdapter.setType(type);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        if(data.size()>=total){
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });
                            }else {
                                // Later pages are appended item by item to the same list the
                                // adapter holds.
                                for (int i=0;i<getPageBean.getPage().getList().size();i++){
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // On a first load this runs after the adapter-creating Runnable, so
                            // nomalAdapter is already set when it runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nomalAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                } else {
                    // On a server error its message is shown on the UI thread and data is left
                    // unchanged.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }
    
    /**
     * True for null or an empty string.
     */
    private boolean isEmpty(String string) {
        return string == null || string.equals("") || string.length() == 0;
    }
    
    /**
     * Runs the toast on the UI thread because it is called from the network callback.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(MessageListActivity.this, errmsg);
            }
        });
    }
    
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            // Same steps as updateUI: show the refreshing header, go back to page 1, and fetch.
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            PUSH_COUNT = 1;
            getDataFromNet(PULL_MODE);
            getPageCases();
        }
        
        @Override
        public void pullRefreshEnable(boolean canRefresh) {
            // canRefresh true shows the release state; false shows the pull state.
            rv.getHeaderHolder().setState(canRefresh ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }
        
        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };
    /**
     * Starts large enough that load more is allowed before the first response sets the real total.
     */
    int total=10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // Example with total 23 and pages of 10: after pages 1 and 2 the list holds 20, which
            // is below 23, so page 3 is requested. Once the list holds 23, the next call only
            // shows the end footer.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                // The page number is advanced before the fetch so that getPageCases asks for the
                // next page.
                PUSH_COUNT++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
            }
        }
    };
    
    /**
     * Waits a fixed 800 ms on a TaskExecutor thread, then updates the header, footer and adapter
     * on the UI thread. The delay is not tied to the fetch, so it uses whatever data holds at that
     * moment.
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
                                    // The count is the size of the whole list; for example, it is
                                    // 10 after a first page of 10.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    // Returns the footer to its normal state and calls
                                    // setLoadMore(false) once the page has been handed to the
                                    // adapter.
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
}
