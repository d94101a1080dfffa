/*
 * Law detail screen: onCreate binds the views, then initData wires the back bar and posts the
 * intent's id to app/laws/getInfo. The reply is parsed with Gson. On success the law is stored in
 * data, and updateUI fills the title, keyword, date and HTML content on the main thread. Otherwise
 * errmsg is toasted, and a network failure is only logged. Because data is written before updateUI
 * is posted, the UI always reads the reply that triggered it.
 */
package com.talretra.wwh.lawfirm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetInfoLawsBean;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * One law, fetched by the String extra "id" from app/laws/getInfo. The content may be HTML.
 */
public class FLFGDetailsActivity extends BaseActivity {
    LinearLayout ll_back_flfgdetails;
    TextView tv_title_flfgdetails;
    TextView tv_keyword_flfgdetails;
    TextView tv_date_flfgdetails;
    TextView tv_content_flfgdetails;
    /**
     * Set only in the response callback, so it is null until a successful reply; updateUI is
     * posted only after it is set.
     */
    private GetInfoLawsBean.GetInfoLaws data;
    private DateUtils dateUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flfgdetails);
        initView();
        initData();
    }

    private void initView() {
        ll_back_flfgdetails = (LinearLayout) findViewById(R.id.ll_back_flfgdetails);
        tv_title_flfgdetails = (TextView) findViewById(R.id.tv_title_flfgdetails);
        tv_keyword_flfgdetails = (TextView) findViewById(R.id.tv_keyword_flfgdetails);
        tv_date_flfgdetails = (TextView) findViewById(R.id.tv_date_flfgdetails);
        tv_content_flfgdetails = (TextView) findViewById(R.id.tv_content_flfgdetails);
    }

    private void initData() {
        // Created before the request is sent, so updateUI, which formats the date with it, never
        // finds it null.
        dateUtils = new DateUtils();
        ll_back_flfgdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getInfo(getIntent().getStringExtra("id"));
    }

    private void getInfo(String id) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder().add("id", id).build();
        httpUrl.Post(this, "app/laws/getInfo", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp's string() reads and consumes the whole body, so it cannot be read a
                // second time from the same response.
                String json = response.body().string();
                GetInfoLawsBean getInfoLawsBean = new Gson().fromJson(json, GetInfoLawsBean.class);
                // Gson leaves success false when the key is missing, so a reply without it takes
                // the toast branch.
                if (getInfoLawsBean.isSuccess()) {
                    data = getInfoLawsBean.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                } else {
                    // toastmessage posts to the main thread itself, so it is called straight from
                    // the callback.
                    toastmessage(getInfoLawsBean.getErrmsg());
                }
            }
        });
    }

    private void updateUI() {
        tv_title_flfgdetails.setText(data.getTitle());
        tv_keyword_flfgdetails.setText(data.getKeyword());
        // The long date goes through DateUtils.longToDate and then dateToString; the text shown is
        // whatever that pair produces.
        tv_date_flfgdetails.setText(dateUtils.dateToString(dateUtils.longToDate(data.getDate())));
        // Html.fromHtml turns tags in content into styled text, so markup is rendered rather than
        // shown as raw tags.
        tv_content_flfgdetails.setText(Html.fromHtml(data.getContent()));
    }

    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(FLFGDetailsActivity.this, errmsg);
            }
        });
    }
}
