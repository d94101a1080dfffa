/*
 * Collects the fields of a new invoice record in a window sized to its content, then posts them to
 * app/finance/saveInvoice. Each picker is opened with startActivityForResult, and its request code
 * is also sent as the "value" extra, so onActivityResult can route the reply back to the right
 * field. The pickers are chained: choosing the content (103) arms the lawyer picker (109), and
 * choosing a lawyer arms the case-number picker (113). That last result triggers getPayAmt, which
 * shows the amount still to be invoiced. The static Constrant.isclick flag blocks a second submit
 * while a save request is pending.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.data.GetPayAmtBean;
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

/**
 * 新增开票
 */

public class CaiWuAddCollectionActivity extends BaseActivity {

    public static final String TAG = "CaiWuAddCollectionActivity";
    private Window window;
    private LinearLayout ll_submit_caiwuaddcollection;
    private LinearLayout ll_cancel_caiwuaddcollection;
    private TextView et_1_caiwuaddcollection;
    private TextView et_2_caiwuaddcollection;
    private TextView et_3_caiwuaddcollection;
    private EditText et_4_caiwuaddcollection;
    private TextView et_5_caiwuaddcollection;
    private DateUtils dateUtils;
    /**
     * Type code returned by the content picker. It filters the lawyer picker, replaces the id sent
     * to the case-number picker, and is posted as the "type" form field.
     */
    private String type1 = "";
    /**
     * Shows either the pending amount or a prompt to pick again, and is cleared whenever an
     * upstream choice changes.
     */
    private TextView tv_4_caiwuaddcollection;
    /**
     * Id of the chosen case number from picker 113. It is read by getPayAmt and saveInvoice and
     * stays empty until that picker returns.
     */
    String targetId = "";
    /**
     * Id from the lawyer picker (109). update3 sends it to every picker it opens, and submit posts
     * it.
     */
    String lawyerId1 = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {

        setContentView(R.layout.activity_caiwuaddcollection);

        window = this.getWindow();
        // Width fills the screen and height wraps the content, centered, so the form appears as a
        // box rather than full-screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        ll_submit_caiwuaddcollection = (LinearLayout) findViewById(R.id.ll_submit_caiwuaddcollection);
        ll_cancel_caiwuaddcollection = (LinearLayout) findViewById(R.id.ll_cancel_caiwuaddcollection);
        et_1_caiwuaddcollection = (TextView) findViewById(R.id.et_1_caiwuaddcollection);
        et_2_caiwuaddcollection = (TextView) findViewById(R.id.et_2_caiwuaddcollection);
        et_3_caiwuaddcollection = (TextView) findViewById(R.id.et_3_caiwuaddcollection);
        et_4_caiwuaddcollection = (EditText) findViewById(R.id.et_4_caiwuaddcollection);
        et_5_caiwuaddcollection = (TextView) findViewById(R.id.et_5_caiwuaddcollection);
        tv_4_caiwuaddcollection = (TextView) findViewById(R.id.tv_4_caiwuaddcollection);

        if (dateUtils == null) {
            dateUtils = new DateUtils();
        }
        // Prefills today's date, so this field already passes validation without opening the date
        // picker.
        et_3_caiwuaddcollection.setText(dateUtils.dateToString(new Date()));

        initData();
    }

