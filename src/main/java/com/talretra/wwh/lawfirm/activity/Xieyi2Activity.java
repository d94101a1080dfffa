/*
 * Shows the xieyi2_activity layout, and its titleleft image closes the screen.
 */
package com.talretra.wwh.lawfirm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talretra.wwh.lawfirm.R;

public class Xieyi2Activity extends Base2Activity {
    private ImageView titleleft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyi2_activity);
        // The back arrow only calls finish, so no result is returned.
        titleleft = (ImageView) findViewById(R.id.titleleft);
        titleleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
