/*
 * A centered form for adding a lawyer letter: the date field is pre-filled with today's date and
 * can be changed through DateDialogActivity, and three text fields take the client, the recipient
 * and the cost. Submit checks the fields in order and posts them to "app/lawyerLetter/save". The
 * static flag Constrant.isclick blocks repeat submits while a request is in flight. On success it
 * returns RESULT_OK, which the list screen uses to reload.
 */
package com.talretra.wwh.lawfirm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.Constrant;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class LvShiHanEditActivity extends BaseActivity {
    private Window window;
    private LinearLayout ll_submit_lvshihanadd;
    private LinearLayout ll_cancel_lvshihanadd;
    /**
     * The date is shown in a TextView rather than typed; tapping it opens the date picker.
     */
    private TextView et_1_lvshihanadd;
    private EditText et_2_lvshihanadd;
    private EditText et_3_lvshihanadd;
    private EditText et_4_lvshihanadd;
    public static final String TAG = "LvShiHanEditActivity";
    private DateUtils dateUtils;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.activity_lvshihanedit);
        window = this.getWindow();
        // Makes the window full width and only as tall as its content, centered, so the form shows
        // as a dialog-sized panel.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        ll_submit_lvshihanadd = (LinearLayout) findViewById(R.id.ll_submit_lvshihanadd);
        ll_cancel_lvshihanadd = (LinearLayout) findViewById(R.id.ll_cancel_lvshihanadd);
        et_1_lvshihanadd = (TextView) findViewById(R.id.et_1_lvshihanadd);
        et_2_lvshihanadd = (EditText) findViewById(R.id.et_2_lvshihanadd);
        et_3_lvshihanadd = (EditText) findViewById(R.id.et_3_lvshihanadd);
        et_4_lvshihanadd = (EditText) findViewById(R.id.et_4_lvshihanadd);
        if (dateUtils==null){
            dateUtils = new DateUtils();
        }
        // Pre-fills the date in DateUtils' string format, so submitting without opening the picker
        // still sends a date.
        et_1_lvshihanadd.setText(dateUtils.dateToString(new Date()));
        initData();
    }

    private void initData() {
        // Cleared to true each time the form opens, so a false value left from an earlier screen
        // does not block submitting.
        Constrant.isclick = true;
        ll_submit_lvshihanadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constrant.isclick)
                {
                    submitLetter();//提交
                }
            }
        });
        ll_cancel_lvshihanadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_1_lvshihanadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 101 serves both as the request code and as the "value" extra passed to the
                // picker.
                update2(101, "发函日期");
            }
        });
    }

    private void update2(int value, String name) {
        startActivityForResult(new Intent(LvShiHanEditActivity.this, DateDialogActivity.class)
                .putExtra("value", value + "").putExtra("name", name + ""), value);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The picker returns the chosen date string in its "value" extra, which
                    // replaces the displayed date.
                    et_1_lvshihanadd.setText(data.getStringExtra("value"));
                    break;
            }
        }
    }

    private void submitLetter() {
        String tv1 = et_1_lvshihanadd.getText().toString();
        String tv2 = et_2_lvshihanadd.getText().toString();
        String tv3 = et_3_lvshihanadd.getText().toString();
        String tv4 = et_4_lvshihanadd.getText().toString();
        // The first empty field wins and only its toast appears, checked in the order date,
        // client, recipient, cost.
        if (isEmpty(tv1)) {
            ToastUtil.toast(LvShiHanEditActivity.this, "发函日期不可为空");
        } else if (isEmpty(tv2)) {
            ToastUtil.toast(LvShiHanEditActivity.this, "委托人不可为空");
        } else if (isEmpty(tv3)) {
            ToastUtil.toast(LvShiHanEditActivity.this, "接收人不可为空");
        } else if (isEmpty(tv4)) {
            ToastUtil.toast(LvShiHanEditActivity.this, "费用金额不可为空");
        } else {
            // Cleared before posting so further taps are ignored; both callbacks set it back to
            // true.
            Constrant.isclick = false;

            HttpClientUtils httpUrl = new HttpClientUtils();
            FormBody formBody = new FormBody.Builder()
                    .add("entrustring", tv2)
                    .add("recevie", tv3)
                    .add("sendAt", tv1)
                    .add("cost", tv4)
                    .build();
            httpUrl.Post(LvShiHanEditActivity.this, "app/lawyerLetter/save", formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("dfa", e.getMessage());
                    Constrant.isclick = true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    Gson gson = new Gson();
                    // Only the success flag and the error message are read from the reply, which
                    // is parsed with LoginBean.
                    LoginBean loginBean = gson.fromJson(json, LoginBean.class);
                    if (loginBean.isSuccess()) {
                        toastmessage("新律师函已新增");
                        // The result is set before finish so LvShiHanActivity receives RESULT_OK
                        // for request 101 and reloads.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        toastmessage(loginBean.getErrmsg());
                    }
                    // Runs after both success and server error, so a rejected form can be
                    // corrected and sent again.
                    Constrant.isclick = true;
                }
            });
        }
    }

    private boolean isEmpty(String str) {
        return str == null || str.equals("") || str.length() == 0;
    }

    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(LvShiHanEditActivity.this, errmsg);
            }
        });
    }
}
