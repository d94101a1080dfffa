package com.talretra.wwh.lawfirm.activity;

import android.app.Activity;

/**
 * Plain base of most screens. Each screen sets its own layout after super.onCreate and keeps its
 * own helpers.
 */
public class BaseActivity extends Activity {
}
