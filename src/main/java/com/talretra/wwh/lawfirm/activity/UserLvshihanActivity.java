/*
 * Shows the detail of one lawyer-letter record identified by the "id" extra of the launching
 * Intent. initData sets the title and back button, then getInfo posts the id to the server. The
 * callback parses the reply with Gson, stores it in the data field, and posts updateUI to the UI
 * thread to fill the text views. A reply without the success flag is shown as a toast through
 * toastmessage.
 */
package com.talretra.wwh.lawfirm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class UserLvshihanActivity extends BaseActivity {
    TextView date_userlvshihan;
    TextView date2_userlvshihan;
    TextView tv_title;
    TextView tv_4_userlvshihan;
    TextView tv_3_userlvshihan;
    TextView tv_2_userlvshihan;
    TextView tv_1_userlvshihan;
    LinearLayout ll_back_casedetails;
    /**
     * Set by the network callback before updateUI is posted; null until then.
     */
    LawyerLetterDetailBean.DataBean data;
    private DateUtils dateUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlvshihan);
        // initView must come first, since initData uses the back button and title it finds.
        initView();
        initData();
    }

    private void initView() {
        date_userlvshihan = (TextView) findViewById(R.id.date_userlvshihan);
        date2_userlvshihan = (TextView) findViewById(R.id.date2_userlvshihan);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_4_userlvshihan = (TextView) findViewById(R.id.tv_4_userlvshihan);
        tv_3_userlvshihan = (TextView) findViewById(R.id.tv_3_userlvshihan);
        tv_2_userlvshihan = (TextView) findViewById(R.id.tv_2_userlvshihan);
        tv_1_userlvshihan = (TextView) findViewById(R.id.tv_1_userlvshihan);
        ll_back_casedetails = (LinearLayout) findViewById(R.id.ll_back_casedetails);

    }

    private void initData() {
        dateUtils = new DateUtils();
        ll_back_casedetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getIntent().getStringExtra("name");
        tv_title.setText("律师函详情");
        // The id extra is sent unchanged as the request's only form field.
        String id = getIntent().getStringExtra("id");
        getInfo(id);
    }


    /**
     * Sends one form-encoded POST and handles the reply on the callback thread, moving any view
     * change to the UI thread.
     */
    private void getInfo(String id) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder().add("id", id).build();
        httpUrl.Post(this, "/app/lawyerLetter/detail", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed without checking the HTTP status, so the Gson result
                // decides what happens next.
                String json = response.body().string();
                LawyerLetterDetailBean lawyerLetterDetailBean = new Gson().fromJson(json, LawyerLetterDetailBean.class);
                // On success the record is stored and displayed; otherwise only the server's
                // errmsg is toasted.
                if (lawyerLetterDetailBean.isSuccess()) {
                    data = lawyerLetterDetailBean.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                } else {
                    toastmessage(lawyerLetterDetailBean.getErrmsg());
                }
            }
        });
    }

    /**
     * Expects data to be set, which getInfo guarantees before posting this call.
     */
    private void updateUI() {
        date_userlvshihan.setText(data.getCode());
        // The send timestamp becomes a Date and then formatted text through DateUtils.
        date2_userlvshihan.setText(dateUtils.dateToString(dateUtils.longToDate(data.getSendAt())));
        tv_1_userlvshihan.setText(data.getEntrustring());
        tv_2_userlvshihan.setText(data.getRecevie());
        tv_3_userlvshihan.setText(data.getLname());
        // String concatenation makes setText treat the cost as text rather than as a resource id.
        tv_4_userlvshihan.setText(data.getCost()+"");
    }

    /**
     * Safe to call from any thread because the toast is posted to the UI thread.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(UserLvshihanActivity.this, errmsg);
            }
        });
    }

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
