/*
 * Wraps the system Wi-Fi service, which is looked up from the application context and may be null,
 * for three uses: reading whether Wi-Fi is on, running one scan, and following on/off changes.
 * scanWifi registers a one-shot receiver for the scan-results broadcast and then starts the scan.
 * If the system refuses the scan, it removes that receiver and hands back the results it already
 * holds. setOnWifiStateChangeListener keeps at most one state receiver in stateReceiver and
 * replaces it on each call. Both paths turn raw scan results into a map grouped by SSID.
 */
package com.renmera.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统 Wi-Fi 的简单封装：开关状态、扫描热点（按网络名称分组）、监听开关变化
 */
public class WifiManager {

    /**
     * 扫描结果：网络名称 -> 该名称下的所有热点
     */
    public interface OnWifiScanResultsListener {
        /**
         * Called at most once per scanWifi call. It runs on the caller's thread when there is no
         * service or the scan is refused, and otherwise from the receiver, which runs on the main
         * thread because no handler is given.
         */
        void onScanResults(Map<String, List<IWifi>> wifiMaps);
    }

    public interface OnWifiStateChangeListener {
        void onStateChanged(State state);
    }

    private final Context context;
    private final android.net.wifi.WifiManager wifiManager;
    private BroadcastReceiver stateReceiver;

    private WifiManager(Context context) {
        // Receivers are registered and unregistered through this one stored context, so both calls
        // must use it, and no Activity passed in is kept alive by this object.
        this.context = context.getApplicationContext();
        // getSystemService can return null, which is why isOpened and scanWifi check this field
        // before using it.
        this.wifiManager = (android.net.wifi.WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiManager create(Context context) {
        return new WifiManager(context);
    }

    /**
     * Wi-Fi 是否已打开
     */
    public boolean isOpened() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 发起一次扫描，系统广播扫描完成后回调一次结果。
     * 系统拒绝扫描时（如频率限制）直接回调上次的扫描结果。
     */
    public void scanWifi(final OnWifiScanResultsListener listener) {
        // Even without the service the listener gets exactly one callback, with an empty map, so
        // callers never wait forever.
        if (wifiManager == null) {
            listener.onScanResults(new LinkedHashMap<String, List<IWifi>>());
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The receiver unregisters itself before calling back, so each scan delivers one
                // result and later scan broadcasts no longer reach this listener.
                context.unregisterReceiver(this);
                listener.onScanResults(groupBySsid(wifiManager.getScanResults()));
            }
        };
        context.registerReceiver(receiver, new IntentFilter(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // When startScan returns false (refused or throttled), no broadcast will complete this
        // call. The receiver is removed at once and the last stored results are delivered
        // synchronously.
        if (!wifiManager.startScan()) {
            context.unregisterReceiver(receiver);
            listener.onScanResults(groupBySsid(wifiManager.getScanResults()));
        }
    }

    /**
     * 监听 Wi-Fi 开关变化，传 null 取消监听
     */
    public void setOnWifiStateChangeListener(final OnWifiStateChangeListener listener) {
        // Any previous receiver is removed first, so two calls in a row never deliver the same
        // change twice, and passing null only removes it.
        if (stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
        if (listener == null) {
            return;
        }
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast without the state extra is reported as WIFI_STATE_UNKNOWN.
                int wifiState = intent.getIntExtra(android.net.wifi.WifiManager.EXTRA_WIFI_STATE,
                        android.net.wifi.WifiManager.WIFI_STATE_UNKNOWN);
                listener.onStateChanged(State.of(wifiState));
            }
        };
        context.registerReceiver(stateReceiver, new IntentFilter(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    /**
     * 隐藏网络（名称为空）不列出
     */
    private static Map<String, List<IWifi>> groupBySsid(List<ScanResult> results) {
        // LinkedHashMap keeps SSIDs in the order they first appear. For results A/b1, B/b2, A/b3
        // the map is {A:[b1,b3], B:[b2]}. A null list gives an empty map.
        Map<String, List<IWifi>> wifiMaps = new LinkedHashMap<>();
        if (results == null) {
            return wifiMaps;
        }
        for (ScanResult result : results) {
            final String ssid = result.SSID;
            final String bssid = result.BSSID;
            // isEmpty is true for both null and "", so hidden networks never become a key.
            if (TextUtils.isEmpty(ssid)) {
                continue;
            }
            List<IWifi> list = wifiMaps.get(ssid);
            if (list == null) {
                list = new ArrayList<>();
                wifiMaps.put(ssid, list);
            }
            // The final local bssid is captured, so each entry's BSSID() returns its own result's
            // value.
            list.add(new IWifi() {
                @Override
                public String BSSID() {
                    return bssid;
                }
            });
        }
        return wifiMaps;
    }
}
