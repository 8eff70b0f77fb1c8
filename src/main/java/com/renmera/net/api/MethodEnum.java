/*
 * Lists the two HTTP verbs a request can use, each with its verb string.
 */
package com.renmera.net.api;

/**
 * 请求方式
 */
public enum MethodEnum {
    GET("GET"),
    POST("POST");

    private String method;

    MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
