/*
 * Adds to the CommonResponse envelope a single String data field, read through getData.
 */
package com.lanvivia.merchant.main.message.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 最新一条公告的 id；没有公告时为 null
 */
public class NoticeLatestId extends CommonResponse {

    private String data;

    public String getData() {
        return data;
    }
}
