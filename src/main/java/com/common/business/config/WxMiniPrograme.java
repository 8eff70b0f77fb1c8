/*
 * A plain holder for three strings: a URL, a path and an id. They are set through the
 * three-argument constructor or the setters, and the no-argument constructor leaves all three
 * null. No method checks or combines the values.
 */
package com.common.business.config;

public class WxMiniPrograme {
    private String wxUrl;
    private String wxPath;
    private String wxOriId;
    public WxMiniPrograme(String wxUrl, String wxPath, String wxOriId) {
        this.wxUrl = wxUrl;
        this.wxPath = wxPath;
        this.wxOriId = wxOriId;
    }

    public WxMiniPrograme() {
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }

    public String getWxPath() {
        return wxPath;
    }

    public void setWxPath(String wxPath) {
        this.wxPath = wxPath;
    }

    public String getWxOriId() {
        return wxOriId;
    }

    public void setWxOriId(String wxOriId) {
        this.wxOriId = wxOriId;
    }
}
