/*
 * Static entry point for report events: dispatch ignores null and otherwise writes the event's
 * toString to the info log under a fixed tag.
 */
package com.zalravan.core.upload;

import android.util.Log;

import com.zalravan.core.upload.event.ReportEvent;

/**
 * 上报事件的分发：本应用未接入 APM 上传通道，事件输出到系统日志
 */
public final class ReportDispatcher {

    private static final String TAG = "ReportDispatcher";

    private ReportDispatcher() {
    }

    public static void dispatch(ReportEvent event) {
        if (event == null) {
            return;
        }
        Log.i(TAG, "dispatch " + event);
    }
}
