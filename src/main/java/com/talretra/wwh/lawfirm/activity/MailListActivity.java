/*
 * Shows a paged address-book list for one of three contact categories, chosen from the "title"
 * extra, and loads pages from "app/addressBook/getPage" into the shared data list. getPageCases
 * posts the page number, the page size and the type, plus optional filters taken from the two text
 * fields. Its callback then works on the UI thread: it clears the list when the page is 1, appends
 * the rows, builds the adapter on the first fill and notifies it. Pull-to-refresh, a tap on et_3
 * and OK results for request codes 101 and 302 all reset the page to 1 and fetch again, while
 * load-more raises the page while fewer than total rows are held. Each fetch is paired with
 * getDataFromNet, which updates header and footer states and the adapter contents after an 800 ms
 * delay.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.MailListREcyclerAdapter;
import com.talretra.wwh.lawfirm.data.GetPageAddressBookBean;
import com.talretra.wwh.lawfirm.data.LoginBean2;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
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

public class MailListActivity extends BaseActivity {
    /**
     * These modes pick which branch of getDataFromNet runs once its delay ends.
     */
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;

    /**
     * PUSH_COUNT is the page number sent as pageNumber.
     */
    private static int PULL_COUNT = 1;
    /**
     * This is a 1-based page index. It is reset to 1 on every refresh and incremented on each
     * load-more, and the response handler checks for the value 1 to decide whether to clear data.
     */
    private int PUSH_COUNT = 1;
    /**
     * This is sent as pageSize; at 10 rows per page, page 3 covers rows 21 to 30.
     */
    private static final int INIT_COUNT = 10;
    private MailListREcyclerAdapter nomalAdapter;
    private TRecyclerView rv;

    /**
     * This single list backs the adapter, which is built on it, so an in-place clear or add shows
     * up once notifyDataSetChanged runs.
     */
    private List<GetPageAddressBookBean.PageBean.ListBean> data = new ArrayList<>();
    private LinearLayout ll_back_maillist;
    private LinearLayout ll_edit_maillist;
    private TextView tv_title_maillist;
    /**
     * 1.本律所，2、其他律所  3 法官
     */
    private int type = 1;
    private EditText et_1_maillist;
    private EditText et_2_maillist;
    private TextView et_3_maillist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maillist);
        rv = (TRecyclerView) findViewById(R.id.t_recycle);
        ll_back_maillist = (LinearLayout) findViewById(R.id.ll_back_maillist);
        ll_edit_maillist = (LinearLayout) findViewById(R.id.ll_edit_maillist);
        tv_title_maillist = (TextView) findViewById(R.id.tv_title_maillist);
        et_1_maillist = (EditText) findViewById(R.id.et_1_maillist);
        et_2_maillist = (EditText) findViewById(R.id.et_2_maillist);
        et_3_maillist = (TextView) findViewById(R.id.et_3_maillist);
        // Each of the three known titles maps to a type, and any other title leaves the default of
        // 1. The title also prefixes the header text.
        String title = getIntent().getStringExtra("title");
        if (title.equals("本律所")) {
            type = 1;
        } else if (title.equals("其他律所")) {
            type = 2;
        } else if (title.equals("法官")) {
            type = 3;
        }
        tv_title_maillist.setText(title + "通讯录列表");
        ll_back_maillist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_edit_maillist.setVisibility(View.GONE);

        // et_3 acts as a search button: a tap queries page 1 again with whatever the two fields
        // hold at that moment.
        et_3_maillist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUI();
            }
        });
        initData();
    }
    public void updateUI() {
        // These are the same steps as pullRefresh: the header shows refreshing, the page goes back
        // to 1, the delayed header update is scheduled and the real request is sent.
        rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
        PUSH_COUNT = 1;
        getDataFromNet(PULL_MODE);
        getPageCases();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results trigger a reload. Codes 101 and 302 both reload from page 1, so changes
        // made in a child screen appear, and any other code is ignored.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 101:
                    updateUI();
                    break;
                case 302:
                    updateUI();
                    break;
                default:
                    break;
            }
        }
    }

    private void initData() {
          getPageCases();


    }

    private void getPageCases() {
        // The filters are read when the call is made, so each request reflects the current text.
        // An empty field is left out of the form, not sent blank.
        String tv1 = et_1_maillist.getText().toString();
        String tv2 = et_2_maillist.getText().toString();
        HttpClientUtils httpUrl = new HttpClientUtils();
        final FormBody.Builder formBody = new FormBody.Builder();
        // For example, page 2 with the name "Li" for type 1 sends pageNumber=2, pageSize=10,
        // type=1, company and name=Li.
        formBody.add("pageNumber", ""+ PUSH_COUNT);
        formBody.add("pageSize", ""+ INIT_COUNT);
        formBody.add("type", ""+type);
        LoginBean2 loginBean2 = SharedPreferencesUtil.getLoginBean2(this, "loginbean2");
        // The company value is the name in the stored login bean, and it is added only for types 1
        // and 2.
        String company = loginBean2.getName();
        if(!isEmpty(company) && type!=3 ) {
            formBody.add("company", company);
        }
        if(!isEmpty(tv1) ) {
            formBody.add("name", tv1);
        }
        if(!isEmpty(tv2)) {
            formBody.add("tel", tv2);
        }

        FormBody formBody1 = formBody.build();
        httpUrl.Post(this, "app/addressBook/getPage", formBody1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is sent to onFailure, which only logs it, so the list stays
                // unchanged.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                final GetPageAddressBookBean getPageBean = new Gson().fromJson(json, GetPageAddressBookBean.class);
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 means a fresh query, so old rows are dropped; on later pages,
                            // rows accumulate.
                            if(PUSH_COUNT == 1){
                                data.clear();
                            }
                            // The server total drives the stop condition in loadMore and the end
                            // footer.
                            total = getPageBean.getPage().getTotal();
                            // An empty list at this point means the first fill or a fresh query.
                            // The adapter is rebuilt and both refresh listeners are attached, so
                            // pull and push only start working after the first successful load.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new MailListREcyclerAdapter(data, MailListActivity.this);
                                        nomalAdapter.setType(type);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // For example, with a total of 7 and 7 rows received, 7 >=
                                        // 7 holds, so the footer shows its end state at once.
                                        if (data.size() >= total) {
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });

                            } else {
                                // On a later page, the new rows are appended to the rows already
                                // shown.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // This runs after the runnable that creates the adapter, so nomalAdapter
                            // is set by the time it runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nomalAdapter.notifyDataSetChanged();

                                }
                            });
                        }
                    });
                } else {
                    // When the server reports failure, its errmsg is shown as a toast on the UI
                    // thread.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });

    }

    /**
     * This returns true for null or zero-length text.
     */
    private boolean isEmpty(String tv1) {
        if(tv1 == null || tv1.equals("") || tv1.length()==0 )
            return true;
        else
            return false;
    }

    /**
     * The toast is posted to the UI thread because this is called from the HTTP callback thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(MailListActivity.this, errmsg);

            }
        });

    }


    /**
     * pullRefreshEnable switches the header between the release and pull states according to the
     * flag, and pullRefreshEnd stops the refresh.
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            PUSH_COUNT = 1;
            getDataFromNet(PULL_MODE);
            getPageCases();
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
     * The value starts high so that loadMore is allowed before the first response arrives; the
     * server total then replaces it.
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // For example, with a total of 25 and 20 rows held, the page becomes 3 before
            // getPageCases reads it. Once 25 rows are held, the end footer is shown.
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

    /**
     * This sends no request. It sleeps 800 ms on a TaskExecutor thread, then on the UI thread
     * hands data to the adapter and resets the header or footer state. The refresh tip counts
     * whatever data holds at that moment.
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
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    if (nomalAdapter != null) nomalAdapter.insertData(data);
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
                    // An interrupt skips the UI update, so the header or footer stays in its
                    // current state.
                    e.printStackTrace();
                }
            }
        });
    }
}
