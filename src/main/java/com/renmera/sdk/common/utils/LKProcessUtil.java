/*
 * Determines the name of the running process and whether it is the app's main process, meaning the
 * one whose name equals the package name. getCurProcessName tries three sources in order and stops
 * at the first non-empty result. The sources are the Application API on Android P and later, a
 * reflective call into ActivityThread, and finally the /proc cmdline file of the current pid.
 * isMainProcess builds on that name, so it inherits the same fallback chain.
 */
package com.renmera.sdk.common.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * 用于判断是否是主进程
 */
public class LKProcessUtil {
    private static final String TAG = "LKProcessUtil";

    /**
     * 判断是否是主进程
     *
     * @param context context
     * @return true or false
     */
    public static boolean isMainProcess(Context context) {
        String curProcessName = LKProcessUtil.getCurProcessName(context);
        String packageName = context.getPackageName();
        // Case-insensitive comparison against the package name; an empty package name always
        // yields false.
        boolean isMainProcess = !TextUtils.isEmpty(packageName) && packageName.equalsIgnoreCase(curProcessName);
        if (isMainProcess) {
            LogUtils.e(TAG, "主进程：" + curProcessName);
        }
        return isMainProcess;
    }


    /**
     * 获取当前进程名称
     *
     * @param context context
     * @return 当前进程名称
     */
    public static String getCurProcessName(Context context) {

        // 方法一：通过Application的API获取
        String curProcessName = getCurProcessNameByApp();
        // A null or empty result means this source failed (for example below API 28), so the next
        // source is tried.
        if (!TextUtils.isEmpty(curProcessName)) {
            LogUtils.e(TAG, "get by app，curProcessName = " + curProcessName);
            return curProcessName;
        }

        // 方法二：通过反射ActivityThread获取
        curProcessName = getCurProcessNameByAT();
        if (!TextUtils.isEmpty(curProcessName)) {
            LogUtils.e(TAG, "get by AT，curProcessName = " + curProcessName);
            return curProcessName;
        }


        // 方法三：通过读取proc文件获取（保底）
        curProcessName = getCurProcessNameByFile();
        LogUtils.e(TAG, "get by file，curProcessName = " + curProcessName);

        return curProcessName;
    }

    /**
     * 通过Application的API获取进程名，无需反射。
     */
    private static String getCurProcessNameByApp() {
        // Application.getProcessName exists only from API 28; earlier versions return null so the
        // caller falls through to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 通过反射调用ActivityThread的currentProcessName方法获取进程名
     */
    private static String getCurProcessNameByAT() {
        String curProcessName = null;

        try {
            // Loads the hidden class without running its static initializer; any failure in
            // lookup, access or invocation is caught below and leaves the result null.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThreadClass.getDeclaredMethod("currentProcessName", new Class[0]);
            method.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver; a result that
            // is not a String is ignored.
            Object result = method.invoke(null, new Object[0]);
            if (result instanceof String) {
                curProcessName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return curProcessName;
    }

    /**
     * 其他方式获取不到进程名时，读取/proc/<pid>/cmdline兜底，失败时返回空串。
     */
    private static String getCurProcessNameByFile() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            try {
                // The cmdline file holds NUL-terminated arguments, and trim strips the trailing
                // NUL and whitespace. An empty file makes readLine return null, and the resulting
                // NullPointerException lands in the catch, giving an empty string.
                return mBufferedReader.readLine().trim();
            } finally {
                // Closing in finally releases the reader even when reading or trimming throws.
                mBufferedReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
