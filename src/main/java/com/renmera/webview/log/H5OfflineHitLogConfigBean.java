/*
 * Serializable configuration for offline-package hit logging. It holds a log switch, a list of
 * hosts to report for, and a list of static pages, each with a type, URL, name and delay.
 */
package com.renmera.webview.log;

import java.io.Serializable;
import java.util.List;

public class H5OfflineHitLogConfigBean implements Serializable {

    //需要写离线包埋点的静态html url
    private List<OfflineHtml> offlineHtmlUrls;

    // 离线包命中率打印开关
    private boolean logShow;

    //需要打印离线包命中率的host
    private List<String> logHostList;

    public List<OfflineHtml> getOfflineHtmlUrls() {
        return offlineHtmlUrls;
    }

    public void setOfflineHtmlUrls(List<OfflineHtml> offlineHtmlUrls) {
        this.offlineHtmlUrls = offlineHtmlUrls;
    }

    public boolean isLogShow() {
        return logShow;
    }

    public void setLogShow(boolean logShow) {
        this.logShow = logShow;
    }

    public List<String> getLogHostList() {
        return logHostList;
    }

    public void setLogHostList(List<String> logHostList) {
        this.logHostList = logHostList;
    }

    /**
     * The controller matches type case-insensitively against launch, delay_launch and async.
     * Entries with any other type are skipped when the queues are built.
     */
    public static class OfflineHtml {
        public String type;
        public String url;
        public String name;
        /**
         * When this is zero or negative, the controller falls back to 15000 ms.
         */
        public long delay_time; // 毫秒
    }
}
