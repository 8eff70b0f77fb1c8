/*
 * A response bean that adds a DataBean with title, content, download url and upgradeType to
 * CommonResponse. All values stay as the strings the server sends, and none is checked here.
 */
package com.common.business.update.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 接口返回需要升级时（SystemErrorUpdateAppEvent）带回的升级信息
 */
public class AppModuleUpgradeResponse extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String url;
        /**
         * A string exactly as sent by the server; this bean gives its values no meaning.
         */
        private String upgradeType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUpgradeType() {
            return upgradeType;
        }

        public void setUpgradeType(String upgradeType) {
            this.upgradeType = upgradeType;
        }
    }
}
