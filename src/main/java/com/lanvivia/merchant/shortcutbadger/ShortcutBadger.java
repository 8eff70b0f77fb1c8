/*
 * Builds one BADGE_COUNT_UPDATE broadcast and sends it. The broadcast carries the count, this
 * package's name and, when one is found, the launcher activity's class name; removeCount is
 * applyCount with 0. The boolean result reports only whether sendBroadcast returned without
 * throwing, not whether a launcher acted on it.
 */
package com.lanvivia.merchant.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renmera.sdk.common.utils.LogUtils;

/**
 * 桌面图标角标：以桌面通用的 BADGE_COUNT_UPDATE 广播告诉桌面本应用的未读数（0 即清除角标）。
 */
public final class ShortcutBadger {

    private static final String TAG = "ShortcutBadger";

    public static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
    public static final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
    public static final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
    public static final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private ShortcutBadger() {
    }

    /**
     * 设置角标数，负数按 0 处理。发送失败（如没有桌面接收）时返回 false
     */
    public static boolean applyCount(Context context, int badgeCount) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(INTENT_ACTION);
        // Example: -3 is sent as 0, which clears the badge.
        intent.putExtra(INTENT_EXTRA_BADGE_COUNT, Math.max(badgeCount, 0));
        intent.putExtra(INTENT_EXTRA_PACKAGENAME, context.getPackageName());
        ComponentName launcher = launcherComponent(context);
        // Without a launch intent the class-name extra is left out, and only the package
        // identifies the app.
        if (launcher != null) {
            intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME, launcher.getClassName());
        }
        try {
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "badge not applied: " + e);
            return false;
        }
    }

    /**
     * 清除角标
     */
    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }

    /**
     * 本应用的启动页（桌面图标对应的 Activity），没有时为 null
     */
    private static ComponentName launcherComponent(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.getComponent();
    }
}
