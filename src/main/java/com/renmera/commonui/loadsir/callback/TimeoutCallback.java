/*
 * Timeout screen, which LoadSirUtil shows for network errors. Its action button passes clicks to
 * the inherited onReloadListener when one is set, and onReloadEvent returns false.
 */
package com.renmera.commonui.loadsir.callback;

import android.content.Context;
import android.view.View;

import com.renmera.commonui.R;

public class TimeoutCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.commonui_layout_timeout;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        // Handled the same way as in ErrorCallback. The layout must contain btn_action, or this
        // call is made on null.
        View btn = view.findViewById(R.id.btn_action);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(onReloadListener != null){
                    onReloadListener.onReload(view);
                }
            }
        });

    }

}
