/*
 * Collects the fields of a new received-payment record and posts them to
 * app/finance/saveCollection. It uses the same picker pattern as the invoice form: each request
 * code doubles as the "value" extra and routes the reply in onActivityResult. Choosing the payment
 * nature (101) arms the lawyer picker (109), which in turn arms the case-number picker (113). The
 * date (104) and payment-mode (102) pickers work independently. The static Constrant.isclick flag,
 * also used by the invoice form, blocks a second submit while a save is pending.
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
 * 新增收款
 */

public class CaiWuAddInvoiceActivity extends BaseActivity {

    public static final String TAG = "CaiWuAddInvoiceActivity";
    private Window window;
    private LinearLayout ll_submit_caiwuaddinvoice;
    private LinearLayout ll_cancel_caiwuaddinvoice;
    private TextView et_1_caiwuaddinvoice;
    private TextView et_2_caiwuaddinvoice;
    private TextView et_3_caiwuaddinvoice;
    private TextView et_4_caiwuaddinvoice;
    private EditText et_5_caiwuaddinvoice;
    private TextView et_6_caiwuaddinvoice;
    private DateUtils dateUtils;
    /**
     * Type code from the nature picker (101). It filters the lawyer picker, replaces the id sent
     * to the case picker, and is posted as "type".
     */
    private String type = "";
    /**
     * Code from the payment-mode picker (102), posted as "mode"; the field itself only shows the
     * readable label.
     */
    private String type4 = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {

        setContentView(R.layout.activity_caiwuaddinvoice);

        window = this.getWindow();
        // Full width, content height and centered, so the form shows as a box.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        ll_submit_caiwuaddinvoice = (LinearLayout) findViewById(R.id.ll_submit_caiwuaddinvoice);
        ll_cancel_caiwuaddinvoice = (LinearLayout) findViewById(R.id.ll_cancel_caiwuaddinvoice);
        et_1_caiwuaddinvoice = (TextView) findViewById(R.id.et_1_caiwuaddinvoice);
        et_2_caiwuaddinvoice = (TextView) findViewById(R.id.et_2_caiwuaddinvoice);
        et_3_caiwuaddinvoice = (TextView) findViewById(R.id.et_3_caiwuaddinvoice);
        et_4_caiwuaddinvoice = (TextView) findViewById(R.id.et_4_caiwuaddinvoice);
        et_5_caiwuaddinvoice = (EditText) findViewById(R.id.et_5_caiwuaddinvoice);
        et_6_caiwuaddinvoice = (TextView) findViewById(R.id.et_6_caiwuaddinvoice);

        if (dateUtils == null) {
            dateUtils = new DateUtils();
        }
        // Prefills today's date, so the receive-time check passes without opening the date picker.
        et_3_caiwuaddinvoice.setText(dateUtils.dateToString(new Date()));


        initData();
    }

