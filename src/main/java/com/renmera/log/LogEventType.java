/*
 * Fixed event kinds, each pairing an event id with an event name. createBaseRecord takes a fresh
 * record from RecordFactory and writes that pair onto it.
 */
package com.renmera.log;

import com.renmera.log.utils.RecordFactory;

/**
 * 固定事件类型：事件 id 与事件名
 */
public enum LogEventType {

    APP_ON("1001", "AppOn"),
    APP_OFF("1002", "AppOff"),
    APP_FOREGROUND("1003", "AppForeground"),
    APP_BACKGROUND("1004", "AppBackground"),
    PAGE_ENTER("2001", "PageEnter"),
    PAGE_EXIT("2002", "PageExit"),
    ELEMENT_CLICK("3001", "ElementClick"),
    ELEMENT_VIEW("3002", "ElementView"),
    VIDEO_START("4001", "VideoStart"),
    VIDEO_STOP("4002", "VideoStop"),
    ACQUIRE_LOCATION("5001", "AcquireLocation"),
    /**
     * BUSINESS uses a five-digit id, while every other constant uses a four-digit id.
     */
    BUSINESS("10000", "Business");

    /**
     * 事件 id，即记录的 event_id
     */
    public final String code;

    /**
     * 事件名，即记录的 event_name
     */
    public final String eventName;

    LogEventType(String code, String eventName) {
        this.code = code;
        this.eventName = eventName;
    }

    /**
     * 带基础环境字段、并标好本事件 id 与事件名的记录
     */
    public Record createBaseRecord() {
        Record record = RecordFactory.createBaseRecord();
        // Set after RecordFactory has returned the record, so these two values replace whatever it
        // held in event_id and event_name; for example, ELEMENT_CLICK writes 3001 and
        // ElementClick.
        record.setEvent_id(code);
        record.setEvent_name(eventName);
        return record;
    }
}
