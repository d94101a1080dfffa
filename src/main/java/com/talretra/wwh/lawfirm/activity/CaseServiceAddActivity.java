/*
 * A form for creating or editing one case service: content, service time and remark, shown in a
 * full-width window centred on screen. The requetCode extra chooses the mode: "102" reads the
 * existing entry and its list position from the intent before initData fills the fields, and other
 * values leave a blank form dated today. Tapping the date opens a picker whose reply lands in
 * onActivityResult. submitService checks the three fields and posts them to the save endpoint; on
 * success it returns RESULT_OK with the entry and position and closes.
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
import com.talretra.wwh.lawfirm.data.GetConsultantServiceInfoBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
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

public class CaseServiceAddActivity extends BaseActivity {
    public static final String TAG = "CaseServiceAddActivity";

    private Window window;
    private LinearLayout ll_submit_caseserviceadd, ll_cancel_caseserviceadd;
    private EditText et_1_caseserviceadd,et_3_caseserviceadd;
    private TextView et_2_caseserviceadd;
    String code = "";
    private DateUtils dateUtils;
    /**
     * The entry being edited. It is null when adding, and that is what makes submitService leave
     * out the id.
     */
    GetConsultantServiceInfoBean.DataBean  listBean;
    /**
     * The row position received for an edit, or -1 if that extra is absent; when adding it is
     * never set and stays 0.
     */
    int mPosition;
    String requetCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.activity_caseserviceadd);
        //设置
        window = this.getWindow();
        //宽度铺满
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置居中
        window.setGravity(Gravity.CENTER);
        //确定
        ll_submit_caseserviceadd = (LinearLayout) findViewById(R.id.ll_submit_caseserviceadd);
        //取消
        ll_cancel_caseserviceadd = (LinearLayout) findViewById(R.id.ll_cancel_caseserviceadd);
        //服务内容
        et_1_caseserviceadd = (EditText) findViewById(R.id.et_1_caseserviceadd);
        //服务时间
        et_2_caseserviceadd = (TextView) findViewById(R.id.et_2_caseserviceadd);
        //备注
        et_3_caseserviceadd= (EditText) findViewById(R.id.et_3_caseserviceadd);

        //默认服务时间为当前日期
        if(dateUtils==null){
            dateUtils=new DateUtils();
        }
        // The default service time is today, formatted by DateUtils; an edit overwrites it in
        // initData.
        et_2_caseserviceadd.setText(dateUtils.dateToString(new Date()));

        // The callers pass "101" for a new entry and "102" for an edit. The extra must be present,
        // because equals is called on it.
        requetCode =getIntent().getStringExtra("requetCode");
        if(requetCode.equals("102")){
            listBean = (GetConsultantServiceInfoBean.DataBean ) getIntent().
                    getSerializableExtra("object");
            mPosition = getIntent().getIntExtra("position", -1);
        }

        // Runs after listBean is read, so the prefill in initData sees it.
        initData();
    }

    private void initData() {
        ll_submit_caseserviceadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitService();
            }
        });
        ll_cancel_caseserviceadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseServiceAddActivity.this.finish();
            }
        });

        //服务时间
        et_2_caseserviceadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 104 matches the case in onActivityResult that takes the picked
                // date.
                update2(104, "服务时间");
            }
        });

        if(listBean!=null){
            et_1_caseserviceadd.setText(listBean.getContent());
            // serviceAt is stored as a long and is converted through a Date into the same text
            // format as the default.
            et_2_caseserviceadd.setText(dateUtils.dateToString(dateUtils.longToDate(listBean.getServiceAt())));
            et_3_caseserviceadd.setText(""+listBean.getRemark());
        }

    }

    /**
     * value is both the extra and the request code, so the picker's reply arrives as case 104
     * below.
     */
    private void update2(int value, String name) {
        //选择服务时间
        startActivityForResult(new Intent(this, DateDialogActivity.class).
                putExtra("value", "" + value).putExtra("name", "" + name), value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 104:
                    //服务时间
                    et_2_caseserviceadd.setText(data.getStringExtra("value"));
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * The fields are checked in order (content, then time, then remark), and only the first empty
     * one is reported. Nothing is sent until all three have text.
     */
    private void submitService() {
        String id = getIntent().getStringExtra("id");

        String tv1=  et_1_caseserviceadd.getText().toString();
        String tv2=  et_2_caseserviceadd.getText().toString();
        String tv3=  et_3_caseserviceadd.getText().toString();

        if(isEmpty(tv1)){
            ToastUtil.toast(this,"服务内容不可为空");
        }else if(isEmpty(tv2)){
            ToastUtil.toast(this,"服务时间不可为空");
        }else if(isEmpty(tv3)){
            ToastUtil.toast(this,"备注不可为空");
        }else {
            HttpClientUtils httpUrl = new HttpClientUtils();
            // lawyerId comes from the login bean saved under "loginbean", so a saved login is
            // required here.
            LoginBean loginBean = SharedPreferencesUtil.getLoginBean(this, "loginbean");

            FormBody.Builder builder = new FormBody.Builder();
            // An edit names its record, so that the server changes it instead of adding another.
            if (listBean != null) builder.add("id", listBean.getId());
            FormBody formBody = builder
                    .add("content", tv1)
                    .add("serviceAt", tv2)
                    .add("caseId", id)
                    .add("lawyerId", loginBean.getData().getId())
                    .add("remark", tv3)
                    .build();
            httpUrl.Post(this, "app/caseService/save", formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged, and the form stays open for another try.
                    Log.e("dfa", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    Log.e("32", json);
                    // The save reply is parsed as a LoginBean, and only its success flag and
                    // errmsg are read.
                    LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
                    if (loginBean.isSuccess()) {
                        toastmessage("案例服务编辑已提交");
                        Intent intent = new Intent();
                        // listBean still holds the values it was opened with, since the form's
                        // text is not copied into it; for a new entry it is null.
                        intent.putExtra("data3",listBean);
                        intent.putExtra("position",mPosition);
                        setResult(RESULT_OK,intent);
                        CaseServiceAddActivity.this.finish();

                    }else{
                        toastmessage(loginBean.getErrmsg());
                    }
                    // Set after every server reply, success or error, but not in onFailure.
                    Constrant.isclick = true;

                }
            });
        }
    }

    /**
     * A string of only spaces counts as filled.
     */
    private boolean isEmpty(String str) {
        return null == str || "".equals(str) || str.length() == 0;
    }

    /**
     * Goes through runOnUiThread because it is called from the network callback.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaseServiceAddActivity.this, errmsg);
            }
        });
    }
}
