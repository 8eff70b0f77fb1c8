/*
 * Resolves and creates the SDK's working folders under the application context from SdkConfig. It
 * throws IllegalStateException when SdkConfig has not been initialized. The process-wide
 * appDirName picks the subfolder, so initAppFilePath must run before the first lookup for that
 * name to take effect. Each lookup builds its path again and calls mkdirs, which only logs a
 * failure and still returns the folder.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renmera.sdk.common.config.SdkConfig;

import java.io.File;

/**
 * App 文件目录管理。
 * <p>
 * 根目录为 App 专属外部存储目录（getExternalFilesDir）下以 appName 命名的文件夹，
 * 外部存储不可用时退回内部存储 files 目录，例如
 * /storage/emulated/0/Android/data/包名/files/LeKe。
 * 这些目录不需要存储权限，卸载 App 时随之删除。
 */
public class AppFileUtils {

    private static final String TAG = "AppFileUtils";

    /**
     * 未调用 initAppFilePath 时使用的目录名
     */
    private static final String DEFAULT_APP_DIR = "app";
    private static final String DIR_SAVE = "save";
    private static final String DIR_TEMP = "temp";

    /**
     * This static value is shared by all callers; changing it makes later calls resolve to another
     * folder.
     */
    private static String appDirName = DEFAULT_APP_DIR;

    private AppFileUtils() {
    }

    /**
     * 设置 App 目录名，空值时保持原值
     */
    public static void initAppFilePath(String cacheName) {
        // A null or empty name is ignored, so the current name is kept.
        if (!TextUtils.isEmpty(cacheName)) {
            appDirName = cacheName;
        }
    }

    /**
     * App 根目录的绝对路径（不以分隔符结尾），目录不存在时创建。
     */
    public static String getAppSdcardPath() {
        return getAppRootFile().getAbsolutePath();
    }

    /**
     * 保存文件的目录路径，以分隔符结尾，可直接拼接文件名。
     */
    public static String getSavePath() {
        // Example: a root of .../files/app gives ".../files/app/save/".
        return getSavePathFile().getAbsolutePath() + File.separator;
    }

    /**
     * 保存文件的目录，不存在时创建
     */
    public static File getSavePathFile() {
        return mkdirs(new File(getAppRootFile(), DIR_SAVE));
    }

    /**
     * 临时文件目录，不存在时创建；其中的内容随时可能被清理。
     */
    public static File getTempPathFile() {
        return mkdirs(new File(getAppRootFile(), DIR_TEMP));
    }

    /**
     * 内部存储中的私有目录，其他 App 与相册都无法访问，例如 /data/user/0/包名/files/LeKe。
     *
     * @param create 为 true 时目录不存在则创建
     */
    public static File getAppSecretFile(boolean create) {
        Context context = requireContext();
        // This builds on getFilesDir directly and never uses external storage.
        File dir = new File(context.getFilesDir(), appDirName);
        return create ? mkdirs(dir) : dir;
    }

    private static File getAppRootFile() {
        Context context = requireContext();
        File base = null;
        try {
            // Exceptions are only logged; a null result and a failed call both fall back to
            // internal storage.
            base = context.getExternalFilesDir(null);
        } catch (Exception e) {
            LogUtils.e(TAG, "getExternalFilesDir error: " + e);
        }
        if (base == null) {
            // 外部存储未挂载等情况
            base = context.getFilesDir();
        }
        // The root can move between external and internal storage from call to call, depending on
        // the state of the external storage.
        return mkdirs(new File(base, appDirName));
    }

    private static Context requireContext() {
        Context context = SdkConfig.getApplicationContext();
        if (context == null) {
            throw new IllegalStateException("SdkConfig is not initialized, no application context");
        }
        return context;
    }

    private static File mkdirs(File dir) {
        // After a failed mkdirs the returned folder may not exist, so callers must handle that
        // case.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e(TAG, "mkdirs failed: " + dir.getAbsolutePath());
        }
        return dir;
    }
}
