/*
 * Shared picture helpers for the selector and editor. previewSize reads only the image header to
 * pick a decode size no larger than the screen. savePicToLocalFile writes a bitmap synchronously
 * as a JPEG under PhotoAssist's save path. compressImageFile does the re-encoding on a single
 * background thread and posts the resulting path back to the main thread. Both save paths report
 * failure as an empty string.
 */
package com.renmera.photoselector.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.business.photoselector.helper.PhotoAssist;
import com.renmera.photoselector.bean.CallBack;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选图、编辑共用的图片处理：预览尺寸、保存、压缩
 */
public class PhotoCommonUtil {

    private static final String TAG = "PhotoCommonUtil";

    /**
     * One worker thread, so compressImageFile jobs run one at a time in the order they are
     * submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 预览图的加载尺寸 {宽, 高}：原图按比例缩到不超过屏幕大小（不放大），避免大图占满内存。
     * 读不出尺寸时用屏幕大小
     */
    public static int[] previewSize(String path) {
        // Clamped to at least 1 so the divisions below never divide by zero when the display size
        // reads as 0.
        int maxWidth = Math.max(1, DisplayUtil.getDisplayWidth());
        int maxHeight = Math.max(1, DisplayUtil.getDisplayHeight());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header to fill outWidth and outHeight; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, options);
        }
        // When decoding fails or the path is empty, outWidth and outHeight stay non-positive, so
        // the screen size is used instead.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[]{maxWidth, maxHeight};
        }
        // Fit inside the screen without upscaling. Example: 4000x3000 on a 1080x1920 screen gives
        // min(1, min(0.27, 0.64)) = 0.27, so 1080x810; a 500x400 image keeps scale 1.
        float scale = Math.min(1f, Math.min(maxWidth / (float) options.outWidth, maxHeight / (float) options.outHeight));
        // max(1, ...) stops a very thin image from rounding a side down to 0.
        return new int[]{Math.max(1, Math.round(options.outWidth * scale)), Math.max(1, Math.round(options.outHeight * scale))};
    }

    /**
     * 把 bitmap 存成 JPEG（quality 0~100）放到图片保存目录，返回文件路径；失败返回 ""
     */
    public static String savePicToLocalFile(Context context, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return "";
        }
        // A null target file, for example when the save directory cannot be obtained, is reported
        // as failure.
        File file = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName());
        if (file == null) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getPath();
        } catch (IOException e) {
            LogUtils.e(TAG, "savePicToLocalFile failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * 在工作线程里把图片按 quality 重新压成 JPEG（按 EXIF 摆正），存成新文件，
     * 在主线程回调新文件的路径；失败回调 ""
     */
    public static void compressImageFile(Context context, final String path, final int quality, final CallBack<String> callBack) {
        // Bound to the main looper regardless of the calling thread, so the callback always runs
        // on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String result = "";
            File out = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName());
            // A missing source file or no target file skips compression and reports "".
            if (!TextUtils.isEmpty(path) && new File(path).isFile() && out != null) {
                ImageUtils.compress(path, out.getPath(), 1.0, quality);
                // Success is judged by a non-empty output file.
                if (out.isFile() && out.length() > 0) {
                    result = out.getPath();
                }
            }
            // result is reassigned, so a final copy is needed to capture it in the lambda.
            final String value = result;
            main.post(() -> {
                // A null callback is allowed; the file is still written.
                if (callBack != null) {
                    callBack.result(value);
                }
            });
        });
    }
}
