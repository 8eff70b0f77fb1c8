/*
 * Exposes location and map features to a JavaScript bridge, where each annotated method takes a
 * JSON argument and replies through a BridgeCallBack. getLocation and requestLocation both end in
 * LKLocationManager.getLocation and convert the resulting LKAddress into a JSON object. They
 * differ in how they handle a missing permission. openMap builds a MapInfo from the JSON and
 * starts MapActivity on the top active activity. The location methods report a missing permission
 * with code 1000, and a failed lookup or JSON error with code 1001.
 */
package com.renmera.map.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.map.bean.LKAddress;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.map.ui.MapActivity;
import com.renmera.map.ui.MapInfo;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

public class LkMapBridgeModule extends RenmeraBridgeModule {

    /**
     * Checks the permission without prompting. The optional showDialog flag only starts a
     * permission request, and the bridge call fails straight away either way, so the caller has to
     * call again after the user grants access.
     */
    @BridgeMethod(module = "Location", callback = {"latitude",
            "longitude", "country", "province", "city", "district", "street", "streetNum", "cityCode", "poiName", "address", "adCode"})
    public void getLocation(JSONObject jsonObject, final BridgeCallBack callBack) {
        // 检查权限
        if (!LKLocationManager.getInstance().checkPermission(AppManager.getAppManager().getTopActiveActivity())) {
            if (jsonObject.optBoolean("showDialog")) {
                // The cast assumes the top activity is a ComponentActivity. The outcome of this
                // request does not resume this call, which fails just below regardless.
                LKLocationManager.requestLocationPermission((ComponentActivity) AppManager.getAppManager().getTopActiveActivity(), null);
            }

            // 未获得定位权限，回调失败
            callBack.onFail(new ErrorResult("1000", "未获得定位权限"));
            return;
        }

        LKLocationManager.getInstance().getLocation("", new LKLocationManager.ILocationCallback() {
            @Override
            public void onSuccess(LKAddress pInfoAddress) {
                // JSONObject.put throws JSONException for NaN or infinite coordinates, and the
                // catch turns that into a 1001 failure. Null string fields are left out of the
                // result, because put with a null value removes the key.
                try {
                    JSONObject data = new JSONObject();
                    // Keys match the callback names in the annotation: number is sent as streetNum
                    // and districtAdcode as adCode.
                    data.put("latitude", pInfoAddress.lat);
                    data.put("longitude", pInfoAddress.lng);
                    data.put("country", pInfoAddress.country);
                    data.put("province", pInfoAddress.province);
                    data.put("city", pInfoAddress.city);
                    data.put("district", pInfoAddress.district);
                    data.put("street", pInfoAddress.street);
                    data.put("streetNum", pInfoAddress.number);
                    data.put("cityCode", pInfoAddress.cityCode);
                    data.put("poiName", pInfoAddress.poiName);
                    data.put("address", pInfoAddress.address);
                    data.put("adCode", pInfoAddress.districtAdcode);
                    callBack.onSuccess(data);
                } catch (Exception e) {
                    callBack.onFail(new ErrorResult("1001", "定位获取成功,但是json解析错误"));
                }
            }

            @Override
            public void onFail() {
                // A failed lookup and a JSON failure share code 1001 and differ only in the
                // message.
                callBack.onFail(new ErrorResult("1001", "定位失败"));
            }
        }, true);
    }


