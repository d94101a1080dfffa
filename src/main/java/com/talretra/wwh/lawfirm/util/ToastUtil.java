/*
 * Shows short, centered toasts through one shared static Toast. The first call creates it from the
 * given context; later calls ignore their context and reuse it with new text, replacing any
 * message still shown.
 */
package com.talretra.wwh.lawfirm.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static Toast toast;
    public static void toast(Context mContext,String value) {
        if (toast == null) {
            toast = Toast.makeText(mContext, value, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast.setText(value);
            toast.show();
        }
    }
}
