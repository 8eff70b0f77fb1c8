/*
 * Plain holder for the call details the floating window shows, with getter and setter pairs and no
 * checks or derived values. FloatingView keeps one instance and passes it to its view through
 * setData. The stored duration and connect time are separate fields, and nothing here keeps them
 * consistent.
 */
package com.mivaro.mobile.yunxin.voip.ui.floating.bean;

/**
 * 悬浮窗展示的通话信息
 */
public class FloatBean {

    /** 已通话时长（毫秒） */
    private long currentCallTime;
    /** 接通时刻（SystemClock.elapsedRealtime），未接通为 0 */
    private long startTime;
    private String nickname;
    private String serialnumber;
    private String username;

    public long getCurrentCallTime() {
        return currentCallTime;
    }

    public void setCurrentCallTime(long currentCallTime) {
        this.currentCallTime = currentCallTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
