/*
 * A thin pass-through to AppStatusUtils.getVersionName with the given context.
 */
package com.renmera.webview.apollo;

import android.content.Context;

import com.renmera.sdk.common.utils.AppStatusUtils;

/**
 * web模块用到的应用信息
 */
public class WebAppBaseInfoUtil {

    /**
     * 当前 App 的 versionName，取不到时为空串
     */
    public static String getVersionName(Context context) {
        return AppStatusUtils.getVersionName(context);
    }
}
