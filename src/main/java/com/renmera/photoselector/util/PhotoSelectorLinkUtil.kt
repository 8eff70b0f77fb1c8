/*
 * Wraps link tracing and business logging for the photo selector: startLink or startSubLink opens
 * a trace and logs its arguments, logBusiness records events under a trace name, and endLink
 * closes the trace. Each call also writes an error-level log line.
 */
package com.renmera.photoselector.util

import com.renmera.log.LeoLog
import com.renmera.log.linktrace.LKLinkTrace
import com.renmera.sdk.common.utils.LogUtils
import org.json.JSONObject

class PhotoSelectorLinkUtil {

    companion object {

        const val TAG = "PhotoSelectorLinkUtil"

        fun startLink(traceName: String, event: String, args: JSONObject?) {
            LogUtils.e(TAG, "start link, traceName=$traceName, event=$event, args=$args")
            // 开启链路
            LKLinkTrace.start(traceName)
            // 记录路由参数
            LeoLog.logBusiness(traceName, event, null, args)
        }

        fun startSubLink(traceName: String, parentTraceName: String, event: String, args: JSONObject?) {
            LogUtils.e(TAG, "start link, traceName=$traceName, parentTraceName=$parentTraceName, event=$event, args=$args")
            // Unlike startLink, this passes the parent trace name to LKLinkTrace.start, so the new
            // trace starts under a parent.
            LKLinkTrace.start(traceName, parentTraceName)
            // 记录路由参数
            LeoLog.logBusiness(traceName, event, null, args)
        }

        fun logBusiness(traceName: String, event: String) {
            LogUtils.e(TAG, "traceName=$traceName, event=$event")
            LeoLog.logBusiness(traceName, event, null, null)
        }

        fun logBusiness(traceName: String, event: String, args: JSONObject) {
            LogUtils.e(TAG, "traceName=$traceName, event=$event, args=$args")
            LeoLog.logBusiness(traceName, event, null, args)
        }

        fun endLink(traceName: String) {
            LogUtils.e(TAG, "end link, traceName=$traceName")
            // The end status is always the literal "success"; no other status is passed here.
            LKLinkTrace.end(traceName, "success", null)
        }

    }
}
