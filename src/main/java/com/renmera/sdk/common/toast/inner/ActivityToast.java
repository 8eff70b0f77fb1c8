/*
 * Supplies the window settings and window manager for a toast drawn directly into an Activity's
 * own window. Gravity and x/y offsets come from getters on the LKInnerToast base, so they must be
 * set there before these parameters are built.
 */
package com.renmera.sdk.common.toast.inner;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

public class ActivityToast extends LKInnerToast {
    public ActivityToast(Context mContext) {
        super(mContext);
    }

    @Override
    public WindowManager.LayoutParams getWMParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the Activity window beneath the
        // toast.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.gravity = getGravity();
        params.x = getXOffset();
        params.y = getYOffset();
        return params;
    }

    @Override
    public WindowManager getWMManager() {
        // Only an Activity context yields a window manager here; an application or service context
        // gives null, which callers must handle.
        if (getContext() instanceof Activity) {
            return ((Activity) getContext()).getWindowManager();
        } else {
            return null;
        }
    }
}
