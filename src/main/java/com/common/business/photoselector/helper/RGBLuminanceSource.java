/*
 * Adapts a Bitmap for zxing decoding. It copies every pixel once in the constructor and hands row
 * and matrix requests to zxing's own RGBLuminanceSource.
 */
package com.common.business.photoselector.helper;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 从 Bitmap 读像素给 zxing 识别二维码，亮度计算交给 zxing 自己的 RGBLuminanceSource
 */
public class RGBLuminanceSource extends LuminanceSource {

    private final com.google.zxing.RGBLuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1000 x 1000 bitmap takes about 4 MB here on top of the bitmap
        // itself.
        int[] pixels = new int[width * height];
        // A stride of width with offset 0 fills the array row by row over the whole bitmap.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
