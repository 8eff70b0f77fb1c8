/*
 * Plain holder for a log event reported by a proxy. Its eight string fields use the same names as
 * the event fields of Record, from event_id through args, so they can be copied across one to one.
 * toString prints every field in quotes for logging.
 */
package com.renmera.log.bean;

/**
 * H5 / RN / Flutter 代理上报的日志数据，字段与 Record 中同名字段对应
 */
public class ProxyLogData {

    private String event_id;
    private String event_name;
    private String page;
    private String refer;
    private String element;
    /**
     * Kept as text, as in Record, with no numeric check.
     */
    private String duration;
    private String arg;
    /**
     * A String, so any structured arguments arrive already serialized.
     */
    private String args;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getArg() {
        return arg;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, for example event_id='null', so
        // a missing value looks the same as the literal text null in the output.
        return "ProxyLogData{" +
                "event_id='" + event_id + '\'' +
                ", event_name='" + event_name + '\'' +
                ", page='" + page + '\'' +
                ", refer='" + refer + '\'' +
                ", element='" + element + '\'' +
                ", duration='" + duration + '\'' +
                ", arg='" + arg + '\'' +
                ", args='" + args + '\'' +
                '}';
    }
}
