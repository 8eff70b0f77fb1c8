/*
 * Plain serializable holder of four independent strings; setting key does not update url or
 * fullUrl, so nothing here keeps them in step.
 */
package com.common.business.bean;

import java.io.Serializable;

/**
 * 上传返回的图片信息：hash、key 由七牛返回；url（即 key）与 fullUrl（host + "/" + key）由上传方补全
 */
public class UploadImageInfo implements Serializable {

    private String hash;
    private String key;
    private String url;
    private String fullUrl;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
