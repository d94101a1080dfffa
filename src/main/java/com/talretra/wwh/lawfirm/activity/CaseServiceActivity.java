/*
 * Shows the paged list of services for one case, whose id arrives as the "id" extra, and lets the
 * user refresh, load more, add entries and open them. getPageCases posts the page number held in
 * PUSH_COUNT with a page size of INIT_COUNT, then resets or extends the shared data list on the UI
 * thread. Whenever the list is empty when a reply arrives, a new adapter is built and the pull and
 * push listeners are attached to it. Pull refresh and load more change PUSH_COUNT before calling
 * getPageCases, then call getDataFromNet, which settles the header, footer and adapter after a
 * fixed delay. Results from the add screen (101) reload page 1, and results from the details
 * screen (102) remove a deleted row.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.CaseServiceNomalAdapter;
import com.talretra.wwh.lawfirm.data.GetCaseServicePageBean;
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

public class CaseServiceActivity extends BaseActivity {
    private LinearLayout ll_back_caseservice;
    private LinearLayout ll_add_caseservice;
    private TRecyclerView rv;
    private CaseServiceNomalAdapter nomalAdapter;

    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;

    /**
     * Rows the adapter shows. They are cleared when page 1 arrives and appended to for later
     * pages, and they are indexed by the position that a details result sends back.
     */
    private List<GetCaseServicePageBean.PageBean.ListBean> data = new ArrayList<>();
    /**
     * Page size, sent as pageSize on every request.
     */
    private static final int INIT_COUNT = 10;
    /**
     * PUSH_COUNT is the 1-based page number sent as pageNumber.
     */
    private static int PULL_COUNT = 1;
    /**
     * Raised by one before each load more and set back to 1 by every refresh, add result and
     * updateUI(201). It is lowered by one when a request for a later page fails, so the next load
     * more asks for that page again; e.g. page 3 fails, the count drops to 2, and the next load
     * more asks for page 3 again.
     */
    private int PUSH_COUNT = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    protected void initView() {
        setContentView(R.layout.activity_caseservice);
        rv = (TRecyclerView) findViewById(R.id.rv);
        //返回
        ll_back_caseservice = (LinearLayout) findViewById(R.id.ll_back_caseservice);
        //新增
        ll_add_caseservice = (LinearLayout) findViewById(R.id.ll_add_caseservice);
    }

    protected void initData() {
        ll_back_caseservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseServiceActivity.this.finish();
            }
        });
        ll_add_caseservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The case id is read again from the launching intent and forwarded, so the add
                // screen saves the new entry under this case.
                String id = getIntent().getStringExtra("id");
                // The requetCode extra "101" puts the add screen in new-entry mode, and request
                // code 101 routes its result to the reload branch below.
                startActivityForResult(new Intent(CaseServiceActivity.this, CaseServiceAddActivity.class).putExtra("id", id).putExtra("requetCode", "101"), 101);
            }
        });
        // The first load uses PUSH_COUNT at its starting value of 1.
        getPageCases();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that returns without RESULT_OK leaves the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // These are the same steps as a pull refresh: show the refreshing header,
                    // restart at page 1, refetch, then let getDataFromNet settle the header.
                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
                    PUSH_COUNT = 1;
                    getPageCases();
                    getDataFromNet(PULL_MODE);
                    break;

                case 102:
                    //删除服务
                    int position1 = data.getIntExtra("position", -1);
                    // Here data is the result Intent, which shadows the list field, so the list is
                    // reached as this.data.
                    String type = data.getStringExtra("type");
                    if(type.equals("delete")){
                        // The position is the one todetails sent, returned unchanged by the
                        // details screen, so it names the row that was opened.
                        this.data.remove(position1);
                        nomalAdapter.setData(this.data);
                        nomalAdapter.notifyDataSetChanged();
                    }

                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Requests one page and merges it into data; callers set PUSH_COUNT first. The reply is
     * applied on the UI thread, so data and the adapter are changed only there.
     */
    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        String id = getIntent().getStringExtra("id");

        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", "" + PUSH_COUNT)
                .add("pageSize", "" + INIT_COUNT)
                .add("caseId", "" + id)
                .build();
        httpUrl.Post(this, "app/caseService/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                // Page 1 is never lowered, so a failed first load or refresh retries page 1.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes through onFailure, so the page counter is rolled back the
                // same way as for a network error.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                final GetCaseServicePageBean getPageBean = new Gson().fromJson(json, GetCaseServicePageBean.class);
                // When the server reports failure, its errmsg is toasted and the list is left as
                // it was.
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 replaces the list; any later page is appended.
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }

                            // The server's total replaces the starting value of 10000 and bounds
                            // later load-more calls.
                            total = getPageBean.getPage().getTotal();

                            //获取网络数据给集合
                            if (data.size() == 0) {
                                //没有数据

                                data.addAll(getPageBean.getPage().getList());
                                // Activity.runOnUiThread runs the action at once when it is
                                // already on the UI thread, so this block runs before the code
                                // that follows it in this pass.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A new adapter is built each time the list is empty on
                                        // arrival, which after clearing means every page-1 load,
                                        // and the refresh listeners are attached to it again.
                                        nomalAdapter = new CaseServiceNomalAdapter(data, CaseServiceActivity.this);
                                        //recycleview加载数据
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // For example, a total of 7 with 7 rows loaded shows the
                                        // end footer at once, and a total of 0 with an empty page
                                        // does too.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, "总要有个结尾吧");
                                        }
                                    }
                                });

                            } else {
                                //可能有数据
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    // Later pages are appended in server order after the rows
                                    // already shown.
                                    data.add(getPageBean.getPage().getList().get(i));
                                }

                            }
                            // This runs after the runnable that creates the adapter, so on the first
                            // page nomalAdapter exists when it runs.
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
     * A pull refresh restarts at page 1; getDataFromNet then shows the tip and marks the header
     * done.
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            PUSH_COUNT = 1;
            getPageCases();
            getDataFromNet(PULL_MODE);
        }

        @Override
        public void pullRefreshEnable(boolean enable) {
            rv.getHeaderHolder().setState(enable
                    ? 3 : 6);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };

    /**
     * Starts high so load more is allowed before the first reply; each successful reply replaces
     * it with the server's total.
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // For example, a total of 25 with 20 rows loaded requests page 3; with 25 rows loaded
            // it only shows the end footer.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, "总要有个结尾吧");
            }
        }

    };




    /**
     * Waits 800 ms on a TaskExecutor thread, then updates the adapter, header or footer on the UI
     * thread according to mode. The delay is fixed and does not wait for the getPageCases reply,
     * so it uses data as it stands when the delay ends.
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
                                case PULL_MODE://下拉
                                    // The count is the size of the whole list, not the number of
                                    // new rows; e.g. 10 rows after page 1 gives 10.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE://上拉

                                    nomalAdapter.addData(data);
                                    rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_NORMAL);
                                    rv.setLoadMore(false);
                                    break;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // An interrupted sleep skips the UI update, so the header or footer stays in
                    // its loading state.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Goes through runOnUiThread so it can be called from the network callback.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaseServiceActivity.this, errmsg);
            }
        });
    }


    /**
     * Uses request code 102 so that a deletion in the details screen comes back to
     * onActivityResult. id1 is sent as id, the service that the details screen loads and deletes.
     * id2 is sent as id2, which that screen forwards to the edit screen as the case id. position1
     * is returned with a deletion.
     */
    public void todetails(String id1, String id2, int position1) {
        startActivityForResult(new Intent(CaseServiceActivity.this, CaseServiceDetailsActivity.class).putExtra("position", position1).putExtra("id2", id2).putExtra("id", id1), 102);
    }

    /**
     * Only code 201 reloads, from page 1 as a refresh does.
     */
    public void updateUI(int requetCode) {
        if (requetCode == 201) {
            PUSH_COUNT = 1;
            getPageCases();
        }
    }
}
