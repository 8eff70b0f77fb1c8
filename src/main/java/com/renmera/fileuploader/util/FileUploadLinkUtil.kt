/*
 * Wraps trace and business logging for uploads, writing each call's arguments to an error-level
 * log through LogUtils before forwarding to LKLinkTrace or LeoLog. A trace is opened with
 * startLink, or with startSubLink to place it under a parent trace. Events are then recorded
 * against it with logBusiness, and endLink closes it. The trace name is the only link between
 * these calls, so callers must pass the same string from start to end. No state is kept here;
 * every member sits in the companion object.
 */
package com.renmera.fileuploader.util

import android.annotation.SuppressLint
import com.renmera.log.LeoLog
import com.renmera.log.linktrace.LKLinkTrace
import com.renmera.sdk.common.utils.LogUtils
import org.json.JSONObject

class FileUploadLinkUtil {

    companion object {

        const val TAG = "FileUploadLinkUtil"

        /**
         * 开始链路
         *
         * @param traceName 链路id
         * @param event     事件id
         * @param args      自定义字段
         */
        @SuppressLint("WrongConstant")
        fun startLink(traceName: String, event: String, args: JSONObject?) {
            LogUtils.e(
                TAG,
                "start link, traceName=$traceName" + ", event=" + event + ", args=" + args
            )
            // Opens the trace before the start event is logged under the same name.
            LKLinkTrace.start(traceName)
            com.renmera.log.LeoLog.logBusiness(traceName, event, null, args)
        }

        /**
         * 开始子链路
         *
         * @param traceName       链路id
         * @param parentTraceName 父链路id
         * @param event           事件id
         * @param args            自定义字段
         */
        @SuppressLint("WrongConstant")
        fun startSubLink(
            traceName: String,
            parentTraceName: String,
            event: String,
            args: JSONObject?
        ) {
            LogUtils.e(
                TAG,
                "start link, traceName=" + traceName + ", parentTraceName=" + parentTraceName +
                        ", event=" + event + ", args=" + args
            )
            // Passing the parent name ties this trace to an already started one, which the
            // parent's caller is expected to have opened.
            LKLinkTrace.start(traceName, parentTraceName)
            com.renmera.log.LeoLog.logBusiness(traceName, event, null, args)
        }

        /**
         * 埋点，上传一些业务信息
         *
         * @param traceName 链路id
         * @param event     事件id
         */
        @SuppressLint("WrongConstant")
        fun logBusiness(
            traceName: String,
            event: String
        ) {
            LogUtils.e(TAG, "traceName=" + traceName + ", event=" + event)
            // Same as the overload below, but with null custom fields.
            com.renmera.log.LeoLog.logBusiness(traceName, event, null, null)
        }

        /**
         * 埋点，上传一些业务信息
         *
         * @param traceName 链路id
         * @param event     事件id
         * @param args      自定义字段
         */
        @SuppressLint("WrongConstant")
        fun logBusiness(
            traceName: String,
            event: String,
            args: JSONObject
        ) {
            LogUtils.e(TAG, "traceName=" + traceName + ", event=" + event + ", args=" + args)
            com.renmera.log.LeoLog.logBusiness(traceName, event, null, args)
        }

        /**
         * 结束链路
         *
         * @param traceName 链路id
         */
        @SuppressLint("WrongConstant")
        fun endLink(traceName: String) {
            LogUtils.e(TAG, "end link, traceName=$traceName")
            // The trace always closes with a "success" status; there is no way here to end it with
            // another outcome.
            LKLinkTrace.end(traceName, "success", null)
        }
    }
}
