/*
 * Value object for one report. status and specificParams are fixed at construction, while code and
 * message are set later and stay 0 and null until then. toString prints all four fields, and that
 * string is what ReportDispatcher logs.
 */
package com.zalravan.core.upload.event;

import java.util.Map;

/**
 * 一条待上报的指令执行结果：status 为结果状态，code / message 为结果码与说明，
 * specificParams 为附加参数（可为 null）
 */
public class ReportEvent {

    private final String status;
    private final Map<String, String> specificParams;
    private int code;
    private String message;

    public ReportEvent(String status, Map<String, String> specificParams) {
        this.status = status;
        this.specificParams = specificParams;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ReportEvent{status=" + status + ", code=" + code + ", message=" + message
                + ", specificParams=" + specificParams + '}';
    }
}
