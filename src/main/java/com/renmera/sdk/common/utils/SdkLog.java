/*
 * Logs through android.util.Log, gated by its own static switch sPrintLog. The static methods log
 * a message directly; an instance keeps a tag and a StringBuilder that append fills and that d or
 * e(Throwable) print through those same static methods, so the switch is checked when the line is
 * printed, not while appending.
 */
package com.renmera.sdk.common.utils;

import android.util.Log;

/**
 * SDK 内部使用的日志类。
 * <p>
 * 既可以通过静态方法直接输出，也可以 new SdkLog(tag) 之后用 append 拼接内容再输出，
 * 例如 new SdkLog(TAG).append("key=").append(value).d()。
 * 是否输出由 setPrintLog 控制，与 LogUtils 的开关相互独立。
 */
public class SdkLog {

    private static boolean sPrintLog = true;

    private final String tag;
    private final StringBuilder builder = new StringBuilder();

    public SdkLog(String tag) {
        this.tag = tag;
    }

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static boolean isPrintLog() {
        return sPrintLog;
    }

    public static void d(String tag, String msg) {
        if (sPrintLog) {
            Log.d(safeTag(tag), safeMsg(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sPrintLog) {
            Log.i(safeTag(tag), safeMsg(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sPrintLog) {
            Log.w(safeTag(tag), safeMsg(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sPrintLog) {
            Log.e(safeTag(tag), safeMsg(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sPrintLog) {
            Log.e(safeTag(tag), safeMsg(msg), tr);
        }
    }

    /**
     * 追加内容，null 按 "null" 追加。
     */
    public SdkLog append(Object content) {
        builder.append(content);
        return this;
    }

    /**
     * 以 debug 级别输出已拼接的内容。
     */
    public void d() {
        // The builder is not cleared, so calling d or e again on the same instance repeats
        // everything appended so far.
        d(tag, builder.toString());
    }

    /**
     * 以 error 级别输出已拼接的内容及异常堆栈。
     */
    public void e(Throwable tr) {
        e(tag, builder.toString(), tr);
    }

    private static String safeTag(String tag) {
        // Only null is replaced; an empty tag is passed on unchanged, unlike in LogUtils.
        return tag == null ? "SdkLog" : tag;
    }

    private static String safeMsg(String msg) {
        return msg == null ? "null" : msg;
    }
}
