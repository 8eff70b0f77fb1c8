/*
 * Colors the status bar through the activity's window flags and decor view. It does nothing for a
 * null activity or below API 21.
 */
package com.renmera.webview;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * web页面的状态栏颜色
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色（5.0 以上）
     *
     * @param color         状态栏颜色
     * @param isTextBlack   状态栏文字是否为黑色（6.0 以上生效）
     */
    public static void setStatusBarColor(Activity activity, int color, boolean isTextBlack) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The status bar color only shows once the translucent flag is cleared and the window
        // draws system bar backgrounds, so both flag changes come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Starts from the existing flags so that only the light-status-bar bit changes and
            // other visibility bits stay as they were.
            int flags = decorView.getSystemUiVisibility();
            if (isTextBlack) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
