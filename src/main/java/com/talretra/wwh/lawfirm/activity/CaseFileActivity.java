package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.adapter.CaseFileNomalAdapter;
import com.talretra.wwh.lawfirm.data.GetCaseFilePageBean;
import com.talretra.wwh.lawfirm.util.FileDownloadUtils;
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

/**
 * 案件详情页文件界面
 */
public class CaseFileActivity extends BaseActivity {

    private TRecyclerView rv;
    /**
     * Stays null until the first successful reply arrives; after that, every page-1 reply replaces
     * it with a new adapter.
     */
    private CaseFileNomalAdapter nomalAdapter;
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    private static final int INIT_COUNT = 10;
    /**
     * PUSH_COUNT is the page number sent as pageNumber. Only refresh and the 101 and 201 reloads set it back to 1.
     */
    private static int PULL_COUNT = 1;
    /**
     * loadMore raises it before each request, and onFailure lowers it again when it is above 1, so
     * a failed page is asked for again on the next load-more instead of being skipped.
     */
    private int PUSH_COUNT = 1;
    private LinearLayout ll_back_casefile;

    /**
     * Holds every loaded item in page order: a page-1 reply clears it, later pages append to it,
     * and a delete result removes one entry.
     */
    private List<GetCaseFilePageBean.PageBean.ListBean> data = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData attaches a listener to ll_back_casefile, which
        // initView looks up.
        initView();
        initData();
    }

    protected void initView() {
        setContentView(R.layout.activity_casefile);
        rv = (TRecyclerView) findViewById(R.id.rv);
        ll_back_casefile = (LinearLayout) findViewById(R.id.ll_back_casefile);
    }

    protected void initData() {
        ll_back_casefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First request, sent while PUSH_COUNT is still 1; its reply builds the adapter.
        getPageCases();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK, and request codes other than 101 and 102, leave the list
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // Same steps as pullRefresh: show the refreshing header, go back to page 1,
                    // reload, and schedule the header update.
                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
                    PUSH_COUNT = 1;
                    getPageCases();
                    getDataFromNet(PULL_MODE);
                    break;
                case 102://删除文件
                    // Expects the returned intent to carry the item's index in data and a type
                    // extra; the list changes only when type is delete.
                    int position = intent.getIntExtra("position", -1);
                    if (intent.getStringExtra("type").equals("delete")) {
                        // Removing the item locally avoids a reload, but total keeps the server's
                        // earlier count, and loadMore still compares against that count.
                        data.remove(position);
                        nomalAdapter.setData(data);
                        nomalAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private void getPageCases() {
        final HttpClientUtils httpUrl = new HttpClientUtils();//创建对象
        // If the extra is absent, the string concatenation below sends the text null as the id.
        String id = getIntent().getStringExtra("id");
        FormBody formBody = new FormBody.Builder()//需要上传的内容
                .add("pageNumber", "" + PUSH_COUNT)
                .add("pageSize", "" + INIT_COUNT)
                .add("id", "" + id)
                .build();
        httpUrl.Post(this, "app/cases/getFilePage", formBody, new okhttp3.Callback() {
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                // Rolls back the increment made by loadMore. For example, a failed page 3 leaves
                // PUSH_COUNT at 2, so the next load-more asks for page 3 again; page 1 is never
                // lowered.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
                toastmessage("网络异常，请稍后再试");
            }

            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes through onFailure, so it gets the same page rollback and
                // toast as a network error.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                // Runs on the OkHttp callback thread, so the list and every view or adapter change
                // below are posted with runOnUiThread.
                String json = response.body().string();
                final GetCaseFilePageBean getPageBean = new Gson().fromJson(json, GetCaseFilePageBean.class);
                // When success is false, only the server's errmsg is toasted and the list stays
                // unchanged.
                if (getPageBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A page-1 reply, from the first load or a refresh, replaces the list;
                            // any later page is appended.
                            if (PUSH_COUNT == 1)
                                data.clear();
                            for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                getPageBean.getPage().getList().get(i).setDownloadtype(0);
                            }

                            // The server total replaces the 10000 placeholder and is what loadMore
                            // compares the list size against.
                            total = getPageBean.getPage().getTotal();
                            // The list is empty after the clear above on any page-1 reply, or when
                            // nothing has been loaded yet, so a fresh adapter is built and both
                            // listeners are attached again.
                            if (data.size() == 0) {
                                data.addAll(getPageBean.getPage().getList());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        nomalAdapter = new CaseFileNomalAdapter(data, CaseFileActivity.this);
                                        rv.setAdapter(nomalAdapter);
                                        //设置下拉刷新
                                        rv.setPullRefresh(mPullRefresh);
                                        //设置上拉加载
                                        rv.setPushRefresh(mPushRefresh);
                                        // When the first page already holds every item, for
                                        // example total 7 with up to ten per page, the footer
                                        // shows the end text at once.
                                        if (data.size() >= total)
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END,
                                                    new String[]{"总要有个结尾吧"});
                                    }
                                });
                            } else {
                                // Later pages are appended in server order after the items already
                                // loaded.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // Runs after the adapter-creating runnable, so on a first page nomalAdapter is
                            // set by the time this runs.
                            runOnUiThread(new Runnable() {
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

    private void getDataFromNet(final int mode) {
        // Does not wait for getPageCases: a background task sleeps 800 ms and then changes the
        // header or footer on the UI thread, whether or not the reply has arrived.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(800);
                    TaskExecutor.runInUiThread(new Runnable() {
                        public void run() {
                            switch (mode) {
                                case INIT_MODE:
                                    nomalAdapter.setData(data);
                                    break;
                                case PULL_MODE:
                                    // The count is data.size() at the moment this runs, so it
                                    // covers every loaded item, not just the new ones.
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

    /**
     * 滚动刷新接口
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
            // Going back to page 1 makes the reply clear the list and rebuild the adapter.
            PUSH_COUNT = 1;
            getPageCases();
            getDataFromNet(PULL_MODE);
        }

        @Override
        public void pullRefreshEnable(boolean enable) {
            // While the list is being dragged, the header shows the release state when enable is
            // true and the pull state otherwise.
            rv.getHeaderHolder().setState(enable ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            rv.setRefresh(false);
        }
    };

    /**
     * 上拉加载接口
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {

            // Example: with total 23 and ten per page, the list grows to 10, 20, then 23 items; at
            // 23, the next call only sets the end footer.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                // The page number is raised before the request is sent, and onFailure lowers it
                // again if the request fails.
                PUSH_COUNT += 1;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
            }
        }
    };

    public void toastmessage(final String errmsg) {
        // Posted to the UI thread because this is called from OkHttp callbacks as well as from UI
        // code.
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.toast(CaseFileActivity.this, errmsg);
            }
        });

    }

    /**
     * Only 201 reloads, from page 1 as a refresh does.
     */
    public void updateUI(int requestCode) {
        if (requestCode == 201) {
            // Unlike pullRefresh, this neither sets the header state nor schedules getDataFromNet.
            PUSH_COUNT = 1;
            getPageCases();
        }
    }

    public void todownload(final List<GetCaseFilePageBean.PageBean.ListBean> mDatas, final int position) {
        final HttpClientUtils httpUrl = new HttpClientUtils();//创建对象
        // new Handler() binds to the Looper of the calling thread, so this method has to be called
        // on a thread that has one, such as the UI thread.
        Handler handler = new Handler() {
            public void handleMessage(final Message msg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // msg.arg1 is stored as the item's downloadtype and the whole list is
                        // re-bound so its row redraws; a value of 100 also shows the
                        // saved-location toast.
                        mDatas.get(position).setDownloadtype(msg.arg1);
                        nomalAdapter.setData(mDatas);
                        nomalAdapter.notifyDataSetChanged();
                        if (msg.arg1 == 100)
                            toastmessage("文件已下载到/Download/com.talretra.wwh.lawfirm/files文件夹下");

                    }
                });
            }
        };

        // The item's file path is passed for both path arguments, together with the Handler above.
        httpUrl.downloadFile(CaseFileActivity.this, mDatas.get(position).getFilePath(), mDatas.get(position).getFilePath(), handler);
    }

    public void tolook(final List<GetCaseFilePageBean.PageBean.ListBean> mDatas, final int position) {
        // Opening the file is left entirely to FileDownloadUtils.Look, which gets the same list
        // and position.
        FileDownloadUtils.Look(mDatas, position, CaseFileActivity.this);

    }


}