    private void initData() {

        // Re-arms the static submit guard on every open; if an earlier request left it false, the
        // submit button would otherwise ignore clicks.
        Constrant.isclick = true;
        //提交按钮
        ll_submit_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while a save is in flight, because submitcollection clears
                // the flag before posting and its callbacks set it back.
                if (Constrant.isclick) {
                    submitcollection();
                }
            }
        });

        //取消按钮
        ll_cancel_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_1_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(103, "开票内容");
            }
        });

        et_2_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder listener: until a lawyer is picked, the case-number field only shows
                // a hint. Case 109 in onActivityResult replaces it.
                toastmessage("请先选择相关律师");
            }
        });
        //相关律师，为空提示
        et_5_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder until content is chosen; case 103 swaps in the real lawyer picker.
                toastmessage("请先选择开票内容");
            }
        });
        //开票时间
        et_3_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update2(105, "开票时间");
            }
        });
    }

    private void update(int value, String name) {
        // The same number is used as request code and as the "value" extra. For example,
        // update(103, ...) sends value "103", and the reply lands in case 103.
        startActivityForResult(new Intent(this, DialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name), value);
    }

    private void update3(int value, String name, String type) {
        // With request 109 the type is type1. With 113 it is type1, or the chosen lawyer's id when
        // type1 is empty.
        startActivityForResult(new Intent(this, DialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name).putExtra("type", "" + type).putExtra("lawyerId1", "" + lawyerId1), value);
    }

    private void update2(int value, String name) {
        // Uses the same request-code scheme with the date picker, so its result arrives in case
        // 105.
        startActivityForResult(new Intent(this, DateDialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name), value);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every field and listener unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //开票内容
                case 103:
                    // A new content choice invalidates everything downstream: the case number,
                    // lawyer and pending amount are cleared, the lawyer picker is armed with the
                    // new type, and the case-number field goes back to its hint.
                    et_1_caiwuaddcollection.setText(data.getStringExtra("value"));
                    type1 = data.getStringExtra("type");
                    et_2_caiwuaddcollection.setText("");
                    et_5_caiwuaddcollection.setText("");
                    tv_4_caiwuaddcollection.setText("");
                    et_5_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            update3(109, "相关律师", type1);
                        }
                    });
                    et_2_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastmessage("请先选择相关律师");
                        }
                    });
                    break;
                //对应案号
                case 113:
                    // The text must be set before getPayAmt runs, because that method reads it
                    // back and stops with a toast when it is empty.
                    et_2_caiwuaddcollection.setText(data.getStringExtra("value"));
                    targetId = data.getStringExtra("id");
                    getPayAmt();
                    break;
                //开票时间
                case 105:
                    et_3_caiwuaddcollection.setText(data.getStringExtra("value"));
                    break;
                //相关律师
                case 109:
                    et_5_caiwuaddcollection.setText(data.getStringExtra("value"));
                    lawyerId1 = data.getStringExtra("id");
                    et_2_caiwuaddcollection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The id is read from this result's Intent at click time, and type1
                            // wins when non-empty. For example, type1 "2" with lawyer id "17"
                            // opens the case picker with type "2".
                            String id = data.getStringExtra("id");
                            if (!isEmpty(type1)) {
                                id = type1;
                            }
                            update3(113, "对应案号", id);
                        }
                    });
                    // A new lawyer clears the previously chosen case number and its amount.
                    et_2_caiwuaddcollection.setText("");
                    tv_4_caiwuaddcollection.setText("");
                    break;
            }
        }

    }

    /**
     * Asks the server for the amount still to invoice for targetId and shows it in tv_4. A network
     * failure is only logged, leaving the label as it was.
     */
    private void getPayAmt() {

        final String tv2 = et_2_caiwuaddcollection.getText().toString();

        if (isEmpty(tv2)) {
            ToastUtil.toast(CaiWuAddCollectionActivity.this, "对应案号不可为空");
            return;
        }

        HttpClientUtils httpUrl = new HttpClientUtils();

        FormBody formBody = new FormBody.Builder()
                .add("targetId", targetId)
                .build();

        httpUrl.Post(this, "app/finance/getPayAmt", formBody, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                final GetPayAmtBean payAmtBean = new Gson().fromJson(json, GetPayAmtBean.class);

                boolean success = payAmtBean.isSuccess();
                if (success) {

                    // Label updates go through runOnUiThread. For example, an amount of 500 shows
                    // "(待开票金额：500)".
                    final String amount_4 = "" + payAmtBean.getAmount();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_4_caiwuaddcollection.setText("(待开票金额：" + amount_4 + ")");
                        }
                    });
                } else {
                    // For a rejected case number, the label asks for a new choice and the server's
                    // errmsg is toasted.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_4_caiwuaddcollection.setText("请重新选择案号");
                        }
                    });
                    toastmessage("当前案号" + payAmtBean.getErrmsg() + "请重新选择");
                }
            }
        });
    }

    /**
     * Validates fields in screen order and stops at the first empty one with its own toast. The
     * amount (et_4) is the only typed input; the other fields are filled by pickers or the default
     * date.
     */
    private void submitcollection() {

        String tv1 = et_1_caiwuaddcollection.getText().toString();

        final String tv2 = et_2_caiwuaddcollection.getText().toString();

        final String tv3 = et_3_caiwuaddcollection.getText().toString();

        final String tv4 = et_4_caiwuaddcollection.getText().toString();

        final String tv5 = et_5_caiwuaddcollection.getText().toString();


        if (isEmpty(tv1)) {
            ToastUtil.toast(CaiWuAddCollectionActivity.this, "开票内容不可为空");
            return;
        }

        if (isEmpty(tv2)) {
            ToastUtil.toast(CaiWuAddCollectionActivity.this, "对应案号不可为空");
            return;
        }

        if (isEmpty(tv3)) {
            ToastUtil.toast(CaiWuAddCollectionActivity.this, "开票时间不可为空");
            return;
        }

        // Only emptiness is checked; the amount text is posted exactly as typed.
        if (isEmpty(tv4)) {
            ToastUtil.toast(CaiWuAddCollectionActivity.this, "开票金额不可为空");
            return;
        }

        if (isEmpty(tv5)) {
            ToastUtil.toast(CaiWuAddCollectionActivity.this, "相关律师不可为空");
            return;
        }

        HttpClientUtils httpUrl = new HttpClientUtils();

        // Cleared before the request, so repeated taps are ignored until onFailure or onResponse
        // sets it back.
        Constrant.isclick = false;

        FormBody formBody = null;

        // The display texts tv1, tv2 and tv5 are only validated. What gets posted are the ids
        // type1, targetId and lawyerId1, plus the date and amount text.
        formBody = new FormBody.Builder()
                .add("type", type1)
                .add("targetId", targetId)
                .add("invoiceAt", tv3)
                .add("amount", tv4)
                .add("lawyerId1", lawyerId1)
                .build();

        httpUrl.Post(this, "app/finance/saveInvoice", formBody, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                Constrant.isclick = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is routed to onFailure, which logs it and re-arms the submit
                // flag.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }

                String json = response.body().string();
                final BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);

                boolean success = baseBean.isSuccess();
                // On success the caller receives RESULT_OK and this screen closes. On a server
                // error the message is toasted and the form stays open for correction.
                if (success) {
                    toastmessage("新开票记录已新增");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toastmessage(baseBean.getErrmsg());
                }

                // Re-armed after either server answer, so the user can retry.
                Constrant.isclick = true;
            }
        });
    }

    private boolean isEmpty(String obj) {
        // Null and zero-length strings count as empty. Whitespace such as " " does not, so a
        // blank-looking field passes.
        return obj == null || obj.equals("") || obj.length() == 0;
    }

    private void toastmessage(final String errmsg) {
        // Posts the toast to the UI thread so network callbacks can use it; click handlers call it
        // too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaiWuAddCollectionActivity.this, errmsg);
            }
        });
    }


}
