/*
 * Mutable log entry whose fields are all Strings, grouped as log identity, event, SDK and device,
 * network, location, app and user, and reserved slots. LogEventType.createBaseRecord gets one from
 * RecordFactory and then sets event_id and event_name; the setters fill the rest. No accessor
 * validates, trims or converts anything, so numbers, times and coordinates must be turned into
 * text by the caller. A field that is never set stays null.
 */
package com.renmera.log;

import java.io.Serializable;

/**
 * 一条埋点日志。每个非静态字段在上传时按字段名成为一个日志内容项（见 LogGroupAdapter），
 * 值为空的字段不上传；整条记录序列化后存入 LogStorage 等待上传。
 */
public class Record implements Serializable {

    /**
     * Fixed at 1, so serialized copies of a Record still read back after fields are added or
     * removed: an added field comes back null and a removed one is skipped. Changing a field's
     * type instead makes older serialized copies fail to read with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    // 日志标识
    private String log_id;
    private String session_id;

    // 事件
    private String event_id;
    /**
     * Set together with event_id by LogEventType.createBaseRecord, so the two stay a matching pair
     * for the fixed event kinds.
     */
    private String event_name;
    private String page;
    private String refer;
    private String element;
    /**
     * Held as text like every field here, so a measured duration must be converted before it is
     * set; its unit is whatever the caller writes.
     */
    private String duration;
    private String arg;
    /**
     * A single String, so structured arguments such as a JSONObject must be serialized to text
     * before they are stored here.
     */
    private String args;
    /**
     * arg1 to arg3 are three free slots beside arg and args; nothing in this class links them.
     */
    private String arg1;
    private String arg2;
    private String arg3;
    private String element_args;
    private String element_pre;
    private String elementscm_pre;
    private String log_type;
    private String pack_info;
    private String buried_type;
    /**
     * local_time and server_time are both plain text; this class neither formats nor compares
     * them, so their format is set by whoever fills them.
     */
    private String local_time;
    private String server_time;

    // SDK 与设备
    private String sdk_type;
    private String sdk_protocol_version;
    private String sdk_version;
    /**
     * The field keeps its upper-case spelling, and its accessors getLDID and setLDID match it.
     */
    private String LDID;
    private String android_id;
    private String brand;
    private String cpu;
    private String dpi;
    private String imei;
    private String imsi;
    private String mac;
    private String model;
    private String os;
    private String os_version;
    private String ram;
    private String resolution;
    private String uuid;
    /**
     * device_id and td_device_id are separate fields; nothing here derives one from the other.
     */
    private String device_id;
    private String td_device_id;

    // 网络
    private String access;
    private String access_sub;
    private String client_ip;

    // 位置
    private String local_city;
    private String local_city_id;
    /**
     * Each place level is a name and an id (for example city and city_id) set separately, so one
     * can be filled while the other stays null.
     */
    private String country;
    private String country_id;
    private String district;
    private String district_id;
    private String province;
    private String province_id;
    /**
     * lat and lng are strings, so the precision kept is whatever the caller formats; for example,
     * 31.2304 is stored exactly as written.
     */
    private String lat;
    private String lng;
    private String city;
    private String city_id;

    // 应用与用户
    private String app_key;
    private String tenant_id;
    private String app_version;
    private String app_language;
    private String channel_name;
    private String channel_id;
    private String user_id;
    private String user_nick;
    private String phone;
    private String store_id;
    private String store_name;

    // 预留与扩展
    private String reserve1;
    private String reserve2;
    private String reserve3;
    /**
     * Capitalized like LDID, with matching getWukonVersion and setWukonVersion; RNBundleVersion
     * below follows the same pattern.
     */
    private String WukonVersion;
    private String RNBundleVersion;

    /**
     * Each getter returns the stored value directly, or null when the field was never set.
     */
    public String getLog_id() {
        return log_id;
    }

    /**
     * Each setter stores the given reference as it is and touches no other field, so passing null
     * returns the field to its unset state.
     */
    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    /**
     * LogEventType.createBaseRecord calls this right after RecordFactory builds the record, so any
     * event_id present at that point is overwritten.
     */
    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getArg() {
        return arg;
    }

    public void setArg(String arg) {
        this.arg = arg;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    public String getElement_args() {
        return element_args;
    }

    public void setElement_args(String element_args) {
        this.element_args = element_args;
    }

    public String getElement_pre() {
        return element_pre;
    }

    public void setElement_pre(String element_pre) {
        this.element_pre = element_pre;
    }

    public String getElementscm_pre() {
        return elementscm_pre;
    }

    public void setElementscm_pre(String elementscm_pre) {
        this.elementscm_pre = elementscm_pre;
    }

    public String getLog_type() {
        return log_type;
    }

    public void setLog_type(String log_type) {
        this.log_type = log_type;
    }

    public String getPack_info() {
        return pack_info;
    }

    public void setPack_info(String pack_info) {
        this.pack_info = pack_info;
    }

    public String getBuried_type() {
        return buried_type;
    }

    public void setBuried_type(String buried_type) {
        this.buried_type = buried_type;
    }

    public String getLocal_time() {
        return local_time;
    }

    public void setLocal_time(String local_time) {
        this.local_time = local_time;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getSdk_type() {
        return sdk_type;
    }

    public void setSdk_type(String sdk_type) {
        this.sdk_type = sdk_type;
    }

    public String getSdk_protocol_version() {
        return sdk_protocol_version;
    }

    public void setSdk_protocol_version(String sdk_protocol_version) {
        this.sdk_protocol_version = sdk_protocol_version;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public String getLDID() {
        return LDID;
    }

    public void setLDID(String LDID) {
        this.LDID = LDID;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCpu() {
        return cpu;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getRam() {
        return ram;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getTd_device_id() {
        return td_device_id;
    }

    public void setTd_device_id(String td_device_id) {
        this.td_device_id = td_device_id;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getAccess_sub() {
        return access_sub;
    }

    public void setAccess_sub(String access_sub) {
        this.access_sub = access_sub;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public String getLocal_city() {
        return local_city;
    }

    public void setLocal_city(String local_city) {
        this.local_city = local_city;
    }

    public String getLocal_city_id() {
        return local_city_id;
    }

    public void setLocal_city_id(String local_city_id) {
        this.local_city_id = local_city_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_language() {
        return app_language;
    }

    public void setApp_language(String app_language) {
        this.app_language = app_language;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public String getWukonVersion() {
        return WukonVersion;
    }

    public void setWukonVersion(String WukonVersion) {
        this.WukonVersion = WukonVersion;
    }

    public String getRNBundleVersion() {
        return RNBundleVersion;
    }

    public void setRNBundleVersion(String RNBundleVersion) {
        this.RNBundleVersion = RNBundleVersion;
    }

}
