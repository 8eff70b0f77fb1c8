/*
 * A plain mutable bean with no validation, and every field is null until set. protocol is not
 * derived from url here, so the caller that fills it must keep the two consistent.
 */
package com.common.business.router;

/**
 * 一次路由的数据：url 为要打开的地址，protocol 为其 scheme（"://" 之前的部分），
 * originInfo 起初为传入的原始地址，打开微信小程序时改为小程序页面路径，parma 为小程序原始 id
 */
public class WeightModel {

    private String url;
    private String protocol;
    private String originInfo;
    private String parma;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getOriginInfo() {
        return originInfo;
    }

    public void setOriginInfo(String originInfo) {
        this.originInfo = originInfo;
    }

    public String getParma() {
        return parma;
    }

    public void setParma(String parma) {
        this.parma = parma;
    }
}
