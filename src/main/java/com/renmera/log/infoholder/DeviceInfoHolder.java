/*
 * Caches device attributes for log records in a lazily created singleton. On first use, each
 * cached getter collects its value through DeviceInfoCollector with the log SDK's app context, and
 * afterwards it returns the stored value. Brand, model, CPU, DPI and OS values are passed straight
 * through, and the fingerprint id is read from SharedPreferences on each call. The cached getters
 * share the instance lock, so their fields are written and read under one monitor.
 */
package com.renmera.log.infoholder;

import android.content.Context;

import com.renmera.log.LeoLogSdk;
import com.renmera.log.collector.DeviceInfoCollector;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

/**
 * 设备信息缓存：每项在第一次读取时经 DeviceInfoCollector 采集，之后直接返回缓存值
 * （设备信息在进程内不变）。td_device_id 由业务在运行中写入，每次现取。
 */
public final class DeviceInfoHolder {

    /**
     * 业务写入 SharedPreferences 的同盾设备指纹 key
     */
    private static final String SP_KEY_TD_DEVICE_ID = "td_device_id";

    /**
     * INSTANCE is created when getInstance first touches Holder, and JVM class initialisation
     * makes that creation happen once across threads.
     */
    private static final class Holder {
        private static final DeviceInfoHolder INSTANCE = new DeviceInfoHolder();
    }

    public static DeviceInfoHolder getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each cache field stays null until it is collected; null doubles as the "not collected yet"
     * marker.
     */
    private String ldid;
    private String androidId;
    private String imei;
    private String imsi;
    private String uuid;
    private String mac;
    private String resolution;
    private String ram;

    private DeviceInfoHolder() {
    }

    private static Context context() {
        return LeoLogSdk.getAppContext();
    }

    /**
     * If the collector returns null, nothing is cached and the next call collects again. While a
     * collection runs, it blocks every other synchronized getter on this instance.
     */
    public synchronized String getLDID() {
        if (ldid == null) {
            ldid = DeviceInfoCollector.getLDID(context());
        }
        return ldid;
    }

    public synchronized String getAndroidId() {
        if (androidId == null) {
            androidId = DeviceInfoCollector.getAndroidId(context());
        }
        return androidId;
    }

    public synchronized String getImei() {
        if (imei == null) {
            imei = DeviceInfoCollector.getImei(context());
        }
        return imei;
    }

    public synchronized String getImsi() {
        if (imsi == null) {
            imsi = DeviceInfoCollector.getImsi(context());
        }
        return imsi;
    }

    public synchronized String getUuid() {
        if (uuid == null) {
            uuid = DeviceInfoCollector.getUuid(context());
        }
        return uuid;
    }

    public synchronized String getMac() {
        if (mac == null) {
            mac = DeviceInfoCollector.getMac(context());
        }
        return mac;
    }

    public synchronized String getResolution() {
        if (resolution == null) {
            resolution = DeviceInfoCollector.getResolution(context());
        }
        return resolution;
    }

    /**
     * 总内存，单位 byte
     */
    public synchronized String getRam() {
        if (ram == null) {
            // String.valueOf of a number is never null, so once this succeeds RAM is never
            // collected again; the string holds the byte count in decimal.
            ram = String.valueOf(DeviceInfoCollector.getRam(context()));
        }
        return ram;
    }

    /**
     * Not cached: this getter and the ones below call the collector every time.
     */
    public String getBrand() {
        return DeviceInfoCollector.getBrand();
    }

    public String getModel() {
        return DeviceInfoCollector.getModel();
    }

    public String getCpu() {
        return DeviceInfoCollector.getCpu();
    }

    public String getDpi() {
        // DPI is turned into its decimal string on every call, matching the String type of the
        // other getters.
        return String.valueOf(DeviceInfoCollector.getDpi());
    }

    public String getOs() {
        return DeviceInfoCollector.getOs();
    }

    public String getOsVersion() {
        return DeviceInfoCollector.getOsVersion();
    }

    public String getTdDeviceId() {
        return SharedPreferencesManager.getInstance().getString(SP_KEY_TD_DEVICE_ID);
    }
}
