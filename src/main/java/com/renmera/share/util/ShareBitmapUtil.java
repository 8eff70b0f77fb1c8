/*
 * Compresses share images off the main thread. The two-path overload does the work on one shared
 * executor and posts the outcome to the main looper. The one-path overload picks a new file name
 * under the photo save directory and falls back to the source path on failure. Because the
 * executor has a single thread, requests run one at a time in submission order.
 */
package com.renmera.share.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.business.photoselector.helper.PhotoAssist;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.share.bean.CallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分享图片的压缩
 */
public class ShareBitmapUtil {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 压缩到一张新图片（拍照目录下的新文件名），回调新图片的路径；压缩失败时回调原图路径（原图不存在时为 null）
     */
    public static void compressImageFile(Context context, final String srcPath, int quality, final CallBack<String> callBack) {
        File out = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName());
        compressImageFile(context, srcPath, out == null ? null : out.getPath(), quality, new CallBack<String>() {
            @Override
            public void result(String path) {
                if (callBack != null) {
                    // Fallback order is the compressed path, else srcPath if it is still a regular
                    // file, else null. This is checked on the main thread when the result arrives.
                    callBack.result(path != null ? path : (srcPath != null && new File(srcPath).isFile() ? srcPath : null));
                }
            }
        });
    }

    /**
     * 在工作线程里把 srcPath 按 quality 重新压成 JPEG 存到 targetPath（两者可相同，即原地压缩），
     * 在主线程回调 targetPath；源文件不存在或压缩失败时回调 null
     */
    public static void compressImageFile(Context context, final String srcPath, final String targetPath, final int quality,
                                         final CallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String result = null;
            if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(targetPath) && new File(srcPath).isFile()) {
                ImageUtils.compress(srcPath, targetPath, 1.0, quality);
                File target = new File(targetPath);
                // A missing or zero-length target counts as failure, since the return value of
                // ImageUtils.compress is not used.
                if (target.isFile() && target.length() > 0) {
                    result = targetPath;
                }
            }
            final String value = result;
            // The handler is bound to the main looper, so callBack always runs on the main thread
            // even though the work ran on the executor.
            main.post(() -> {
                if (callBack != null) {
                    callBack.result(value);
                }
            });
        });
    }
}
