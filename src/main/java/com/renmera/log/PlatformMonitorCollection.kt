/*
 * Builds base records for platform events and crashes and hands them to RecordDispatcher; both
 * paths do nothing when LeoLogSdk.available() is false. Event logging can bind a trace name
 * through LKLinkTrace, whose result replaces the caller's parameters. Empty element and arg values
 * leave those record fields unset. Crashes use a fixed event id and arg, and by default take the
 * immediate dispatch path.
 */
package com.renmera.log

import android.text.TextUtils
import com.renmera.log.linktrace.LKLinkTrace
import com.renmera.log.utils.DebugLogger
import com.renmera.log.utils.RecordFactory
import org.json.JSONObject

/**
 * 平台监控数据收集
 * 一次平台性能数据的收集，例如事件、网路等
 */
class PlatformMonitorCollection {
    val TAG: String = "PlatformMonitorCollection"

    companion object {
        /**
         * 一次平台性能数据的收集，例如时间、网路等
         * 当触发一个平台事件时，需要上报日志平台
         * @param event_id     事件ID
         * @param element      原type splice上传的事件类型
         * @param arg          参数
         * @param args         附加参数
         */
        fun logFlatformEvent(
            event_id: String,
            element: String?,
            arg: String?, args: JSONObject?,
        ) {
            // Passing a null trace name means no trace binding takes place.
            logFlatformEvent(null, event_id, element, arg, args)
        }

        fun logFlatformEvent(
            traceName: String?, event_id: String,
            element: String?,
            arg: String?, argsParams: JSONObject?,
        ) {
            if (!LeoLogSdk.available()) {
                DebugLogger.d("LeoLog", "logFlatformEvent---SDK is stopped")
                return
            }
            // An empty event id is dropped silently; this check runs after the availability check.
            if (TextUtils.isEmpty(event_id)) {
                return
            }

            var parameters = argsParams
            if (!TextUtils.isEmpty(traceName)) {
                // The object returned by bindTrace is used in place of argsParams; if that result
                // is null, no args are written.
                parameters = LKLinkTrace.bindTrace(traceName!!, element, arg, argsParams)
            }
            val baseRecord = RecordFactory.createBaseRecord()
            baseRecord.event_id = event_id
            if (!TextUtils.isEmpty(element)) {
                baseRecord.element = element
            }
            if (!TextUtils.isEmpty(arg)) {
                baseRecord.arg = arg
            }
            if (parameters != null) {
                // Parameters are stored on the record as JSON text.
                baseRecord.args = parameters.toString()
            }
            RecordDispatcher.handleRecord(baseRecord)
        }

        /**
         * recordImmediately defaults to true, so crashes use handleRecordImmediately unless the
         * caller passes false; unlike event logging, an unavailable SDK returns here without a
         * debug message.
         */
        fun logCrash(args: JSONObject?, recordImmediately: Boolean = true) {
            if (!LeoLogSdk.available()) {
                return
            }
            val baseRecord = RecordFactory.createBaseRecord()
            baseRecord.event_id = "10001"
            baseRecord.arg = "CRASH_EVENT"
            if (args != null) {
                baseRecord.args = args.toString()
            }
            if (recordImmediately) {
                RecordDispatcher.handleRecordImmediately(baseRecord)
            } else {
                RecordDispatcher.handleRecord(baseRecord)
            }
        }
    }

}
