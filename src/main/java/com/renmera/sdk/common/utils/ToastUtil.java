/*
 * Shows toasts through LKToast using one shared text view id, a bottom offset of 64dp, and a short
 * or long duration. Every show path first passes its context through biasActivityContext, which
 * prefers a live Activity and falls back to the application context. Most text-based methods drop
 * empty input and the literal string "null". The two text showLong overloads share static state,
 * lastMessage and lastShowTime, to suppress repeats of the same message within 3500 ms.
 */
package com.renmera.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.renmera.sdk.common.R;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.toast.LKToast;
import com.renmera.sdk.common.toast.inner.IToast;
import com.renmera.sdk.common.toast.inner.LKInnerToast;

public class ToastUtil {

    /**
     * Computed once at class load and reused as the distance above the bottom edge for every
     * bottom-aligned toast.
     */
    private static int yOffset = DisplayUtil.dip2px(64);
    /**
     * Holds the last message actually shown by a showLong overload; suppressed calls leave it and
     * lastShowTime unchanged, so the 3500 ms window counts from the last display.
     */
    private static CharSequence lastMessage = null;//保存上次的消息的字符串
    private static long lastShowTime = 0;//上次显示时间，控制短时间重复的提示


    /**
     * With no caller context, the top active Activity or else the application context is chosen.
     */
    public static Context biasActivityContext() {
        return biasActivityContext(null);
    }

    public static Context biasActivityContext(Context context) {
        // A passed Activity is kept as is, even if it is finishing; any other context, including
        // an Application, is replaced by the top active Activity when one exists and is not
        // finishing.
        if (context == null || !(context instanceof Activity)) {
            context = AppManager.getAppManager().getTopActiveActivity();
            if (context == null || ((Activity) context).isFinishing()) {
                context = null;
            }
        }
        if (context == null) {
            // Last resort when no usable Activity was found.
            context = SdkConfig.getApplicationContext();
        }
        return context;
    }

    /**
     * Builds but does not show the toast, so the caller must call show on the returned IToast. A
     * null text becomes empty, and any duration other than Toast.LENGTH_SHORT maps to the long
     * duration.
     */
    public static IToast makeText(Context context, CharSequence s, int duration) {
        if (s == null) {
            s = "";
        }
        return LKToast.make(biasActivityContext(context)).setText(R.id.tv_content_default, s.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).setDuration(duration == Toast.LENGTH_SHORT ? LKInnerToast.DURATION_SHORT : LKInnerToast.DURATION_LONG);
    }


    public static void showShort(CharSequence s, Context context) {
        // Unlike showShort(CharSequence), a null context here shows nothing rather than falling
        // back to the top Activity.
        if (context != null) {
            if (TextUtils.isEmpty(s) || "null".equals(s)) {
                return;
            }
            LKToast.make(biasActivityContext(context)).setText(R.id.tv_content_default, s.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).show();
        }
    }


    public static void showLong(CharSequence charSequence) {
        long nextShowTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(charSequence) || "null".equals(charSequence)) {
            return;
        } else {
            // Shown when the text differs from the last shown message or more than 3500 ms have
            // passed. Example: "Saved" shown at t=1000 and repeated at t=3000 (gap 2000) is
            // skipped; repeated at t=4600 (gap 3600) it is shown and the clock restarts.
            if (!charSequence.equals(lastMessage) || nextShowTime - lastShowTime > 3500) {
                lastMessage = charSequence;
                lastShowTime = nextShowTime;
                LKToast.make(biasActivityContext()).setText(R.id.tv_content_default, charSequence.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).setDuration(LKInnerToast.DURATION_LONG).show();
            } else {
                return;//短时间显示相同提示不再显示
            }
        }
    }

    public static void showShort(CharSequence s) {
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            return;
        }
        LKToast.make(biasActivityContext()).setText(R.id.tv_content_default, s.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).show();
    }

    public static void showShort(int resId, Context context) {
        if (context == null) {
            return;
        }
        try {
            // The resource is resolved with the caller's own context before biasing, and a missing
            // id is caught and only printed; the resolved text is not checked for being empty or
            // "null".
            CharSequence text = context.getResources().getText(resId);
            if (context != null && text != null) {
                LKToast.make(biasActivityContext(context)).setText(R.id.tv_content_default, text.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showLong(CharSequence s, Context context) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            return;
        } else {
            long nextShowTime = System.currentTimeMillis();
            // Same duplicate check as showLong(CharSequence) on the same static fields, so a
            // message shown by either overload suppresses a quick repeat from the other.
            if (!s.equals(lastMessage) || nextShowTime - lastShowTime > 3500) {
                lastMessage = s;
                lastShowTime = nextShowTime;
                LKToast.make(biasActivityContext(context)).setText(R.id.tv_content_default, s.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).setDuration(LKInnerToast.DURATION_LONG).show();
            } else {
                return;//短时间显示相同提示不再显示
            }
        }
    }

    public static void showLong(int resId, Context context) {
        if (context == null) {
            return;
        }
        try {
            CharSequence text = context.getResources().getText(resId);
            if (context != null && text != null) {

                LKToast.make(biasActivityContext(context)).setText(R.id.tv_content_default, text.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).setDuration(LKInnerToast.DURATION_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void show(CharSequence s, int duration, Context context) {
        if (context != null) {
            if (TextUtils.isEmpty(s) || "null".equals(s)) {
                return;
            }
            // Duration is mapped as in makeText; no duplicate suppression applies to the show
            // helpers.
            LKToast.make(biasActivityContext(context)).setText(R.id.tv_content_default, s.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).setDuration(duration == Toast.LENGTH_SHORT ? LKInnerToast.DURATION_SHORT : LKInnerToast.DURATION_LONG).show();
        }
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        try {
            CharSequence text = context.getResources().getText(resId);
            if (context != null && text != null) {
                LKToast.make(biasActivityContext(context)).setText(R.id.tv_content_default, text.toString()).setGravity(Gravity.BOTTOM, 0, yOffset).setDuration(duration == Toast.LENGTH_SHORT ? LKInnerToast.DURATION_SHORT : LKInnerToast.DURATION_LONG).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is an instance method, so callers need a ToastUtil object; exceptions from building or
     * showing the toast are printed instead of propagated.
     */
    public void showCenterToast(CharSequence msg) {
        try {
            showCenterToast(msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCenterToast(CharSequence msg, int duration) {
        if (TextUtils.isEmpty(msg) || "null".equals(msg))
            return;

        // Centered with zero offsets instead of the bottom offset used elsewhere; no context is
        // taken, so the top active Activity or the application context is used.
        LKToast.make(biasActivityContext()).setText(R.id.tv_content_default, msg.toString()).setGravity(Gravity.CENTER, 0, 0).setDuration(duration == Toast.LENGTH_SHORT ? LKInnerToast.DURATION_SHORT : LKInnerToast.DURATION_LONG).show();
    }
}
