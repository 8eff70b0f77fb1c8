/*
 * Mutable holder of four independent strings for one uploaded image: key, hash, url and fullUrl.
 * The class fills none of them itself, so each stays null until its setter runs.
 */
package com.renmera.im.bean;

/**
 * 一张上传后的投诉截图：七牛返回的 key、hash，文件名 url 与完整地址 fullUrl
 */
public class UploadImageInfo {

    private String key;
    private String hash;
    private String url;
    private String fullUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }
}
