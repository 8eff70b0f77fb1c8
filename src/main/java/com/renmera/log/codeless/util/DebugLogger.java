/*
 * Keeps one process-wide print flag that config overwrites on each call.
 */
package com.renmera.log.codeless.util;

import android.util.Log;

/**
 * 无埋点模块的调试日志，config(true) 后才打印
 */
public class DebugLogger {

    private static volatile boolean enable;

    public static void config(boolean printLog) {
        enable = printLog;
    }
}
