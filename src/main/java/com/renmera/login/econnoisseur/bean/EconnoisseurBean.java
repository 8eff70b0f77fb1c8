/*
 * Plain data holder with two on/off flags, an integer threshold and a list of strings. Each value
 * is read and written through its own getter and setter, with no checks or defaults beyond Java's
 * false, 0 and null.
 */
package com.renmera.login.econnoisseur.bean;

import java.util.List;

public class EconnoisseurBean {

    private boolean econnoisseurSwitch;
    // 用户开关
    private boolean cUserSwitch;
    // 阈值
    private int thresholdTime;

    public boolean isEconnoisseurSwitch() {
        return econnoisseurSwitch;
    }

    public void setEconnoisseurSwitch(boolean econnoisseurSwitch) {
        this.econnoisseurSwitch = econnoisseurSwitch;
    }

    public boolean iscUserSwitch() {
        return cUserSwitch;
    }

    public void setcUserSwitch(boolean cUserSwitch) {
        this.cUserSwitch = cUserSwitch;
    }

    public int getThresholdTime() {
        return thresholdTime;
    }

    public void setThresholdTime(int thresholdTime) {
        this.thresholdTime = thresholdTime;
    }

    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * a change made through either side is seen by the other.
     */
    private List<String> gatedLaunchList;

    public List<String> getGatedLaunchList() {
        return gatedLaunchList;
    }

    public void setGatedLaunchList(List<String> gatedLaunchList) {
        this.gatedLaunchList = gatedLaunchList;
    }
}
