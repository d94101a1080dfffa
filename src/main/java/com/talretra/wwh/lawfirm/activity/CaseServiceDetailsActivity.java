/*
 * Shows one case service, loaded by the "id" extra, and offers edit and delete. getInfo posts the
 * id, stores the returned entry in data and fills the three text views on the UI thread. Edit
 * opens the add screen in its "102" mode with that entry, its list position and the "id2" extra as
 * the case id. Delete asks for confirmation and posts the id to the remove endpoint. On success it
 * returns RESULT_OK with the position and type "delete", so the list screen can drop the row.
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
import com.talretra.wwh.lawfirm.data.GetCaseServiceInfoBean;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class CaseServiceDetailsActivity extends BaseActivity {
    LinearLayout ll_back_caseservicedetails, ll_edit_caseservicedetails, ll_delete_caseservicedetails;
    TextView tv_1_caseservicedetails, tv_2_caseservicedetails, tv_3_caseservicedetails;
    /**
     * The entry from the last successful getInfo reply. It is null until that reply arrives and is
     * handed to the edit screen as it is.
     */
    GetCaseServiceInfoBean.DataBean data;
    private DateUtils dateUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caseservicedetails);
        initView();
        initData();
    }

    private void initView() {
        if (dateUtils == null) {
            dateUtils = new DateUtils();
        }
        //返回
        ll_back_caseservicedetails = (LinearLayout) findViewById(R.id.ll_back_caseservicedetails);
        // 删除
        ll_delete_caseservicedetails = (LinearLayout) findViewById(R.id.ll_delete_caseservicedetails);
        //编辑
        ll_edit_caseservicedetails = (LinearLayout) findViewById(R.id.ll_edit_caseservicedetails);
        //服务内容
        tv_1_caseservicedetails = (TextView) findViewById(R.id.tv_1_caseservicedetails);
        //服务时间
        tv_2_caseservicedetails = (TextView) findViewById(R.id.tv_2_caseservicedetails);
        //备注
        tv_3_caseservicedetails = (TextView) findViewById(R.id.tv_3_caseservicedetails);
    }

    private void initData() {
        // 返回
        ll_back_caseservicedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseServiceDetailsActivity.this.finish();
            }
        });
        //删除
        ll_delete_caseservicedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        //编辑
        ll_edit_caseservicedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id2 is sent on as id, because the add screen saves the entry under that extra as
                // its case id.
                String id2 = getIntent().getStringExtra("id2");
                int position1 = getIntent().getIntExtra("position", -1);
                // data is passed as whatever getInfo has stored at the moment of the click.
                startActivityForResult(new Intent(CaseServiceDetailsActivity.this, CaseServiceAddActivity.class).putExtra("id", id2).putExtra("object", data).putExtra("position", position1).putExtra("requetCode", "102"), 102);
            }
        });

        String id = getIntent().getStringExtra("id");
        getInfo(id);

    }

    private void confirmDelete() {
        // Cancelable, so the back key dismisses it just like the cancel button, whose handler does
        // nothing beyond closing.
        AlertDialog dialog = new AlertDialog.Builder(CaseServiceDetailsActivity.this)
                .setTitle("是否确认删除当前服务？")

                .setCancelable(true)

                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes the same id this screen was loaded with.
                        String id = getIntent().getStringExtra("id");
                        deleteService(id);
                    }
                })

                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        dialog.show();
    }

    private void deleteService(String id) {
        HttpClientUtils httpUrl = new HttpClientUtils();

        /**
         * 删除案例服务
         */
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .build();
        httpUrl.Post(this, "app/caseService/remove", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, and the screen stays open.
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                if (baseBean.isSuccess()) {

                    toastmessage("当前服务删除成功");
                    // The position received from the list is sent back unchanged, or -1 if it was
                    // absent.
                    int position1 = getIntent().getIntExtra("position", -1);

                    // type "delete" is the value the list screen checks before it removes the row
                    // at position.
                    setResult(RESULT_OK, new Intent().putExtra("position", position1).putExtra("type","delete"));

                    CaseServiceDetailsActivity.this.finish();
                } else {
                    toastmessage(baseBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Fetches the entry for id and, on success, stores it and refreshes the views; a server error
     * is toasted instead.
     */
    private void getInfo(String id) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .add("id", id)
                .build();
        httpUrl.Post(this, "app/caseService/getInfo", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                GetCaseServiceInfoBean infoBean = new Gson().fromJson(json, GetCaseServiceInfoBean.class);
                if (infoBean.isSuccess()) {
                    // data is assigned in the response callback before updateUI posts its
                    // runnable, so the runnable reads the new entry.
                    data = infoBean.getData();
                    updateUI();
                } else {
                    toastmessage(infoBean.getErrmsg());
                }
            }
        });
    }

    private void updateUI() {
        // An entry with empty content is not shown at all, and all three views keep what the
        // layout set.
        if ((!isEmpty(data.getContent()))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //服务内容
                    tv_1_caseservicedetails.setText(data.getContent());
                    //服务时间
                    tv_2_caseservicedetails.setText(dateUtils.dateToString(dateUtils.longToDate((data.getServiceAt()))));
                    //备注
                    tv_3_caseservicedetails.setText(data.getRemark());
                }
            });

        }
    }

    /**
     * Null or empty counts as empty; a string of spaces does not.
     */
    private boolean isEmpty(String str) {
        return null == str || "".equals(str) || str.length() == 0;
    }

    /**
     * Goes through runOnUiThread because it is called from the network callbacks.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(CaseServiceDetailsActivity.this, errmsg);
            }
        });
    }
}
