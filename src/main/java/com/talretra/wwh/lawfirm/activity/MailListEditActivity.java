/*
 * Shows a contact form in a full-width, centred window and saves it with a form POST. The form is
 * filled from a contact passed in the "object" extra, or it starts a new contact. initView binds
 * the views and reads the "type" extra, and initData then wires the buttons and chooses between
 * editing and creating. submitContact checks the fields, copies them into mData, sends them, and
 * on success hands mData back to the caller with RESULT_OK. The shared Constrant.isclick flag is
 * cleared while a save is in flight and set again when the save ends, so taps on submit are
 * ignored in between.
 */
package com.talretra.wwh.lawfirm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.talretra.wwh.lawfirm.data.GetPageAddressBookBean;
import com.talretra.wwh.lawfirm.data.LoginBean;
import com.talretra.wwh.lawfirm.data.LoginBean2;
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

public class MailListEditActivity extends BaseActivity {
    public static final String TAG="MailListEditActivity";
    private LinearLayout ll_submit_maillistadd;
    private LinearLayout ll_cancel_maillistadd;
    private TextView et_1_maillistadd;
    private EditText et_2_maillistadd;
    private TextView et_3_maillistadd;
    private EditText et_33_maillistadd;
    private EditText et_4_maillistadd;
    private TextView et_5_maillistadd;
    /**
     * The contact being edited. initData takes it from the intent or creates it, submitContact
     * updates it, and it goes back in the result Intent. submitContact relies on initData having
     * set it.
     */
    private GetPageAddressBookBean.PageBean.ListBean mData;
    private Window window;
    private DateUtils dateUtils;
    /**
     * type comes from the "type" extra and is -1 when the extra is absent; only the value 1
     * selects the fixed-company form. sex is set by the gender dialog.
     */
    int type,sex;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    
    protected void initView() {
        setContentView(R.layout.activity_maillistedit);
        window =this. getWindow();
        // MATCH_PARENT width and WRAP_CONTENT height, so together with CENTER gravity the screen
        // sits as a full-width panel in the middle.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        ll_submit_maillistadd = (LinearLayout) findViewById(R.id.ll_submit_maillistadd);
        ll_cancel_maillistadd = (LinearLayout) findViewById(R.id.ll_cancel_maillistadd);
        et_1_maillistadd = (TextView) findViewById(R.id.et_1_maillistadd);
        et_2_maillistadd = (EditText) findViewById(R.id.et_2_maillistadd);
        et_3_maillistadd = (TextView) findViewById(R.id.et_3_maillistadd);
        et_33_maillistadd = (EditText) findViewById(R.id.et_33_maillistadd);
        et_4_maillistadd = (EditText) findViewById(R.id.et_4_maillistadd);
        et_5_maillistadd = (TextView) findViewById(R.id.et_5_maillistadd);
        type =getIntent().getIntExtra("type",-1);
        initData();
    }
    
