/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.QbSdk, which is not served.
 *
 * There is no X5 core here: pages render in Android's own WebView (android.webkit). Only the
 * members the project calls are kept. initX5Environment reports, on the main thread, that the core
 * set-up finished and that the X5 view did not load (false), which is what the real SDK reports
 * when it falls back to the system WebView. No core is downloaded, so the TbsListener never fires.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /**
         * @param isX5Core true when the X5 core loaded, false when the system WebView is used
         */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
