/*
 * Shows one consultant service record and lets the user delete it or open it for editing. onCreate
 * binds the views, then getInfo posts the intent's "id" to the server. On success the record is
 * kept in data and drawn by updateUI on the UI thread. The edit button starts
 * FLGWServiceAddActivity with that record, the "id2" contract id and the list position under
 * request code 102. Deleting asks for confirmation first, then posts the same "id" and, on
 * success, returns RESULT_OK with the position and type "delete" before closing.
 */
package com.talretra.wwh.lawfirm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.data.GetConsultantServiceInfoBean;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.Constrant;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class FLGWServiceDetailsActivity extends BaseActivity{
    LinearLayout ll_back_flgwservicedetails,ll_delete_flgwservicedetails,ll_edit_flgwservicedetails;
    TextView tv_1_flgwservicedetails,tv_2_flgwservicedetails,tv_3_flgwservicedetails;
    /**
     * Null until getInfo succeeds; the edit button passes whatever is here at the moment of the
     * tap.
     */
    GetConsultantServiceInfoBean.DataBean data;
    private DateUtils dateUtils;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flgwservicedetails);
        initView();
        initData();
    }

    private void initView() {

        if (dateUtils==null)dateUtils=new DateUtils();

        ll_back_flgwservicedetails=findViewById(R.id.ll_back_flgwservicedetails);
        ll_delete_flgwservicedetails=findViewById(R.id.ll_delete_flgwservicedetails);
        ll_edit_flgwservicedetails=findViewById(R.id.ll_edit_flgwservicedetails);
        tv_1_flgwservicedetails=findViewById(R.id.tv_1_flgwservicedetails);
        tv_2_flgwservicedetails=findViewById(R.id.tv_2_flgwservicedetails);
        tv_3_flgwservicedetails=findViewById(R.id.tv_3_flgwservicedetails);

    }

    private void initData() {
        ll_back_flgwservicedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             finish();
            }
        });
        ll_delete_flgwservicedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        ll_edit_flgwservicedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The add screen reads the contract id under "id", so "id2" is forwarded under
                // that key.
                String id2=getIntent().getStringExtra("id2"); //合同id

                // -1 when the caller gave no position; it is forwarded unchanged.
                int position = getIntent().getIntExtra("position", -1);

                // requetCode "102" makes the add screen load this record and send its id, so the
                // save changes this entry rather than adding another.
                startActivityForResult(new Intent(FLGWServiceDetailsActivity.this,
                        FLGWServiceAddActivity.class).putExtra("id",id2)
                        .putExtra("object", data)
                        .putExtra("position", position)
                                .putExtra("requetCode","102")
                , 102);                //102  编辑
            }
        });


        String id=getIntent().getStringExtra("id");
        getInfo(id);
    }

    /**
     * Nothing is sent unless the positive button is tapped; the cancel button or a back press only
     * closes the dialog.
     */
    private void confirmDelete() {
        //显示对话框提醒是否删除
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("是否确认删除当前服务？")
                .setCancelable(true)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Uses the id the screen was opened with rather than a field of data, so
                        // deletion does not depend on the details having loaded.
                        String id=getIntent().getStringExtra("id");
                        deleteService(id);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 点击了取消
                    }
                })
                .create();
        dialog.show();
    }

    private void deleteService(String id) {

        HttpClientUtils httpUrl = new HttpClientUtils();

        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .build();
        httpUrl.Post(FLGWServiceDetailsActivity.this, "app/consultantService/remove", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed delete is only logged; the screen stays open and shows no message.
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                if (baseBean.isSuccess()) {
                    toastmessage("当前服务删除成功");

                    // The result carries the row position and a "delete" type so the caller learns
                    // which row went and what happened to it.
                    int position = getIntent().getIntExtra("position", -1);

                    setResult(RESULT_OK,new Intent().putExtra(
                            "position", position
                    ).putExtra("type","delete"));

                    finish();

                } else {
                    toastmessage(baseBean.getErrmsg());


                }
                // Restores the flag that FLGWServiceAddActivity uses to gate submissions, after
                // both success and a server-reported failure.
                Constrant.isclick=true;
            }
        });


    }

    //获取详情
    private void getInfo(String id) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .build();

        httpUrl.Post(this, "app/consultantService/getInfo", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed load is only logged, leaving data null and the text views untouched.
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                GetConsultantServiceInfoBean getInfoBean = new Gson().fromJson(json, GetConsultantServiceInfoBean.class);
                if (getInfoBean.isSuccess()) {

                    // Stored before updateUI so that both the view update and the edit button read
                    // the loaded record.
                    data = getInfoBean.getData();

                    updateUI();
                } else {
                    toastmessage(getInfoBean.getErrmsg());

                }
            }

        });
    }

    private void updateUI() {

        // A record with empty content is not drawn at all, including its time and remark.
        if (!isEmpty(data.getContent())) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_1_flgwservicedetails.setText(data.getContent());
                    // serviceAt goes through longToDate and then dateToString, the same conversion
                    // the add screen uses to pre-fill its time field.
                    tv_2_flgwservicedetails.setText(dateUtils.dateToString( dateUtils.longToDate(data.getServiceAt())));
                    tv_3_flgwservicedetails.setText(data.getRemark());
                }

            });
        }


    }


    /**
     * True for null or zero length only; whitespace counts as content.
     */
    private boolean isEmpty(String value) {

        return value == null || value.equals("") || value.length() == 0;
    }

    /**
     * Runs the toast on the UI thread because the network callbacks call it.
     */
    private void toastmessage(String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(FLGWServiceDetailsActivity.this, errmsg);
            }
        });
    }

}
