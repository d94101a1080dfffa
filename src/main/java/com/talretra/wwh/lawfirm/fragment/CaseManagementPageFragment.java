/*
 * Shows a paged list of cases split into three tabs, with a search box, a pull-to-refresh header,
 * a load-more footer and a role-dependent popup menu. Every reload goes through getPageCases,
 * which posts the current page number, page size, search key and tab to app/cases/getPage and
 * then, on the UI thread, clears or appends the shared data list and refreshes nomalAdapter. Page
 * state lives in PUSH_COUNT, total, type and key, so callers must set PUSH_COUNT and type before
 * calling getPageCases. getDataFromNet runs separately after a fixed delay to update the header,
 * footer and adapter for the pull or push gesture.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.ArchivedActivity;
import com.talretra.wwh.lawfirm.activity.CaseAddActivity;
import com.talretra.wwh.lawfirm.activity.CaseManagementdActivity;
import com.talretra.wwh.lawfirm.adapter.NomalAdapter;
import com.talretra.wwh.lawfirm.data.GetPageBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.AnimUtil;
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
 * 案件管理界面的逻辑接口
 */

public class CaseManagementPageFragment extends BaseMainFragment implements View.OnClickListener {

    private ImageView img_more_casemanagementpage;
    private ImageView img_search_casemanagementpage;
    private EditText et_1_casemanagementpage;
    private TRecyclerView rv;
    private static final int INIT_MODE = 0;
    private static final int PULL_MODE = 1;
    private static final int PUSH_MODE = 2;
    /**
     * Sent as pageSize, so each request asks for 10 rows.
     */
    private static final int INIT_COUNT = 10;//表示从第一开始，加载10个数据
    private static int PULL_COUNT = 1;//下拉加载，第几页数据
    /**
     * 1-based; getPageCases sends it as pageNumber, and a value of 1 makes the response
     * clear the list.
     */
    private int PUSH_COUNT = 1;//上拉拉加载，第几页数据
    private RelativeLayout rl_first_casemanagementpage;
    private RelativeLayout rl_second_casemanagementpage;


    private RelativeLayout rl_third_casemanagementpage;
    private TextView tv_first_casemanagementpage;
    private TextView tv_second_casemanagementpage;
    private TextView tv_third_casemanagementpage;
    /**
     * Sent as tabStatus on every request, so it must be set before getPageCases runs.
     */
    private int type;// 1:正在进行 2：我代理的 3：审核通过的

    /**
     * Created once and reused, and showPop rebuilds its content view on each opening.
     */
    private PopupWindow mPopupWindow;

    /**
     * The dimming animation runs between these two window alphas over DURATION milliseconds.
     */
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;
    private static final long DURATION = 100;
    private float bgAlpha = 1f;
    /**
     * False while the window is fully bright, so the next toggleBright dims it; the animation end
     * listener flips it.
     */
    private boolean bright = false;
    private AnimUtil animUtil;

