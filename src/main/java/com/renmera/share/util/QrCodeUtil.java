/*
 * Builds share-image QR bitmaps with ZXing in two steps. The content is first encoded into a
 * BitMatrix of the requested size. That matrix is then copied pixel by pixel into an ARGB_8888
 * bitmap.
 */
package com.renmera.share.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 分享图上的二维码
 */
public class QrCodeUtil {

    /**
     * 把内容编码成 width x height 的黑白二维码（无白边）。内容为空、尺寸不合法或编码失败时返回 null
     */
    public static Bitmap createQRCode(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H lets the code still be read with roughly 30% of it damaged or covered, at the
        // cost of more modules.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A zero margin drops ZXing's quiet zone, so any white border has to come from the
        // surrounding layout.
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: the pixel at (x, y) sits at y * width + x; for example, x=3, y=2
            // in a 100-wide image is index 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
