/*
 * Lets a logged-in user change the password and then forces a fresh login. EditPassword checks
 * both fields, and updatePassword posts both values MD5-hashed to "app/index/updatePassword". On
 * success the fields are cleared and exitApp posts to "app/index/logout", stores "false" under the
 * "login" preference and opens LoginActivity. OkHttp callbacks arrive off the UI thread, so view
 * and toast changes go through runOnUiThread, either directly or via toastmessage.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.activity.login.LoginActivity;
import com.talretra.wwh.lawfirm.data.BaseBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.MD5;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class EditPasswordActivity extends BaseActivity {
    LinearLayout ll_back_editpassword;
    EditText et_oldpw_editpassword,et_newpw_editpassword;
    CardView cv_submit_editpassword;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpassword);
        initView();
    }

    private void initView() {
        ll_back_editpassword=findViewById(R.id.ll_back_editpassword);
        et_oldpw_editpassword=findViewById(R.id.et_oldpw_editpassword);
        et_newpw_editpassword=findViewById(R.id.et_newpw_editpassword);
        cv_submit_editpassword=findViewById(R.id.cv_submit_editpassword);
        initData();
    }

    private void initData() {
        ll_back_editpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cv_submit_editpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditPassword();
            }
        });
    }
    /**
     * The old password is checked first, so when both fields are blank only the old-password toast
     * appears. Whitespace-only input passes isEmpty and is sent.
     */
    private void EditPassword() {
        String oldpw=et_oldpw_editpassword.getText().toString();
        String nwepw=et_newpw_editpassword.getText().toString();
        if (isEmpty(oldpw)) {
            ToastUtil.toast(this,"旧密码不可为空");
        }else if (isEmpty(nwepw)) {
            ToastUtil.toast(this,"新密码不可为空");
        }else {
            updatePassword(oldpw, nwepw);
        }
    }
    private void updatePassword(String oldpw, String nwepw) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        // Both passwords go through MD5.encrypt32 before sending, so the server receives the
        // hashes rather than the typed text.
        FormBody formBody = new FormBody.Builder()
                .add("oldPassword", MD5.encrypt32(oldpw))
                .add("newPassword", MD5.encrypt32(nwepw))
                .build();

        httpUrl.Post(EditPasswordActivity.this, "app/index/updatePassword", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: the user sees no toast and both fields keep
                // their contents.
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, because an OkHttp response body can be
                // consumed only once.
                String json = response.body().string();
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                if (baseBean.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            et_oldpw_editpassword.setText("");
                            et_newpw_editpassword.setText("");
                            toastmessage("修改密码成功");
                            // exitApp only queues another asynchronous request, so the success
                            // toast shows while logout is still in flight.
                            exitApp();
                        }
                    });
                } else {
                    // toastmessage posts to the UI thread itself, so it can be called directly
                    // from this callback thread.
                    toastmessage(baseBean.getErrmsg());
                }
            }
        });
    }

    private void exitApp() {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                .build();
        httpUrl.Post(EditPasswordActivity.this, "app/index/logout", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs for any HTTP reply, so the local login flag is cleared and
                // LoginActivity is opened whatever the logout response contains. On a network
                // failure the user stays on this screen.
                SharedPreferencesUtil.setData(EditPasswordActivity.this, "login", "false");
                startActivity(new Intent(EditPasswordActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    /**
     * Lets callers on OkHttp's callback thread show a toast by posting the call to the UI thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.toast(EditPasswordActivity.this, errmsg);
            }
        });
    }
    /**
     * 判断传进来的字符串是否为空，null也是空
     * @param name
     * @return
     */
    private boolean isEmpty(String name){
        // Returns true only for null or ""; a string of spaces counts as content.
        if(name==null || name.equals("") || name.length()==0){
            return true;
        }
        return false;
    }
}