    private LinearLayout ll_edit_sousuo;
    /**
     * Finds every view that initData and the listeners use later, so it must run before them; the
     * popup and AnimUtil are created only when still null.
     */
    @Override
    protected View initView() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTitleIcon("案件管理", true);
        View homeFragment = View.inflate(getContext(), R.layout.fg_casemanagementpage, null);
        rv= (TRecyclerView) homeFragment.findViewById(R.id.rv);
        img_more_casemanagementpage = (ImageView) homeFragment.findViewById(R.id.img_more_casemanagementpage);
        ll_edit_sousuo= (LinearLayout) homeFragment.findViewById(R.id.ll_edit_sousuo);
        img_search_casemanagementpage = (ImageView) homeFragment.findViewById(R.id.img_search_casemanagementpage);
        et_1_casemanagementpage = (EditText) homeFragment.findViewById(R.id.et_1_casemanagementpage);
        rl_third_casemanagementpage = (RelativeLayout) homeFragment.findViewById(R.id.rl_third_casemanagementpage);
        rl_second_casemanagementpage = (RelativeLayout) homeFragment.findViewById(R.id.rl_second_casemanagementpage);
        rl_first_casemanagementpage = (RelativeLayout) homeFragment.findViewById(R.id.rl_first_casemanagementpage);//在进行的案子
        tv_first_casemanagementpage= (TextView) homeFragment.findViewById(R.id.tv_first_casemanagementpage);
        tv_second_casemanagementpage= (TextView) homeFragment.findViewById(R.id.tv_second_casemanagementpage);
        tv_third_casemanagementpage= (TextView) homeFragment.findViewById(R.id.tv_third_casemanagementpage);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(getActivity());
        }

        if (animUtil == null) {
            animUtil = new AnimUtil();
        }

        showTitlebar(false);
        return homeFragment;
    }

    /**
     * When the fragment is shown again, keeps the keyboard hidden and moves focus to the search
     * row so the EditText does not grab it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            ll_edit_sousuo.requestFocus();
        }
    }

    /**
     * Same keyboard and focus handling as onHiddenChanged, for pager-driven visibility changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            ll_edit_sousuo.requestFocus();
        }
    }


    /**
     * Repeats the keyboard and focus handling each time the host resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ll_edit_sousuo.requestFocus();
    }

    /**
     * Wires the tab, menu and search listeners, selects the first tab with type 1, then starts the
     * first page load.
     */
    @Override
    protected void initData() {
        tv_first_casemanagementpage.setOnClickListener(this);
        tv_second_casemanagementpage.setOnClickListener(this);
        tv_third_casemanagementpage.setOnClickListener(this);
        tv_first_casemanagementpage.setSelected(true);//默认选中第一个---在进行中的
        type=1;
        img_more_casemanagementpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's dismiss listener calls toggleBright again, so opening dims the
                // window and closing restores it.
                showPop();
                toggleBright();
            }
        });

        // Search restarts from page 1 with the current text and also runs the delayed PULL_MODE
        // update, which ends the refreshing header state set here.
        img_search_casemanagementpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
                PUSH_COUNT=1;
                getPageCases();
                getDataFromNet(PULL_MODE);
            }
        });

        et_1_casemanagementpage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's done action triggers a search; other editor actions are
                // ignored.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);
                    PUSH_COUNT=1;
                    getPageCases();
                    getDataFromNet(PULL_MODE);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        getPageCases();
    }
    /**
     * Holds the search text sent with the last request, or an empty string when the box is empty.
     */
    private String key ="";
    /**
     * Returns true for null or a zero-length string; whitespace-only text counts as non-empty.
     */
    private boolean isEmpty(String str) {
        if (str == null || str.equals("") || str.length() == 0) return true;
        else return false;
    }
    /**
     * Reads the search box, builds the form from PUSH_COUNT, INIT_COUNT, key and type, and posts
     * it. The response callback merges the page into data. For example, with total 25 and 10 rows
     * per page, pages 1, 2 and 3 leave 10, 20 and 25 rows, and the next loadMore shows the end
     * footer instead of requesting again.
     */
    private void getPageCases() {
        String thiskey=et_1_casemanagementpage.getText().toString();
        if(!isEmpty(thiskey)){
            key=thiskey;
        }else{
            key="";
        }

        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("pageNumber", PUSH_COUNT + "")
                .add("pageSize", INIT_COUNT + "")
                .add("key", key + "")
                .add("tabStatus", type + "")
                .build();
        httpUrl.Post(getActivity(), "app/cases/getPage", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                // Undoes the increment done by loadMore, so the next load-more asks for the same
                // page again; page 1 is never decremented.
                if (PUSH_COUNT > 1) PUSH_COUNT -= 1;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes down the same path as a network failure, including the
                // page rollback.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                final Activity activity = getActivity();
                // The fragment may already be detached when the response arrives; the response is
                // then dropped.
                if (activity == null) return;
                final String json_string = response.body().string();
                // Parsed on the callback thread; only the list and adapter changes below are moved
                // to the UI thread.
                final GetPageBean getPageBean = new Gson().fromJson(json_string, GetPageBean.class);
                if (getPageBean.isSuccess()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page-1 response replaces the list, which is why search, tab
                            // switches, pull-to-refresh and returning results all reset PUSH_COUNT
                            // to 1 first.
                            if (PUSH_COUNT == 1) data.clear();
                            // The server's total replaces the initial 10000 and is what loadMore
                            // compares against.
                            total = getPageBean.getPage().getTotal();
                            // After a page-1 clear this branch builds a new adapter and reattaches
                            // both refresh listeners, so those listeners exist only after the
                            // first successful load.
                            if (data.size() == 0) {
                                //说明是第一次加载
                                data.addAll(getPageBean.getPage().getList());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nomalAdapter = new NomalAdapter(data, activity);
                                        rv.setAdapter(nomalAdapter);
                                        rv.setPullRefresh(mPullRefresh);
                                        rv.setPushRefresh(mPushRefresh);
                                        // If the first page already holds every row, for example
                                        // total 7 with 7 rows returned, the footer goes straight
                                        // to its end state.
                                        if (data.size() >= total) {
                                            //既然不够下次了-直接结束了
                                            rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
                                        }
                                    }
                                });
                            } else {//加载更多,在后面加数据
                                // Later pages are appended in server order after the rows already
                                // shown.
                                for (int i = 0; i < getPageBean.getPage().getList().size(); i++) {
                                    data.add(getPageBean.getPage().getList().get(i));
                                }
                            }
                            // Both branches run this after any adapter-creation runnable above, so
                            // nomalAdapter is already set when this runs.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nomalAdapter.notifyDataSetChanged();

                                }
                            });
                        }
                    });
                } else {
                    // A server-side error message is shown as a toast and the list is left
                    // unchanged.
                    toastmessage(getPageBean.getErrmsg());
                }
            }
        });
    }


    //模拟从网络获取数据
    private void getDataFromNet(final int mode) {
        // Waits 800 ms inside a TaskExecutor task, then posts the gesture-specific update through
        // TaskExecutor.runInUiThread; this timing does not depend on when the HTTP response
        // arrives.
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
                                    // The count is data.size() at the moment the delayed update
                                    // runs.
                                    String tip = "为你更新了" + data.size() + "条新消息";
                                    rv.showRefreshTip(tip);
                                    // A search before the first page arrived has no adapter yet.
                                    if (nomalAdapter != null) nomalAdapter.insertData(data);
                                    //如果最后也没有更新任何数据，建议显示的时候，写成已经更新完毕 而不是刷新成功11条。
                                    rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_DONE);
                                    break;
                                case PUSH_MODE:
                                    // Clears the loading footer and the load-more flag so the next
                                    // scroll to the bottom can fire loadMore again.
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
     * Posts the toast on the UI thread because it is called from the HTTP callback thread.
     */
    private void toastmessage(String errmsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(),errmsg);
            }
        });
    }

    /**
     * 显示弹出菜单
     */
    private void showPop() {
        // The content view is inflated again on every opening, so the visibility rules and click
        // listeners below are reapplied from the saved login data each time.
        mPopupWindow.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.pop_add, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除pop的默认背景
        mPopupWindow.setAnimationStyle(R.style.pop_add);
        // Focusable plus outside-touchable lets a tap outside dismiss the popup, which fires the
        // dismiss listener and re-brightens the window.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        TextView tv_1 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_3);
        // The role and auditor flags read here decide which menu entries appear.
        LoginBean loginBean=SharedPreferencesUtil.getLoginBean(getActivity(),"loginbean");
        // Only role "1" sees the add-case entry, which returns with request code 201.
        if(loginBean.getData().getRole().equals("1")){
            tv_1.setVisibility(View.VISIBLE);
        }else{
            tv_1.setVisibility(View.GONE);
        }
        // The auditor entry needs a non-empty isAuditer equal to "1" and returns with request code
        // 204.
        if (!isEmpty(loginBean.getData().getIsAuditer())&&loginBean.getData().getIsAuditer().equals("1")) {
            //代表我是审核人员
            tv_3.setVisibility(View.VISIBLE);
        }else{
            tv_3.setVisibility(View.GONE);
        }
        // The second entry is always hidden, whatever the role.
        tv_2.setVisibility(View.GONE);
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), CaseAddActivity.class).putExtra("title","新增案件"), 201);
                mPopupWindow.dismiss();
            }
        });

        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), ArchivedActivity.class), 202);
                mPopupWindow.dismiss();
            }
        });

        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), CaseManagementdActivity.class), 204);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });
        // Anchored under the more icon and shifted 100 pixels to the left.
        mPopupWindow.showAsDropDown(img_more_casemanagementpage, -100, 0);
    }


    /**
     * 切换背景明暗
     */
    private void toggleBright() {
        //参数是0.0到1.0
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        // Maps progress 0.7→1.0 either directly or mirrored as 1.7 − progress; when dimming,
        // progress 0.7 gives 1.0 and progress 1.0 gives 0.7, so the window fades from bright to
        // 0.7.
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                //此处由于要从亮到暗，所以要简单的计算
                bgAlpha = (bright ? progress : (START_ALPHA + END_ALPHA - progress));
                backgroundAlpha(bgAlpha);
            }
        });

        // Flips bright only when the animation finishes, so the next call runs the opposite
        // direction.
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                //在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    /**
     * 此方法用于改变背景透明度，从而达到“明暗”的效果
     */
    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not only the popup's background, and
        // keeps the dim-behind flag set.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Restarts from page 1 with the current tab and search text; the request code does not change
     * what is loaded.
     */
    public void updateUI(int requestCode) {

        PUSH_COUNT = 1;//加载数据要从第一个数据开始
        getPageCases();
    }

    /**
     * Only RESULT_OK with request codes 201 to 204 triggers a reload; other codes and results are
     * ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 201) {
                    updateUI(requestCode);
                } else if (requestCode == 202) {
                    updateUI(requestCode);
                } else if (requestCode == 203) {
                    updateUI(requestCode);
                } else if (requestCode == 204) {
                    updateUI(requestCode);
                }
                break;
        }
    }

    /**
     * Each tab clears all three selections, sets type, marks itself selected, and reloads page 1
     * with the new tabStatus.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_first_casemanagementpage://在进行中----
                seleted();
                type = 1;
                tv_first_casemanagementpage.setSelected(true);
                updateUI(205);
                break;
            case R.id.tv_second_casemanagementpage://我代理的----
                seleted();
                type = 2;
                tv_second_casemanagementpage.setSelected(true);
                updateUI(205);
                break;
            case R.id.tv_third_casemanagementpage://审核通过---
                seleted();
                type = 3;
                tv_third_casemanagementpage.setSelected(true);
                updateUI(205);
                break;
        }
    }

    /**
     * Clears the selection on all three tabs so only the tab chosen afterwards stays highlighted.
     */
    private void seleted() {
        tv_first_casemanagementpage.setSelected(false);
        tv_second_casemanagementpage.setSelected(false);
        tv_third_casemanagementpage.setSelected(false);
    }


    /**
     * Replaced with a new instance on every page-1 response, so it stays null until the first
     * successful load.
     */
    private NomalAdapter nomalAdapter;
    /**
     * Shared list that every response writes into and every adapter is built from.
     */
    private List<GetPageBean.PageBean.ListBean> data = new ArrayList<>();
    /**
     * Attached to the list only after the first successful page load; a pull restarts from page 1
     * just like a search.
     */
    private IPullRefresh mPullRefresh = new IPullRefresh() {
        @Override
        public void pullRefresh() {
            rv.getHeaderHolder().setState(TRecyclerView.HeaderHolder.STATE_REFRESHING);//设置为刷新状态
            PUSH_COUNT = 1;//加载数据要从第一个数据开始
            getPageCases();
            getDataFromNet(PULL_MODE);
        }

        @Override
        public void pullRefreshEnable(boolean enablePullRefresh) {
            // Switches the header between its release and pull states while the user is dragging.
            rv.getHeaderHolder().setState(enablePullRefresh ? TRecyclerView.HeaderHolder.STATE_RELEASE : TRecyclerView.HeaderHolder.STATE_PULL);
        }

        @Override
        public void pullRefreshEnd() {
            // Ends the list's refreshing state when the header reports that the pull is finished.
            rv.setRefresh(false);
        }
    };
    /**
     * Until the first response replaces it, this large value makes loadMore treat the list as
     * unfinished.
     */
    int total = 10000;
    private IPushRefresh mPushRefresh = new IPushRefresh() {
        @Override
        public void loadMore() {
            // Requests another page only while fewer rows are shown than the server's total;
            // otherwise it just shows the end footer.
            if (data.size() < total) {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_LOADING);
                // The page number goes up before the request; onFailure lowers it again if the
                // request fails.
                PUSH_COUNT = PUSH_COUNT + 1;
                getPageCases();
                getDataFromNet(PUSH_MODE);
            } else {
                rv.getFooterHolder().setState(TRecyclerView.FooterHolder.STATE_END, new String[]{"总要有个结尾吧"});
            }
        }
    };

}
