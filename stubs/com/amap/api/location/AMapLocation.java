// Stand-in for AMap's location SDK (com.amap.api.location), not served: one fix (a Location) with
// its error code. The address parts are empty, as the SDK leaves them without reverse geocoding,
// which has no service here.
package com.amap.api.location;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** 缺少定位权限 */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** 系统定位开关关闭，没有可用的定位来源 */
    public static final int ERROR_CODE_FAILURE_NOWIFIANDAP = 13;
    /** 超时内没有拿到位置 */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 14;

    private static final String NO_ADDRESS = "";

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * The copied fix keeps Android's provider name, so a network fix reads "network" here, where
     * AMap's SDK reports "lbs".
     */
    public AMapLocation(Location location) {
        super(location);
    }

    static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 定位结果的说明：出错时为错误信息 */
    public String getLocationDetail() {
        return errorCode == LOCATION_SUCCESS ? NO_ADDRESS : errorInfo;
    }

    public String getCountry() {
        return NO_ADDRESS;
    }

    public String getProvince() {
        return NO_ADDRESS;
    }

    public String getCity() {
        return NO_ADDRESS;
    }

    public String getCityCode() {
        return NO_ADDRESS;
    }

    public String getDistrict() {
        return NO_ADDRESS;
    }

    public String getAdCode() {
        return NO_ADDRESS;
    }

    public String getStreet() {
        return NO_ADDRESS;
    }

    public String getStreetNum() {
        return NO_ADDRESS;
    }

    public String getPoiName() {
        return NO_ADDRESS;
    }

    public String getAddress() {
        return NO_ADDRESS;
    }

    /**
     * type 1: 坐标与地址; other types: 坐标.
     */
    public JSONObject toJson(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", errorCode);
            json.put("errorInfo", errorInfo);
            json.put("lat", getLatitude());
            json.put("lon", getLongitude());
            json.put("provider", getProvider());
            json.put("time", getTime());
            if (type == 1) {
                json.put("city", getCity());
                json.put("address", getAddress());
            }
        } catch (JSONException e) {
            // NaN coordinates only; the fields already written stay.
        }
        return json;
    }
}
