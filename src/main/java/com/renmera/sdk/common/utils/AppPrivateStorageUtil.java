/*
 * Resolves paths in the app's internal storage from the SDK application context. Downloaded APKs
 * go into the files directory under a name built from the package name.
 */
package com.renmera.sdk.common.utils;

import com.renmera.sdk.common.config.SdkConfig;

public class AppPrivateStorageUtil {

    /**
     * 获取App自己的 私有存储卡的 根目录
     *
     * @return /data/user/0/com.renmera.fitness/files
     */
    public static String getAppPrivateStorageFilePath() {
        String absolutePath = SdkConfig.getApplicationContext().getFilesDir().getAbsolutePath();
        //    如 /data/user/0/com.renmera.fitness/files
        return absolutePath;
    }

    /**
     * The cache directory, whose contents the system may remove when storage runs low.
     */
    public static String getAppPrivateStorageCacheFilePath() {
        String absolutePath = SdkConfig.getApplicationContext().getCacheDir().getAbsolutePath();
        //    如 /data/user/0/com.renmera.fitness/cache
        return absolutePath;
    }


    //    app内置
    public static String getApkDownloadSavePath() {
        return getAppPrivateStorageFilePath();
    }

    //    app内置
    public static String getApkDownloadFileName() {
        // Joins with a literal slash: package com.example.app gives
        // <filesDir>/com.example.app.apk.
        return getApkDownloadSavePath() + "/" + getApkFileName();
    }

    //    app内置
    public static String getApkFileName() {
        String currentPackageName = SdkConfig.getApplicationContext().getPackageName();
        return currentPackageName + ".apk";
    }

}
