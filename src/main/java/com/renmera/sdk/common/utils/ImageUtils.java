package com.renmera.sdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能描述 图片压缩
 */
public class ImageUtils {
    public static final String TAG = "ImageUtils";

    /**
     * Proportionately scales down the image such that it is within the bounds set by
     * requestedWidth and requestedHeight.
     *
     * @param imagePath
     * @param requestedWidth
     * @param requestedHeight
     * @return Bitmap scaled accordingly
     */
    public static Bitmap getScaledBitmap(String imagePath, int requestedWidth, int requestedHeight) {

        Bitmap scaledBitmap;

        /* Dont decode the entire bitmap. Read its dimensions first. If only you need to scale the image */
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and returns no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        Log.d(TAG, "Actual width: " + actualWidth + ", actual height: " + actualHeight);

        // The same helper is called with the arguments swapped to get the height. For a 4000x3000
        // image in an 800x800 box this gives 800x600.
        int scaledWidth = getResizedDimension(requestedWidth, requestedHeight, actualWidth, actualHeight);
        int scaledHeight = getResizedDimension(requestedHeight, requestedWidth, actualHeight, actualWidth);
        Log.d(TAG, "Desired width: " + scaledWidth + ", desired height: " + scaledHeight);

        /* Decode the bitmap with inSampleSize set */
        options.inJustDecodeBounds = false;
        // The sample size is the largest power of two that keeps the decoded image at least as
        // large as the target, so the final step only ever shrinks.
        options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, scaledWidth, scaledHeight);
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(imagePath, options);

