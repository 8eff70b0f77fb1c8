/*
 * Reads this app's version data from PackageManager, checks whether other packages are installed,
 * and compares dotted version strings. The getters turn every failure into a neutral value: an
 * empty string, 0, false or null. getFullVersionInfo joins name and code into a string that
 * compareVersion can order against plain version names. compareVersion walks the segments in
 * pairs, and parseSegment reads the leading digits of each one.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * App 版本与安装状态相关工具
 */
public class AppStatusUtils {

    private static final String TAG = "AppStatusUtils";

    private AppStatusUtils() {
    }

    /**
     * 当前 App 的 versionName，例如 "3.4.7"；取不到时返回空串。
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing name gives "", which getFullVersionInfo then handles by returning only the
        // code.
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * 当前 App 的 versionCode；取不到时返回 0。
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Casting to int keeps the low 32 bits, which hold versionCode; versionCodeMajor in
            // the high bits is dropped.
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    /**
     * 完整版本信息：versionName + "." + versionCode，例如 "3.4.7.347"。
     * 可以直接用 compareVersion 与只带 versionName 的版本比较，"3.4.7.347" 比 "3.4.7" 大，比 "3.4.8" 小。
     */
    public static String getFullVersionInfo(Context context) {
        String versionName = getVersionName(context);
        int versionCode = getVersionCode(context);
        // Without a name the result is just the code, for example "347".
        if (TextUtils.isEmpty(versionName)) {
            return String.valueOf(versionCode);
        }
        return versionName + "." + versionCode;
    }

    /**
     * 按 "." 分段逐段比较版本号。
     * <p>
     * 返回值大于 0 表示 version1 更新，小于 0 表示 version2 更新，等于 0 表示相同。
     * 段数不同时缺少的段按 0 处理，所以 "1.2" 与 "1.2.0" 相同；
     * 每段只取开头的数字部分，例如 "2-beta" 按 2 处理；null 或空串视为最小。
     */
    public static int compareVersion(String version1, String version2) {
        boolean empty1 = TextUtils.isEmpty(version1);
        boolean empty2 = TextUtils.isEmpty(version2);
        if (empty1 || empty2) {
            if (empty1 && empty2) {
                return 0;
            }
            // An empty or null version is lower than any non-empty one, even "0".
            return empty1 ? -1 : 1;
        }
        // The dot is escaped because split takes a regex; an empty segment, as in "1..2", reads as
        // 0.
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int count = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < count; i++) {
            // Example: for "1.10" and "1.9", the second segments give 10 > 9, so the result is 1;
            // for "1.2" and "1.2.0", the missing third segment reads as 0 and the result is 0.
            long v1 = i < parts1.length ? parseSegment(parts1[i]) : 0;
            long v2 = i < parts2.length ? parseSegment(parts2[i]) : 0;
            if (v1 != v2) {
                return v1 > v2 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 判断指定包名的 App 是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            LogUtils.e(TAG, "isAppInstalled error: " + e);
            return false;
        }
    }

    private static long parseSegment(String segment) {
        String s = segment.trim();
        int end = 0;
        // At most 18 digits are read, which always fits in a long, so parseLong cannot overflow.
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        // A segment with no leading digit, such as "beta", reads as 0.
        if (end == 0) {
            return 0;
        }
        return Long.parseLong(s.substring(0, end));
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPackageInfo error: " + e);
            return null;
        }
    }
}
