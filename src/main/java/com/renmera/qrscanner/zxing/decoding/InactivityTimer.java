/*
 * Finishes the given activity after five minutes on the main looper unless onActivity restarts the
 * wait. The constructor starts the first wait, and shutdown cancels it.
 */
package com.renmera.qrscanner.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页长时间没有识别结果时关闭页面，避免相机一直开着耗电
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /**
     * 有识别结果时重新计时
     */
    public void onActivity() {
        // Removing first keeps at most one finish task pending, so repeated calls only push the
        // deadline back.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
