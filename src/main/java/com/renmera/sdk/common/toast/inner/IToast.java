/*
 * Fluent toast contract: every setter returns the IToast, so calls can be chained before show,
 * showLong or cancel.
 */
package com.renmera.sdk.common.toast.inner;

import android.view.View;

public interface IToast {
    IToast setGravity(int gravity, int xOffset, int yOffset);

    IToast setText(int id, String text);

    IToast setDuration(int duration);

    IToast setGravity(int gravity);

    IToast setPriority(int priority);

    IToast setView(View view);

    IToast setAnimation(int animation);

    void show();

    void showLong();

    void cancel();

    View getView();

}
