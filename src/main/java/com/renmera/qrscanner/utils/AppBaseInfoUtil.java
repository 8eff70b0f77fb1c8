/*
 * Gives the scanner pages the app's version name and whether the running app is the user-side app,
 * by delegating each call to the common SDK utilities.
 */
package com.renmera.qrscanner.utils;

import android.content.Context;

import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.AppTypeUtil;

/**
 * 扫码页用到的应用信息：版本名、是否会员端
 */
public class AppBaseInfoUtil {

    /**
     * 当前 App 的 versionName，取不到时为空串
     */
    public static String getVersionName(Context context) {
        return AppStatusUtils.getVersionName(context);
    }

    /**
     * 是否会员端（用户端）App
     */
    public static boolean isUserApp(Context context) {
        return AppTypeUtil.isUserApp(context);
    }
}
