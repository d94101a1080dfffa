/*
 * Lists the service entries of one consultant contract page by page and opens their detail and add
 * screens. The contract id comes from the "id" extra and is sent with each getPage request; a
 * "type" extra of "noadd" hides the add button. PUSH_COUNT is the page number shared by
 * getPageCases, the pull-to-refresh and load-more listeners and the result handlers: setting it to
 * 1 clears and reloads the list, raising it appends the next page. Alongside each refresh or
 * load-more, getDataFromNet waits 800 ms on a background task and then updates the header, footer
 * and adapter on the UI thread. Rows deleted in the detail screen are dropped locally without a
 * new request.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.FLGWServiceNomalAdapter;
import com.talretra.wwh.lawfirm.data.GetConsultantServicePageBean;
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

/*
 * 服务内容
 */
public class FLGWServiceActivity extends BaseActivity {
    /**
     * Modes chosen by getDataFromNet's switch.
     */
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    /**
     * Page size sent with every request.
     */
    private static final int INIT_COUNT = 10;
    private LinearLayout ll_back_flgwservice, ll_add_flgwservice;
    private TRecyclerView rv;
    private FLGWServiceNomalAdapter nomalAdapter;
    /**
     * Rows loaded so far across pages; the adapter is built over this list, and setData,
     * insertData and addData are later handed it again.
     */
    private List<GetConsultantServicePageBean.PageBean.ListBean> data = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initData relies on the views found by initView.
        initData();
    }

    protected void initView() {
        setContentView(R.layout.activity_flgwservice);
        rv = (TRecyclerView) findViewById(R.id.rv);
        ll_back_flgwservice = (LinearLayout) findViewById(R.id.ll_back_flgwservice);
        ll_add_flgwservice = (LinearLayout) findViewById(R.id.ll_add_flgwservice);

    }

    protected void initData() {
        ll_back_flgwservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String type = getIntent().getStringExtra("type");
        // Any other type, including none, shows the add button.
        if (type != null && type.equals("noadd")) {
            ll_add_flgwservice.setVisibility(View.GONE);
        } else {
            ll_add_flgwservice.setVisibility(View.VISIBLE);
        }
        ll_add_flgwservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same contract id on, with requetCode "101" and request code 101, so a
                // successful add returns to the refresh branch of onActivityResult.
                String id = getIntent().getStringExtra("id");
                startActivityForResult(new Intent(FLGWServiceActivity.this, FLGWServiceAddActivity
                                .class).putExtra("id", id)
                                .putExtra("requetCode", "101"),
                        101);

            }
        });
        getPageCases();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:

                    // Same steps as a pull-to-refresh: show the refreshing header, restart at page
                    // 1 and reload.
                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
                    PUSH_COUNT = 1;
                    getPageCases();
                    getDataFromNet(PULL_MODE);
                    break;
                case 102:
                    // The detail screen reports the row position and a type, which must be
                    // present; only "delete" changes the list, removing that row without a new
                    // request.
                    int position = data.getIntExtra("position", -1);
                    String type = data.getStringExtra("type");
                    if (type.equals("delete")) {
                        this.data.remove(position);
                        nomalAdapter.setData(this.data);
                        nomalAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /*
     * 获取列表
     */
    private void getPageCases() {

        HttpClientUtils httpUrl = new HttpClientUtils();
        String id = getIntent().getStringExtra("id");
        // The page number comes from PUSH_COUNT with a fixed size of 10. A missing "id"
        // extra is sent as the text "null".
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", "" + PUSH_COUNT)
                .add("pageSize", "" + INIT_COUNT)
                .add("contractId", "" + id)
                .build();
        httpUrl.Post(FLGWServiceActivity.this, "app/consultantService/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                // Undoes a load-more increment so the next load-more asks for the same page again,
                // e.g. failing on page 3 puts PUSH_COUNT back to 2; page 1 is never lowered.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
                toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                final String json = response.body().string();

                final GetConsultantServicePageBean getPageBean = new Gson().fromJson(json, GetConsultantServicePageBean.class);
                if (getPageBean.isSuccess()) {
                    // The list and total are changed on the UI thread, where the adapter reads
                    // them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 means a first load or a refresh, so earlier rows are dropped
                            // first.
                            if (PUSH_COUNT == 1) {
                                data.clear();
                            }
                            // loadMore compares the row count with this server total to decide
                            // whether more pages exist.
                            total = getPageBean.getPage().getTotal();
                            // After the clear above, or on the very first load, the list is empty,
                            // so the adapter is created anew and the refresh listeners attached;
                            // later pages only append.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new FLGWServiceNomalAdapter(data, FLGWServiceActivity.this);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // If one page already holds everything, e.g. total 7 with
                                        // 7 rows, the footer shows the end text at once.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }

                                    }
                                });
                            } else {
                                // Later pages are appended in order, e.g. page 2 adds rows 11 to
                                // 20.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // Runs after the runnable that creates the adapter, so on the first load it
                            // runs once nomalAdapter is set.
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
     * Fetches nothing itself: after an 800 ms pause on a TaskExecutor thread it updates the list
     * widgets on the UI thread by mode, using whatever the data list holds at that moment,
     * independent of when the getPageCases reply arrives.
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
                                    // The count is the size of the whole list, e.g. 10 rows after
                                    // a refresh of page 1 gives a tip of 10.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    nomalAdapter.insertData(data);
                                    // Ends the refreshing header state set by pullRefresh or by
                                    // onActivityResult.
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    nomalAdapter.addData(data);
                                    // Returns the footer from loading to normal and clears the
                                    // view's load-more flag.
                                    rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_NORMAL);
                                    rv.setLoadMore(false);
                                    break;
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // If the pause is interrupted, no UI update runs and the header or footer
                    // keeps its loading state.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pull-to-refresh restarts at page 1; getPageCases then clears and reloads the rows.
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
            // Shows the release state when enable is true and the pull state otherwise.
            rv.getHeaderHolder().setState(enable ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };

    private static int PULL_COUNT = 1;
    /**
     * The page number. Refresh and add reset it to 1.
     */
    private int PUSH_COUNT = 1;
    /**
     * Starts high so load-more is allowed before any reply; each successful page sets the server's
     * real total.
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {

            // E.g. with total 25 and 20 rows loaded, PUSH_COUNT goes to 3 and page 3 is requested;
            // at 25 rows the footer shows the end text instead.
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

    private void toastmessage(final String errmsg) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posts to the UI thread because the network callbacks call this method too.
                ToastUtil.toast(FLGWServiceActivity.this, errmsg);
            }
        });
    }

    /*
     * 去详情
     */
    public void todetails(String id, String id2, int position) {
        // Request code 102 routes the result to the delete handling in onActivityResult, which
        // uses the position passed here.
        startActivityForResult(new Intent(this, FLGWServiceDetailsActivity.class)
                        .putExtra("position", position)
                        .putExtra("id2", id2)
                        .putExtra("id", id),

                102);
    }

    public void updateUI(int requestCode) {
        // Only 201 triggers a reload, and it starts again from page 1, so the rows are replaced.
        if (requestCode == 201) {
            PUSH_COUNT = 1;
            // Unlike a refresh, this leaves the header state alone and does not call
            // getDataFromNet.
            getPageCases();

        }
    }
}
