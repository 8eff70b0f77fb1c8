/*
 * Builds the IToast for a context and picks its implementation by the state of the host. A null
 * context falls back to the application context from SdkConfig, and an exception is thrown if that
 * is also missing. An Activity that is still running gets the window-based ActivityToast only when
 * notifications are off. Every other case gets a SystemToast.
 */
package com.renmera.sdk.common.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.toast.inner.ActivityToast;
import com.renmera.sdk.common.toast.inner.IToast;
import com.renmera.sdk.common.toast.inner.SystemToast;

/**
 * Toast入口：根据context和系统状态选择Toast的实现
 * <p>
 * 优先使用系统Toast（页面关闭后仍能显示完）；Android 13 以下且应用通知被关闭时，部分ROM会屏蔽系统Toast，
 * 此时如果传入的是仍在运行的Activity，就改用挂在该Activity窗口上的 {@link ActivityToast}。
 * 默认布局为 lk_toast_layout，文字控件 id 为 tv_content_default。
 */
public class LKToast {

    private LKToast() {
    }

    /**
     * context 为 null 时使用 Application；已关闭的Activity改用其 Application，避免持有页面
     */
    public static IToast make(Context context) {
        if (context == null) {
            context = SdkConfig.getApplicationContext();
        }
        if (context == null) {
            throw new IllegalStateException("LKToast needs a context, call SdkConfig.init first");
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A closing Activity cannot host a window view, and its application context keeps the
            // page from being held.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return new SystemToast(activity.getApplicationContext());
            }
            // This check only runs for live Activities; a plain Context always gets a SystemToast,
            // even when notifications are off.
            if (!isSystemToastAvailable(activity)) {
                return new ActivityToast(activity);
            }
        }
        return new SystemToast(context);
    }

    /**
     * Android 13 起Toast不受通知权限限制；更低版本以通知开关判断
     */
    private static boolean isSystemToastAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            // If the notification check throws, system toasts are assumed to work.
            return true;
        }
    }
}
