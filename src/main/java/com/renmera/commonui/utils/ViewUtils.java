/*
 * Throttles clicks: a click counts as a fast repeat when it comes less than 800 ms after the last
 * accepted click.
 */
package com.renmera.commonui.utils;

import android.os.SystemClock;

public class ViewUtils {

    private static final long INTERVAL_THRESHOLD = 800;

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long currentTimeMillis = SystemClock.uptimeMillis();
        long timeInterval = currentTimeMillis - lastClickTime;
        if ( 0 < timeInterval && timeInterval < INTERVAL_THRESHOLD) {
            return true;
        }
        // Only accepted clicks move the reference time.
        lastClickTime = currentTimeMillis;
        return false;
    }
}
