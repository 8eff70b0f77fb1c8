/*
 * Holds per-scene pop-up intervals read by AppointU.checkAppoingCount.
 */
package com.renmera.webview.appoint;

import java.util.Map;

public class AppointWebViewUrl {
    /**
     * 各场景推荐弹窗的显示间隔（小时），key为场景值
     */
    public static Map<String, String> helpDatingTimes = null;
}
