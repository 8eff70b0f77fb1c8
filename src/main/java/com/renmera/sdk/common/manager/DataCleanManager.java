/*
 * Deletes the app's own local data and turns byte counts into readable size strings. cleanAllData
 * clears the internal cache, files, databases, shared_prefs and external cache folders one after
 * another, and each one goes through deleteFilesByDirectory. That method removes a folder's
 * contents depth-first with deleteRecursively but keeps the folder itself. getFormatSize divides
 * by 1024 until the value drops below one unit, and scale rounds the result. No state is shared,
 * so the methods can be called in any order.
 */
package com.renmera.sdk.common.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

    /**
     * 清除本应用的所有本地数据：内部缓存、files、数据库、SharedPreferences 以及外部缓存
     * （/data/data/包名/ 下的 cache、files、databases、shared_prefs 目录内容）
     */
    public static void cleanAllData(Context context) {
        // With a null context nothing at all is deleted, and no exception is thrown.
        if (context == null) {
            return;
        }
        // 内部缓存 /data/data/包名/cache
        deleteFilesByDirectory(context.getCacheDir());
        // 内部文件 /data/data/包名/files
        deleteFilesByDirectory(context.getFilesDir());
        // 数据库 /data/data/包名/databases
        String[] databases = context.databaseList();
        if (databases != null) {
            for (String name : databases) {
                context.deleteDatabase(name);
            }
        }
        // Context has no getter for the shared_prefs folder, so that folder and databases are
        // reached through the app's data folder.
        File dataDir = getDataDir(context);
        if (dataDir != null) {
            // 删除数据库后可能残留的 -journal/-wal 等文件
            deleteFilesByDirectory(new File(dataDir, "databases"));
            // SharedPreferences /data/data/包名/shared_prefs
            deleteFilesByDirectory(new File(dataDir, "shared_prefs"));
        }
        // 外部缓存 /mnt/sdcard/android/data/包名/cache
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null even when media is mounted;
            // deleteFilesByDirectory returns early on null.
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的所有内容（含子目录），目录本身保留；传入文件或不存在的路径时不做处理
     */
    public static void deleteFilesByDirectory(File directory) {
        // A plain file is rejected here, so passing a single file never deletes it.
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error or when permission is denied; in that case
        // nothing is deleted.
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }

    /**
     * 格式化单位，size 的单位为字节(Byte)
     * 例：0 -> "0KB"，1536 -> "1.5KB"，1048576 -> "1MB"
     */
    public static String getFormatSize(double size) {
        // Example: 5000000 bytes gives 4882.8125 KB, then about 4.768 MB, which is below 1024, so
        // the result is "4.77MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        // TB is the largest unit, so larger sizes keep growing in TB, for example 2048 TB gives
        // "2048TB".
        return scale(teraBytes) + "TB";
    }

    /**
     * 保留两位小数（四舍五入），并去掉多余的0
     */
    private static String scale(double value) {
        // Double.toString keeps the short decimal form, so 1.005 rounds half-up to 1.01; new
        // BigDecimal(1.005) would hold the exact binary value just below it and round to 1.
        BigDecimal result = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // toPlainString is needed because stripTrailingZeros turns 1024.00 into 1.024E+3, while
        // the plain form prints "1024".
        return result.stripTrailingZeros().toPlainString();
    }

    /**
     * Children are deleted before their parent because File.delete fails on a folder that is not
     * empty; failed deletions are ignored without notice.
     */
    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Context.getDataDir only exists from API 24, so older versions use the parent of the files
     * folder.
     */
    private static File getDataDir(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return context.getDataDir();
        }
        File filesDir = context.getFilesDir();
        return filesDir == null ? null : filesDir.getParentFile();
    }
}
