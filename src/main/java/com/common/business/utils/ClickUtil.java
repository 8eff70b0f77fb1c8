/*
 * Throttles clicks across the whole app with one shared timestamp, so a quick tap on one button
 * also suppresses a tap on a different one.
 */
package com.common.business.utils;

/**
 * 防止按钮被连续点击
 */
public class ClickUtil {

    /**
     * 两次有效点击的最小间隔
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * 距上一次有效点击不到 500ms 时返回 true（这次点击应当忽略）；只有有效点击会更新时间
     */
    public static synchronized boolean isFastDoubleClick() {
        // Example: after an accepted click at 1000 ms, a click at 1300 gives 300 and is ignored,
        // and one at 1600 gives 600 and is accepted; a zero or negative interval counts as
        // accepted.
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (0 < interval && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
