/*
 * Relay screen that closes itself on every resume with no exit animation. When the launching
 * intent carries the customer-service notification extra, it first opens the customer-service
 * session through UnicornManager.
 */
package com.renmera.customer.customreceive;

import android.content.Intent;
import android.os.Bundle;

import com.common.business.base.BaseActivity;
import com.renmera.customer.R;
import com.renmera.customer.manager.UnicornManager;

public class CustomReceiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_receive);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling finish() here only marks the activity for closing, so the extra check below
        // still runs.
        finish();
        if (getIntent().hasExtra("com.qiyukf.nim.EXTRA.NOTIFY_CONTENT")) {
            // intent参数携带相应的值，跳转到具体的页面
            UnicornManager.getInstance().startCustomService(this, -1L);
            // Replacing the intent with an empty one stops a later resume from opening the session
            // again.
            setIntent(new Intent());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
