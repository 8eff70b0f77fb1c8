/*
 * Gates Android logcat output behind one volatile flag that config sets; each of d, i and e checks
 * the flag on every call.
 */
package com.renmera.log.utils;

import android.util.Log;

/**
 * 日志 SDK 自身的调试输出，由 LeoLogOption.printLog 控制（config），关闭时不打印
 */
public class DebugLogger {

    private static volatile boolean enable;

    public static void config(boolean printLog) {
        enable = printLog;
    }

    public static void d(String tag, String msg) {
        if (enable) {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
