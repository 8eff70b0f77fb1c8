/*
 * Decodes a QR code from a YUV frame or from an image file by chaining native preprocessing, ZXing
 * and ZBar. decode can rotate the frame a quarter turn first. It then runs
 * ImagePreProcess.preProcess into a new buffer and tries the ZXing MultiFormatReader on it. If
 * that yields no text, it hands the same buffer to ZbarController. detect loads a downsampled
 * bitmap, crops it to multiples of 6, converts it through bitmap2Bytes and RGBAToI420 into a YUV
 * buffer, and runs decode on a fresh instance limited to QR formats; the reader and the failure
 * counter are state shared by every decode call on one instance.
 */
package com.renmera.qrscanner.zxing.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renmera.log.LeoLog;
import com.renmera.qrscanner.zbar.ZbarController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import opencv.ImagePreProcess;

import org.json.JSONObject;

public class DecodeCore {
    private static final String TAG = "DecodeCore";
    /**
     * Reused across calls; decode resets it after each attempt so no state carries from one frame
     * to the next.
     */
    private final MultiFormatReader multiFormatReader;

    /**
     * Hints are applied once here, so every later decode on this instance uses the same formats
     * and options.
     */
    public DecodeCore(Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    private byte[] getMatrix(byte[] data, int width, int height, Rect rect) {

        byte[] matrix = new byte[rect.width() * rect.height() * 3 / 2];

        ImagePreProcess.getYUVCropRect(data, width, height,matrix, rect.left, rect.top, rect.width(), rect.height());

        return matrix;
    }

    /**
     * 顺时针旋转90度
     * @param data      YUV数据
     * @param imHeight      宽度
     * @param imWidth       高度
     * @return 旋转后的YUV数据
     */
    private static byte[] rotateYUV420Degree90(byte[] data, int imHeight, int imWidth)
    {
        // The output has the same size as the input: a full luminance plane followed by chroma
        // data half its size.
        byte [] yuv = new byte[imHeight * imWidth * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        // The input row stride is imHeight, so imHeight is the frame width and imWidth the frame
        // height; output row x holds input column x read from the bottom row up, a clockwise turn.
        // For a 4x2 frame the first two output bytes are data[4] then data[0].
        for(int x = 0;x < imHeight;x++)
        {
            for(int y = imWidth-1;y >= 0;y--)
            {
                yuv[i] = data[y*imHeight+x];
                i++;
            }
        }
        // Rotate the U and V color components
        i = imHeight*imWidth*3/2-1;
        for(int x = imHeight-1;x > 0;x=x-2)
        {
            for(int y = 0;y < imWidth/2;y++)
            {
                yuv[i] = data[(imHeight*imWidth)+(y*imHeight)+x];
                i--;
                yuv[i] = data[(imHeight*imWidth)+(y*imHeight)+(x-1)];
                i--;
            }
        }
        return yuv;
    }

    public Result decode(byte[] data, int width, int height, Rect mCropRect, boolean isRotated) {
        Log.d("wills-shot","decode frame "+Thread.currentThread().getName());
        Result rawResult = null;
        if(isRotated)
            data = rotateYUV420Degree90(data,width,height);
        // After a rotation the buffer is height wide and width tall, so w and h take the swapped
        // values for every later step.
        int w,h;
        if(isRotated) {
            w = height;
            h = width;
        } else {
            w = width;
            h = height;
        }

        // ZXing and ZBar both read this preprocessed copy of w*h*3/2 bytes, not the raw frame.
        byte[] ocv_yuv_177 = new byte[(w * h * 3 / 2)];
        ImagePreProcess.preProcess(data, w, h, ocv_yuv_177);

        PlanarYUVLuminanceSource source = buildLuminanceSource(ocv_yuv_177, w, h);

        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        // Any exception, not only a missing code, counts as a failure and falls through to ZBar;
        // reset in finally runs even when decoding throws.
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap); //Java zxing decode
            Log.v(TAG,"zxing success with opencv");
        } catch (Exception re) {
            // continue
        } finally {
            multiFormatReader.reset();
        }

        //// zbar decode with opencv
        if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
            //native decode
            String result = ZbarController.getInstance().scan(ocv_yuv_177, w, h);
            // ZBar's text is wrapped in a Result with no raw bytes, points or format, so callers
            // can rely only on getText.
            if (result != null) {
                rawResult = new Result(result, null, null, null);
                Log.v(TAG,"zbar success with opencv");
            }
        }

