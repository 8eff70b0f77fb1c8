/*
 * Serializable holder of a coach's name and head-image string, set through the constructor or the
 * setters; neither value is checked, so either may be null.
 */
package com.renmera.im.bean;

import java.io.Serializable;

/**
 * 缓存的教练身份信息：教练名、教练头像
 */
public class CoachBean implements Serializable {

    private String coachName;
    /**
     * Spelled coachheadImg with a lower-case h, and its accessors keep that spelling.
     */
    private String coachheadImg;

    public CoachBean(String coachName, String coachheadImg) {
        this.coachName = coachName;
        this.coachheadImg = coachheadImg;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getCoachheadImg() {
        return coachheadImg;
    }

    public void setCoachheadImg(String coachheadImg) {
        this.coachheadImg = coachheadImg;
    }
}
