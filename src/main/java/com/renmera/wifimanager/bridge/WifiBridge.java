/*
 * Exposes three Wi-Fi calls tagged with the AppSystem module, each taking a JSON argument that
 * none of them reads and a callback. Each call builds a WifiManager on the current top activity.
 * Listing asks for fine location permission and answers after a scan. The on/off query answers at
 * once. The last call answers from Wi-Fi state changes while the system Wi-Fi settings screen is
 * open.
 */
package com.renmera.wifimanager.bridge;

import android.app.Activity;
import android.content.Intent;

import com.common.business.permission.LkPermissionManager;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.wifimanager.IWifi;
import com.renmera.wifimanager.State;
import com.renmera.wifimanager.WifiManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiBridge extends RenmeraBridgeModule {

    /**
     * Replies with {"data":[...]}, holding one object per scan key. For example, a map
     * {"Home":[ap1, ap2]} becomes {"ssidName":"Home","aps":[ap1 BSSID, ap2 BSSID],"mainWifi":0}.
     */
    @BridgeMethod(module = "AppSystem")
    public void getWifiList(JSONObject data, BridgeCallBack callBack) {
        Activity topActivity = AppManager.getAppManager().getTopActiveActivity();
        LkPermissionManager.requestPermission(topActivity, new LkPermissionManager.PermissionResultCallBack() {
                    @Override
                    public void onGranted(List<String> grantedList) {
                        WifiManager.create(topActivity).scanWifi(wifiMaps -> {
                                try {
                                    JSONObject json = new JSONObject();
                                    JSONArray data = new JSONArray();

                                    for(String key : wifiMaps.keySet()) {
                                        JSONObject item = new JSONObject();
                                        item.put("ssidName", key);

                                        List<IWifi> list = wifiMaps.get(key);
                                        JSONArray aps = new JSONArray();
                                        for(IWifi wifi : list) {
                                            aps.put(wifi.BSSID());
                                        }
                                        item.put("aps", aps);
                                        // Written as 0 for every entry. Nothing here marks a
                                        // current network.
                                        item.put("mainWifi", 0);
                                        data.put(item);
                                    }

                                    json.put("data", data);
                                    callBack.onSuccess(json);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }

                        });
                    }

                    @Override
                    public void onDenied(List<String> deniedList) {
                        // A denial yields error code "1000" with a message saying location
                        // permission was not granted, and no scan is started.
                        callBack.onFail(new ErrorResult("1000", "未获得定位权限"));
                    }
                },
                new String[]{"android.permission.ACCESS_FINE_LOCATION"});
    }

    @BridgeMethod(module = "AppSystem")
    public void getWifiConnected(JSONObject data, BridgeCallBack callBack) {
        Activity topActivity = AppManager.getAppManager().getTopActiveActivity();
        WifiManager wifiManager = WifiManager.create(topActivity);
        // Answers with isOpened() straight away. No network connection is checked.
        callBack.onSuccess(wifiManager.isOpened());
    }

    @BridgeMethod(module = "AppSystem")
    public void connectWifi(JSONObject data, BridgeCallBack callBack) {
        Activity topActivity = AppManager.getAppManager().getTopActiveActivity();
        WifiManager wifiManager = WifiManager.create(topActivity);
        // The listener is set before the settings screen opens, so state changes made there reach
        // the callback. Only ENABLED and DISABLED answer; other states are ignored.
        wifiManager.setOnWifiStateChangeListener(state -> {
                    if (state == State.ENABLED) {
                        // 处理设备已开启wifi
                        callBack.onSuccess(true);
                    } else if (state == State.DISABLED) {
                        // 设备已关闭wifi
                        callBack.onSuccess(false);
                    }
                });
        topActivity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

}
