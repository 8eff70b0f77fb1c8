/*
 * Turns a status, message, code and optional parameters into a ReportEvent and hands it to
 * ReportDispatcher, logging the details first when c_2.r() is true.
 */
package com.zalravan.core.report;

import com.zalravan.core.command.CommandInfo;
import com.zalravan.core.upload.ReportDispatcher;
import com.zalravan.core.upload.event.ReportEvent;
import com.bytedance.apm.c_2;
import com.bytedance.apm.jj.e;

import java.util.HashMap;
import java.util.Map;

public final class ApmReporter {
    public static void reportEvent(String reportName, CommandInfo commandInfo) {
        // The command ID is sent as the status and the report name as the message, with code 0 and
        // no extra parameters.
        String status = commandInfo.commandId;
        report(status, reportName, 0, null);
    }

    public static void report(String status, String message, int code, Map<String, String> extraParams) {
        if (c_2.r()) {
            e.e("ApmInsight", "report: commandId=".concat(String.valueOf(status)), ", message=".concat(String.valueOf(message)), ", code=".concat(String.valueOf(code)), ", specificParams=".concat(String.valueOf(extraParams)));
        }
        // Extra parameters are copied into a new HashMap, so later changes to the caller's map do
        // not affect the event; null stays null.
        ReportEvent event = new ReportEvent(status, extraParams != null ? new HashMap(extraParams) : null);
        event.setCode(code);
        event.setMessage(message);
        ReportDispatcher.dispatch(event);
    }
}
