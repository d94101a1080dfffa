/*
 * Shows one editable value under a caption, both taken from the starting intent's "name" and
 * "value" extras, and returns the edited text to the caller. initView binds the views and then
 * calls initData, which fills them and wires the two buttons. The back button finishes without
 * setting a result. The edit button calls save, which returns the text only when it is non-empty.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.util.ToastUtil;

public class EditInfoActivity extends BaseActivity {

    TextView tv_title_editinfo;
    LinearLayout ll_edit_editinfo,ll_back_editinfo;
    EditText et_info_editinfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        initView();
    }

    private void initView() {
        tv_title_editinfo=findViewById(R.id.tv_title_editinfo);
        ll_edit_editinfo=findViewById(R.id.ll_edit_editinfo);
        ll_back_editinfo=findViewById(R.id.ll_back_editinfo);
        et_info_editinfo=findViewById(R.id.et_info_editinfo);
        initData();
    }

    private void initData() {
        String name=getIntent().getStringExtra("name");
        String value=getIntent().getStringExtra("value");
        tv_title_editinfo.setText(name);
        et_info_editinfo.setText(value);
        // length() counts the text just set, so a missing or empty value leaves the cursor at 0.
        et_info_editinfo.setSelection(et_info_editinfo.length());//将光标移至文字末尾
        ll_back_editinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult call happens on this path, so the caller receives the default
                // RESULT_CANCELED and no "info" extra.
                finish();
            }
        });
        ll_edit_editinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        String info=et_info_editinfo.getText().toString();
        // Text made only of spaces is not treated as empty here, so it is returned as typed.
        if (isEmpty(info)) {
            ToastUtil.toast(this,"修改信息不可为空");
        }else {
            Intent intent = new Intent();
            // The caller reads the edited text back from the "info" extra of the RESULT_OK intent.
            intent.putExtra("info", info);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 判断传进来的字符串是否为空，null也是空
     * @param name
     * @return
     */
    private boolean isEmpty(String name){
        if(name==null || name.equals("") || name.length()==0){
            return true;
        }
        return false;
    }
}
