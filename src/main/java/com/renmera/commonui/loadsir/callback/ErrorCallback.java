/*
 * Page-error screen whose action button passes its click to the inherited onReloadListener, and
 * does nothing when no listener is set.
 */
package com.renmera.commonui.loadsir.callback;

import android.content.Context;
import android.view.View;

import com.renmera.commonui.R;

public class ErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.commonui_layout_error;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);

        // The layout must contain btn_action, or findViewById returns null and the next call
        // fails.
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
