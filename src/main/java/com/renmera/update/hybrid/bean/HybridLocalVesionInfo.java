/*
 * Mutable two-field record. After the no-argument constructor, copied is false and appVersion is
 * null.
 */
package com.renmera.update.hybrid.bean;

/**
 * 本地预置包的拷贝记录：是否已拷贝，拷贝时的 App 版本（versionName.versionCode）
 */
public class HybridLocalVesionInfo {

    private boolean copied;
    private String appVersion;

    public HybridLocalVesionInfo() {
    }

    /**
     * Sets both fields at once, for example true and a versionName.versionCode string.
     */
    public HybridLocalVesionInfo(boolean copied, String appVersion) {
        this.copied = copied;
        this.appVersion = appVersion;
    }

    public boolean isCopied() {
        return copied;
    }

    public void setCopied(boolean copied) {
        this.copied = copied;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
