/*
 * Exposes a bridge method under module "DataAnalytics" that turns an incoming JSON object into a
 * Record and passes it to RecordDispatcher.handleRecord. Each field is read with optString
 * fallbacks, and pack_info is looked up from PackageInfoCollector by the given log_type. Events
 * with event_id 3001 also read and update the previous element values held in LogState.EventCache.
 * The callback gets true after dispatch, or a failure with code "300" when the JSON is null.
 */
package com.renmera.log.bridge

import com.lanvivia.renmera_bridge.BridgeCallBack
import com.lanvivia.renmera_bridge.BridgeMethod
import com.lanvivia.renmera_bridge.ErrorResult
import com.lanvivia.renmera_bridge.RenmeraBridgeModule
import com.renmera.log.LeoLogSdk
import com.renmera.log.LogState
import com.renmera.log.Record
import com.renmera.log.RecordDispatcher
import com.renmera.log.collector.PackageInfoCollector
import com.renmera.log.utils.RecordFactory
import org.json.JSONObject

class DatinBridge : RenmeraBridgeModule() {

    @BridgeMethod(
            module = "DataAnalytics",
            params = ["event_id", "page", "refer", "element", "duration", "arg", "args", "event_name", "log_type"])
    fun datin(jsonObject: JSONObject?, callBack: BridgeCallBack?) {
        // Resolves with false when the SDK is unavailable, and nothing is recorded.
        if (!LeoLogSdk.available()) {
            callBack?.onSuccess(false)
            return
        }
        if (jsonObject != null) {
            val record: Record = RecordFactory.createBaseRecord()
            record.event_id = jsonObject.optString("event_id", "")
            record.page = jsonObject.optString("page", "")
            // Unlike its neighbours, refer uses the one-argument optString, so no fallback is
            // passed here.
            record.refer = jsonObject.optString("refer")
            record.element = jsonObject.optString("element", "")
            // A missing duration is recorded as "0" rather than left blank.
            record.duration = jsonObject.optString("duration", "0")
            record.arg = jsonObject.optString("arg", "")
            record.args = jsonObject.optString("args", "")
            record.event_name = jsonObject.optString("event_name", "")
            val logType: String? = jsonObject.optString("log_type", "")
            record.log_type = logType
            logType?.let {
                // pack_info is set to null when nothing was stored for this log_type through
                // putPackInfo.
                record.pack_info = PackageInfoCollector.getPackInfo(it)
            }
            // The match ignores case, and only this event id touches the shared element cache.
            if ("3001".equals(jsonObject.optString("event_id", ""), true)) {
                record.element_args = jsonObject.optString("args", "")
                // Order matters: the record takes the cached value before the cache is
                // overwritten, so each 3001 event carries the element and args of the 3001 event
                // before it.
                record.element_pre = LogState.EventCache.element_pre
                LogState.EventCache.element_pre = jsonObject.optString("element", "")
                record.elementscm_pre = LogState.EventCache.elementscm_pre
                LogState.EventCache.elementscm_pre = jsonObject.optString("args", "")
            }
            RecordDispatcher.handleRecord(record)
            callBack?.onSuccess(true)
        } else {
            callBack?.onFail(ErrorResult("300", "参数不能为空"))
        }

    }
}
