/*
 * Holds a single mutable timestamp with a getter and setter; it reads 0 until a value is set.
 */
package com.renmera.net.callbackwithtimestamp;

/**
 * 接口耗时分析数据：收到响应（或失败）时的时间戳，毫秒
 */
public class AnalysisBean {

    private long responseTimeStamp;

    public long getResponseTimeStamp() {
        return responseTimeStamp;
    }

    public void setResponseTimeStamp(long responseTimeStamp) {
        this.responseTimeStamp = responseTimeStamp;
    }
}
