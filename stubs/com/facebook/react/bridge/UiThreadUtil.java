// Stand-in for React Native's com.facebook.react.bridge.UiThreadUtil.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

    private static Handler uiHandler;

    /** Always posted to the main looper, also when called on it. */
    public static void runOnUiThread(Runnable runnable) {
        synchronized (UiThreadUtil.class) {
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
        }
        uiHandler.post(runnable);
    }
}