        /* Re-ize the bitmap to the requested values. */
        if (unscaledBitmap != null && (unscaledBitmap.getWidth() > scaledWidth || unscaledBitmap.getHeight() > scaledHeight)) {
            scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, scaledWidth, scaledHeight, true);
            unscaledBitmap.recycle();
        } else {
            scaledBitmap = unscaledBitmap;
        }

        return scaledBitmap;
    }

    public static Bitmap getScaledBitmap(String imagePath, double scale) {

        Bitmap scaledBitmap;

        /* Dont decode the entire bitmap. Read its dimensions first. If only you need to scale the image */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        // scale multiplies both sides: 0.9 on 4000x3000 gives 3600x2700. The ratio of 1.11 then
        // yields sample size 1 before the exact resize.
        int scaledWidth = (int) (actualWidth * scale);
        int scaledHeight = (int) (actualHeight * scale);

        /* Decode the bitmap with inSampleSize set */
        options.inJustDecodeBounds = false;
        options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, scaledWidth, scaledHeight);
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(imagePath, options);

        /* Re-size the bitmap to the requested values. */
        if (unscaledBitmap != null && (unscaledBitmap.getWidth() > scaledWidth || unscaledBitmap.getHeight() > scaledHeight)) {
            scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, scaledWidth, scaledHeight, true);
            unscaledBitmap.recycle();
        } else {
            scaledBitmap = unscaledBitmap;
        }

        return scaledBitmap;
    }

    public static Bitmap getScaledBitmap(String imagePath) {

        Bitmap scaledBitmap;

        /* Dont decode the entire bitmap. Read its dimensions first. If only you need to scale the image */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        Log.d(TAG, "Actual width: " + actualWidth + ", actual height: " + actualHeight);

        double scale;
        // Only the width picks the divisor: up to 1280 it is kept, up to 3264 it is divided by
        // 2.55, and above that by 4. No exact resize follows. For a width of 3264 the ratio of
        // 2.55 gives sample size 2, so it decodes at 1632 wide.
        if (actualWidth > 1280 && actualWidth <= 3264) {
            scale = 2.55;
        } else if (actualWidth <= 1280) {
            scale = 1;
        } else {
            scale = 4.0;
        }

        int scaledWidth = (int) (actualWidth / scale);
        int scaledHeight = (int) (actualHeight / scale);
        Log.d(TAG, "Desired width: " + scaledWidth + ", desired height: " + scaledHeight);

        /* Decode the bitmap with inSampleSize set */
        options.inJustDecodeBounds = false;
        options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, scaledWidth, scaledHeight);
        scaledBitmap = BitmapFactory.decodeFile(imagePath, options);

        return scaledBitmap;
    }

    /**
     * 函数功能 寻找BitmapFactory 中解压缩倍数的scale， 为2的倍数， 1 2 4 8...
     *
     * @param srcWidth  原图宽度
     * @param srcHeight 原图高度
     * @param dstWidth  目标压缩宽度
     * @param dstHeight 目标压缩高度
     * @return 最佳匹配的scale
     */
    private static int findBestSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // Uses the smaller of the two ratios, so neither side drops below its target. For
        // 4000x3000 to 1000x750 the ratio is 4 and gives 4; a ratio of 3.9 gives 2.
        double ratio = Math.min((double) srcWidth / dstWidth, (double) srcHeight / dstHeight);
        float n = 1.0f;
        while (n * 2 <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * 函数功能 按比例缩放并旋转图片， 以JPEG格式压缩保存到指定路径
     *
     * @param fromImagePath 待压缩的的路径
     * @param toFilePath    压缩后的路径
     * @param scale         缩放大小
     * @param quality       压缩质量
     */
    public static void compress(String fromImagePath, String toFilePath, double scale, int quality) {
        /** 将比例应用到长宽， 根据长宽得到Bitmap */
        Bitmap bitmap = ImageUtils.getScaledBitmap(fromImagePath, scale);
        /** 按EXIF中的角度旋转图片 */
        saveAsJpeg(rotateBitmap(getBitmapDegree(fromImagePath), bitmap), toFilePath, quality);
    }

    /**
     * 函数功能 根据原图宽度缩放并旋转图片， 以JPEG格式压缩保存到指定路径
     *
     * @param fromImagePath 待压缩的的路径
     * @param toFilePath    压缩后的路径
     * @param quality       压缩质量
     */
    public static void compress(String fromImagePath, String toFilePath, int quality) {
        /** 根据路径获得图片并压缩 */
        Bitmap bitmap = ImageUtils.getScaledBitmap(fromImagePath);
        /** 按EXIF中的角度旋转图片 */
        saveAsJpeg(rotateBitmap(getBitmapDegree(fromImagePath), bitmap), toFilePath, quality);
    }

    /**
     * Both compress overloads end here. An image that could not be decoded (null) writes nothing.
     */
    private static void saveAsJpeg(Bitmap bitmap, String toFilePath, int quality) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(toFilePath);
            try {
                // The ARGB_8888 mutable copy is what gets JPEG-encoded.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                /** 压缩比例 */
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the rotation degree of the bitmap from the path of the image. Check if there is any rotation needed by
     * reading the EXIF data of the file. This is useful to fix the orientation of the bitmap.
     *
     * @param path
     * @return
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            /** 从指定路径下读取图片， 并获取其EXIF信息 */
            ExifInterface exifInterface = new ExifInterface(path);
            /** 获取图片的旋转信息 */
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the pure rotation tags are mapped; mirrored or transposed orientations stay at
            // 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    /** 顺时针旋转90度 */
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    /** 顺时针旋转180度 */
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    /** 顺时针旋转270度 */
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable file or missing EXIF data gives 0, meaning no rotation.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotate the bitmap by the specified degree.
     *
     * @param degree
     * @param bitmap
     * @return
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public static long getImageLength(String path) {
        /** 判断原始图片的大小 */
        File file = new File(path);
        // Integer kilobytes, rounded down: 1500 bytes gives 1. A missing file gives 0.
        return file.length() / 1024;

    }
  // 获取压缩后的图片大小，并压缩到合适大小，然后保存

    /**
     * 将图片文件 压缩到指定的大小（KB） 以一定的压缩比例进行压缩，直到压缩后的图片大小符合指定的大小。 保存图片
     *
     * @param file     要压缩的图片文件
     * @param sizeKb   要压缩的目标图片大小， 单位是KB
     */
    public static void compressImageFile(File file, int sizeKb) {
        // Each pass rewrites the file in place, at 0.9 of its current size and with the quality 10
        // lower. Shrinking is cumulative: a 4000-wide image becomes 3600, then 3240.
        String imagePath = file.getPath();
        long size;
        int quality = 100;
        while (true) {
            size = getImageLength(imagePath);
            if (size > sizeKb && quality > 0) {
                // 将某文件上的图片按照一定的质量压缩， 然后保存到相应的文件夹上
                quality -= 10;
                ImageUtils.compress(imagePath, imagePath, 0.9, quality);
            } else {
                break;
            }
        }
    }

    /**
     * Returns the primary side that fits the box while keeping the aspect ratio. A 0 maximum means
     * that side is unconstrained.
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {

        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling
        // ratio.
        if (maxPrimary == 0) {
            // Scales from the secondary side: a max of 600 against an actual 3000 gives 0.2, so a
            // primary of 4000 becomes 800.
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            // Returns the maximum directly, even when it exceeds the actual size.
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        // In a box of 800x800 with a 3000x4000 image (height first), 800 times 4000/3000 is 1066,
        // which exceeds 800, so the height becomes 600.
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }
}
