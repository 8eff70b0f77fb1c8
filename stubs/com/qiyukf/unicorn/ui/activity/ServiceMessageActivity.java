// Stand-in for the Qiyu SDK's own service page activity (opened by Unicorn.openServiceActivity):
// hosts the ServiceMessageFragment.
package com.qiyukf.unicorn.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class ServiceMessageActivity extends FragmentActivity {
    /** The source of the page being opened. */
    public static ConsultSource source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(root.getId(), ServiceMessageFragment.newInstance(getIntent().getStringExtra("title"), source)).commit();
        }
    }
}
