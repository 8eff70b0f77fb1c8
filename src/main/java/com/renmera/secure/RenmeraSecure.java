/*
 * Bridges Java code to the native signature checks in renmera-lib and offers Java-side helpers
 * that end the app or report signature and timestamp problems. checkPackageSignatureOpen has to
 * run first: it stores the Application that exitApp later passes on, then starts the native check.
 * The logger and the app manager are reached only through reflection, so each helper catches any
 * failure and carries on.
 */
package com.renmera.secure;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * Static bridge to the native "renmera-lib" library. The library is loaded in the static
 * initialiser, so it is in place before any native method here can run.
 */
public class RenmeraSecure {

    static {
        System.loadLibrary("renmera-lib");
    }

    /**
     * Set only by checkPackageSignatureOpen, and passed to AppExit by exitApp, so it is still null
     * if exitApp runs before that call.
     */
    private static Application applicationContext;
    private static boolean isRelease;

    /**
     * Both fields are assigned before the native check starts, so a later exitApp call already has
     * the Application to hand over.
     */
    public static void checkPackageSignatureOpen(Application application, boolean release) {
        applicationContext = application;
        isRelease = release;
        Log.d("renmera.secure.engine", "checkPackageSignatureOpen");
        checkPackageSignature(application);
    }

    private static native void checkPackageSignature(Context context);

    public static native void nativeSignature(Map params, String timeStamp);

    /**
     * True on API level 28 and above, false on any older release; the SDK level is read on every
     * call.
     */
    public static boolean useLatestSignature() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * Gets the AppManager singleton through its static getAppManager, then calls AppExit(Context)
     * on it with the stored Application. Any reflection failure, such as the class being absent,
     * is only printed, so the process keeps running.
     */
    public static void exitApp() {
        Log.d("renmera.secure.engine", "exitApp");

        try {
            Class appManagerClass = Class.forName("com.renmera.sdk.common.manager.AppManager");
            Method getAppManagerMethod = appManagerClass.getDeclaredMethod("getAppManager");
            Object appManager = getAppManagerMethod.invoke(null);
            Method methodExitApp = appManagerClass.getDeclaredMethod("AppExit", Context.class);

            methodExitApp.invoke(appManager, applicationContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Becomes true only when the logger runs the callback registered in logErrorSignature; from
     * then on that method returns at once without throwing.
     */
    private static boolean hasLog = false;

    /**
     * Builds business().element("error_signature").appendArgs("javaSign",
     * ...).logWithCallback(...) by reflection. Whether logging works or fails, the call ends by
     * throwing a RuntimeException that carries type; a quiet return happens only after an earlier
     * report was confirmed through hasLog.
     */
    public static void logErrorSignature(String type) {
        if(hasLog)
            return;

        try {
            Log.d("renmera.secure.engine", "准备上报日志");
            Class<?> leoLogClass = Class.forName("com.renmera.log.LeoLog");
            Class<?> recordBuilderClass = Class.forName("com.renmera.log.utils.RecordBuilder");
            Method businessMethod = leoLogClass.getMethod("business");
            Method element = recordBuilderClass.getMethod("element", String.class);
            Method appendArgs = recordBuilderClass.getMethod("appendArgs", String.class, String.class);
            Method method = recordBuilderClass.getMethod("logWithCallback", RecordLogCallback.class);
            Object businessMethodObject = businessMethod.invoke(null);
            Object recordBuilderObject = element.invoke(businessMethodObject, "error_signature");
            Object logObject = appendArgs.invoke(recordBuilderObject, "javaSign", "签名错误或直接使用了so");
            // This anonymous callback is the only code that writes hasLog.
            method.invoke(logObject, new RecordLogCallback() {
                @Override
                public void callback() {
                    hasLog = true;
                }
            });
        } catch (Exception e) {
            Log.d("renmera.secure.engine", "logErrorSignature error：" + Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
        }
        // Reached even when reflection failed, because the catch above only logs.
        throw new RuntimeException("APK 签名错误：" + type);
    }

    /**
     * Runs the same reflective chain with element "miss_timestamp" and a plain log(). Unlike
     * logErrorSignature, it never throws and does not guard against repeat reports; errors are
     * just printed.
     */
    public static void missTimestamp() {
        try {
            Class<?> leoLogClass = Class.forName("com.renmera.log.LeoLog");
            Class<?> recordBuilderClass = Class.forName("com.renmera.log.utils.RecordBuilder");
            Method businessMethod = leoLogClass.getMethod("business");
            Method element = recordBuilderClass.getMethod("element", String.class);
            Method method = recordBuilderClass.getMethod("log");
            Object businessMethodObject = businessMethod.invoke(null);
            Object recordBuilderObject = element.invoke(businessMethodObject, "miss_timestamp");
            method.invoke(recordBuilderObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
