/*
 * Shows a dialog-sized form for adding or editing one consultant contract and posts it to
 * app/consultantContract/save. initView reads the intent: requetCode "102" selects edit mode and
 * takes the serialized list item and its position, while any other code means add mode. initData
 * wires the buttons and fills the fields from that item; the date field opens DateDialogActivity
 * and takes its result back. submitContract checks the four fields and posts them. On a successful
 * reply it copies the entered values into the item, or into a new one in add mode, and returns it
 * with the position as the activity result.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.data.GetPageconsultantContractBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.util.DateUtils;
import com.talretra.wwh.lawfirm.util.ToastUtil;
import com.talretra.wwh.lawfirm.util.html.Constrant;
import com.talretra.wwh.lawfirm.util.html.HttpClientUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/*
 * 顾问单位信息编辑
 */
public class FLGWEditActivity extends BaseActivity {
    public static final String TAG = "FLGWEditActivity";
    private LinearLayout ll_submit_flgwedit, ll_cancel_flgwedit;
    private TextView et_2_flgwedit;
    private EditText et_1_flgwedit, et_3_flgwedit, et_4_flgwedit;
    private TextView tv_title_flgwedit;
    private Window window;
    private DateUtils dateUtils;
    String code = "";
    /**
     * Item being edited, or null in add mode until a successful save creates one; whether it is
     * null, not requetCode, decides whether the form carries an id.
     */
    GetPageconsultantContractBean.PageBean.ListBean listBean;
    /**
     * Caller's mode as a string; "102" means edit and also picks the title and the success toast.
     */
    String requetCode;
    /**
     * Row index in the caller's list, echoed back in the result; it stays 0 in add mode because it
     * is read from the intent only in edit mode.
     */
    int mPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.activity_flgwedit);
        // Full width, content height and centered, so the activity shows like a dialog over the
        // caller.
        window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        //提交和取消按钮
        ll_submit_flgwedit = (LinearLayout) findViewById(R.id.ll_submit_flgwedit);
        ll_cancel_flgwedit = (LinearLayout) findViewById(R.id.ll_cancel_flgwedit);

        //第一个输入框：单位名称
        et_1_flgwedit = (EditText) findViewById(R.id.et_1_flgwedit);
        //第二个输入：合同签订日期
        et_2_flgwedit = (TextView) findViewById(R.id.et_2_flgwedit);
        //第三个输入：合同期限
        et_3_flgwedit = (EditText) findViewById(R.id.et_3_flgwedit);
        //第四个输入：顾问费用
        et_4_flgwedit = (EditText) findViewById(R.id.et_4_flgwedit);
        //顶部标题
        tv_title_flgwedit = (TextView) findViewById(R.id.tv_title_flgwedit);

        // Created once here and reused by initData and by the response callback for date
        // conversions.
        if (dateUtils == null) {
            dateUtils = new DateUtils();
        }
        // Defaults the signing date to today; in edit mode initData overwrites it with the stored
        // date.
        et_2_flgwedit.setText(dateUtils.dateToString(new Date()));
        requetCode = getIntent().getStringExtra("requetCode");
        // The caller must supply the requetCode extra, since equals is called on it directly.
        if (requetCode.equals("102")) {
            tv_title_flgwedit.setText("顾问单位编辑");
            listBean = (GetPageconsultantContractBean.PageBean.ListBean) getIntent().getSerializableExtra("object");
            // -1 if the caller passed no position.
            mPosition = getIntent().getIntExtra("position", -1);

        } else {

            tv_title_flgwedit.setText("顾问单位新增");
        }
        // Must run after listBean is read above, because initData fills the form from it.
        initData();
    }

    private void initData() {

        //提交
        ll_submit_flgwedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitContract();
            }
        });

        //取消
        ll_cancel_flgwedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //合同签订日期
        et_2_flgwedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 104 is both the request code and the "value" extra; onActivityResult matches on
                // it to write the chosen date back.
                update2(104, "合同签订日期");

            }
        });


        if (listBean != null) {
            et_1_flgwedit.setText(listBean.getUnitName());
            // contractAt is stored as a long and shown in the same string format as today's
            // default date, so both paths display one format.
            et_2_flgwedit.setText(dateUtils.dateToString(dateUtils.longToDate(listBean.getContractAt())));
            // Numbers are shown through string concatenation, e.g. an amount of 5000.0 appears as
            // "5000.0".
            et_3_flgwedit.setText("" + listBean.getContractLife());
            et_4_flgwedit.setText("" + listBean.getAmount());
        }
    }

    /*
     * 时间的修改
     */

    private void update2(int value, String name) {

        // The numeric value doubles as the request code, so the result arrives under the same
        // number.
        startActivityForResult(new Intent(this, DateDialogActivity.class).putExtra("value", "" + value).putExtra("name", "" + name), value);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog leaves the field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 104:
                    // The dialog returns the date already formatted as text under "value".
                    et_2_flgwedit.setText(data.getStringExtra("value"));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stops at the first empty field with a toast; only emptiness is checked before sending, and
     * the numbers are parsed only after the server accepts.
     */
    private void submitContract() {
        final String tv1 = et_1_flgwedit.getText().toString();
        final String tv2 = et_2_flgwedit.getText().toString();//合同签订日期
        final String tv3 = et_3_flgwedit.getText().toString();//合同期限
        final String tv4 = et_4_flgwedit.getText().toString();//顾问费用

        if (isEmpty(tv1)) {
            ToastUtil.toast(FLGWEditActivity.this, "单位名称不可为空");
            return;
        }
        if (isEmpty(tv2)) {
            ToastUtil.toast(FLGWEditActivity.this, "合同签订日期不可为空");
            return;
        }

        if (isEmpty(tv3)) {
            ToastUtil.toast(FLGWEditActivity.this, "合同期限不可为空");
            return;
        }
        if (isEmpty(tv4)) {
            ToastUtil.toast(FLGWEditActivity.this, "顾问费用不可为空");
            return;
        }


        HttpClientUtils httpUrl = new HttpClientUtils();
        FormBody formBody;
        // Edit mode adds the item's id to the form; add mode sends the same four fields without
        // it.
        if (listBean!=null){
            formBody = new FormBody.Builder()
                    .add("id", listBean.getId())
                    .add("unitName", tv1)
                    .add("contractAt", tv2)
                    .add("contractLife", tv3)
                    .add("amount", tv4)
                    .build();
        }else {
            formBody = new FormBody.Builder()
                    .add("unitName", tv1)
                    .add("contractAt", tv2)
                    .add("contractLife", tv3)
                    .add("amount", tv4)
                    .build();
        }


        // Toasts go through toastmessage, which posts to the UI thread, because these callbacks
        // may run on a worker thread.
        httpUrl.Post(FLGWEditActivity.this, "app/consultantContract/save", formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", "" + e.getMessage());
                toastmessage("网络异常，请稍后再试");
                // Sets the shared Constrant.isclick flag back to true, as onResponse also does.
                Constrant.isclick = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success HTTP status takes the same path as a network failure.
                if (!response.isSuccessful()) { onFailure(call, new IOException("HTTP " + response.code())); return; }
                String json = response.body().string();
                Log.e("32", json);
                // The reply is read only for its success flag and error message.
                LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
                if (loginBean.isSuccess()) {
                    if (requetCode.equals("102")) {
                        toastmessage("顾问单位编辑已提交");
                    } else {
                        toastmessage("顾问单位新增已提交");
                    }

                    // Add mode has no item, so a new one is built to carry the saved values back.
                    if (listBean==null){
                        listBean=new GetPageconsultantContractBean.PageBean.ListBean();
                    }
                    // Parses the validated text, e.g. "3000" becomes amount 3000.0 and "12"
                    // becomes contract life 12.
                    listBean.setAmount(Double.parseDouble(tv4));
                    listBean.setContractLife(Integer.parseInt(tv3));
                    // If the date text does not parse, contractAt keeps its previous value and the
                    // result is still returned.
                    try {
                        listBean.setContractAt(dateUtils.dateToLong(dateUtils.stringToDate(tv2)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    listBean.setUnitName(tv1);

                    Intent intent = new Intent();
                    // The caller reads the item under "data3" and the row index under "position".
                    intent.putExtra("data3", listBean);
                    intent.putExtra("position", mPosition);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    // A rejected save shows the server's errmsg and keeps the form open for
                    // correction.
                    toastmessage(loginBean.getErrmsg());
                }
                // Reset on every response, whether success or error, as onFailure does.
                Constrant.isclick = true;
            }
        });
    }


    private boolean isEmpty(String value) {
        // Whitespace-only text counts as filled, so "  " passes validation.
        if (value == null || value.equals("") || value.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void toastmessage(final String errmsg) {

        // Lets the network callbacks show toasts by moving the call onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(FLGWEditActivity.this, errmsg);
            }
        });

    }
}
