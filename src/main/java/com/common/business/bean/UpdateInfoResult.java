/*
 * Response model for version info: data is one UpdateInfo whose two flags decide whether an
 * upgrade is offered and whether it is forced, and whose strings fill in the prompt and the
 * download.
 */
package com.common.business.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 版本信息（version/getVersionInfo）：active 为有新版本可升级，forceUpdate 为强制升级
 */
public class UpdateInfoResult extends CommonResponse {

    private UpdateInfo data;

    public UpdateInfo getData() {
        return data;
    }

    public void setData(UpdateInfo data) {
        this.data = data;
    }

    public static class UpdateInfo {
        /**
         * Both flags are false until set, so fields missing from the response read as no upgrade
         * and not forced.
         */
        private boolean active;
        private boolean forceUpdate;
        /**
         * Title and body text for the prompt, stored as given, with no length or format enforced
         * here.
         */
        private String title;
        private String content;
        /**
         * apk 下载地址
         */
        private String url;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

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
    }
}
