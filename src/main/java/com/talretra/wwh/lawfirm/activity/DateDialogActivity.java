/*
 * Shows a dialog-style screen anchored to the bottom of the display, with three text fields, and
 * returns their contents joined by hyphens as the "value" extra of the result. The "name" extra
 * fills the title. Cancel finishes without a result. Save checks the fields before it returns
 * anything.
 */
package com.talretra.wwh.lawfirm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talretra.wwh.lawfirm.R;
import com.talretra.wwh.lawfirm.util.ToastUtil;

public class DateDialogActivity extends BaseActivity {

    private Window window;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_item_date);
        window = getWindow();
        // Full width, content height and bottom gravity together make the window sit as a strip
        // along the bottom edge instead of a centred dialog.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//这个方法一般放在setContentView下面
        window.setGravity(Gravity.BOTTOM);

        String value = getIntent().getStringExtra("value");
        String name = getIntent().getStringExtra("name");

        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_save = findViewById(R.id.tv_save);
        TextView tv_cancel = findViewById(R.id.tv_cancel);

        tv_title.setText("请填写(" + name + ")");

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSave();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with the default canceled result
                // and no extras.
                finish();
            }
        });

    }

    /*
     * 保存校验
     */
    private void toSave() {
        EditText et_1 = findViewById(R.id.et_1_itemdate);
        EditText et_2 = findViewById(R.id.et_2_itemdate);
        EditText et_3 = findViewById(R.id.et_3_itemdate);

        String tv1 = et_1.getText().toString();
        String tv2 = et_2.getText().toString();
        String tv3 = et_3.getText().toString();

        // The fields are checked in order, and the first empty one shows the same toast as the
        // others. Nothing is returned and the screen stays open. Only emptiness is tested, so any
        // non-empty text passes, including text that is not a number.
        if (isEmpty(tv1)) {
            ToastUtil.toast(this, "时间不正确，请检查后再保存");
        } else if (isEmpty(tv2)) {
            ToastUtil.toast(this, "时间不正确，请检查后再保存");
        } else if (isEmpty(tv3)) {
            ToastUtil.toast(this, "时间不正确，请检查后再保存");
        } else {
            Intent intent = new Intent();
            // Example: fields holding 12, 3 and 7 return the value 12-3-7 with RESULT_OK.
            intent.putExtra("value",tv1+"-"+tv2+"-"+tv3);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private boolean isEmpty(String str) {
        // True for null or zero-length text; text made only of whitespace counts as non-empty.
        return (str == null) || str.equals("") || (str.length() == 0);
    }

    private void toastmessage(final String errmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(DateDialogActivity.this, errmsg);
            }
        });
    }
}
