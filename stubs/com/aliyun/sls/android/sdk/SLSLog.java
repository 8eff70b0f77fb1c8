// Stand-in for Aliyun Log Service's Android SDK (not served): SLSLog, the SDK's own logging switch.
package com.aliyun.sls.android.sdk;

import android.util.Log;

/** Switches the SDK's own log lines on. */
public final class SLSLog {

    private static volatile boolean enabled;

    private SLSLog() {
    }

    public static void enableLog() {
        enabled = true;
    }

    static void d(String msg) {
        if (enabled) {
            Log.d("SLSLog", msg);
        }
    }
}
