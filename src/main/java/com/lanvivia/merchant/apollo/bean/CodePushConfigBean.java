/*
 * Serializable data holder for a nullable enable flag and three string lists for phone, OS and
 * device blacklists; it has no logic, and every getter returns its field as stored, null included.
 */
package com.lanvivia.merchant.apollo.bean;

import java.io.Serializable;
import java.util.List;

public class CodePushConfigBean implements Serializable {
    /**
     * A Boolean object rather than boolean, so an unset value reads as null, not false; unboxing
     * it without a null check throws.
     */
    private Boolean enable;
    private List<String> enablePhoneBlackList;
    private List<String> enableOSBlackList;
    private List<String> enableDeviceBlackList;

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public List<String> getEnablePhoneBlackList() {
        return enablePhoneBlackList;
    }

    public void setEnablePhoneBlackList(List<String> enablePhoneBlackList) {
        this.enablePhoneBlackList = enablePhoneBlackList;
    }

    public List<String> getEnableOSBlackList() {
        return enableOSBlackList;
    }

    public void setEnableOSBlackList(List<String> enableOSBlackList) {
        this.enableOSBlackList = enableOSBlackList;
    }

    public List<String> getEnableDeviceBlackList() {
        return enableDeviceBlackList;
    }

    public void setEnableDeviceBlackList(List<String> enableDeviceBlackList) {
        this.enableDeviceBlackList = enableDeviceBlackList;
    }
}
