/*
 * Displays one address-book entry passed as the serializable "object" extra. For types other than
 * 3 it offers edit, which opens MailListEditActivity with request 101, and delete, which posts the
 * entry id to "app/addressBook/remove". An edit result replaces mData and redraws the screen. For
 * type 3 the second row shows a dialable landline; for other types it shows sex. Every finish
 * reports RESULT_OK to the caller.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetPageAddressBookBean;
import com.talretra.wwh.lawfirm.data.GetPageLawyerletterBean;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.Constrant;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class MailListDetailActivity extends BaseActivity {
    TextView tv_1_maillistdetails;
    TextView tv_2_maillistdetails;
    TextView tv_title2_maillistdetails;
    TextView tv_3_maillistdetails;
    TextView tv_4_maillistdetails;
    TextView tv_5_maillistdetails;
    TextView tv_6_maillistdetails;
    CardView cd_edit_maillistdetails;
    CardView cd_delete_maillistdetails;
    GetPageAddressBookBean.PageBean.ListBean mData;
    TextView tv_title_maillistdetails;
    LinearLayout ll_back_maillistdetails;
    LinearLayout ll_edit_maillistdetails;
    LinearLayout ll_delete_maillistdetails;
    LinearLayout ll_0_maillistdetails;
    /**
     * This comes from the "type" extra, or -1 if the extra is missing. The value 3 hides edit and
     * delete and changes the second row.
     */
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maillistdetails);
        tv_1_maillistdetails = (TextView) findViewById(R.id.tv_1_maillistdetails);
        tv_2_maillistdetails = (TextView) findViewById(R.id.tv_2_maillistdetails);
        tv_title2_maillistdetails = (TextView) findViewById(R.id.tv_title2_maillistdetails);
        tv_3_maillistdetails = (TextView) findViewById(R.id.tv_3_maillistdetails);
        tv_4_maillistdetails = (TextView) findViewById(R.id.tv_4_maillistdetails);
        tv_5_maillistdetails = (TextView) findViewById(R.id.tv_5_maillistdetails);
        tv_6_maillistdetails = (TextView) findViewById(R.id.tv_6_maillistdetails);

        cd_edit_maillistdetails = (CardView) findViewById(R.id.cd_edit_maillistdetails);
        cd_delete_maillistdetails = (CardView) findViewById(R.id.cd_delete_maillistdetails);
        tv_title_maillistdetails = (TextView) findViewById(R.id.tv_title_maillistdetails);
        ll_back_maillistdetails = (LinearLayout) findViewById(R.id.ll_back_maillistdetails);
        ll_delete_maillistdetails = (LinearLayout) findViewById(R.id.ll_delete_maillistdetails);
        ll_edit_maillistdetails = (LinearLayout) findViewById(R.id.ll_edit_maillistdetails);
        ll_0_maillistdetails = (LinearLayout) findViewById(R.id.ll_0_maillistdetails);


        initData();

    }

    private void initData() {
        ll_back_maillistdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        type=getIntent().getIntExtra("type",-1);
        if(type==3){
            ll_edit_maillistdetails.setVisibility(View.GONE);
            ll_delete_maillistdetails.setVisibility(View.GONE);
            // Clearing the listeners means the hidden cards do nothing even if they are reached.
            cd_edit_maillistdetails.setOnClickListener(null);
            cd_delete_maillistdetails.setOnClickListener(null);
        }else{
            ll_edit_maillistdetails.setVisibility(View.VISIBLE);
            ll_delete_maillistdetails.setVisibility(View.VISIBLE);
            cd_delete_maillistdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                }
            });
            cd_edit_maillistdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen receives the current mData and type, and its result comes
                    // back through request 101.
                    startActivityForResult(new Intent(MailListDetailActivity.this, MailListEditActivity.class).putExtra("title", "编辑").putExtra("type", type).putExtra("object", mData), 101);
                }
            });
        }
        // mData is assigned after the listeners are set up, but they read it only at click time,
        // so they see the current entry. The screen is drawn only when the entry has a non-empty
        // id.
        mData = (GetPageAddressBookBean.PageBean.ListBean) getIntent().getSerializableExtra("object");
        if (mData != null && !IsEmpty(mData.getId())) {
            UpdateUI();
        }
    }
    @Override
    public void finish() {
        // Every call to finish, including the back row and a successful delete, reports RESULT_OK,
        // so the list screen reloads even when nothing changed.
        setResult(RESULT_OK);
        super.finish();
    }

    private void remove() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        // The only thing sent is the entry id.
        final FormBody formBody = new FormBody.Builder().add("id", mData.getId()).build();
        httpUrl.Post(this, "app/addressBook/remove", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only logs it, and Constrant.isclick is not set on this path.
                Log.e("dfa",e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                GetPageLawyerletterBean getPageBean = new Gson().fromJson(json, GetPageLawyerletterBean.class);
                // On success the user is toasted and the screen closes; otherwise the server
                // errmsg is shown.
                if(getPageBean.isSuccess()){
                    toastmessage("当前通讯录人员删除成功");
                    setResult(RESULT_OK);
                    finish();
                }else{
                    toastmessage(getPageBean.getErrmsg());
                }
                // This is set after any parsed response, whether it succeeded or failed.
                Constrant.isclick = true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 (edit) is handled. Its returned "object" replaces mData, and the screen
        // is redrawn when the id is non-empty.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    mData = (GetPageAddressBookBean.PageBean.ListBean) data.getSerializableExtra("object");
                    if (mData != null && !IsEmpty(mData.getId())) {
                        UpdateUI();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void UpdateUI() {
        tv_title_maillistdetails.setText(mData.getName());
        tv_1_maillistdetails.setText(mData.getName());
        // For type 3 the second row is a landline field that dials only when a telephone is
        // present.
        if(type==3){
            tv_title2_maillistdetails.setText("固话");
            String telephone ="";
            if(!IsEmpty(mData.getTelephone()))
                telephone = mData.getTelephone();
            tv_2_maillistdetails.setText(telephone);
            tv_2_maillistdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!IsEmpty(mData.getTelephone())){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL); //调用系统的拨号服务实现电话拨打功能
                        intent.setData(Uri.parse("tel:" + tv_2_maillistdetails.getText().toString()));
                        startActivity(intent);
                    }
                }
            });
        }else{
            tv_title2_maillistdetails.setText("性别");
            // A sex value of 1 shows 男 and any other value shows 女, so 0 shows 女.
            tv_2_maillistdetails.setText(mData.getSex() == 1 ? "男" : "女");
        }
        tv_3_maillistdetails.setText(mData.getCompany());
        if(!IsEmpty(mData.getDepartment()))
            tv_4_maillistdetails.setText(mData.getDepartment());
        else
            tv_4_maillistdetails.setText("");
        // This row opens the dialer with whatever text it shows.
        tv_5_maillistdetails.setText(mData.getTel());
        tv_5_maillistdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL); //调用系统的拨号服务实现电话拨打功能
                intent.setData(Uri.parse("tel:" + tv_5_maillistdetails.getText().toString()));
                startActivity(intent);
            }
        });
        // The row is made visible for any role other than 2 and is never hidden here, so for role
        // 2 the layout default applies.
        if(mData.getRole()!=2){
            ll_0_maillistdetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This returns true for null or zero-length text.
     */
    private boolean IsEmpty(String str) {
        if (str == null)
            return true;
        if (str.length() == 0 || str.equals("")) {
            return true;

        } else {
            return false;

        }
    }

    /**
     * Posts the toast to the UI thread, since remove calls this from the HTTP callback.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(MailListDetailActivity.this, errmsg);

            }
        });

    }
}