        if (rawResult == null || TextUtils.isEmpty(rawResult.getText()))
        {
            // Only the first failure on this instance is reported to LeoLog, because count rises
            // to 1 and never goes back; later failures just return null.
            if (count == 0) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("platform", "Android" + Build.VERSION.RELEASE);
                params.put("OS", Build.MODEL);
                LeoLog.logBusiness("scan_qr_code_nqr_failed", "scan_nqr_decode", new JSONObject(params));
                count++;
            }

        }

        return rawResult;
    }

    /**
     * Number of failures reported so far; it is only ever 0 or 1.
     */
    int count = 0;

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int hight) {
        // The source covers the whole buffer from its top-left corner with no horizontal flip,
        // reading the first width*height bytes as luminance.
        Rect rect = new Rect(0,0,width,hight);
        return new PlanarYUVLuminanceSource(data, width, hight,
                rect.left, rect.top,
                rect.width(), rect.height(),
                false);
    }

    public static String detect(String imagePath,Context context) {
        // This first pass only fills outWidth and outHeight, without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 1.因为我们只是解码边框，那么图像是不会在内存显示只有高度和宽度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 屏幕分辨率
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int sampleSize = 1;

        // 2.图片的原始尺寸
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        // 3.计算缩放比
        int widthSampleSize = outWidth / screenWidth;
        int heightSampleSize = outHeight / screenHeight;

        sampleSize = Math.max(widthSampleSize, heightSampleSize);

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null)
            return null;
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 ) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        byte[] ocvByte = bitmap2Bytes(bitmap);

        if (ocvByte == null) {
            bitmap.recycle();
            return null;
        }
        // Both sides are cut down to multiples of 6, matching the crop in bitmap2Bytes: 1013x760
        // becomes 1008x756, and the I420 buffer is 1008*756*3/2 bytes.
        byte[] ocv_yuv = new byte[(bitmap.getWidth() - bitmap.getWidth()%6) * (bitmap.getHeight() - bitmap.getHeight()%6) * 3 / 2];
        ImagePreProcess.RGBAToI420(ocvByte, bitmap.getWidth() - bitmap.getWidth()%6, bitmap.getHeight() - bitmap.getHeight()%6, ocv_yuv);

        // Each call builds its own DecodeCore limited to QR formats, so it shares no reader, hints
        // or failure counter with a camera decoder.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        Collection<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
        decodeFormats.addAll(DecodeFormatManager.getQrCodeFormats());
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        DecodeCore decodeCore = new DecodeCore(hints);

        // The converted buffer is already upright, so no rotation is requested, and the crop
        // rectangle is passed as null.
        Result result = decodeCore.decode(ocv_yuv, bitmap.getWidth() - bitmap.getWidth()%6, bitmap.getHeight() - bitmap.getHeight()%6, null, false);
        bitmap.recycle();
        bitmap = null;
        if (result == null || TextUtils.isEmpty(result.getText())) {
            return null;
        }
        return result.getText();
    }

    private static byte[] bitmap2Bytes(Bitmap bm) {

        int w = bm.getWidth();
        int h = bm.getHeight();

        int[] pix = new int[w * h];
        bm.getPixels(pix, 0, w, 0, 0, w, h);
        // 原始行宽，用于在像素数组中定位
        int w1 = w;
        // Only the top-left region whose sides are multiples of 6 is packed. Pixel (i, j) is still
        // read as pix[i*w1+j] using the original stride.
        h -= h%6;
        w -= w%6;

        byte[] res = new byte[w * h * 4];
        for(int i=0; i<h; i++){
            for(int j=0; j<w; j++){
                // Each pixel becomes R, G, B and a constant 0xFF alpha, the RGBA order RGBAToI420
                // receives; the source alpha is dropped.
                res[ 4*(i*w+j) ] = (byte) ((pix[ i*w1+j ] >> 16) & 0xFF);
                res[ 4*(i*w+j)+1] = (byte) ((pix[ i*w1+j ] >> 8) & 0xFF);
                res[ 4*(i*w+j)+2] = (byte) ((pix[ i*w1+j ]) & 0xFF);
                res[ 4*(i*w+j)+3] = (byte) 0xFF;
            }
        }
        return res;
    }
}