    private void initData() {
        // Sets the shared flag on entry, so a save left pending elsewhere cannot keep this submit
        // button disabled.
        Constrant.isclick=true;
        ll_submit_maillistadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constrant.isclick) {
                    submitContact();
                }
            }
        });
        ll_cancel_maillistadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_5_maillistadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatesex();
            }
        });
        // Read before the branch because the type 1 path shows the logged-in user's name as the
        // company.
        LoginBean2 loginBean2=SharedPreferencesUtil.getLoginBean2(this,"loginbean2");
        mData= (GetPageAddressBookBean.PageBean.ListBean) getIntent().getSerializableExtra("object");
        // A contact counts as existing only if its id is non-empty; a missing extra, or an id that
        // is null or "", leads to creating a new one.
        if(mData!=null&&!isEmpty(mData.getId())){
            UpdateUI();
        }else {
            // For type 1 the company is the read-only label holding the login name, and the new
            // contact gets role 0. Any other type shows the editable company field and gets role
            // 1. submitContact reads whichever of the two is visible.
            if(type==1) {
                et_3_maillistadd.setVisibility(View.VISIBLE);
                et_33_maillistadd.setVisibility(View.GONE);
                mData=new GetPageAddressBookBean.PageBean.ListBean();
                mData.setRole(0);
                et_3_maillistadd.setText(loginBean2.getName());
            }else {
                et_33_maillistadd.setVisibility(View.VISIBLE);
                et_3_maillistadd.setVisibility(View.GONE);
                mData=new GetPageAddressBookBean.PageBean.ListBean();
                mData.setRole(1);
                et_3_maillistadd.setText("");
            }
        }
    }
    
    private void UpdateUI() {
        et_1_maillistadd.setText(mData.getName());
        // A sex code of 1 shows the first label; any other value shows the second.
        et_5_maillistadd.setText(mData.getSex()==1?"男":"女");
        et_3_maillistadd.setText(mData.getCompany());
        et_4_maillistadd.setText(mData.getDepartment());
        et_2_maillistadd.setText(mData.getTel());
    }
    
    private void updatesex() {
        final String[] choices = {"男","女"};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        et_5_maillistadd.setText(choices[which]);
                        // Index 0 becomes 1 and index 1 becomes 2, the same encoding submitContact
                        // derives from the label text.
                        sex=which+1;
                    }
                })
                .create();
        dialog.show();
    }
    
    private void submitContact() {
        final String tv1=et_1_maillistadd.getText().toString();
        final String tv2=et_2_maillistadd.getText().toString();
        // Takes the company from the editable field when it is visible and from the label
        // otherwise, matching the branch chosen in initData.
        final String tv3=(et_33_maillistadd.getVisibility()==View.VISIBLE?et_33_maillistadd:et_3_maillistadd).getText().toString();
        final String tv4=et_4_maillistadd.getText().toString();
        final String tv5=et_5_maillistadd.getText().toString();
        // Department is optional and is copied before any check, so it stays in mData even when a
        // later check returns early.
        mData.setDepartment(tv4);
        // The checks run in the order name, phone, company, gender. The first empty one shows its
        // message and returns without sending anything.
        if(isEmpty(tv1)){
            ToastUtil.toast(this,"姓名不可为空");
            return;
        }else {
            mData.setName(tv1);
        }
        if(isEmpty(tv2)){
            ToastUtil.toast(this,"手机号不可为空");
            return;
        }else {
            mData.setTel(tv2);
        }
        if(isEmpty(tv3)){
            ToastUtil.toast(this,"工作单位不可为空");
            return;
        }else {
            mData.setCompany(tv3);
        }
        if(isEmpty(tv5)){
            ToastUtil.toast(this,"性别不可为空");
            return;
        }else {
            // Any label other than the first choice is stored as 2.
            mData.setSex(tv5.equals("男")?1:2);
        }
        // Cleared only after every check passes, so a rejected form leaves submit enabled.
        Constrant.isclick=false;
        HttpClientUtils httpUrl=new HttpClientUtils();
        FormBody.Builder formBody = new FormBody.Builder();
        // id is added only when mData already has one, that is when editing; department is left
        // out when it is empty.
        if(!isEmpty(mData.getId())){
            formBody.add("id", mData.getId());
        }
        formBody.add("name", mData.getName());
        formBody.add("tel", mData.getTel());
        formBody.add("company", mData.getCompany());
        if(!isEmpty(mData.getDepartment())){
            formBody.add("department",mData.getDepartment());
        }
        // role and sex are ints sent as decimal strings; for example role 1 and sex 2 become "1"
        // and "2".
        formBody.add("role", mData.getRole()+"");
        formBody.add("sex", mData.getSex()+"");
        FormBody mFormBody = formBody.build();
        httpUrl.Post(this, "app/addressBook/save", mFormBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dfa", e.getMessage());
                // Re-enables submit so the user can retry; the screen stays open.
                Constrant.isclick=true;
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json=response.body().string();
                LoginBean getPageBean = new Gson().fromJson(json, LoginBean.class);
                if (getPageBean.isSuccess()) {
                    // A non-empty id still means an existing contact, so it picks the update
                    // message instead of the add message.
                    if(isEmpty(mData.getId())){
                        toastmessage("新增联系人信息成功");
                    }else {
                        toastmessage("联系人信息已更新");
                    }
                    // The caller receives the updated mData under "object", the same key this
                    // screen reads it from.
                    setResult(RESULT_OK,new Intent().putExtra("object",mData));
                    finish();
                } else {
                    // On a server-side failure the errmsg is shown and the form stays open for
                    // another try.
                    toastmessage(getPageBean.getErrmsg());
                }
                Constrant.isclick=true;
            }
        });
    }
    
    /**
     * True for null or zero length; a string of only spaces counts as filled.
     */
    private boolean isEmpty(String string) {
        return string == null || string.equals("") || string.length() == 0;
    }
    
    
    /**
     * Posts the toast to the UI thread so it can be called from the network callback.
     */
    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(MailListEditActivity.this, errmsg);
            }
        });
    }
}
