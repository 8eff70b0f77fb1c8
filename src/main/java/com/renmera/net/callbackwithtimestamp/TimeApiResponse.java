/*
 * An ApiResponse that adds one long response timestamp, kept in a plain field with a getter and
 * setter.
 */
package com.renmera.net.callbackwithtimestamp;

import com.renmera.net.api.ApiResponse;

public class TimeApiResponse extends ApiResponse {

    private long responseTimeStamp;

    public TimeApiResponse() {

    }

    public long getResponseTimeStamp() {
        return responseTimeStamp;
    }

    public void setResponseTimeStamp(long responseTimeStamp) {
        this.responseTimeStamp = responseTimeStamp;
    }
}
