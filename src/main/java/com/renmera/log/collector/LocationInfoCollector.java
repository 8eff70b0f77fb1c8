/*
 * Supplies location fields for log records by reading the latest raw AMap location held by
 * LKLocationManager, plus the selected city from LKLocation. Each getter fetches that location
 * anew, so fields gathered in separate calls may come from different fixes. When no location is
 * held, each getter that reads it returns UNKNOWN.
 */
package com.renmera.log.collector;

import com.amap.api.location.AMapLocation;
import com.common.business.utils.LKLocation;
import com.renmera.map.manager.LKLocationManager;

/**
 * @desc 定位信息采集类
 */

public class LocationInfoCollector {

    /**
     * Empty string returned in place of a field when no AMap location is available.
     */
    public static final String UNKNOWN = "";

    /**
     * 国家
     *
     * @return
     */
    public static String getCounty() {
        AMapLocation location = LKLocationManager.getInstance().getRawAmapLocation();
        // Only the location object is null-checked; the field from a non-null location is returned
        // unchanged.
        return null != location ? location.getCountry() : UNKNOWN;
    }

    /**
     * 国家ID
     *
     * @return
     */
    public static String getCountyId() {
        // Country ID is not taken from the location and is always empty.
        return "";
    }

    /**
     * 省份
     *
     * @return
     */
    public static String getProvince() {
        AMapLocation location = LKLocationManager.getInstance().getRawAmapLocation();
        return null != location ? location.getProvince() : UNKNOWN;
    }

    /**
     * 省份ID
     *
     * @return
     */
    public static String getProvinceId() {
        // Province ID is likewise not taken from the location and is always empty.
        return "";
    }

    /**
     * 城市
     *
     * @return
     */
    public static String getCity() {
        AMapLocation location = LKLocationManager.getInstance().getRawAmapLocation();
        return null != location ? location.getCity() : UNKNOWN;
    }

    /**
     * 城市编码
     *
     * @return
     */
    public static String getCityId() {
        AMapLocation location = LKLocationManager.getInstance().getRawAmapLocation();
        // The AMap city code serves as the city ID.
        return null != location ? location.getCityCode() : UNKNOWN;
    }

    /**
     * 区县
     *
     * @return
     */
    public static String getDistrict() {
        AMapLocation location = LKLocationManager.getInstance().getRawAmapLocation();
        return null != location ? location.getDistrict() : UNKNOWN;
    }

    /**
     * 区县ID
     *
     * @return
     */
    public static String getDistrictId() {
        AMapLocation location = LKLocationManager.getInstance().getRawAmapLocation();
        // The AMap adcode serves as the district ID.
        return null != location ? location.getAdCode() : UNKNOWN;
    }

    /**
     * 纬度
     *
     * @return
     */
    public static String getLat() {
        AMapLocation location = LKLocationManager.getInstance().getRawAmapLocation();
        // Concatenation with "" turns the double into its decimal text, e.g. 39.9042 becomes
        // "39.9042".
        return null != location ? location.getLatitude() + "" : UNKNOWN;
    }

    /**
     * 经度
     *
     * @return
     */
    public static String getLng() {
        AMapLocation location = LKLocationManager.getInstance().getRawAmapLocation();
        return null != location ? location.getLongitude() + "" : UNKNOWN;
    }

    /**
     * 选择的城市name
     *
     * @return
     */
    public static String getSelectedCity() {
        // Comes from LKLocation, the chosen city, not from the located position, so it can differ
        // from getCity.
        return LKLocation.getCityName();
    }


    /**
     * 选择的城市Id
     *
     * @return
     */
    public static int getSelectedCityId() {
        return LKLocation.getCityId();
    }

}
