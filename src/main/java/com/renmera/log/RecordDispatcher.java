/*
 * Routes each record either into storage for batch upload or to an immediate upload, depending on
 * the configured interval. Both paths drop the record when LeoLogSdk.available() is false, and
 * that check may first auto-initialize the SDK.
 */
package com.renmera.log;

import com.renmera.log.storage.LogStorage;
import com.renmera.log.utils.DebugLogger;

public class RecordDispatcher {

    private static final String TAG = "RecordDispatcher";

    /**
     * 分发一条日志记录
     */
    public static void handleRecord(final Record record) {

        if (!LeoLogSdk.available()) {
            DebugLogger.i(TAG, "handleRecord---SDK is stopped");
            return;
        }

        if (record == null) {
            return;
        }

        // For app on, off, background and foreground event ids, an upload is also requested at
        // once instead of waiting for the timer.
        if (LeoLogSdk.getLogOption().getUploadIntervalSeconds() > 0) {// 如果上报间隔>0即有缓存上报能力, 则存入缓存表等待后续上报
            LogStorage.putLog(record.getLog_id(), record);
            if (shouldTriggerOneUpload(record.getEvent_id())) {//注意：只有触发某些事件时才会立即上传。
                LeoLogSdk.triggerOneUpload();
            }
        } else {// 如果上报间隔≤0即无缓存上报能力, 则立即上报
            LeoLogSdk.uploadOneImmediately(record);
        }
    }

    /**
     * 立即上报一条日志记录
     */
    public static void handleRecordImmediately(final Record record) {
        if (!LeoLogSdk.available()) {
            DebugLogger.i(TAG, "handleRecord---SDK is stopped");
            return;
        }

        if (record == null) {
            return;
        }
            // Still stores the record first, then the controller uploads everything pending.
            LeoLogSdk.uploadOneImmediately(record);
    }

    /**
     * 判断记录是否需要立即上传
     */
    private static boolean shouldTriggerOneUpload(String eventType) {
        // A null eventType returns false, since equals is called on the enum codes.
        if (LogEventType.APP_ON.code.equals(eventType)) {
            return true;
        } else if (LogEventType.APP_OFF.code.equals(eventType)) {
            return true;
        } else if (LogEventType.APP_BACKGROUND.code.equals(eventType)) {
            return true;
        } else if (LogEventType.APP_FOREGROUND.code.equals(eventType)) {
            return true;
        }
        return false;
    }
}
