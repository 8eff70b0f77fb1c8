/*
 * A static holder for the offline-package switches and a few SharedPreferences entries in one
 * private file. initSwitchConfig overwrites the two public switch fields from WebViewService.
 * isSameWithLastSwitch compares those fields with the values last saved, so initSwitchConfig must
 * run first for the comparison to use online values. Writes use apply: they reach disk
 * asynchronously but are visible to later reads in the same process.
 */
package com.renmera.update.hybrid.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.provider.WebViewService;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 离线包的开关与本地记录：
 * - enableP7z / enableIncrementalUpgrade：是否用 7z 包、是否走增量升级，取自 web 模块的线上配置（WebViewService）；
 * - 上次使用的开关值（开关变化时清空离线包目录）、是否首次使用；
 * - base 目录里当前压缩包的文件名（增量升级以它为基包）。
 */
public class HybridConfig {

    private static final String TAG = "HybridConfig";
    private static final String SP_NAME = "hybrid_config";
    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_LAST_P7Z = "last_p7z";
    private static final String KEY_LAST_INCREMENTAL_UPGRADE = "last_incremental_upgrade";
    private static final String KEY_MOD_ZIP_BASE_FILE_NAME = "mod_zip_base_file_name";

    //是否使用7z格式的离线包
    public static boolean enableP7z = true;
    //是否走增量升级
    public static boolean enableIncrementalUpgrade = true;

    /**
     * 从 web 模块读取线上开关；取不到服务时保留默认值
     */
    public static void initSwitchConfig() {
        try {
            // Without a service, both switches keep their current values (true by default); an
            // exception is logged instead of propagating.
            WebViewService service = ARouter.getInstance().navigation(WebViewService.class);
            if (service != null) {
                enableP7z = service.getOffline7zFormatConfig();
                enableIncrementalUpgrade = service.getOfflineIncrementalUogradeConfig();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "initSwitchConfig: " + e);
        }
        LogUtils.d(TAG, "enableP7z=" + enableP7z + " enableIncrementalUpgrade=" + enableIncrementalUpgrade);
    }

    private static SharedPreferences sp() {
        return SdkConfig.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstUse() {
        // Returns true until setFirstUse(false) has been stored.
        return sp().getBoolean(KEY_FIRST_USE, true);
    }

    public static void setFirstUse(boolean firstUse) {
        sp().edit().putBoolean(KEY_FIRST_USE, firstUse).apply();
    }

    /**
     * 当前开关与上次使用的是否相同（从未记录过时视为相同）
     */
    public static boolean isSameWithLastSwitch() {
        SharedPreferences sp = sp();
        // Each current switch is also the default. With nothing stored and enableP7z false, the
        // read gives false, so the two count as equal. With true stored and enableP7z false, the
        // whole result is false.
        return sp.getBoolean(KEY_LAST_P7Z, enableP7z) == enableP7z
                && sp.getBoolean(KEY_LAST_INCREMENTAL_UPGRADE, enableIncrementalUpgrade) == enableIncrementalUpgrade;
    }

    public static void saveLastP7zConfig(boolean enable) {
        sp().edit().putBoolean(KEY_LAST_P7Z, enable).apply();
    }

    public static void saveLastIncrementalUpgradeConfig(boolean enable) {
        sp().edit().putBoolean(KEY_LAST_INCREMENTAL_UPGRADE, enable).apply();
    }

    public static String getModZipBaseFileName() {
        // Returns an empty string, not null, when nothing has been saved.
        return sp().getString(KEY_MOD_ZIP_BASE_FILE_NAME, "");
    }

    public static void saveModZipBaseFileName(String fileName) {
        sp().edit().putString(KEY_MOD_ZIP_BASE_FILE_NAME, fileName).apply();
    }
}
