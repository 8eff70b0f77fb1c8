// Stand-in for RongCloud push's io.rong.push.common.RLog: its log, written to android.util.Log.
package io.rong.push.common;

import android.util.Log;

public class RLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
