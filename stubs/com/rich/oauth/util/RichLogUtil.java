// Stand-in for the carriers' one-click login SDK (com.rich.oauth), not served: its log, written
// to android.util.Log when AuthLog.init(true) switched it on.
package com.rich.oauth.util;

import android.util.Log;

public class RichLogUtil {

    static final String TAG = "RichAuth";

    public static void e(String msg) {
        if (AuthLog.enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (AuthLog.enabled) {
            Log.d(tag, msg);
        }
    }
}
