/*
 * Shows a centred, dialog-style form that adds or edits one consultant service entry and saves it
 * to the server. The caller passes a contract id as "id" and a requetCode. With "102" it also
 * passes the existing record as "object" and its list position, and initData copies that record
 * into the fields. The time field can be replaced through DateDialogActivity, whose result arrives
 * in onActivityResult. submitService checks the fields, posts them and returns the record and
 * position on success, while the shared Constrant.isclick flag blocks a second submit until the
 * reply.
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

public class FLGWServiceAddActivity extends BaseActivity{
    public static final String TAG = "FLGWServiceAddActivity";
    String code = "";
    private DateUtils dateUtils;
    private Window window;
    private LinearLayout ll_cancel_flgwserviceadd,ll_submit_flgwserviceadd;
    private EditText et_1_flgwserviceadd,et_3_flgwserviceadd;
    private TextView et_2_flgwserviceadd;

    String requetCode;
    /**
     * Stays 0 unless requetCode is "102"; then it takes the intent value, or -1 when absent, and
     * is handed back unchanged.
     */
    int mPosition;
    GetConsultantServiceInfoBean.DataBean listBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.activity_flgwserviceadd);
        window = getWindow();
        // Full width but only as tall as the content, so the window shows as a panel in the middle
        // of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        ll_submit_flgwserviceadd=findViewById(R.id.ll_submit_flgwserviceadd);
        ll_cancel_flgwserviceadd=findViewById(R.id.ll_cancel_flgwserviceadd);
        et_1_flgwserviceadd=findViewById(R.id.et_1_flgwserviceadd);
        et_2_flgwserviceadd=findViewById(R.id.et_2_flgwserviceadd);
        et_3_flgwserviceadd=findViewById(R.id.et_3_flgwserviceadd);

        if (dateUtils==null)dateUtils=new DateUtils();
        // Today's date is the default; an edited record overwrites it in initData, and a picked
        // date overwrites it later.
        et_2_flgwserviceadd.setText(dateUtils.dateToString(new Date()));

        requetCode=getIntent().getStringExtra("requetCode");
        if (requetCode.equals("102")){
            listBean= (GetConsultantServiceInfoBean.DataBean) getIntent().getSerializableExtra("object");
            mPosition = getIntent().getIntExtra("position", -1);
        }

        initData();
    }

    private void initData() {
        // Reset on open so a flag left false by an earlier request does not block this form's
        // first submit.
        Constrant.isclick=true;
        ll_submit_flgwserviceadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored while a save is pending.
                if (Constrant.isclick)submitService();

            }
        });
        ll_cancel_flgwserviceadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_2_flgwserviceadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 104 is both the request code and the "value" extra; onActivityResult matches it
                // to fill this field.
                update2(104,"服务时间");
            }
        });

        if (listBean!=null){
            et_1_flgwserviceadd.setText(listBean.getContent());
            et_2_flgwserviceadd.setText(dateUtils.dateToString( dateUtils.longToDate(listBean.getServiceAt())));
            // Concatenating with "" turns a null remark into the text "null" instead of passing
            // null to setText.
            et_3_flgwserviceadd.setText(listBean.getRemark()+"");
        }


    }


    /**
     * Sends the request code also as the string extra "value" and the label as "name"; e.g.
     * update2(104, ...) sends "104" and expects requestCode 104 back.
     */
    private void update2(int value,String name){
        startActivityForResult(new Intent(this, DateDialogActivity.class).putExtra("value",""+value).putExtra("name",""+name),value);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 104:
                    et_2_flgwserviceadd.setText(data.getStringExtra("value"));
                    break;
            }
        }
    }

    /**
     * Checks content, time and remark in that order and toasts only the first empty one; nothing
     * is sent until all three have text.
     */
    private void submitService() {
        String id=getIntent().getStringExtra("id");  //合同id
        String tv1=et_1_flgwserviceadd.getText().toString();
        String tv2=et_2_flgwserviceadd.getText().toString();
        String tv3=et_3_flgwserviceadd.getText().toString();
        if (isEmpty(tv1)){
            ToastUtil.toast(this,"服务内容不可为空");
        }else if (isEmpty(tv2)){
            ToastUtil.toast(this,"服务时间不可为空");
        }else if (isEmpty(tv3)){
            ToastUtil.toast(this,"备注不可为空");
        }else {


            // Cleared before the request; both callbacks set it true again once the reply is
            // handled.
            Constrant.isclick=false;
            HttpClientUtils httpUrl = new HttpClientUtils();
            FormBody.Builder builder = new FormBody.Builder();
            // An edit names its record, so that the server changes it instead of adding another.
            if (listBean != null) builder.add("id", listBean.getId());
            FormBody formBody = builder
                    .add("content", tv1)
                    .add("serviceAt", tv2)
                    .add("contractId", id)
                    .add("remark",tv3)
                    .build();
            httpUrl.Post(this,"app/consultantService/save",formBody, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("dfa",""+e.getMessage());
                    toastmessage("网络异常，请稍后再试");

                    Constrant.isclick=true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status takes the same path as a network error, so the user gets
                    // the same toast and the flag is restored.
                    if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                    String json=response.body().string();
                    Log.e("32",json);
                    LoginBean loginBean=new Gson().fromJson(json,LoginBean.class);
                    if (loginBean.isSuccess()){
                        toastmessage("顾问单位服务编辑已提交");
                        Intent intent = new Intent();
                        // Returns listBean as it was received, which is null for a new entry,
                        // together with the position.
                        intent.putExtra("data3", listBean);
                        intent.putExtra("position", mPosition);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        toastmessage(loginBean.getErrmsg());
                    }

                    Constrant.isclick=true;
                }
            });
        }
    }

    /**
     * True for null or zero length; a string of spaces counts as filled in.
     */
    private boolean isEmpty(String value){

        return value == null || value.equals("") || value.length() == 0;
    }

    /**
     * Posts the toast to the UI thread so the network callbacks can call it.
     */
    private void toastmessage(String errmsg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(FLGWServiceAddActivity.this,errmsg);
            }
        });
    }
}
