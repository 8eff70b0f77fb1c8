/*
 * Drives the scan loop on the main thread. The constructor resets the callback count and the
 * first-callback timestamp in SharedPreferences, starts DecodeThread and the camera preview, and
 * requests the first frame. Each decode_failed message asks CameraManager for another frame,
 * delivered to the decode thread's handler as R.id.decode. decode_succeeded passes the text to the
 * activity and leaves the loop idle until restartPreviewAndDecode is called. Both outcomes update
 * the counters through countCallback.
 */
package com.renmera.qrscanner.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.renmera.qrscanner.R;
import com.renmera.qrscanner.growingio.AnalysisTimeKey;
import com.renmera.qrscanner.utils.TimeAnalysisUtil;
import com.renmera.qrscanner.zxing.BaseScannerActivity;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import java.util.Vector;

/**
 * 扫码页主线程的 Handler：开始预览，把预览帧交给解码线程，识别失败时取下一帧，识别成功时交给页面处理。
 * 每次识别回调都计数，并记下首次回调的时间，供扫码页打点使用。
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW while a frame is out for decoding, SUCCESS after a result (and before the first
     * request), DONE after quitSynchronously.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final BaseScannerActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(BaseScannerActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        sp.setInteger(AnalysisTimeKey.QRSCAN_CALLBACK_COUNT_KEY, 0);
        sp.remove(AnalysisTimeKey.QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY);
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // Set to SUCCESS so that restartPreviewAndDecode below passes its guard and issues the
        // first frame request.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            countCallback();
            state = State.SUCCESS;
            // No new frame is requested here, so scanning stays paused until
            // restartPreviewAndDecode runs.
            activity.handleDecode((String) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            countCallback();
            // 没有识别出来，继续取下一帧
            state = State.PREVIEW;
            // getHandler can block until the decode thread has created its handler.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /**
     * 停止预览并结束解码线程，页面暂停时调用
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The quit message is handled on the decode thread itself; join waits at most 500 ms, so
        // this method returns even if the thread is still running.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // 丢掉还没处理的识别结果
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * 识别成功后重新开始扫码
     */
    public void restartPreviewAndDecode() {
        // The SUCCESS guard stops a second call from requesting another frame while one is already
        // being decoded.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            activity.drawViewfinder();
        }
    }

    /**
     * Increments the stored count for every decode result, success or failure.
     */
    private void countCallback() {
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        sp.setInteger(AnalysisTimeKey.QRSCAN_CALLBACK_COUNT_KEY, sp.getInteger0(AnalysisTimeKey.QRSCAN_CALLBACK_COUNT_KEY) + 1);
        // The time is written only while the stored value reads 0, so the first callback's time is
        // kept and later callbacks leave it alone.
        if (sp.getLong(AnalysisTimeKey.QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY) == 0) {
            sp.setLong(AnalysisTimeKey.QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY, TimeAnalysisUtil.getCurrentTime());
        }
    }
}
