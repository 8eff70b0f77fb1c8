/*
 * Tries to get the running Application without an initialized SdkConfig. It calls two static
 * framework methods by reflection, one after the other, and stops at the first that returns an
 * Application. Any reflection failure is swallowed and counts as null. A final null is logged and
 * returned to the caller.
 */
package com.renmera.sdk.common.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

/**
 * 在未初始化 SdkConfig 时，通过反射获取当前进程的 Application
 */
public class AppContextUtil {

    private static final String TAG = "AppContextUtil";

    private AppContextUtil() {
    }

    /**
     * 依次尝试 ActivityThread.currentApplication() 与 AppGlobals.getInitialApplication()，
     * 都取不到时返回 null。
     */
    @SuppressLint("PrivateApi")
    public static Application getApplicationByReflect() {
        Application app = invokeStatic("android.app.ActivityThread", "currentApplication");
        if (app == null) {
            // This fallback is tried only when the first call gives no Application.
            app = invokeStatic("android.app.AppGlobals", "getInitialApplication");
        }
        if (app == null) {
            LogUtils.e(TAG, "getApplicationByReflect failed");
        }
        return app;
    }

    private static Application invokeStatic(String className, String methodName) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName);
            method.setAccessible(true);
            Object result = method.invoke(null);
            // A null or non-Application result is treated the same as a failure.
            if (result instanceof Application) {
                return (Application) result;
            }
        } catch (Throwable ignore) {
            // 反射失败时继续尝试下一种方式
        }
        return null;
    }
}
