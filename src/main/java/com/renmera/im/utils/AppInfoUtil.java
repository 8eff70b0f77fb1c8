/*
 * Tells which app is running by comparing package names against fixed ids, and keeps a
 * foreground/background flag in shared preferences. The Context overloads read the package from
 * the given context. The no-argument checks read it from AppManager's top active activity and
 * return false whenever that lookup throws. setAppIfInBackground writes the flag and
 * getAppIfInBackground reads it back under the same "app_in_background" key.
 */
package com.renmera.im.utils;

import android.content.Context;

import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

/**
 * 判断应用工具类
 */
public class AppInfoUtil {

    /**
     * 获取应用包名
     */
    public static String getApplicationId(Context context) {
        return context.getApplicationInfo().packageName;
    }

    /**
     * 用户端
     */

    public static boolean isUserApp(Context context) {
        String applicationId = context.getApplicationInfo().packageName;
        // Putting the constant first makes a null package name compare as false instead of
        // throwing.
        return "com.renmera.fitness".equals(applicationId);
    }


    /**
     * 教练端
     */

    public static boolean isCoachApp(Context context) {
        String applicationId = context.getApplicationInfo().packageName;
        return "com.renmera.coach".equals(applicationId);
    }


    /**
     * 教练端
     */
    public static boolean isCoachApp() {
        String applicationId = null;
        try {
            // If there is no top activity and a NullPointerException results, the catch below
            // turns it into false.
            applicationId = AppManager.getAppManager().getTopActiveActivity().getApplicationInfo().packageName;
            return "com.renmera.coach".equals(applicationId);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 判断是否是商家端
     */
    public static boolean isMerchant() {
        // Works like the no-argument isCoachApp, only against the merchant package id.
        String applicationId = null;
        try {
            applicationId = AppManager.getAppManager().getTopActiveActivity().getApplicationInfo().packageName;
            return "com.lanvivia.merchant".equals(applicationId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取用户app当前是否处于后台
     */
    public static boolean getAppIfInBackground() {
        // The key must stay identical to the one written in setAppIfInBackground, or the two calls
        // will stop seeing each other's value.
        return SharedPreferencesManager.getInstance().getBoolean("app_in_background");
    }

    /**
     * 缓存用户app当前是否处于前台还是后台
     */
    public static void setAppIfInBackground(boolean isBackground) {
        SharedPreferencesManager.getInstance().setBoolean("app_in_background", isBackground);
    }
}
