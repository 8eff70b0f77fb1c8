/*
 * String constants used as keys for scan timing logs and analytics, where each value is spelled
 * the same as its constant name.
 */
package com.renmera.qrscanner.growingio;

/**
 * Description : 精确测速打点
 */

public interface AnalysisTimeKey {

    /**
     * 打开扫码页面测速
     */
    String QRSCAN_CALLBACK_COUNT_KEY = "QRSCAN_CALLBACK_COUNT_KEY";// 统计callback回调次数
    String OPEN_QRSCANPAGE_TO_FIRST_SCAN_CALLBACK_KEY = "OPEN_QRSCANPAGE_TO_FIRST_SCAN_CALLBACK_KEY"; // 打开scan页面到GrowingIO 首次掉scan callback的时间开始时间戳
    String QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY = "QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY"; // 首次回调Scan 时间戳
    String QRSCAN_FIRST_SUCCESS_CALLBACK_TIME_STAMP_KEY = "QRSCAN_FIRST_SUCCESS_CALLBACK_TIME_STAMP_KEY"; // 首次回调Scan成功 时间戳
    /**
     * BaseScannerActivity.onCreate reads this key as a SharedPreferences boolean, defaulting to
     * false, and passes the value to CameraManager.
     */
    String QRSCAN_ABTEST_KEY = "QRSCAN_ABTEST_KEY"; // ABTEST

    String QRSCAN_TO_LANDING_PAGE_SHOWUI_KEY = "QRSCAN_TO_LANDING_PAGE_SHOWUI_KEY";// 扫码进入具体Activity页面
    String QRSCAN_LANDING_PAGE_TO_SHOWUI_KEY = "QRSCAN_LANDING_PAGE_TO_SHOWUI_KEY";// 具体Activity网络请求
    String QRSCAN_ONCREATE_TIME_STAMP_KEY = "QRSCAN_ONCREATE_TIME_STAMP_KEY";// QR 页面 onCreate 时间开始时间戳


}
