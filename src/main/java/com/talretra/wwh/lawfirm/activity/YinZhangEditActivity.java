/*
 * Collects a seal-use application in a dialog-sized window and posts it to the server. initView
 * binds the views and calls initData, which wires the click handlers and chooses the starting
 * type. Picking a purpose (request 104) or a seal number (request 113) opens DialogActivity, and
 * onActivityResult copies the picks back into the fields and into the shared type, code and id
 * state. submitApplication checks that state and sends it. The static Constrant.isclick flag
 * blocks a second submit while a request is in flight.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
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

/**
 * The type field drives both which input group is visible and which field submitApplication
 * checks, so both must agree on the same split: types "1", "2" and "3" against everything else.
 */
public class YinZhangEditActivity extends BaseActivity {
    public static final String TAG = "YinZhangEditActivity";
    private Window window;
    private LinearLayout ll_submit_yinzhangedit, ll_cancel_yinzhangedit, ll_0_yinzhangedit, ll_1_yinzhangedit;
    private DateUtils dateUtils;
    private TextView et_1_yinzhangedit, et_2_yinzhangedit, et_3_yinzhangedit, et_4_yinzhangedit;
    private String type = "";
    /**
     * code and id start empty, so a submit sends empty strings unless request 113 has answered;
     * code is also overwritten from et_4 for types outside 1 to 3.
     */
    String code = "", id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.activity_yinzhangedit);
        window = getWindow();
        // Full width and content height, centred, so the activity shows as a centred panel rather
        // than a full screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        ll_submit_yinzhangedit = findViewById(R.id.ll_submit_yinzhangedit);
        ll_cancel_yinzhangedit = findViewById(R.id.ll_cancel_yinzhangedit);
        ll_0_yinzhangedit = findViewById(R.id.ll_0_yinzhangedit);
        ll_1_yinzhangedit = findViewById(R.id.ll_1_yinzhangedit);
        et_1_yinzhangedit = findViewById(R.id.et_1_yinzhangedit);
        et_2_yinzhangedit = findViewById(R.id.et_2_yinzhangedit);
        et_3_yinzhangedit = findViewById(R.id.et_3_yinzhangedit);
        et_4_yinzhangedit = findViewById(R.id.et_4_yinzhangedit);

        // The null check keeps one DateUtils across repeated initView calls.
        if (dateUtils == null)
            dateUtils = new DateUtils();

        initData();
    }

    private void initData() {
        // Resets the shared flag on every creation, so a flag left false by an earlier screen does
        // not lock this one's submit button.
        Constrant.isclick = true;
        ll_submit_yinzhangedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constrant.isclick)
                    submitApplication();
            }
        });

        ll_cancel_yinzhangedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_3_yinzhangedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 113 also doubles as the "value" extra, and onActivityResult matches
                // on the same number.
                update2(113, "印章编号");
            }
        });


        // When the caller passes typestatus, it becomes the purpose text and the type is forced to
        // "1", so the ll_0 group is shown. Either way the purpose field opens the 104 picker.
        String typestatus = getIntent().getStringExtra("typestatus");

        if (!isEmpty(typestatus)) {
            et_1_yinzhangedit.setText(typestatus);
            et_2_yinzhangedit.setText("");
            et_3_yinzhangedit.setText("");
            et_4_yinzhangedit.setText("");
            type = "1";
            // Since type was just set to "1", the check always takes the first branch here.
            if (type.equals("1") || type.equals("2") || type.equals("3")) {
                ll_0_yinzhangedit.setVisibility(View.VISIBLE);
                ll_1_yinzhangedit.setVisibility(View.GONE);
            } else {
                ll_0_yinzhangedit.setVisibility(View.GONE);
                ll_1_yinzhangedit.setVisibility(View.VISIBLE);
            }
            et_1_yinzhangedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update(104, "印章用途");
                }
            });
        } else {
            et_1_yinzhangedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update(104, "印章用途");
                }
            });
        }
    }

    //开启增加项编辑模式
    private void update(int value, String name) {
        // The request code equals value, so each picker's result comes back under the number it
        // was opened with. Both extras are sent as strings.
        startActivityForResult(new Intent(this, DialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name), value);
    }

    //开启增加项编辑模式
    private void update2(int value, String name) {
        // Reads the saved login bean to send the signed-in user's id along with the current type,
        // so the picker can tailor its list.
        LoginBean loginBean = SharedPreferencesUtil.getLoginBean(this, "loginbean");
        String lawyerId1 = loginBean.getData().getId();
        startActivityForResult(new Intent(this, DialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name).putExtra("type", "" + type).putExtra("lawyerId1", "" + lawyerId1), value);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and leaves all fields and state
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 104:
                    String value = data.getStringExtra("value");
                    // The purpose picker returns the type along with the text. The type is stored
                    // before the empty check, so it changes even when value is empty.
                    type = data.getStringExtra("type");
                    if (!isEmpty(value)) {
                        et_1_yinzhangedit.setText(data.getStringExtra("value"));
                        // Changing the purpose clears the remark and both number fields, so no
                        // number chosen for an earlier type shows on screen.
                        et_2_yinzhangedit.setText("");
                        et_3_yinzhangedit.setText("");
                        et_4_yinzhangedit.setText("");
                        if (type.equals("1") || type.equals("2") || type.equals("3")) {
                            ll_0_yinzhangedit.setVisibility(View.VISIBLE);
                            ll_1_yinzhangedit.setVisibility(View.GONE);
                        } else {
                            ll_0_yinzhangedit.setVisibility(View.GONE);
                            ll_1_yinzhangedit.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                case 113:
                    // The shown text and code hold the same picked value, while id holds the
                    // picker's separate "id" extra that is later sent as typeId.
                    et_3_yinzhangedit.setText(data.getStringExtra("value"));
                    code = data.getStringExtra("value");
                    id = data.getStringExtra("id");
                    break;
            }
        }
    }

    /**
     * Checks the fields, builds the form and posts it. The purpose must be set. Types 1 to 3 need
     * et_3 to be set, and the code and id from request 113 are sent. Other types need et_4, whose
     * text becomes code. Example: type "5" with et_4 "A12" sends type=5, code=A12 and typeId equal
     * to whatever id holds.
     */
    private void submitApplication() {
        String tv1 = et_1_yinzhangedit.getText().toString();
        String tv2 = et_2_yinzhangedit.getText().toString();
        String tv3 = et_3_yinzhangedit.getText().toString();
        String tv4 = et_4_yinzhangedit.getText().toString();
        if (isEmpty(tv1)) {
            ToastUtil.toast(this, "用途不可为空");
        } else {
            if (isEmpty(tv2))
                tv2 = "";

            if ((type.equals("1") || type.equals("2") || type.equals("3"))) {
                if (isEmpty(tv3)) {
                    ToastUtil.toast(this, "案号不可为空");
                    return;
                }
            } else {
                if (isEmpty(tv4)) {
                    ToastUtil.toast(this, "案号不可为空");
                    return;
                }
                // Only here does the code come from typed text; types 1 to 3 rely on the value
                // stored by request 113.
                code = tv4;
            }


            // Cleared before the request so further taps are ignored. Failure and a server-side
            // error set it back to true; success finishes the activity instead.
            Constrant.isclick = false;
            HttpClientUtils httpUrl = new HttpClientUtils();
            FormBody formBody = new FormBody.Builder()
                    .add("remark", tv2)
                    .add("type", type)
                    .add("code", code)
                    .add("typeId", id)
                    .build();
            httpUrl.Post(this, "app/sealApplication/save", formBody, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("dfa", e.getMessage());
                    Constrant.isclick = true;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    // The reply is read as a LoginBean only for its success flag and error
                    // message.
                    LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
                    if (loginBean.isSuccess()) {
                        toastmessage("用印申请已提交");
                        // RESULT_OK tells the caller that an application was saved.
                        YinZhangEditActivity.this.setResult(RESULT_OK);
                        finish();
                    } else {
                        toastmessage(loginBean.getErrmsg());
                        Constrant.isclick = true;
                    }


                }
            });


        }
    }

    /**
     * Only null and zero length count as empty, so a string of spaces passes validation.
     */
    private boolean isEmpty(String value) {
        if (value == null || value.equals("") || value.length() == 0)
            return true;
        return false;
    }

    private void toastmessage(String errmsg) {
        // Posts the toast to the UI thread so it can be called from the network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(YinZhangEditActivity.this, errmsg);
            }
        });
    }

}
