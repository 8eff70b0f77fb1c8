/*
 * Holds one resolved location as a plain mutable bean: country, province, city and district names
 * with their codes, latitude and longitude, and street-level details.
 */
package com.renmera.map.bean;

/**
 * No field has a default, so unset strings stay null and the coordinates stay 0.0.
 */
public class LKAddress {

    /**
     * 所在国家
     */
    public String country;
    /**
     * 所在省
     */
    public String province;
    /**
     * 所在市
     */
    public String city;
    /**
     * 市编码
     */
    public String cityCode;
    /**
     * 所在区
     */
    public String district;

    /**
     * 区域编码
     */
    public String districtAdcode;

    /**
     * 纬
     */
    public double lat;
    /**
     * 经
     */
    public double lng;

    /**
     * 详细定位地址
     */
    public String locationDetail;

    /**
     * 地点名称
     */
    public String poiName;
    /**
     * 地址
     */
    public String address;
    /**
     * 所在街道
     */
    public String street;
    /**
     * 所在门牌号
     */
    public String number;
}
