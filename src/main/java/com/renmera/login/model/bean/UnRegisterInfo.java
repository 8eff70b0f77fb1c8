/*
 * Response bean of the account-cancellation queries; data holds the review status as a string and
 * the remaining time as a long.
 */
package com.renmera.login.model.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 账号注销信息（queryUserCancelInfo / userCancel 的返回）。
 * status 为 "1" 表示注销申请审核中，cancelLeftTime 为距生效的剩余毫秒数。
 */
public class UnRegisterInfo extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String status;
        /**
         * A long count of milliseconds, so 86400000 means one day left; it is primitive, so it
         * reads 0 when never set.
         */
        private long cancelLeftTime;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public long getCancelLeftTime() {
            return cancelLeftTime;
        }

        public void setCancelLeftTime(long cancelLeftTime) {
            this.cancelLeftTime = cancelLeftTime;
        }
    }
}
