/*
 * Fills the "mine" page with the current user's profile and routes taps to other screens. initView
 * inflates the layout, wires the message icon to the message list and caches the views; initData
 * attaches the row click handlers and fetches profile info. getInfo posts to app/index/getInfo and
 * handles the reply on the network callback thread: it stores the record in data, updates the
 * unread badge and calls updateUI, which fills photo, job and name on the UI thread. onResume
 * calls getInfo again, so the page re-fetches each time it becomes visible, and server errors
 * reach the user as toasts.
 */
package com.talretra.wwh.lawfirm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.FeedBackActivity;
import com.talretra.wwh.lawfirm.activity.MessageListActivity;
import com.talretra.wwh.lawfirm.activity.MineActivity;
import com.talretra.wwh.lawfirm.activity.SetUpActivity;
import com.talretra.wwh.lawfirm.data.GetInfoBean;
import com.talretra.wwh.lawfirm.util.GlideUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.talretra.wwh.lawfirm.view.CircleImageView;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * description：我的
 */
public class MinePageFragment extends BaseMainFragment {
    private LinearLayout ll_person_minepage;
    private LinearLayout ll_person2_minepage;
    private LinearLayout ll_feedback_minepage;
    private LinearLayout ll_setup_minepage;
    private CircleImageView cimg_head_mine;
    /**
     * Profile record from the last successful getInfo; it is assigned on the callback thread
     * before updateUI is called, and updateUI's runnable reads it.
     */
    private GetInfoBean.GetInfo data;
    private TextView tv_name_minepage;
    private TextView tv_remark_minepage;
    /**
     * Unread-message badge; it is hidden whenever the count is absent or zero.
     */
    private TextView tv_message;
    @Override
    protected View initView() {
        setTitleIcon("我的",true);
        View homeFragment = View.inflate(getContext(), R.layout.fg_minepage, null);
        showTitlebar(false);
        showMessage(homeFragment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消息列表
                startActivity(new Intent(getActivity(), MessageListActivity.class));
            }
        });
        // These lookups must run here, because initData and the network callbacks use the fields
        // without null checks.
        ll_person_minepage = (LinearLayout) homeFragment.findViewById(R.id.ll_person_minepage);
        cimg_head_mine = (CircleImageView) homeFragment.findViewById(R.id.cimg_head_mine);
        ll_person2_minepage = (LinearLayout) homeFragment.findViewById(R.id.ll_person2_minepage);
        ll_feedback_minepage = (LinearLayout) homeFragment.findViewById(R.id.ll_feedback_minepage);
        ll_setup_minepage = (LinearLayout) homeFragment.findViewById(R.id.ll_setup_minepage);
        tv_name_minepage =  (TextView) homeFragment.findViewById(R.id.tv_name_minepage);
        tv_remark_minepage =  (TextView) homeFragment.findViewById(R.id.tv_remark_minepage);
        tv_message =  (TextView) homeFragment.findViewById(R.id.tv_message);
        return homeFragment;
    }
    @Override
    protected void initData() {
        ll_person_minepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转个人信息界面
                startActivity(new Intent(getActivity(), MineActivity.class));
            }
        });
        // The second profile row opens the same screen as the first, so either area of the header
        // leads to the profile.
        ll_person2_minepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转个人信息界面
                startActivity(new Intent(getActivity(), MineActivity.class));
            }
        });
        ll_feedback_minepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见反馈界面
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
        });

        ll_setup_minepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置界面
                startActivity(new Intent(getActivity(), SetUpActivity.class));
            }
        });
        // onResume also calls getInfo, so the first display can send two requests; both write the
        // same fields.
        getInfo();
    }
    private void getInfo(){
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .build();
        // The form has no fields, so the request carries nothing but what HttpClientUtils adds.
        httpUrl.Post(getActivity(),"app/index/getInfo", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the page keeps whatever it showed before.
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Activity activity = getActivity();
                // Once the fragment is detached there is no activity to post UI work to, so the
                // response is dropped unread.
                if (activity == null) return;
                // The body is read on OkHttp's callback thread, so every view change below is
                // posted to the UI thread.
                String json = response.body().string();
                final GetInfoBean getInfoBean = new Gson().fromJson(json, GetInfoBean.class);
                if (getInfoBean.isSuccess()){
                    data = getInfoBean.getData();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null, empty or "0" count hides the badge, while for example "3"
                            // shows "3".
                            if (isEmpty(getInfoBean.getUnreadMsgNum())||getInfoBean.getUnreadMsgNum().equals("0")){
                                tv_message.setText("0");
                                tv_message.setVisibility(View.GONE);
                            }else {
                                tv_message.setText(getInfoBean.getUnreadMsgNum());
                                tv_message.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Can be called from this callback thread because updateUI posts its own
                    // runnable.
                    updateUI();
                }else {
                    toastmessage(getInfoBean.getErrmsg());
                }
            }
        });
    }

    /**
     * 个推推送给单个客户端
     */
    private void pushToSingle(){
        HttpClientUtils httpUrl = new HttpClientUtils();
        // The form sends this device's push client id from PushManager along with a fixed title
        // and text.
        FormBody formBody = new FormBody.Builder()
                .add("clientId", PushManager.getInstance().getClientid(getActivity()))
                .add("title", "测试标题")
                .add("text", "测试内容")
                .build();
        httpUrl.Post(getActivity(),"app/getui/pushToSingle", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The reply is parsed as GetInfoBean only to read its success flag and error
                // message.
                GetInfoBean getInfoBean = new Gson().fromJson(json, GetInfoBean.class);
                if (getInfoBean.isSuccess()){
                    toastmessage("推动成功");
                }else {
                    toastmessage(getInfoBean.getErrmsg());
                }
            }
        });
    }
    private void updateUI(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The avatar is loaded only for a non-empty photo URL; otherwise the image view
                // keeps its layout default.
                if (!isEmpty(data.getPhoto())){
                    GlideUtils.loadCirclePic(getActivity(),data.getPhoto(),cimg_head_mine);
                }
                tv_remark_minepage.setText(data.getJob());
                tv_name_minepage.setText(data.getName());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getInfo();
    }
    /**
     * The null check comes first so that equals is never called on null.
     */
    private boolean isEmpty(final String str) {
        return str == null || str.equals("") || str.length() == 0;
    }
    private void toastmessage(final String errmsg) {
        // Posted to the UI thread because callers run on the network callback thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), errmsg);
            }
        });
    }
}
