/*
 * Collects the closing date, document number and case result for a case and submits them as an
 * archive request. initView sizes the window to full width and content height, centred. It binds
 * the fields, reads the case id from the intent, prefills the date with today and then lets
 * initData wire submit, cancel and the date picker. Tapping the date launches DateDialogActivity
 * for a result under code 105, which onActivityResult writes back. submitFiling checks the three
 * fields and posts them; on success the activity returns RESULT_OK and closes.
 */
package com.talretra.wwh.lawfirm.activity;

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
import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class ArchivedAddActivity extends BaseActivity {
    private TextView  et_1_danganadd ;
    private EditText et_2_danganadd;
    private EditText et_3_danganadd;
    private LinearLayout ll_submit_danganadd;
    private Window window;
    private String id;
    private LinearLayout ll_cancel_danganadd;

    public static final String TAG = "ArchivedAddActivity";
    /**
     * Created lazily in initView and used only to format today's date.
     */
    private DateUtils dateUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }
    protected void initView() {
        // setContentView must come before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_danganadd);
        window = this.getWindow();
        // Full width and wrap-content height make the screen sit as a centred panel.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        ll_submit_danganadd = (LinearLayout) findViewById(R.id.ll_submit_danganadd);
        ll_cancel_danganadd = (LinearLayout) findViewById(R.id.ll_cancel_danganadd);
        et_1_danganadd = (TextView) findViewById(R.id.et_1_danganadd);
        et_2_danganadd = (EditText) findViewById(R.id.et_2_danganadd);
        et_3_danganadd = (EditText) findViewById(R.id.et_3_danganadd);
        if (dateUtils==null)
            dateUtils =new DateUtils();
        // The case id sent as caseId; null when the extra is missing.
        id =getIntent().getStringExtra("id");
        // Today's date is the default, so submitting without picking a date still passes the first
        // check.
        et_1_danganadd .setText(dateUtils.dateToString(new Date()));

        initData();
    }
    private void initData() {
        ll_submit_danganadd .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFiling();

            }
        });
        ll_cancel_danganadd .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_1_danganadd .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update2(105,"结案日期");
            }
        });


    }
    /**
     * value serves as both the request code and a string extra, so the picker can echo it back;
     * name is passed as the picker's heading.
     */
    private void update2(int value,String name) {
        startActivityForResult(new Intent(this, DateDialogActivity.class).putExtra("value", value+"").putExtra("name", name+""), value);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current date text unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 105:
                    et_1_danganadd .setText(data.getStringExtra("value"));
                    break;
            }
        }
    }
    private void submitFiling() {
        String tv1 =  et_1_danganadd .getText().toString();
        String tv2 = et_2_danganadd .getText().toString();
        String tv3 = et_3_danganadd .getText().toString();
        // Checks run in order and only the first empty field is reported; a blank number and a
        // blank result show only the number message.
        if (isEmpty(tv1))
            ToastUtil.toast(ArchivedAddActivity.this, "结案日期不可为空");
        else if (isEmpty(tv2))
            ToastUtil.toast(ArchivedAddActivity.this, "法律文书编号不可为空");
        else if (isEmpty(tv3))
            ToastUtil.toast(ArchivedAddActivity.this, "案件结果不可为空");
        else {
            HttpClientUtils httpUrl = new HttpClientUtils();
            FormBody formBody = new FormBody.Builder()
                    .add("caseId",id)
                    .add("closleAt",tv1)
                    .add("archivesNumber",tv2)
                    .add("caseResult",tv3)
                    .build();

            httpUrl.Post(this, "app/caseFiling/save", formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("dfa", "" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx statuses are only logged, like network errors, with no toast.
                    if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                    String json = response.body().string();
                    BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                    // RESULT_OK tells the launching screen a filing was submitted before this one
                    // closes.
                    if (baseBean.isSuccess()) {
                        toastmessage("归档申请已提交");
                        setResult(RESULT_OK);
                        finish();
                    }

                    else {
                        toastmessage(baseBean.getErrmsg());
                    }
                }

            });
        }
    }

    /**
     * True for null or zero-length input; spaces count as filled.
     */
    private boolean isEmpty(String value) {
        if (value==null||value.equals("")||value.length()==0)
            return true;
        else return false;
    }
    /**
     * Runs the toast on the UI thread because it is called from the network callback.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(ArchivedAddActivity.this,errmsg);
            }
        });
    }
}
