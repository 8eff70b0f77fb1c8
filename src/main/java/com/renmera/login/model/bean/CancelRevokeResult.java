/*
 * Response bean for revoking an account cancellation, with the outcome nested in data as a string.
 */
package com.renmera.login.model.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 撤销注销申请（userCancelRevoke）的返回：result 为 "true" 表示撤销成功。
 */
public class CancelRevokeResult extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as a String, so success is checked by comparing with "true", not by reading a
         * boolean.
         */
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
