/*
 * Resolves the status bar height in px from the context's Resources, or from the system Resources
 * when context is null.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 状态栏相关工具
 */
public class StatusBarUtils {

    /**
     * 取不到系统高度时使用的默认高度，单位 dp
     */
    private static final int DEFAULT_STATUS_BAR_HEIGHT_DP = 24;

    private StatusBarUtils() {
    }

    /**
     * 状态栏高度，单位 px。读取系统 dimen status_bar_height，取不到时按 24dp 换算。
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            int height = resources.getDimensionPixelSize(resId);
            if (height > 0) {
                return height;
            }
        }
        // Rounds to the nearest px: at density 2.75, 24dp is 66.0, plus 0.5 and truncated, giving
        // 66; at density 3 it gives 72.
        return (int) (DEFAULT_STATUS_BAR_HEIGHT_DP * resources.getDisplayMetrics().density + 0.5f);
    }
}
