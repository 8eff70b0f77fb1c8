/*
 * Adds to CommonResponse an Integer data count that can be null.
 */
package com.lanvivia.merchant.main.message.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 某类消息（某门店）的未读总数
 */
public class UnReadNumResponse extends CommonResponse {

    private Integer data;

    public Integer getData() {
        return data;
    }
}
