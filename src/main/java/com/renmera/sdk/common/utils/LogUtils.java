/*
 * Routes log calls of four levels into print, which drops everything while DEBUG is false,
 * substitutes a default tag and message text, and writes through Log.println with the matching
 * priority.
 */
package com.renmera.sdk.common.utils;

import android.util.Log;

/**
 * 日志工具类，统一通过 android.util.Log 输出。
 * <p>
 * DEBUG 为 false 时不输出任何日志；调用方也可以直接读 DEBUG 判断是否需要拼接日志内容。
 */
public class LogUtils {

    /**
     * 是否输出日志。默认打开，与 SdkConfig 的默认 debug 模式一致，初始化时由 setPrintLog 设置。
     */
    public static boolean DEBUG = true;

    /**
     * android.util.Log 单条日志的长度上限约 4K，超过的部分会被系统截断，这里按此长度分段输出。
     */
    private static final int MAX_LENGTH = 3000;

    private LogUtils() {
    }

    public static void setPrintLog(boolean isPrintLog) {
        DEBUG = isPrintLog;
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * 空 tag 与空消息分别按 "LogUtils" 与 "null" 输出，长消息按 MAX_LENGTH 分段。
     */
    private static void print(int priority, String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        // Only a null or empty tag is replaced; a blank one is kept as given.
        String realTag = (tag == null || tag.length() == 0) ? "LogUtils" : tag;
        String text = msg == null ? "null" : msg;
        if (text.length() <= MAX_LENGTH) {
            Log.println(priority, realTag, text);
            return;
        }
        // Cuts the text into consecutive MAX_LENGTH pieces, each its own log line: a
        // 7000-character message prints as 3000, 3000 and 1000 characters.
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            int end = Math.min(start + MAX_LENGTH, text.length());
            Log.println(priority, realTag, text.substring(start, end));
        }
    }
}
