/*
 * Plain serializable holder for one new-version notice. It keeps the title, content, download url
 * and upgradeType exactly as the strings received. The fields are public and also have matching
 * getters and setters, so both kinds of access read the same value.
 */
package com.common.business.update.bean;

import java.io.Serializable;

/**
 * 新版本信息：title、content、url 都有值才算有新版本；upgradeType 见 UpgradeUtil（1 强制整包，2 整包，3 模块）
 */
public class UpgradeVersionDataBean implements Serializable {

    public String title;
    public String content;
    /**
     * apk 下载地址
     */
    public String url;
    public String upgradeType;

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
