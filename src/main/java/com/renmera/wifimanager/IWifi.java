package com.renmera.wifimanager;

/**
 * 扫描到的一个 Wi-Fi 热点
 */
public interface IWifi {

    /**
     * 热点的 MAC 地址
     */
    String BSSID();
}
