/*
 * Static helpers for reading codes from images. getUsableImage loads a picture file downscaled by
 * a power of two to near screen size. syncDecodeQRCode runs ZXing on a Bitmap, first with a hybrid
 * binarizer and then with a global-histogram one. decodeWithZbar hands a grayscale preview buffer
 * to a ZBar scanner supplied by the caller.
 */
package com.renmera.qrscanner.zxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;

import java.util.EnumMap;
import java.util.Map;

/**
 * 图片和预览帧的二维码解析
 */
public class QRCodeDecoder {

    /**
     * Filled only in the static block below; each decode call applies these hints to a new reader.
     */
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * 按屏幕大小采样读取图片，避免大图占用过多内存；读不出时返回 null
     */
    public static Bitmap getUsableImage(Context context, String picturePath) {
        if (TextUtils.isEmpty(picturePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills in the size in options and returns no
        // bitmap.
        BitmapFactory.decodeFile(picturePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenMax = Math.max(dm.widthPixels, dm.heightPixels);
        int pictureMax = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles while halving again would still leave the long side at least screen size.
        // Example: a 4000 px picture on a 1920 px screen gives 4000/2 = 2000 ≥ 1920, so the sample
        // size becomes 2; then 4000/4 = 1000 < 1920, so the loop stops and the picture decodes at
        // 2000 px.
        while (pictureMax / (sampleSize * 2) >= screenMax) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(picturePath, options);
    }

    /**
     * 同步解析图片中的二维码（或条码），没有时返回 null。耗时操作，不要在主线程调用
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(HINTS);
        // The reset in finally clears the reader's state before the second attempt.
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // 阴影或反光的图片换一种二值化再试
        } finally {
            reader.reset();
        }
        try {
            // The same luminance source is binarized again with a global histogram; failing here
            // returns null.
            Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * 用ZBar解析一帧预览数据（只读取亮度部分），没有结果时返回 null
     */
    public static String decodeWithZbar(ImageScanner scanner, byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        // Y800 is 8-bit grayscale, so only the first width*height bytes, the Y plane of a YUV
        // frame, are read.
        Image barcode = new Image(width, height, "Y800");
        barcode.setData(data);
        if (scanner.scanImage(barcode) > 0) {
            // The first symbol with non-empty data wins, and any others are ignored.
            for (Symbol symbol : scanner.getResults()) {
                if (!TextUtils.isEmpty(symbol.getData())) {
                    return symbol.getData();
                }
            }
        }
        return null;
    }
}
