/*
 * Wraps two logging back ends to trace a customer flow: startLink or startSubLink opens a trace in
 * LKLinkTrace and records its first event through LeoLog, logBusiness records later events under
 * the same trace name, and endLink closes that trace. Every call also echoes its arguments through
 * LogUtils.e.
 */
package com.renmera.customer.utils

import com.renmera.log.LeoLog
import com.renmera.log.linktrace.LKLinkTrace
import com.renmera.sdk.common.utils.LogUtils

import org.json.JSONObject

class CustomerLinkUtil {

    companion object {
        const val TAG = "CustomerLinkUtil"

        @JvmField
        val TN_CUSTOMER = "Customer"

        fun startLink(traceName: String, event: String, args: JSONObject?) {
            LogUtils.e(TAG, "start link, traceName=$traceName, event=$event, args=$args")
            LKLinkTrace.start(traceName)
            LeoLog.logBusiness(traceName, event, null, args)
        }

        /**
         * Works like startLink, except that the new trace is started as a child of
         * parentTraceName.
         */
        fun startSubLink(traceName: String,parentTraceName: String, event: String, args: JSONObject?) {
            LogUtils.e(TAG, "start link, traceName=$traceName, parentTraceName=$parentTraceName, event=$event, args=$args")
            LKLinkTrace.start(traceName, parentTraceName)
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
            // Closes the trace with the fixed result "success"; no other result is passed from
            // here.
            LKLinkTrace.end(traceName, "success", null)
        }

    }
}