    /**
     * 定位，requestType 为 1 时返回完整地址信息
     */
    private void getJsLocation(int requestType, final BridgeCallBack callBack) {

        LKLocationManager.getInstance().getLocation("", new LKLocationManager.ILocationCallback() {
            @Override
            public void onSuccess(LKAddress pInfoAddress) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("latitude", pInfoAddress.lat);
                    data.put("longitude", pInfoAddress.lng);
                    // Any requestType other than 1, including the default 0, returns only latitude
                    // and longitude.
                    if (requestType == 1) {
                        data.put("country", pInfoAddress.country);
                        data.put("province", pInfoAddress.province);
                        data.put("city", pInfoAddress.city);
                        data.put("district", pInfoAddress.district);
                        data.put("street", pInfoAddress.street);
                        data.put("streetNum", pInfoAddress.number);
                        data.put("cityCode", pInfoAddress.cityCode);
                        data.put("poiName", pInfoAddress.poiName);
                        data.put("address", pInfoAddress.address);
                        data.put("adCode", pInfoAddress.districtAdcode);
                    }
                    callBack.onSuccess(data);
                } catch (Exception e) {
                    callBack.onFail(new ErrorResult("1001", "定位获取成功,但是json解析错误"));
                }
            }

            @Override
            public void onFail() {
                callBack.onFail(new ErrorResult("1001", "定位失败"));
            }
        }, true);
    }


    /**
     * 请求权限并定位
     */
    @BridgeMethod(module = "Location", callback = {"latitude",
            "longitude", "country", "province", "city", "district", "street", "streetNum", "cityCode", "poiName", "address", "adCode"})
    public void requestLocation(JSONObject jsonObject, final BridgeCallBack callBack) {
        LogUtils.e("sample-tag", "requestLocation, jsonObject = " + jsonObject);
        // A missing requestType defaults to 0, which gives the coordinates-only result.
        final int requestType = jsonObject.optInt("requestType", 0);
        jsonObject.optInt("timeout", 6);

        // The activity is captured once and reused in the denial branch, so the settings dialog
        // appears on the same activity that made the request.
        final Activity activity = AppManager.getAppManager().getTopActiveActivity();
        // Unlike getLocation, this prompts the user first and runs the lookup only from onGranted.
        LkPermissionManager.requestPermission(activity,
                new LkPermissionManager.PermissionResultCallBack() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        getJsLocation(requestType, callBack);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // The settings dialog appears only after a permanent denial. The bridge
                        // callback fails on denial.
                        if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.LOCATION)) {
                            LkPermissionManager.showSettingDialog(activity, "示例应用需要您的位置信息，为您提供准确的服务");
                        }
                        callBack.onFail(new ErrorResult("1000", "未获得定位权限"));
                    }
                }, LKPermissionConstant.LOCATION);
    }


    /**
     * 打开地图
     */
    @BridgeMethod(module = "Map", params = {"longitude", "latitude", "title", "subtitle", "originLatitude", "originLongitude"})
    public void openMap(JSONObject jsonObject, BridgeCallBack callBack) {
        try {
            // optDouble without a default returns NaN when a coordinate is absent or not numeric,
            // and that value goes into MapInfo unchanged.
            double lng = jsonObject.optDouble("longitude");
            double lat = jsonObject.optDouble("latitude");
            String name = "";
            // title takes precedence over name, and subtitle over address. An empty title falls
            // back, so {title:"", name:"Park"} gives "Park".
            if (TextUtils.isEmpty(jsonObject.optString("title", ""))) {
                name = jsonObject.optString("name", "");
            } else {
                name = jsonObject.optString("title", "");
            }
            String address = "";
            if (TextUtils.isEmpty(jsonObject.optString("subtitle", ""))) {
                address = jsonObject.optString("address", "");
            } else {
                address = jsonObject.optString("subtitle", "");
            }

            // The MapInfo constructor takes longitude before latitude.
            MapInfo mapInfo = new MapInfo(lng, lat, name);

            // The origin is applied only when originLatitude is present; if originLongitude is
            // then missing, it defaults to 0.
            if (jsonObject.has("originLatitude")) {
                double startLatitude = jsonObject.optDouble("originLatitude", 0);
                double startLongitude = jsonObject.optDouble("originLongitude", 0);
                mapInfo.setStartLatitude(startLatitude);
                mapInfo.setStartLongitude(startLongitude);
            }

            mapInfo.setDesc(address);

            Activity act = AppManager.getAppManager().getTopActiveActivity();
            // If the top activity is finishing, no map opens, yet success is still reported below.
            if (!AppManager.getAppManager().isActivityFinish(act)) {
                Intent intent = new Intent(act, MapActivity.class);
                // putExtra accepts MapInfo under the "map_info" key only because it is Parcelable
                // or Serializable.
                intent.putExtra("map_info", mapInfo);
                act.startActivity(intent);
            }

            // Success is reported with true whenever no exception occurred, whether or not
            // MapActivity was started.
            callBack.onSuccess(true);

        } catch (Exception e) {
            e.printStackTrace();
        }




    }




}
