/*
 * Carries one point for the map page between screens: a title, description, target coordinates,
 * optional route start coordinates and a zoom value, all plain fields behind getters and setters.
 * Being Serializable with a fixed serialVersionUID lets it travel as an Intent extra.
 */
package com.renmera.map.ui;

import java.io.Serializable;

/**
 * 地图页展示的一个点：标题、描述、经纬度，以及可选的路线起点。
 * 经过 Intent 传递，所以可序列化。起点坐标为 0 时使用当前定位。
 */
public class MapInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String desc;
    private double latitude;
    private double longitude;
    private double startLatitude;
    private double startLongitude;
    /**
     * 地图缩放级别，0 时使用默认值
     */
    private int roomValue;

    public MapInfo() {
    }

    /**
     * Takes longitude before latitude, the reverse of the field order; for example new
     * MapInfo(116.4, 39.9, t) sets longitude 116.4, so swapping the arguments moves the point.
     */
    public MapInfo(double longitude, double latitude, String title) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public int getRoomValue() {
        return roomValue;
    }
}
