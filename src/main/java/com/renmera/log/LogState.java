/*
 * Holds process-wide static state used for log records: a session id, and a log sequence number
 * that restarts at 1 per session. It also keeps timestamps and durations for app on/off,
 * foreground/background and the visible page. Each event method stamps the current time and
 * computes how long the phase that just ended lasted from the earlier stamp. A stamp still at 0
 * yields a duration of 0.
 */
package com.renmera.log;

import com.renmera.log.infoholder.DeviceInfoHolder;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.Md5Util;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class LogState {

    private static final String TAG = "LogState";


    /**
     * Starts as the class-load time in milliseconds as a decimal string; updateSession replaces it
     * with an MD5 hash.
     */
    private static String sessionId = "" + System.currentTimeMillis();

    //日志id
    private static AtomicLong logId = new AtomicLong(1);

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the current value and increments atomically, so concurrent callers get distinct ids
     * 1, 2, 3 and so on.
     */
    public static long getLogId() {
        return logId.getAndIncrement();
    }

    /**
     * Hashes a random number, the time and the device id into a new session id, and resets the
     * sequence so the next log id is 1.
     */
    public static void updateSession() {
        sessionId = Md5Util.MD5("" + new Random().nextLong() + System.currentTimeMillis() +
                DeviceInfoHolder.getInstance().getLDID());
        logId.set(1);
    }

    //sdk启动事件时间
    public static void onAppOn() {
        CurrentAppLife.appOnTime = System.currentTimeMillis();
    }

    //sdk停止时间
    public static void onAppOff() {
        CurrentAppLife.appAliveDuration = getDuration(CurrentAppLife.appOnTime);
    }


    //退到后台
    public static void onAppBackground() {
        // e.g. foreground stamped at 1000 and background at 4000 gives appForegroundDuration 3000.
        AppBackForeState.appBackgroundTime = System.currentTimeMillis();
        AppBackForeState.appForegroundDuration = getDuration(AppBackForeState.appForegroundTime);
    }

    //回到前台
    public static void onAppForeground() {
        AppBackForeState.appForegroundTime = System.currentTimeMillis();
        AppBackForeState.appBackgroundDuration = getDuration(AppBackForeState.appBackgroundTime);
    }

    public static void onPageEnter(String pageName) {
        CurrentVisiblePage.enterTime = System.currentTimeMillis();
        CurrentVisiblePage.pageName = pageName;
        CurrentVisiblePage.aliveDuration = 0;
        LogUtils.d(TAG, "onPageEnter->pageName:" + CurrentVisiblePage.pageName + " referPageName:" + CurrentVisiblePage.referPageName);
    }


    /**
     * The exiting page becomes referPageName for the next page; a duration is measured only when
     * it matches the current page, otherwise 0.
     */
    public static void onPageExit(String pageName) {
        CurrentVisiblePage.referPageName = pageName;
        if (pageName != null && pageName.equals(CurrentVisiblePage.pageName)) {
            CurrentVisiblePage.aliveDuration = getDuration(CurrentVisiblePage.enterTime);
        }else {
            CurrentVisiblePage.aliveDuration = 0;
        }
        LogUtils.d(TAG, "onPageExit->pageName:" + CurrentVisiblePage.pageName);
    }

    /**
     * A start time of 0 means the phase was never stamped, so the duration is 0 instead of the
     * full epoch time.
     */
    private static long getDuration(long startTime) {
        return startTime > 0 ? System.currentTimeMillis() - startTime : 0;
    }

    public static class CurrentAppLife {
        public static long appOnTime;
        public static long appAliveDuration;
    }

    public static class AppBackForeState {
        public static long appForegroundTime;
        public static long appForegroundDuration;

        public static long appBackgroundTime;
        public static long appBackgroundDuration;
    }

    public static class CurrentVisiblePage {
        public static long enterTime;
        public static long aliveDuration;
        public static String pageName;
        public static String referPageName;
    }

    public static class EventCache {
        public static String element_pre;         //上一个点击事件
        public static String elementscm_pre;      //上一个点击事件的元素标识
    }
}
