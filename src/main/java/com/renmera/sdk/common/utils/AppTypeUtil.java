/*
 * Tells which app of the product family hosts the SDK by comparing the running package name with
 * fixed constants. Each check is an exact string match, so a package name carrying any suffix
 * matches none of them.
 */
package com.renmera.sdk.common.utils;

import android.content.Context;

import com.renmera.sdk.common.config.SdkConfig;

public class AppTypeUtil {
    public static final String  MERCHANTPKG="com.lanvivia.merchant";
    public static final String USERPACKAGENAME = "com.renmera.fitness";
    public static final String COACHPACKAGENAME = "com.renmera.coach";
    public static final String LITTAPACKAGENAME = "com.renmera.litta";
    public static final String LITTATVPACKAGENAME = "com.renmera.littatv";

    //    判断当前是否为 用户app
    public static boolean isUserApp(Context context) {
        // Unlike the other checks, this reads the package from the given context's ApplicationInfo
        // instead of SdkConfig's application context.
        String currentPackageName = context.getApplicationInfo().packageName;
        if (USERPACKAGENAME.equals(currentPackageName)) {
            return true;
        }
        return false;
    }

    //    判断当前是否为 教练app
    public static boolean isCoachApp() {
        // Calling equals on the constant tolerates a null package name, giving false instead of
        // throwing.
        String currentPackageName = SdkConfig.getApplicationContext().getPackageName();

        if (COACHPACKAGENAME.equals(currentPackageName)) {
            return true;
        }
        return false;
    }
    public static boolean isMerchantApp() {
        String currentPackageName = SdkConfig.getApplicationContext().getPackageName();

        if (MERCHANTPKG.equals(currentPackageName)) {
            return true;
        }
        return false;
    }
    /**
     * The TV and Litta constants differ only by a tv suffix; exact equality keeps the two checks
     * from overlapping.
     */
    public static boolean isLittaTv() {
        String currentPackageName = SdkConfig.getApplicationContext().getPackageName();

        if (LITTATVPACKAGENAME.equals(currentPackageName)) {
            return true;
        }
        return false;
    }
    public static boolean isLittaApp() {
        String currentPackageName = SdkConfig.getApplicationContext().getPackageName();

        if (LITTAPACKAGENAME.equals(currentPackageName)) {
            return true;
        }
        return false;
    }
}
