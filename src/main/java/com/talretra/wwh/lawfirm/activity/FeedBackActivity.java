/*
 * Collects a contact and a suggestion and posts them as feedback. The submit card calls submit,
 * which requires both fields and toasts the first one left empty. savefeedback then sends them
 * with fixed type and ctype values of "1". When the server reports success, both inputs are
 * cleared on the UI thread and a confirmation toast shows; otherwise the server's message is
 * shown.
 */
package com.talretra.wwh.lawfirm.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.FeedBackBean;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class FeedBackActivity extends BaseActivity{
    LinearLayout ll_back_feedback;
    CardView cv_submit_feedback;
    EditText et_phone_feedback;
    EditText et_suggest_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        ll_back_feedback=findViewById(R.id.ll_back_feedback);
        cv_submit_feedback=findViewById(R.id.cv_submit_feedback);
        et_phone_feedback=findViewById(R.id.et_phone_feedback);
        et_suggest_feedback=findViewById(R.id.et_suggest_feedback);

        initData();
    }

    private void initData() {
        ll_back_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cv_submit_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交到服务器
                submit();
            }
        });
    }

    private void submit() {
        String contact=et_phone_feedback.getText().toString();
        String content=et_suggest_feedback.getText().toString();
        // Contact is checked before content, so with both empty only the contact message appears.
        if (isEmpty(contact)){
            ToastUtil.toast(this,"联系方式不可为空");
        }else if(isEmpty(content)){
            ToastUtil.toast(this,"没有输入任何建议哦！");
        }else {
            savefeedback(contact,content);
        }

    }

    private void savefeedback(String contact, String content) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("type", "1")
                .add("ctype", "1")
                .add("content", content)
                .add("contact", contact)
                .build();

        httpUrl.Post(this, "app/feedback/save", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, and non-2xx replies routed here, are only logged; the user sees
                // no toast and the inputs keep their text.
                Log.e("dfa", "" + e.getMessage());
                
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is turned into an IOException and handed to onFailure instead
                // of being parsed.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json=response.body().string();

                FeedBackBean feedBackBean= new Gson().fromJson(json, FeedBackBean.class);
                if (feedBackBean.isSuccess()){
                    // Views may only be changed on the UI thread, so clearing the inputs is posted
                    // there; the toast is posted separately by toastmessage.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            et_phone_feedback.setText("");
                            et_suggest_feedback.setText("");
                        }
                    });

                    toastmessage("提交成功");

                }else {
                    
                    // Shows the server's errmsg and keeps the typed text so the user can try
                    // again.
                    toastmessage(feedBackBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Posts to the UI thread so the network callback can call it.
     */
    private void toastmessage(String errmsg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(FeedBackActivity.this,errmsg);
            }
        });
    }

    /**
     * True for null or empty only; input made of spaces passes validation.
     */
    private boolean isEmpty(String value) {

        return value == null || value.equals("") || value.length() == 0;
    }
}
