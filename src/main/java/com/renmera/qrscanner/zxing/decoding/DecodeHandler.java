/*
 * Runs on the decoding thread's looper and turns each camera preview frame into a result message
 * for the scanning activity. A decode message carries the frame bytes in obj and width and height
 * in arg1 and arg2. decode tries ZBar first, then ZXing, then, for one device model prefix, the
 * rotating DecodeCore path. It posts decode_succeeded with the text, or decode_failed, to the
 * activity's handler, and a quit message stops this thread's looper.
 */
package com.renmera.qrscanner.zxing.decoding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renmera.log.LeoLog;
import com.renmera.qrscanner.R;
import com.renmera.qrscanner.zxing.BaseScannerActivity;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.qrscanner.zxing.camera.PlanarYUVLuminanceSource;
import com.renmera.qrscanner.zxing.utils.QRCodeDecoder;
import com.yanzhenjie.zbar.ImageScanner;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

final class DecodeHandler extends Handler {

    private static final String TAG = "DecodeHandler";

    private final BaseScannerActivity activity;
    private final MultiFormatReader multiFormatReader;
    /**
     * Built from the same hints as multiFormatReader but keeps its own reader and failure counter.
     */
    private DecodeCore decodeCore;
    private final ImageScanner scanner;


    DecodeHandler(BaseScannerActivity activity, Hashtable<DecodeHintType, Object> hints) {
        this.activity = activity;
        scanner = new ImageScanner();
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        decodeCore = new DecodeCore(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // Stops the looper of the thread this handler runs on, so no further frames are
            // handled here.
            Looper.myLooper().quit();
        }
    }

    public DecodeCore getDecodeCore() {
        return decodeCore;
    }

    /**
     * Decode the data within the viewfinder rectangle, and time how long it took. For efficiency,
     * reuse the same reader objects from one decode to the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        String result = null;
        long start = System.currentTimeMillis();

        // 小米8机型需额外使用decodeCore解码
        boolean isMi8 = false;
        // A prefix match, so every model string starting with this prefix takes the extra decoding
        // path.
        if (Build.MODEL.startsWith("MI 8")) {
            isMi8 = true;
        }

        // 1.采用ZBar库的识别解码
        result = decodeWithZbar(data, width, height);
        Log.d(TAG, "decode: zbar decode result=" + result);
        // 2.若采用ZBar库识别解码失败，则采用ZXing库识别解码
        if (TextUtils.isEmpty(result)) {
            result = decodeWithZxing(data, width, height);
            Log.d(TAG, "decode: zxing decode result=" + result);
        }

        // Reached only when ZXing also returned null; the frame is rotated a quarter turn for this
        // third attempt, and the activity's crop rectangle is passed along.
        if (isMi8 && result == null) { //使用decodeCore 机型8
            Result coreResult = decodeCore.decode(data, width, height, activity.getCropRect(), true);
            if (coreResult != null) {
                result = coreResult.getText();
            }
        }

        // The logged time spans all attempts, and the success message carries the decoded text as
        // obj.
        if (result != null && !TextUtils.isEmpty(result)) {
            // 5.最终处理成功的结果
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + result);
            Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, result);
            message.sendToTarget();
        } else {
            // 6.最终处理失败的结果
            Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }

    /**
     * 调用Zbar库的解码
     */
    private String decodeWithZbar(byte[] data, int width, int height) {

        return QRCodeDecoder.decodeWithZbar(scanner, data, width, height);
    }

    /**
     * 调用ZXing库的解码
     */
    private String decodeWithZxing(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult = null;



        try {
            // Only ReaderException, meaning no code was found, is caught. The first such failure
            // per handler is reported to LeoLog, and later ones are not, since count never resets.
            // reset in finally keeps reader state from leaking into the next frame.
            rawResult = multiFormatReader.decodeWithState(bitmap); //Java zxing decode
        } catch (ReaderException re) {
            // continue
            if (count == 0) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("platform", "Android" + Build.VERSION.RELEASE);
                params.put("OS", Build.MODEL);
                LeoLog.logBusiness("scan_qr_code_zxing_failed", "scan_zxing_decode", new JSONObject(params));
                count++;
            }
        } finally {
            multiFormatReader.reset();
        }
        return rawResult != null ? rawResult.getText() : null;

    }

    /**
     * Number of ZXing failures reported; it is only ever 0 or 1.
     */
    int count = 0;
}
