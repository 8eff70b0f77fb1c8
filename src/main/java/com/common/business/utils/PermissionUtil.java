/*
 * Opens this app's system details screen, where the user can change its permissions. If that
 * screen cannot be started, it falls back to the general settings screen.
 */
package com.common.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限相关的跳转
 */
public class PermissionUtil {

    /**
     * 打开本应用的系统详情页，用户可在里面开关权限
     */
    public static void toApplicationDetailsSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 个别系统没有详情页时退到系统设置首页
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            // The fallback always adds the flag, whatever the context type.
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
        }
    }

    /**
     * 同 toApplicationDetailsSettings
     */
    public static void gotoAppDetailSettingIntent(Context context) {
        toApplicationDetailsSettings(context);
    }
}
