/*
 * Shows every case record linked to a party name passed in the launching intent. onCreate reads
 * the extras, initView binds the views and hands over to initData, which wires the back button and
 * calls litigant. litigant posts the name to the server and, on success, appends the returned
 * records to list and asks the UI thread to run updateUI. updateUI clears the container, and
 * addOne inflates one row per record, making the case code a link for privileged users.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.LitigantBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.SharedPreferencesUtil;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class AnliUserListActivity extends BaseActivity {

    LinearLayout ll_back_caseadd2;
    TextView tv_title_caseadd2;
    TextView tv_title4_caseadd2;
    LinearLayout ll_all_caseadd2;
    private String name;
    private String type;
    /**
     * Records from each successful response accumulate here and nothing in this class clears it,
     * so each rebuild shows every record received so far.
     */
    List<LitigantBean.DataBean> list =new ArrayList<>() ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anliuserlist);
        // Either extra is null when absent; name is also shown as the title of every row.
        name = getIntent().getStringExtra("name");
        type =getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        tv_title_caseadd2 = (TextView) findViewById(R.id.tv_title_caseadd2);
        tv_title4_caseadd2 = (TextView) findViewById(R.id.tv_title4_caseadd2);
        ll_back_caseadd2 = (LinearLayout) findViewById(R.id.ll_back_caseadd2);
        ll_all_caseadd2 = (LinearLayout) findViewById(R.id.ll_all_caseadd2);
        initData();
    }

    private void initData() {
        tv_title_caseadd2.setText("用户相关记录");
        ll_back_caseadd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        litigant(name, type);
    }

    /**
     * Only name goes into the form. The request is asynchronous, so this returns before any rows
     * exist.
     */
    private void litigant(String name, String type) {
        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody = new FormBody.Builder()
                    .add("name", name)
                .build();

        httpUrl.Post(this, "/app/cases/litigant", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The list is filled here, but views are changed only through runOnUiThread below,
                // so this callback need not run on the main thread.
                String json = response.body().string();
                LitigantBean litigantBean = new Gson().fromJson(json, LitigantBean.class);
                // A failed result shows the server's errmsg as a toast; a network failure is only
                // logged.
                if (litigantBean.isSuccess()) {

                        list.addAll(litigantBean.getData());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });

                }
                else {
                    toastmessage(litigantBean.getErrmsg());
                }
            }

        });
    }

    /**
     * Removing every child first keeps rows from doubling when the list is redrawn.
     */
    private void updateUI() {
        ll_all_caseadd2.removeAllViews();
            addOne();
    }

    private void addOne() {
        for (int i = 0; i <list.size() ; i++) {
            LitigantBean.DataBean dataBean = list.get(i);
            View view = LayoutInflater.from(AnliUserListActivity.this).inflate(R.layout.item_anliuserlist, null);

            TextView tv_title_caseadd=(TextView)view.findViewById(R.id.tv_title_caseadd);
            tv_title_caseadd.setText(name);
            TextView et_1_caseadd2 =  (TextView) view.findViewById(R.id.et_1_caseadd2);
            TextView et_0_caseadd2 = (TextView) view.findViewById(R.id.et_0_caseadd2);
            TextView et_2_caseadd2 = (TextView) view.findViewById(R.id.et_2_caseadd2);
            TextView et_3_caseadd2 = (TextView) view.findViewById(R.id.et_3_caseadd2);
            TextView et_4_caseadd2 = (TextView) view.findViewById(R.id.et_4_caseadd2);
            // Each field is set only when non-empty, so a missing value leaves the layout's own
            // text in place.
            if(!isEmpty(dataBean.getLitigant())){
                et_0_caseadd2.setText(dataBean.getLitigant());
            }
            if (!isEmpty(dataBean.getAdversary()))
                et_1_caseadd2.setText(dataBean.getAdversary());
            if (!isEmpty(dataBean.getLawyer()))
                et_2_caseadd2.setText(dataBean.getLawyer());
            if (!isEmpty(dataBean.getCode()))
                et_3_caseadd2.setText(dataBean.getCode());
            if (!isEmpty(dataBean.getDate()))
                et_4_caseadd2.setText(dataBean.getDate());
            // The saved login is reread for each row. The code becomes a link when isAuditer is
            // "1" or role is "2"; for example, role "2" with isAuditer "0" still qualifies.
            LoginBean loginBean = SharedPreferencesUtil.getLoginBean(this, "loginbean");
            if((!isEmpty(loginBean.getData().getIsAuditer()) && loginBean.getData().getIsAuditer().equals("1")) || (!isEmpty(loginBean.getData().getRole()) && loginBean.getData().getRole().equals("2"))){
                et_3_caseadd2.setTextColor(getResources().getColor(R.color.blue_text)  );
                et_3_caseadd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Types 1, 2 and 3 each open a different detail activity with the record
                        // id and the party name; any other type makes the tap do nothing.
                        if (dataBean.getType()==1)
                            startActivity(new Intent(AnliUserListActivity.this,CaseDetailsActivity.class).putExtra("id",dataBean.getId()).putExtra("name", name));
                        else if ( dataBean.getType()==2){
                            startActivity(new Intent(AnliUserListActivity.this,UserLvshihanActivity.class).putExtra("id",dataBean.getId()).putExtra("name", name));

                        }
                        else if ( dataBean.getType()==3){
                            startActivity(new Intent(AnliUserListActivity.this,UserGuwendanweiActivity.class).putExtra("id",dataBean.getId()).putExtra( "name", name));

                    }
                    }
                });
            }
            else {
                // Resetting both the colour and the listener keeps a non-privileged row plain
                // black and inert.
                et_3_caseadd2.setTextColor(getResources().getColor(R.color.black_text));
                et_3_caseadd2.setOnClickListener(null);
            }


            ll_all_caseadd2.addView(view);

        }
    }

    /**
     * Posted to the UI thread because it is called from the network callback.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(AnliUserListActivity.this,errmsg);
            }
        });
    }

    /**
     * True for null or a zero-length string; whitespace counts as content.
     */
    private boolean isEmpty(String value) {
        if (value == null||value.equals("") || value.length() == 0)
            return true;
        else return false;
    }
}
