/*
 * Measures and empties the app's cache directories: getCacheDirs gathers the internal cache dir
 * and, when available, the app's external cache dir. calcDiskCacheSize sums them through the
 * recursive getSize and formats the total with DataCleanManager.getFormatSize, while
 * cleanApplicationData empties each one through deleteContents. Neither walk descends into a
 * symbolically linked directory, so a link pointing outside the cache is neither counted as a
 * directory nor emptied.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;

import com.renmera.sdk.common.manager.DataCleanManager;

import java.io.File;

/**
 * 应用缓存的统计与清理。
 * <p>
 * 缓存指内部存储的 cache 目录与外部存储的 App 专属 cache 目录，
 * 不包括 SharedPreferences、数据库与 files 目录，清理后登录状态等数据不受影响。
 */
public class CacheUtils {

    private static final String TAG = "CacheUtils";

    private CacheUtils() {
    }

    /**
     * 清除缓存目录下的全部内容（目录本身保留），全部删除成功时返回 true。
     */
    public static boolean cleanApplicationData(Context context) {
        if (context == null) {
            return false;
        }
        boolean success = true;
        for (File dir : getCacheDirs(context)) {
            // The non-short-circuit &= keeps going after a failure, so the second directory is
            // still emptied when the first could not be fully cleared.
            success &= deleteContents(dir);
        }
        LogUtils.d(TAG, "cleanApplicationData success=" + success);
        return success;
    }

    /**
     * 缓存总大小的可读字符串，格式与 DataCleanManager.getFormatSize 相同，例如 "0KB"、"1.5KB"、"12.35MB"。
     */
    public static String calcDiskCacheSize(Context context) {
        long size = 0;
        if (context != null) {
            for (File dir : getCacheDirs(context)) {
                size += getSize(dir);
            }
        }
        return DataCleanManager.getFormatSize(size);
    }

    private static File[] getCacheDirs(Context context) {
        File internal = context.getCacheDir();
        File external = null;
        try {
            // Guarded on its own so that an error here still leaves the internal directory to work
            // on; null means the external cache is unavailable.
            external = context.getExternalCacheDir();
        } catch (Exception e) {
            LogUtils.e(TAG, "getExternalCacheDir error: " + e);
        }
        if (external == null) {
            // Yields zero, one or two directories, internal first, so callers never meet a null
            // entry.
            return internal == null ? new File[0] : new File[]{internal};
        }
        return internal == null ? new File[]{external} : new File[]{internal, external};
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile() || isSymlink(file)) {
            // A link to a regular file reports the target's length through isFile, while a link to
            // a directory counts as 0 and is not descended, which also keeps a link cycle from
            // recursing without end.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then adds nothing to the
        // total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean success = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // 符号链接只删除链接本身，不进入其指向的目录
                if (child.isDirectory() && !isSymlink(child)) {
                    success &= deleteContents(child);
                }
                // A child that failed to delete but no longer exists, because it was removed
                // meanwhile, still counts as success.
                if (!child.delete() && child.exists()) {
                    success = false;
                }
            }
        }
        return success;
    }

    private static boolean isSymlink(File file) {
        try {
            return java.nio.file.Files.isSymbolicLink(file.toPath());
        } catch (Throwable e) {
            return false;
        }
    }
}
