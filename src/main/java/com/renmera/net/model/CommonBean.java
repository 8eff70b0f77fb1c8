/*
 * Adds an untyped data field to the shared code and msg fields.
 */
package com.renmera.net.model;

/**
 * 不关心 data 具体结构的通用返回体
 */
public class CommonBean extends CommonResponse {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
