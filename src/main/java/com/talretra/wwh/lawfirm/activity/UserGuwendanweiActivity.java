/*
 * Shows the detail of one consultant-contract record, whose id arrives in the launching Intent
 * under "id". onCreate binds the views, then initData wires the back, toggle and service clicks
 * and starts getInfo. getInfo posts the id to the server, and its callback parses the JSON with
 * Gson and stores the result in the shared data field. It then posts updateUI to the UI thread,
 * and updateUI fills the text views from that field. Server errors reach the user through
 * toastmessage.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GuwendanweiDetailBean;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class UserGuwendanweiActivity extends BaseActivity {
    TextView date_guwendanwei;
    TextView tv_click_guwendanwei;
    TextView tv_title;
    TextView tv_9_guwendanwei;
    TextView tv_8_guwendanwei;
    TextView tv_7_guwendanwei;
    TextView tv_6_guwendanwei;
    TextView tv_5_guwendanwei;
    TextView tv_4_guwendanwei;
    TextView tv_3_guwendanwei;
    TextView tv_2_guwendanwei;
    TextView tv_1_guwendanwei;
    LinearLayout ll_back_guwendanwei;
    LinearLayout ll_click_guwendanwei;
    LinearLayout ll_click2_guwendanwei;
    LinearLayout ll_service_guwendanwei;
    LinearLayout ll_edit_guwendanwei;
    /**
     * Null until the detail request succeeds; it is written on the network callback thread and
     * then read by updateUI, the panel toggle and edit.
     */
    GuwendanweiDetailBean.DataBean data;
    /**
     * Created in initData before getInfo runs, so updateUI can rely on it being set.
     */
    private DateUtils dateUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData attaches listeners to the views that
        // initView looks up.
        setContentView(R.layout.activity_userguwendanwei);
        initView();
        initData();
    }

    private void initView() {
        date_guwendanwei = (TextView) findViewById(R.id.date_guwendanwei);
        tv_click_guwendanwei = (TextView) findViewById(R.id.tv_click_guwendanwei);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_9_guwendanwei = (TextView) findViewById(R.id.tv_9_guwendanwei);
        tv_8_guwendanwei = (TextView) findViewById(R.id.tv_8_guwendanwei);
        tv_7_guwendanwei = (TextView) findViewById(R.id.tv_7_guwendanwei);
        tv_6_guwendanwei = (TextView) findViewById(R.id.tv_6_guwendanwei);
        tv_5_guwendanwei = (TextView) findViewById(R.id.tv_5_guwendanwei);
        tv_4_guwendanwei = (TextView) findViewById(R.id.tv_4_guwendanwei);
        tv_3_guwendanwei = (TextView) findViewById(R.id.tv_3_guwendanwei);
        tv_2_guwendanwei = (TextView) findViewById(R.id.tv_2_guwendanwei);
        tv_1_guwendanwei = (TextView) findViewById(R.id.tv_1_guwendanwei);
        ll_back_guwendanwei = (LinearLayout) findViewById(R.id.ll_back_guwendanwei);
        ll_click_guwendanwei = (LinearLayout) findViewById(R.id.ll_click_guwendanwei);
        ll_click2_guwendanwei = (LinearLayout) findViewById(R.id.ll_click2_guwendanwei);
        ll_service_guwendanwei = (LinearLayout) findViewById(R.id.ll_service_guwendanwei);
        ll_edit_guwendanwei = (LinearLayout) findViewById(R.id.ll_edit_guwendanwei);
    }

    private void initData() {
        dateUtils = new DateUtils();
        ll_back_guwendanwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getIntent().getStringExtra("name");
        tv_title.setText("顾问单位详情");
        // Keeps the expanded panel, its label and the isshow flag on data, once loaded, in step: 1
        // means collapsed, 2 means expanded.
        ll_click_guwendanwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_click2_guwendanwei.getVisibility() == View.VISIBLE) {
                    ll_click2_guwendanwei.setVisibility(View.GONE);
                    if (data != null) data.setIsshow(1);
                    tv_click_guwendanwei.setText("展开详情");
                } else {
                    tv_click_guwendanwei.setText("点击收起");
                    if (data != null) data.setIsshow(2);
                    ll_click2_guwendanwei.setVisibility(View.VISIBLE);
                }
            }
        });
        ll_service_guwendanwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service list for the record this screen was started with.
                service(0);
            }
        });
        // The same "id" extra is read again by service, so both screens refer to one record.
        String id = getIntent().getStringExtra("id");
        getInfo(id);
    }

    /**
     * Sends the loaded record and the given position to the edit screen; 102 is passed both as the
     * request code and as the string extra "requetCode".
     */
    public void edit(int position) {
        startActivityForResult(new Intent(this, FLGWEditActivity.class).putExtra("object", data).putExtra("position", position).putExtra("requetCode", "102"), 102);
    }

    public void service(int position) {
        // Uses request code 103, also passed as "requetCode", and marks the service screen with
        // type "noadd".
        startActivityForResult(new Intent(this, FLGWServiceActivity.class).putExtra("id", getIntent().getStringExtra("id")).putExtra("type", "noadd").putExtra("requetCode", "103"), 103);
    }

    /**
     * Posts the id as a form field; the callback may run off the UI thread, so view work is posted
     * back through runOnUiThread.
     */
    private void getInfo(String id) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder().add("id", id).build();
        httpUrl.Post(this, "/app/consultantContract/detail", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is handed to onFailure, so it is only logged; a 500 reply logs
                // "HTTP 500" and the screen stays empty.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                GuwendanweiDetailBean guwendanweiDetailBean = new Gson().fromJson(json, GuwendanweiDetailBean.class);
                // Only a success flag in the body fills the screen; otherwise the server's errmsg
                // is shown as a toast.
                if (guwendanweiDetailBean.isSuccess()) {
                    // data is assigned before updateUI is posted, so the posted runnable reads the
                    // new record.
                    data = guwendanweiDetailBean.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                } else {
                    toastmessage(guwendanweiDetailBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Runs on the UI thread after a successful load and assumes data is non-null.
     */
    private void updateUI() {
        date_guwendanwei.setText(data.getCode());
        tv_1_guwendanwei.setText(data.getUnitName());
        tv_2_guwendanwei.setText(data.getLname());
        // The contract timestamp is turned into a Date and then into display text by DateUtils;
        // the end date below is handled the same way.
        tv_3_guwendanwei.setText(dateUtils.dateToString(dateUtils.longToDate(data.getContractAt())));
        // Appends a month unit, so a contract life of 12 shows as "12月".
        tv_4_guwendanwei.setText(data.getContractLife() + "月");
        // Concatenating with an empty string selects the CharSequence form of setText, so a
        // numeric amount is shown as text rather than used as a resource id.
        tv_5_guwendanwei.setText(data.getAmount() + "");
        tv_9_guwendanwei.setText(dateUtils.dateToString(dateUtils.longToDate(data.getOverAt())));

        // Once the record is loaded, the detail panel is shown and the toggle row that would
        // collapse it is hidden.
        ll_click2_guwendanwei.setVisibility(View.VISIBLE);
        ll_click_guwendanwei.setVisibility(View.GONE);
    }

    /**
     * Can be called from the network callback because the toast is always posted to the UI thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(UserGuwendanweiActivity.this, errmsg);
            }
        });
    }

    /**
     * Public with a View parameter so a layout can bind it as a click handler; it only shows a
     * fixed toast.
     */
    public void noclick(View view) {
        toastmessage("功能完善中");
    }

    private boolean isEmpty(String string) {
        if (string == null || string.equals("") || string.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

}
