/*
 * Response whose data is the unread count as a String, which callers parse to a number themselves.
 */
package com.renmera.im.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 服务端记录的 im 未读数（unreadNum）
 */
public class IMUnreadBean extends CommonResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
