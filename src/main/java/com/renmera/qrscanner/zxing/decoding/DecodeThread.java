/*
 * Runs a Looper on its own thread and creates DecodeHandler there, using hints built in the
 * constructor from the requested formats and character set. Other threads obtain that handler
 * through getHandler, which waits on a latch until run has created it. Callers can therefore ask
 * for the handler right after start().
 */
package com.renmera.qrscanner.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.renmera.qrscanner.zxing.BaseScannerActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上运行 DecodeHandler，预览帧在这里解码
 */
final class DecodeThread extends Thread {

    private final BaseScannerActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    /**
     * @param decodeFormats 为空时只识别二维码
     * @param characterSet  为空时由 ZXing 自行判断编码
     */
    DecodeThread(BaseScannerActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super("QRCodeDecodeThread");
        this.activity = activity;
        // A fresh Vector is filled, so the hints never share the caller's vector.
        Vector<BarcodeFormat> formats = new Vector<>();
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            formats.addAll(DecodeFormatManager.getQrCodeFormats());
        } else {
            formats.addAll(decodeFormats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * 等到线程里的 Handler 建好后返回
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counted down only after the handler is assigned, so getHandler never returns it unset
        // unless the waiting thread is interrupted, in which case it may return null.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
