/*
 * Profile screen: it binds the views, makes the back bar finish the activity and posts an empty
 * form to app/index/getInfo. On success the parsed data is stored, and updateUI sets the name and
 * job on the main thread, loading the photo only when its address is non-empty. A failed reply
 * toasts errmsg, and a network failure is only logged.
 */
package com.talretra.wwh.lawfirm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetInfoBean;
import com.talretra.wwh.lawfirm.util.GlideUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.talretra.wwh.lawfirm.view.CircleImageView;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Personal information: the profile from app/index/getInfo, read only.
 */
public class MineActivity extends BaseActivity {
    LinearLayout ll_back_mine;
    CircleImageView cimg_head_mineinfo;
    TextView tv_name_mine;
    TextView tv_job_mine;
    /**
     * Written in the network callback just before updateUI is posted; null until then.
     */
    private GetInfoBean.GetInfo data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initView();
        initData();
    }

    private void initView() {
        ll_back_mine = (LinearLayout) findViewById(R.id.ll_back_mine);
        cimg_head_mineinfo = (CircleImageView) findViewById(R.id.cimg_head_mineinfo);
        tv_name_mine = (TextView) findViewById(R.id.tv_name_mine);
        tv_job_mine = (TextView) findViewById(R.id.tv_job_mine);
    }

    private void initData() {
        ll_back_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getInfo();
    }

    private void getInfo() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        // An empty form body: the request carries no fields of its own.
        FormBody formBody = new FormBody.Builder()
                .build();
        httpUrl.Post(this, "app/index/getInfo", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                GetInfoBean getInfoBean = new Gson().fromJson(json, GetInfoBean.class);
                if (getInfoBean.isSuccess()) {
                    // Stored before updateUI is posted, so the runnable reads this reply's
                    // profile.
                    data = getInfoBean.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                } else {
                    toastmessage(getInfoBean.getErrmsg());
                }
            }
        });
    }

    private void updateUI() {
        // A null or empty photo skips Glide, leaving the image view as the layout set it.
        if (!isEmpty(data.getPhoto())) {
            GlideUtils.loadCirclePic(this, data.getPhoto(), cimg_head_mineinfo);
        }
        tv_name_mine.setText(data.getName());
        tv_job_mine.setText(data.getJob());
    }

    /**
     * Posts the toast to the main thread, so the network callback can call it directly.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(MineActivity.this, errmsg);
            }
        });
    }

    private boolean isEmpty(String name) {
        // True for null or a zero-length string; null is tested first, so the other checks never
        // run on it.
        return name == null || name.equals("") || name.length() == 0;
    }
}
