/*
 * Shows a paged list of consultant contracts from "app/consultantContract/getPage" in a
 * TRecyclerView with pull-to-refresh and load-more. getPageCases requests page PUSH_COUNT of
 * INIT_COUNT rows. Page 1 clears data, the first fill creates the adapter and attaches the refresh
 * listeners, and later pages are appended. Each response's comma-separated redNames are also added
 * to list_redname, which the adapter shares. Alongside each request, getDataFromNet waits 800 ms
 * and then updates the header or footer state. Results from FLGWEditActivity either reload from
 * page 1 (code 101) or replace one row (code 102).
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.FLGWREcyclerAdapter;
import com.talretra.wwh.lawfirm.data.GetPageconsultantContractBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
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

public class FLGWActivity extends BaseActivity {

    /**
     * Page size sent as "pageSize". For example, with total 23, pages 1 to 3 are fetched and the
     * third holds 3 rows.
     */
    private static final int INIT_COUNT = 10;
    private static final int PULL_MODE = 1;

    private static final int PUSH_MODE = 2;

    private static final int INIT_MODE = 0;

    /**
     * PUSH_COUNT is the page number sent to the server.
     */
    private static int PULL_COUNT = 1;

    /**
     * Starts at 1. Pull refresh and result 101 reset it to 1, and load-more increments it. A
     * failed request steps it back by one unless it is already 1, so requested page numbers stay
     * contiguous.
     */
    private int PUSH_COUNT = 1;

    private TRecyclerView rv;

    private FLGWREcyclerAdapter nomalAdapter;

    /**
     * Rows in display order. The positions used by edit, service and result 102 index into this
     * list.
     */
    private List<GetPageconsultantContractBean.PageBean.ListBean> data = new ArrayList<>();
    /**
     * Collects the names from every response's redNames; the list is only ever appended to.
     */
    private List<String> list_redname =new ArrayList<>();


    private LinearLayout ll_back_flgw,ll_edit_flgw;


    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            // Sets the header to refreshing and restarts at page 1, then starts both the timed
            // header update and the real request.
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            PUSH_COUNT=1;
            getDataFromNet(PULL_MODE);
            getPageCases();
        }

        @Override
        public void pullRefreshEnable(boolean pullRefreshEnable) {
            rv.getHeaderHolder().setState(pullRefreshEnable ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };
    /**
     * Starts high so that load-more is allowed before the first response stores the server's real
     * total.
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            //加载更多
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                PUSH_COUNT ++;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                //没有更多
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,
                        new String[]{"总要有个结尾吧"});
            }

        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flgw);
        rv = (TRecyclerView) findViewById(R.id.t_recycle);
        ll_back_flgw=findViewById(R.id.ll_back_flgw);
        ll_edit_flgw=findViewById(R.id.ll_edit_flgw);
        LoginBean login=SharedPreferencesUtil.getLoginBean(this,"loginbean");
        // Only role "1" sees the add button. The stored login bean is dereferenced directly, so it
        // must exist before this screen opens.
        if (login.getData().getRole().equals("1")){
            ll_edit_flgw.setVisibility(View.VISIBLE);
        }else {
            ll_edit_flgw.setVisibility(View.GONE);
        }

        ll_back_flgw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_edit_flgw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 101 marks the add flow; the same code also travels as the string
                // extra "requetCode".
                startActivityForResult(new Intent(FLGWActivity.this, FLGWEditActivity.class).putExtra("requetCode","101"),101);
            }
        });
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        //获取操作,重新获取列表
        if (resultCode==RESULT_OK) {
            switch (requestCode){
                case 101:
                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
                    PUSH_COUNT=1;
                    getDataFromNet(PULL_MODE);
                    getPageCases();
                    break;
                case 102:
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Result 102 carries the edited row as "data3" and its index as
                            // "position". A missing position reads as -1 and changes nothing.
                            int position= intent.getIntExtra("position",-1);
                            //编辑状态：刷新布局
                            GetPageconsultantContractBean.PageBean.ListBean listdata=(GetPageconsultantContractBean.PageBean.ListBean)intent.getSerializableExtra("data3");
                            if (position!=-1) {
                                // The index is the one edit() placed in the request, so it points
                                // into data as the list stood when editing began.
                                data.set(position,listdata);
                                nomalAdapter.setData(data);
                                nomalAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                    break;
            }

        }
    }

    private void initData() {
        getPageCases();
    }
    /**
     * 分页获取顾问合同数据
     */
    private void getPageCases() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", PUSH_COUNT+"")
                .add("pageSize", INIT_COUNT+"")
                .build();

        httpUrl.Post(FLGWActivity.this, "app/consultantContract/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                // Steps the page back so the next load-more asks again for the page that failed.
                // For example, if page 3 fails, PUSH_COUNT returns to 2, and loadMore raises it to
                // 3 again.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
                toastmessage("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx replies are routed through onFailure, so they also get the page rollback
                // and the error toast.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                final GetPageconsultantContractBean getPageBean = new Gson().fromJson(json, GetPageconsultantContractBean.class);
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Page 1 replaces the list instead of extending it, which is what
                            // makes pull refresh and result 101 start over.
                            if (PUSH_COUNT==1){
                                data.clear();
                            }
                            total=getPageBean.getPage().getTotal();
                            for (int i=0;i<getPageBean.getPage().getList().size();i++){
                                getPageBean.getPage().getList().get(i).setadapterstatus(1);
                            }
                            // The list is empty here only on the first load or after a page-1
                            // reload. In those cases a new adapter is built and the refresh
                            // listeners are attached, so pull and push refresh exist only after
                            // such a response.
                            if (data.size()==0){
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        nomalAdapter = new FLGWREcyclerAdapter(data, FLGWActivity.this, list_redname);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // If the first page already holds every row (for example
                                        // total 4 with pageSize 10), the footer shows the end
                                        // state at once.
                                        if (data.size() >= total) {
                                            //没有更多
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,
                                                    new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });
                            }else {
                                for (int i=0;i<getPageBean.getPage().getList().size();i++){
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // Splits the comma-separated names and drops blank pieces, so "a,,b"
                            // adds "a" and "b".
                            if (!isEmpty(getPageBean.getRedNames())) {
                                String[] array_redname=getPageBean.getRedNames().split(",");
                                for (int i=0;i<array_redname.length;i++){
                                    if (!isEmpty(array_redname[i])) {
                                        list_redname.add(array_redname[i]);
                                    }
                                }
                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Runs after all rows and names for this response have been
                                    // added, so the adapter redraws once per response.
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
     * 判断传进来的字符串是否为空，null也是空
     * @param name
     * @return
     */
    private boolean isEmpty(String name){
        if(name==null || name.equals("") || name.length()==0){
            return true;
        }
        return false;
    }
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.toast(FLGWActivity.this, errmsg);
            }
        });
    }
    /**
     * Makes no network call. After an 800 ms pause on TaskExecutor, it updates the header or
     * footer state on the UI thread and hands the current data to the adapter according to mode.
     * It runs alongside getPageCases, so it may see data either before or after that request's
     * rows arrive.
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
                                    // The tip counts every row currently held, for example 10
                                    // after a page-1 reload that finished within the 800 ms.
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

    //编辑
    public void edit(int position) {
        // Sends the row as "object", its index as "position" and "102" as "requetCode". The result
        // comes back to the 102 branch of onActivityResult.
        startActivityForResult(new Intent(FLGWActivity.this, FLGWEditActivity.class).putExtra("object",data.get(position)).putExtra("position",position).putExtra("requetCode","102"),102);
    }
    //服务
    public void service(int position) {
        // Only the row id goes to the service screen. Request code 103 has no branch in
        // onActivityResult, so returning from that screen triggers no reload.
        startActivityForResult(new Intent(FLGWActivity.this, FLGWServiceActivity.class).putExtra("id",data.get(position).getId()).putExtra("requetCode","103"),103);
    }
}