    private void initData() {

        // Re-arms the shared submit guard on each open; otherwise a value left false would make
        // submit ignore clicks.
        Constrant.isclick = true;

        //提交按钮
        ll_submit_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped while a save is pending; submitCollection clears the flag and its
                // callbacks restore it.
                if (Constrant.isclick) {
                    submitCollection();
                }
            }
        });
        //取消按钮
        ll_cancel_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_1_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(101, "款项性质");
            }
        });

        et_2_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hint only until a lawyer is chosen; case 109 replaces this listener.
                toastmessage("请先选择相关律师");
            }
        });
        et_6_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hint only until the nature is chosen; case 101 replaces this listener.
                toastmessage("请先选择款项性质");
            }
        });
        et_3_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update2(104, "收款时间");
            }
        });
        et_4_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update(102, "收款方式");
            }
        });
    }

    private void update2(int value, String name) {
        // Request code 104 is also sent as "value", so the chosen date returns in case 104.
        startActivityForResult(new Intent(this, DateDialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name), value);
    }

    private void update(int value, String name) {
        startActivityForResult(new Intent(this, DialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name), value);
    }

    private void update3(int value, String name, String type) {
        // Reads lawyerId1, which is declared further down and filled by case 109.
        startActivityForResult(new Intent(this, DialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name).putExtra("type", "" + type).putExtra("lawyerId1", "" + lawyerId1), value);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //款项性质
                case 101:
                    // A new nature clears the case number and lawyer, arms the lawyer picker with
                    // the new type, and puts the case-number field back to its hint.
                    et_1_caiwuaddinvoice.setText(data.getStringExtra("value"));
                    et_2_caiwuaddinvoice.setText("");
                    et_6_caiwuaddinvoice.setText("");
                    type = data.getStringExtra("type");
                    et_6_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            update3(109, "相关律师", type);
                        }
                    });
                    et_2_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastmessage("请先选择相关律师");
                        }
                    });
                    break;
                //对应案号
                case 113:
                    et_2_caiwuaddinvoice.setText(data.getStringExtra("value"));
                    // Only stored here; unlike the invoice form, no amount lookup follows.
                    targetId = data.getStringExtra("id");
                    break;
                //收款时间
                case 104:
                    et_3_caiwuaddinvoice.setText(data.getStringExtra("value"));
                    break;
                //收款方式
                case 102:
                    et_4_caiwuaddinvoice.setText(data.getStringExtra("value"));
                    // Keeps the mode's code for posting, while the field shows its label.
                    type4 = data.getStringExtra("type");
                    break;
                //相关律师
                case 109:
                    et_6_caiwuaddinvoice.setText(data.getStringExtra("value"));
                    lawyerId1 = data.getStringExtra("id");
                    et_2_caiwuaddinvoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The lawyer id comes from this result's Intent, but a non-empty type
                            // wins. For example, type "3" with lawyer id "17" opens the case
                            // picker with type "3".
                            String id = data.getStringExtra("id");
                            if (!isEmpty(type)) {
                                id = type;
                            }
                            update3(113, "对应案号", id);
                        }
                    });
                    break;
            }
        }

    }

    /**
     * Set from picker results and read by update3 and submitCollection.
     */
    String targetId = "";
    /**
     * Lawyer id from picker 109, sent by update3 to every picker it opens and posted on submit.
     */
    String lawyerId1 = "";

    /**
     * Checks fields in screen order and stops at the first empty one with its own toast. et_5
     * holds the typed amount; the other fields come from pickers or the default date.
     */
    private void submitCollection() {

        final String tv1 = et_1_caiwuaddinvoice.getText().toString();

        final String tv2 = et_2_caiwuaddinvoice.getText().toString();

        final String tv3 = et_3_caiwuaddinvoice.getText().toString();

        final String tv4 = et_4_caiwuaddinvoice.getText().toString();

        final String tv5 = et_5_caiwuaddinvoice.getText().toString();

        final String tv6 = et_6_caiwuaddinvoice.getText().toString();


        if (isEmpty(tv1)) {
            ToastUtil.toast(CaiWuAddInvoiceActivity.this, "款项性质不可为空");
            return;
        }

        if (isEmpty(tv2)) {
            ToastUtil.toast(CaiWuAddInvoiceActivity.this, "对应案号不可为空");
            return;
        }

        if (isEmpty(tv3)) {
            ToastUtil.toast(CaiWuAddInvoiceActivity.this, "收款时间不可为空");
            return;
        }

        if (isEmpty(tv4)) {
            ToastUtil.toast(CaiWuAddInvoiceActivity.this, "收款方式不可为空");
            return;
        }

        if (isEmpty(tv5)) {
            ToastUtil.toast(CaiWuAddInvoiceActivity.this, "收款金额不可为空");
            return;
        }

        if (isEmpty(tv6)) {
            ToastUtil.toast(CaiWuAddInvoiceActivity.this, "相关律师不可为空");
            return;
        }

        // Cleared before posting, so extra taps do nothing until a callback restores it.
        Constrant.isclick = false;

        HttpClientUtils httpUrl = new HttpClientUtils();

        // The display texts tv1, tv2, tv4 and tv6 are only validated. The posted values are the
        // ids type, targetId, type4 and lawyerId1, plus date tv3 and amount tv5.
        FormBody formBody = new FormBody.Builder()
                .add("type", type)
                .add("targetId", targetId)
                .add("receiveAt", tv3)
                .add("mode", type4)
                .add("amount", tv5)
                .add("lawyerId1", lawyerId1)
                .build();

        httpUrl.Post(this, "app/finance/saveCollection", formBody, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                Constrant.isclick = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status goes through onFailure, which logs it and re-enables submit.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);

                boolean success = baseBean.isSuccess();
                // On success the caller receives RESULT_OK and the screen closes. Otherwise the
                // server's errmsg is toasted and the form stays open.
                if (success) {
                    toastmessage("新收款记录已新增");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    toastmessage(baseBean.getErrmsg());
                }
                // Restored after either server answer, so a failed save can be retried.
                Constrant.isclick = true;
            }
        });
    }

    private boolean isEmpty(String obj) {
        // Only null or zero-length strings count as empty; " " passes.
        return obj == null || obj.equals("") || obj.length() == 0;
    }

    private void toastmessage(final String errmsg) {
        // Posts the toast to the UI thread so network callbacks can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaiWuAddInvoiceActivity.this, errmsg);
            }
        });
    }


}
