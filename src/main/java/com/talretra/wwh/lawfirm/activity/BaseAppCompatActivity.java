package com.talretra.wwh.lawfirm.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the finance screens. They need an AppCompat theme.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
