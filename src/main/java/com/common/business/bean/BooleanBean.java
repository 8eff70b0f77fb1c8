/*
 * Response model whose data is a single boolean, read through isData; it stays false unless set.
 */
package com.common.business.bean;

import com.renmera.net.model.CommonResponse;

/**
 * data 为布尔值的返回体，例：领取权益 {"code": 0, "msg": "", "data": true}
 */
public class BooleanBean extends CommonResponse {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
