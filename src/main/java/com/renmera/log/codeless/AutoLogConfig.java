/*
 * Holds two process-wide switches for codeless tracking in one eager singleton reached through
 * sharedInstance; each switch method overwrites its flag, so the last call wins.
 */
package com.renmera.log.codeless;

/**
 * 无埋点（codeless）开关配置
 */
public class AutoLogConfig {

    private static final AutoLogConfig INSTANCE = new AutoLogConfig();

    /**
     * Volatile, so a value written on one thread is seen by readers on any other thread without
     * locking.
     */
    private volatile boolean autoTrack;
    private volatile boolean fragmentPageEventAutoTrack;

    private AutoLogConfig() {
    }

    public static AutoLogConfig sharedInstance() {
        return INSTANCE;
    }

    /**
     * 是否自动采集页面与点击
     */
    public void switchAutoTrack(boolean enable) {
        autoTrack = enable;
    }

    /**
     * 是否自动采集 Fragment 的页面事件
     */
    public void switchFragmentPageEventAutoTrack(boolean enable) {
        fragmentPageEventAutoTrack = enable;
    }
}
