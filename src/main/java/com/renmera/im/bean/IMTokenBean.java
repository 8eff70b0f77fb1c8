/*
 * Response body whose data object holds the IM token string, read as getData().getToken(); data is
 * null until set, so the outer object needs a check first.
 */
package com.renmera.im.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 获取融云 token（getImToken）的返回：当前账号的 im token
 */
public class IMTokenBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
