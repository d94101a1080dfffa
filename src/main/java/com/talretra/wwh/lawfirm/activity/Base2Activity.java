/*
 * Base for screens that may go fullscreen: setFull2 passes FLAG_FULLSCREEN as both flag and mask,
 * so every other window flag stays untouched.
 */
package com.talretra.wwh.lawfirm.activity;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Base of the login and agreement screens.
 */
public class Base2Activity extends Activity {

    /**
     * Hides the status bar. Called after super.onCreate and before setContentView.
     */
    protected void setFull2() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
