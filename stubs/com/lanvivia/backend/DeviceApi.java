// Stand-in for the backend's side of the studio devices (ApiMessage's device paths: the IoT
// services behind DeviceListActivity, DeviceDetailActivity, AddBtGatewayActivity, AddEntranceActivity).
package com.lanvivia.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The devices of each store (door readers, deviceType 2, and Bluetooth gateways, deviceType 1),
 * bound and unbound, and the one-time QR codes a door reader scans to bind itself to a store.
 * A store seen for the first time already has a door reader and an offline gateway.
 */
public class DeviceApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/v2/";
    public static final String QUERY_STORE_DEVICE = RPC + "com.lanvivia.iot.web.DeviceWebApi/queryStoreDevice";
    public static final String BIND_STORE_DEVICE = RPC + "com.lanvivia.iot.web.DeviceWebApi/bindStoreDevice";
    public static final String CREATE_DOOR_QRCODE = RPC + "com.lanvivia.dubbo.iot.api.DevicesBaseApi/createBindingDoorQrcode";
    public static final String UNBIND_DOOR = RPC + "com.lanvivia.dubbo.iot.api.DevicesBaseApi/unbindingDoor";

    public static final int TYPE_GATEWAY = 1;
    public static final int TYPE_DOOR = 2;

    /** One bound device. */
    public static class Device {
        public final String deviceId;
        public final String storeId;
        public final int deviceType;
        public final String supplierId;
        public volatile String deviceName;
        public volatile boolean online;
        public volatile String lastReportTime;

        Device(String deviceId, String storeId, int deviceType, String supplierId, String deviceName, boolean online) {
            this.deviceId = deviceId;
            this.storeId = storeId;
            this.deviceType = deviceType;
            this.supplierId = supplierId;
            this.deviceName = deviceName;
            this.online = online;
            this.lastReportTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        }
    }

    /** The devices of one backend: deviceId -> device, in binding order; stores seen; QR codes issued. */
    public static class Data {
        public final Map<String, Device> devices = Collections.synchronizedMap(new LinkedHashMap<>());
        final Map<String, Boolean> storesSeen = new ConcurrentHashMap<>();
        /** qrcodeStr -> storeId */
        public final Map<String, String> qrcodes = new ConcurrentHashMap<>();

        /** The devices bound to storeId, first seen stores get their starting devices. */
        public List<Device> of(String storeId) {
            List<Device> list = new ArrayList<>();
            // Seeding and reading hold one lock, so a second request never sees a half-seeded store.
            synchronized (devices) {
                if (storesSeen.putIfAbsent(storeId, true) == null) {
                    add(new Device("D" + storeId + "01", storeId, TYPE_DOOR, "lk01", "前台门禁", true));
                    add(new Device("G" + storeId + "02", storeId, TYPE_GATEWAY, "lk01", "操房门口的蓝牙网关", false));
                }
                for (Device d : devices.values()) {
                    if (d.storeId.equals(storeId)) {
                        list.add(d);
                    }
                }
            }
            return list;
        }

        void add(Device d) {
            devices.put(d.deviceId, d);
        }
    }

    private static final Map<Store, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    /** The device data of a backend (by its store). */
    public static Data data(Store store) {
        synchronized (DATA) {
            return DATA.computeIfAbsent(store, s -> new Data());
        }
    }

    @Override
    public void addTo(Backend backend) {
        Data data = data(backend.store());

        // requestData {storeId}, userId -> [{deviceId, deviceName, deviceType, lastReportTime, statusDesc}]
        backend.routeLoggedIn(QUERY_STORE_DEVICE, call -> {
            String storeId = CommonApi.string(call.requestData(), "storeId");
            if (storeId.isEmpty()) {
                throw new Backend.Refusal(100400, "门店不能为空");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Device d : data.of(storeId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("deviceId", d.deviceId);
                item.put("deviceName", d.deviceName);
                item.put("deviceType", d.deviceType);
                item.put("lastReportTime", d.lastReportTime);
                item.put("statusDesc", d.online ? "在线" : "离线");
                list.add(item);
            }
            return list;
        });

        // requestData {storeId, deviceAlias, deviceId, supplierId, deviceType "1"} -> true
        backend.routeLoggedIn(BIND_STORE_DEVICE, call -> {
            String storeId = CommonApi.string(call.requestData(), "storeId");
            String deviceId = CommonApi.string(call.requestData(), "deviceId");
            String alias = CommonApi.string(call.requestData(), "deviceAlias").trim();
            if (storeId.isEmpty() || "null".equals(storeId) || deviceId.isEmpty()) {
                throw new Backend.Refusal(100400, "门店或设备不能为空");
            }
            if (alias.isEmpty() || alias.length() > 30) {
                throw new Backend.Refusal(100400, "设备名称需为1-30个字符");
            }
            data.of(storeId);
            Device bound = data.devices.get(deviceId);
            if (bound != null && !bound.storeId.equals(storeId)) {
                throw new Backend.Refusal(100400, "设备已绑定其他门店");
            }
            if (bound != null) {
                // binding again to the same store renames it
                bound.deviceName = alias;
                return true;
            }
            int type = "2".equals(CommonApi.string(call.requestData(), "deviceType")) ? TYPE_DOOR : TYPE_GATEWAY;
            // a gateway that advertises is powered; it reports online once bound
            data.add(new Device(deviceId, storeId, type, CommonApi.string(call.requestData(), "supplierId"), alias, true));
            return true;
        });

        // requestData {storeId, qrcodeSerial} -> {qrcodeStr}: what a door reader scans to bind to the store
        backend.routeLoggedIn(CREATE_DOOR_QRCODE, call -> {
            String storeId = CommonApi.string(call.requestData(), "storeId");
            String serial = CommonApi.string(call.requestData(), "qrcodeSerial");
            if (storeId.isEmpty() || "null".equals(storeId) || serial.isEmpty()) {
                throw new Backend.Refusal(100400, "门店不能为空");
            }
            String qrcode = "lkdoor://bind?storeId=" + storeId + "&serial=" + serial;
            data.qrcodes.put(qrcode, storeId);
            return Collections.singletonMap("qrcodeStr", qrcode);
        });

        // requestData {devicesCode} -> true: the device leaves its store
        backend.routeLoggedIn(UNBIND_DOOR, call -> {
            String deviceId = CommonApi.string(call.requestData(), "devicesCode");
            if (data.devices.remove(deviceId) == null) {
                throw new Backend.Refusal(100400, "设备不存在或已解绑");
            }
            return true;
        });
    }
}
