/*
 * A Dialog whose whole content is an indeterminate ProgressBar, shown with a dismiss callback.
 */
package com.talretra.wwh.lawfirm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * A spinner shown in a dialog with the given theme while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }

    public void showDialog(DialogInterface.OnDismissListener listener) {
        // The listener replaces any earlier one. It runs on dismiss and also on cancel, since
        // cancelling ends in a dismiss.
        setOnDismissListener(listener);
        show();
    }
}
