/*
 * Drives the device pages one activity at a time against a local Backend whose DeviceApi data is
 * checked after each action. setUp creates a signed-in account on that backend for every test, but
 * installs the routes and ARouter only once. The Bluetooth test fakes a gateway by building raw
 * advertisement bytes and feeding them to the page's own LE scan callback. The Wi-Fi test sets
 * SmartConfigAir's router and waiting device and the shadow WifiManager's connection before
 * opening the pages. Helpers open activities and then idle the looper, lay out lists by hand so
 * rows exist, and poll for started intents and toasts.
 */
package com.lanvivia.merchant.main.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pages.contains;
import static testsupport.Pages.idle;
import static testsupport.Pages.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.espressif.iot.esptouch.SmartConfigAir;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.DeviceApi;
import com.lanvivia.backend.LoginData;
import com.lanvivia.merchant.R;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The studio devices against the backend stand-in: a store's devices are listed and opened, a door
 * reader is unbound, a Bluetooth gateway found by its advertisement is named and bound, and a
 * gateway joins the studio's Wi-Fi through ESP-Touch (a wrong password ends as a failure).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * STORE also forms device keys: the door reader is stored as "D" + STORE + "01", that is
     * "DS10001".
     */
    private static final String STORE = "S100";
    private static final String STORE_NAME = "示例健身·望京店";
    /**
     * Static, so it lasts across the fresh instance JUnit creates for each test method, and route
     * installation plus ARouter.init run only once.
     */
    private static boolean routerReady;

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        UserInfoManager.appContext(app);
        AppKeyPReader.getInstance().setValue("merchant");
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        if (!routerReady) {
            RouteTables.install();
            ARouter.init(app);
            routerReady = true;
        }
        // The account is created in the backend, and its login token is stored as the user's sso
        // token so app requests run as that signed-in user.
        LoginData.Account account = backend.store().passport.addUser(backend.store(), "13900000001", null, "店长");
        UserInfoBean user = new UserInfoBean();
        user.setSso_token(backend.store().login(account.passId));
        user.setUser_id(account.passId);
        user.setPhone("13900000001");
        UserInfoManager.getInstance().setLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        // addNetResult is reset to 0 because the Wi-Fi test asserts 0 and then 1.
        // SmartConfigAir.clear drops the router and waiting device that test configured.
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        AppManager.activityStack.clear();
        AddBtGatewayActivity.Companion.setAddNetResult(0);
        SmartConfigAir.clear();
        backend.stop();
    }

    @Test
    public void storeDevicesAreListedOpenedAndADoorReaderIsUnbound() throws Exception {
        DeviceListActivity list = open(DeviceListActivity.class, storeIntent(DeviceListActivity.class));
        RecyclerView rv = list.findViewById(R.id.rv_device_list);
        // Both a null adapter and the item count are polled, since the adapter may only be filled
        // after the list request answers.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(STORE_NAME, text(list, R.id.tv_store_name));
        // Rows exist as child views only after an explicit measure and layout, and row() searches
        // only those children.
        layout(rv);

        // the offline gateway opens with its offline card
        View gateway = row(rv, "蓝牙网关");
        assertEquals("离线", ((TextView) gateway.findViewById(R.id.tv_device_item_state)).getText().toString());
        gateway.findViewById(R.id.cl_device_list_item).performClick();
        Intent detail = nextStarted(list);
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        DeviceDetailActivity gatewayPage = open(DeviceDetailActivity.class, detail);
        // The offline gateway gets the offline card and no unbind action, unlike the door reader
        // below.
        assertEquals(View.VISIBLE, gatewayPage.findViewById(R.id.cl_off_line_card).getVisibility());
        assertEquals(View.GONE, gatewayPage.findViewById(R.id.tv_remove_bind).getVisibility());
        RecyclerView rows = gatewayPage.findViewById(R.id.rv_device_detail);
        assertEquals(5, rows.getAdapter().getItemCount());
        layout(rows);
        assertNotNull(row(rows, "操房门口的蓝牙网关"));

        // the door reader shows its binding QR code and is unbound after confirming
        layout(rv);
        // The list is laid out again before this lookup, since row() reads only the children
        // present after a layout.
        row(rv, "门禁").findViewById(R.id.cl_device_list_item).performClick();
        DeviceDetailActivity doorPage = open(DeviceDetailActivity.class, nextStarted(list));
        ImageView qr = doorPage.findViewById(R.id.iv_qr_code);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        // Showing the door reader's page makes the backend issue one QR code. The add-entrance
        // page later issues a second, hence 1 and then 2.
        assertEquals(1, DeviceApi.data(backend.store()).qrcodes.size());
        doorPage.findViewById(R.id.tv_remove_bind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定解绑？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(doorPage::isFinishing);
        assertTrue(toastShows("解绑成功"));
        // The unbound reader's key is "D" + "S100" + "01" = "DS10001", and it must be gone from
        // the backend.
        assertNull(DeviceApi.data(backend.store()).devices.get("D" + STORE + "01"));

        // back on the list, only the gateway is left
        DeviceListActivity again = open(DeviceListActivity.class, storeIntent(DeviceListActivity.class));
        RecyclerView rv2 = again.findViewById(R.id.rv_device_list);
        waitFor(() -> rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 1);

        // the add menu: a door reader gets a new binding QR code, a gateway the scanning page
        again.findViewById(R.id.iv_add_device).performClick();
        // The add pop-up must be visible before a choice. It is opened again before the gateway
        // choice.
        assertEquals(View.VISIBLE, again.findViewById(R.id.cl_add_pop_window).getVisibility());
        again.findViewById(R.id.ll_add_entrance).performClick();
        AddEntranceActivity entrance = open(AddEntranceActivity.class, nextStarted(again));
        ImageView entranceQr = entrance.findViewById(R.id.iv_qr_code);
        waitFor(() -> entranceQr.getDrawable() instanceof BitmapDrawable);
        assertEquals(2, DeviceApi.data(backend.store()).qrcodes.size());
        again.findViewById(R.id.iv_add_device).performClick();
        again.findViewById(R.id.ll_add_btgateway).performClick();
        Intent scan = nextStarted(again);
        assertEquals(AddBtGatewayActivity.class.getName(), scan.getComponent().getClassName());
        // The scanning page receives the store only through the storeId extra.
        assertEquals(STORE, scan.getStringExtra("storeId"));
    }

    @Test
    public void aFoundBluetoothGatewayIsNamedAndBoundToTheStore() throws Exception {
        // Bluetooth, GPS and the location permission are on, so the page starts scanning, and
        // exactly one scan callback must be registered.
        AddBtGatewayActivity page = openScanning();
        assertEquals("正在搜索", text(page, R.id.tv_add_gateway_title));
        ScanCallback scan = scanCallback();

        // an unusable gateway (message type 02) is found but can't be bound
        advertise(scan, "02", -70);
        // Message type 02 still counts as a found device, but pressing add only shows the unusable
        // toast.
        assertEquals("已检测到设备", text(page, R.id.tv_add_gateway_title));
        page.findViewById(R.id.btn_add_gateway).performClick();
        assertTrue(toastShows("蓝牙网关设备不可用，请重置设备后重试"));

        // from the found gateway, its Wi-Fi setup opens
        page.findViewById(R.id.btn_add_gateway_network).performClick();
        // Only the started intent is checked here; the Wi-Fi page is not opened in this test.
        assertEquals(DeviceConnectionNetworkActivity1.class.getName(), nextStarted(page).getComponent().getClassName());

        // A second advertisement with type 01 and RSSI −62 replaces the first. The shown id is the
        // last six bytes of the maker data.
        advertise(scan, "01", -62);
        assertEquals("设备id：a1b2c3d4e5f6", text(page, R.id.tv_add_gateway_result_content_1));
        assertEquals("RSSI -62 dBm", text(page, R.id.tv_add_gateway_strength));
        page.findViewById(R.id.btn_add_gateway).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("确定绑定的门店：" + STORE_NAME + "?", ((TextView) bind.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the store shows the naming section instead of binding at once.
        bind.findViewById(R.id.tv_confirm).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_set_device_name).getVisibility());

        // the name dialog fills in the place and a default name; a too long name is refused
        page.findViewById(R.id.cl_set_device_name_bg).performClick();
        // button2 picks a place in the dialog. The place is shown and also starts the default
        // device name.
        Dialog names = ShadowDialog.getLatestDialog();
        names.findViewById(R.id.button2).performClick();
        assertFalse(names.isShowing());
        assertEquals("后门", text(page, R.id.tv_device_location_name));
        EditText name = page.findViewById(R.id.tv_device_name);
        assertEquals("后门的蓝牙网关", name.getText().toString());
        String saved = name.getText().toString();
        // Five copies of the seven-character default make 35 characters, over the 15-character
        // limit, so the bind is refused and the page stays open. The saved default is then
        // restored.
        name.setText("后门的蓝牙网关后门的蓝牙网关后门的蓝牙网关后门的蓝牙网关后门的蓝牙网关");
        page.findViewById(R.id.btn_add_gateway_with_name).performClick();
        assertTrue(toastShows("名称过长，请输入15字符以内"));
        name.setText(saved);
        page.findViewById(R.id.btn_add_gateway_with_name).performClick();
        waitFor(page::isFinishing);
        assertTrue(toastShows("绑定成功"));
        // The backend keys the bound device by the advertised id, and the supplier 0001 comes from
        // the maker data.
        DeviceApi.Device bound = DeviceApi.data(backend.store()).devices.get("a1b2c3d4e5f6");
        assertEquals(STORE, bound.storeId);
        assertEquals("后门的蓝牙网关", bound.deviceName);
        assertEquals("0001", bound.supplierId);
    }

    @Test
    public void aGatewayJoinsTheStudioWifiAndAWrongPasswordFails() throws Exception {
        // SmartConfigAir gets the router's name, BSSID and correct password plus one waiting
        // device. WifiManager reports the same network so step one can prefill its name.
        SmartConfigAir.router("Studio-2.4G", "11:22:33:44:55:66", "lk123456");
        SmartConfigAir.deviceWaiting("a1b2c3d4e5f6");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Studio-2.4G");
        shadowOf(wifi).setBSSID("11:22:33:44:55:66");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // a wrong password: the device stays silent until the page gives up after 20 s
        DeviceConnectionNetworkActivity3 failing = open(DeviceConnectionNetworkActivity3.class, wifiIntent("lk000000"));
        // wifiIntent opens step three directly with a password the configured router rejects.
        assertEquals(View.VISIBLE, failing.findViewById(R.id.iv_connection_network_ready).getVisibility());
        assertEquals(View.GONE, failing.findViewById(R.id.ctv_connection_network_button_try).getVisibility());
        // idleFor advances the main looper clock, so the page's timeout fires without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> failing.findViewById(R.id.iv_connection_network_fail).getVisibility() == View.VISIBLE);
        assertEquals("配置失败", text(failing, R.id.tv_connection_network_content_1));
        assertEquals(View.VISIBLE, failing.findViewById(R.id.ctv_connection_network_button_try).getVisibility());
        failing.findViewById(R.id.ctv_connection_network_button_cancel).performClick();
        assertTrue(failing.isFinishing());
        // Cancelling after a failure leaves addNetResult at 0, the value tearDown resets it to.
        assertEquals(0, AddBtGatewayActivity.Companion.getAddNetResult());

        // the right password, typed on the first step: the device joins and answers
        DeviceConnectionNetworkActivity1 first = open(DeviceConnectionNetworkActivity1.class,
                new Intent(app, DeviceConnectionNetworkActivity1.class));
        assertEquals("Studio-2.4G", text(first, R.id.tv_wifi_ssid));
        ((EditText) first.findViewById(R.id.et_wifi_password)).setText("lk123456");
        // Step one forwards the typed password as the ap_Password extra of the step-three intent.
        first.findViewById(R.id.ctv_connection_network_next).performClick();
        Intent next = nextStarted(first);
        assertEquals("lk123456", next.getStringExtra("ap_Password"));
        DeviceConnectionNetworkActivity3 joining = open(DeviceConnectionNetworkActivity3.class, next);
        waitFor(() -> joining.findViewById(R.id.iv_connection_network_success).getVisibility() == View.VISIBLE);
        assertEquals("配置成功", text(joining, R.id.tv_connection_network_content_1));
        assertEquals("Wi-Fi：Studio-2.4G", text(joining, R.id.tv_connection_network_content_2));
        assertEquals(View.GONE, joining.findViewById(R.id.iv_connection_network_ready).getVisibility());
        joining.findViewById(R.id.ctv_connection_network_button).performClick();
        assertTrue(joining.isFinishing());
        // Closing after success sets the shared result to 1, against 0 after the failed run.
        assertEquals(1, AddBtGatewayActivity.Companion.getAddNetResult());
    }

    // ---------- helpers ----------

    private Intent storeIntent(Class<?> page) {
        // Carries the store id and display name that the list, detail and scanning pages read.
        Intent intent = new Intent(app, page);
        intent.putExtra("storeId", STORE);
        intent.putExtra("storeName", STORE_NAME);
        return intent;
    }

    /**
     * Hands step three the network and password that step one would otherwise forward.
     */
    private Intent wifiIntent(String password) {
        Intent intent = new Intent(app, DeviceConnectionNetworkActivity3.class);
        intent.putExtra("apSsid", "Studio-2.4G");
        intent.putExtra("apBssid", "11:22:33:44:55:66");
        intent.putExtra("ap_Password", password);
        return intent;
    }

    /** The add-gateway page with Bluetooth and location on, scanning. */
    private AddBtGatewayActivity openScanning() throws Exception {
        // These are set before open() so the page finds Bluetooth, GPS and the permission already
        // granted as it is created.
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return open(AddBtGatewayActivity.class, storeIntent(AddBtGatewayActivity.class));
    }

    private ScanCallback scanCallback() {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Exactly one registered LE scan callback is expected: the page's, which advertise()
        // feeds.
        java.util.Set<ScanCallback> callbacks = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
        assertEquals(1, callbacks.size());
        return callbacks.iterator().next();
    }

    /**
     * One advertisement of the gateway a1b2c3d4e5f6: its name "lkbtgateway" and its maker data
     * (message type, supplier 0001, device id).
     */
    private static void advertise(ScanCallback scan, String messageType, int rssi) throws Exception {
        // Each AD structure is a length byte counting type plus payload, then the type byte: 0x09
        // is the complete local name and 0xFF is manufacturer data. The name is 11 bytes, so
        // record[0] = 12. The data is 18 hex digits, so 9 bytes and record[13] = 10. The total is
        // 2 + 11 + 2 + 9 = 24 bytes.
        byte[] name = "lkbtgateway".getBytes("UTF-8");
        byte[] data = hex(messageType + "0001a1b2c3d4e5f6");
        byte[] record = new byte[2 + name.length + 2 + data.length];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        int at = 2 + name.length;
        record[at] = (byte) (data.length + 1);
        record[at + 1] = (byte) 0xFF;
        System.arraycopy(data, 0, record, at + 2, data.length);
        // parseFromBytes is hidden from the public SDK, so it is reached by reflection.
        ScanRecord scanRecord = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) record);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice("A1:B2:C3:D4:E5:F6"), scanRecord, rssi, System.nanoTime());
        // The result goes straight to the page's callback. Idling afterwards lets the UI update
        // before the caller asserts.
        scan.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        idle();
    }

    /**
     * Two hex digits make each byte, so "0001" gives {0x00, 0x01}. An odd trailing digit is
     * dropped.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, and idle() drains the work
        // posted during startup.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void layout(RecyclerView rv) {
        // A fixed 1080×1920 exact size is enough for every row of these short lists to be bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** The row of rv showing text s. */
    private static View row(RecyclerView rv, String s) {
        // The first attached child containing the text wins, and no match fails the test.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (contains(rv.getChildAt(i), s)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + s);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent, so each started intent is returned once, and the
     * call waits until one appears.
     */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /**
     * Only the latest toast is checked. It matches on its plain text or on a custom view that
     * contains the text.
     */
    private static boolean toastShows(String s) {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast != null && (s.equals(ShadowToast.getTextOfLatestToast())
                || toast.getView() != null && contains(toast.getView(), s));
    }
}
