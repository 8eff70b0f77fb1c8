/*
 * Response body for the complaint-reason list: it inherits the common response fields from
 * CommonResponse and holds a list of reasons, each with a string id and its display text. data is
 * null until set, so callers check it before iterating.
 */
package com.renmera.im.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;

/**
 * 聊天投诉原因列表（getComplaintOption），最后一项为"其他"
 */
public class IMReportBean extends CommonResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
