/*
 * Response model whose data holds the two strings needed to upload a file and to build its
 * address.
 */
package com.common.business.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 七牛上传凭证：uptoken 为上传 token，host 为上传后文件的访问域名（完整地址 = host + "/" + key）
 */
public class QiTokenResult extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain holder with no checks; either field may be null until set.
     */
    public static class DataBean {
        private String uptoken;
        private String host;

        public String getUptoken() {
            return uptoken;
        }

        public void setUptoken(String uptoken) {
            this.uptoken = uptoken;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }
}
