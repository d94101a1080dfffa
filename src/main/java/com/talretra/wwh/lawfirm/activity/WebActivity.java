/*
 * Web page screen with a back bar: onCreate binds the views, makes the back bar finish the
 * activity and loads the url at once.
 */
package com.talretra.wwh.lawfirm.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.talretra.wwh.lawfirm.R;

/**
 * Shows the page whose address comes in the Bundle extra "data" under "url".
 */
public class WebActivity extends BaseActivity {
    LinearLayout ll_back_web;
    WebView webview_web;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ll_back_web = (LinearLayout) findViewById(R.id.ll_back_web);
        webview_web = (WebView) findViewById(R.id.webview_web);
        ll_back_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The starter must supply both the Bundle and its url key; loadUrl runs only here, once
        // per creation.
        webview_web.loadUrl(getIntent().getBundleExtra("data").getString("url"));
    }
}
