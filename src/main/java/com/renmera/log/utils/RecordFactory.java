/*
 * Builds the common base Record used by RecordBuilder's plain and proxy factories, and formats
 * timestamps as text. createBaseRecord reads current values from the SDK and device holders, the
 * network, location, app and user collectors, and LogState on every call, so each record is a
 * snapshot at its creation time. It presets log_type to native and buried_type to manual, which
 * RecordBuilder's proxy and codeless methods then override. formatDate shares one SimpleDateFormat
 * fixed to GMT+08:00 and locks it while formatting.
 */
package com.renmera.log.utils;

import com.renmera.log.LeoLogSdk;
import com.renmera.log.LogState;
import com.renmera.log.Record;
import com.renmera.log.collector.AppInfoCollector;
import com.renmera.log.collector.LocationInfoCollector;
import com.renmera.log.collector.NetworkInfoCollector;
import com.renmera.log.collector.UserInfoCollector;
import com.renmera.log.infoholder.DeviceInfoHolder;
import com.renmera.log.infoholder.SDKInfoHolder;
import com.renmera.sdk.common.time.OnlineTimeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class RecordFactory {
    /**
     * SimpleDateFormat keeps mutable state while formatting, so this single shared instance is
     * only used inside the synchronized block in formatDate. Locale.US keeps the digits and
     * separators independent of the device locale.
     */
    private final static SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        // The zone is fixed regardless of the device setting, so timestamp 0 always formats as
        // "1970-01-01 08:00:00".
        LOG_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private RecordFactory() {
    }

    /**
     * 基础记录
     *
     * @return 只是标记了一些基础环境的record
     */
    public static Record createBaseRecord() {
        Record record = new Record();
        // SDK 与设备信息
        record.setSdk_type(SDKInfoHolder.getInstance().getSdkType());
        record.setSdk_protocol_version(SDKInfoHolder.getInstance().getSdkProtocolVersion());
        record.setSdk_version(SDKInfoHolder.getInstance().getSdkVersion());
        record.setLDID(DeviceInfoHolder.getInstance().getLDID());
        record.setAndroid_id(DeviceInfoHolder.getInstance().getAndroidId());
        record.setBrand(DeviceInfoHolder.getInstance().getBrand());
        record.setCpu(DeviceInfoHolder.getInstance().getCpu());
        record.setDpi(DeviceInfoHolder.getInstance().getDpi());
        record.setImei(DeviceInfoHolder.getInstance().getImei());
        record.setImsi(DeviceInfoHolder.getInstance().getImsi());
        record.setMac(DeviceInfoHolder.getInstance().getMac());
        record.setModel(DeviceInfoHolder.getInstance().getModel());
        record.setOs(DeviceInfoHolder.getInstance().getOs());
        record.setOs_version(DeviceInfoHolder.getInstance().getOsVersion());
        record.setRam(DeviceInfoHolder.getInstance().getRam());
        record.setResolution(DeviceInfoHolder.getInstance().getResolution());
        record.setUuid(DeviceInfoHolder.getInstance().getUuid());
        // device_id reuses the uuid getter, so both fields always carry the same value.
        record.setDevice_id(DeviceInfoHolder.getInstance().getUuid());
        record.setTd_device_id(DeviceInfoHolder.getInstance().getTdDeviceId());

        // 网络信息采集
        record.setAccess(NetworkInfoCollector.getAccess() + "");
        record.setAccess_sub(NetworkInfoCollector.getAccessSub() + "");
        record.setClient_ip(NetworkInfoCollector.getClientIp());

        // 地址信息采集
        record.setLocal_city(LocationInfoCollector.getCity());
        record.setLocal_city_id(LocationInfoCollector.getCityId());
        record.setCountry(LocationInfoCollector.getCounty());
        record.setCountry_id(LocationInfoCollector.getCountyId());
        record.setDistrict(LocationInfoCollector.getDistrict());
        record.setDistrict_id(LocationInfoCollector.getDistrictId());
        record.setProvince(LocationInfoCollector.getProvince());
        record.setProvince_id(LocationInfoCollector.getProvinceId());
        record.setLat(LocationInfoCollector.getLat());
        record.setLng(LocationInfoCollector.getLng());
        record.setCity(LocationInfoCollector.getSelectedCity());
        // city holds the selected city and local_city the located one, so the two can differ.
        // Concatenation turns the selected city id into text.
        record.setCity_id(LocationInfoCollector.getSelectedCityId() + "");

        // app信息
        record.setApp_key(AppInfoCollector.getAppKey());
        record.setTenant_id(LeoLogSdk.getLogOption().getTenantId());
        record.setApp_version(AppInfoCollector.getAppVersion(LeoLogSdk.getAppContext()));
        record.setApp_language(AppInfoCollector.getAppLanguage());
        record.setChannel_name(AppInfoCollector.getChannleName());
        // channel_id is filled from the same getter as channel_name, so both fields hold the same
        // value.
        record.setChannel_id(AppInfoCollector.getChannleName());

        record.setUser_id(UserInfoCollector.getUserId());
        record.setUser_nick(UserInfoCollector.getUserNick());
        record.setPhone(UserInfoCollector.getUserPhone());

        String sessionId = LogState.getSessionId();
        record.setSession_id(sessionId);
        // log_id 由 sessionId 与 logId 拼接而成
        record.setLog_id(sessionId + "_" + LogState.getLogId());


        record.setLog_type("0");// 0：原生，1：H5 代理，2：RN 代理，3：Flutter 代理
        record.setBuried_type("1");// 1：手工埋点，2：无埋点
        // local_time uses the device clock and server_time uses OnlineTimeManager. Both are
        // millisecond counts stored as text, and they can disagree when the device clock drifts.
        record.setLocal_time(System.currentTimeMillis() + "");
        record.setServer_time(OnlineTimeManager.currentTimeMillis() + "");

        // Each extra is written only when present, so the field otherwise keeps the Record's
        // initial value. String.valueOf turns any object value into its toString text.
        if (LeoLogSdk.getExtraByKey("WukonVersion") != null) {
            record.setWukonVersion(String.valueOf(LeoLogSdk.getExtraByKey("WukonVersion")));
        }
        if (LeoLogSdk.getExtraByKey("RNBundleVersion") != null) {
            record.setRNBundleVersion(String.valueOf(LeoLogSdk.getExtraByKey("RNBundleVersion")));
        }
        return record;
    }

    /**
     * Converts epoch milliseconds into a "yyyy-MM-dd HH:mm:ss" wall-clock string in GMT+08:00. The
     * lock makes concurrent callers take turns on the shared formatter.
     */
    public static String formatDate(long timeStamp) {
        Date date = new Date(timeStamp);
        synchronized (LOG_TIME_FORMAT) {
            return LOG_TIME_FORMAT.format(date);
        }
    }
}
