/*
 * Covers the manufacturer push path against a local Backend. With the build's manufacturer set to
 * HUAWEI, Getui is initialised and MerchantPushManager.getThirdToken is called.
 * GetuiCloud.notifyThroughVendor then posts a notification carrying a PUSH_CLICK intent with
 * lkMsgId and lkUrl extras. Sending that notification's content intent must start
 * DeviceListActivity from the open activity and make the backend record the message as read. setUp
 * only logs a user in and registers nothing on the bus.
 */
package com.lanvivia.merchant.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pages.idle;
import static testsupport.Pages.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.igexin.sdk.GetuiCloud;
import com.igexin.sdk.PushManager;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginData;
import com.lanvivia.merchant.main.self.DeviceListActivity;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * A phone maker's channel: on a Huawei phone MerchantPushManager hands the HMS token to Getui, the
 * offline message arrives as the channel's notification, and its tap reaches LanviviaPushReceiver,
 * which opens the page and reports the message read.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    /**
     * Sent as lkUrl; its storeId value S100 is expected as an extra on DeviceListActivity.
     */
    private static final String PAGE = "merchant://app.example/platform/deviceList?storeId=S100&storeName=望京店";
    private static boolean routerReady;

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private LoginData.Account account;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        UserInfoManager.appContext(app);
        MMKVManager.appContext(app);
        com.renmera.map.manager.LKLocationManager.appContext(app);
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
        account = backend.store().passport.addUser(backend.store(), "13900000004", null, "店长");
        UserInfoBean user = new UserInfoBean();
        user.setSso_token(backend.store().login(account.passId));
        user.setUser_id(account.passId);
        user.setPhone(account.phone);
        UserInfoManager.getInstance().setLoginUserInfo(user);
    }

    @After
    public void tearDown() {
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        AppManager.activityStack.clear();
        backend.stop();
    }

    @Test
    public void aHuaweiChannelNotificationReachesLanviviaPushReceiverAndOpensThePage() throws Exception {
        // the app is in the background (its page still open), Getui's own connection is gone
        Activity open = Robolectric.buildActivity(Activity.class).setup().get();
        // A live activity on AppManager's stack is where the page start gets recorded and read
        // back below.
        AppManager.getAppManager().addActivity(open);
        // Set before initialize and getThirdToken, so both run on what reports itself as a HUAWEI
        // device.
        ShadowBuild.setManufacturer("HUAWEI");
        PushManager.getInstance().initialize(app);
        MerchantPushManager.getThirdToken(app);
        // the offline message goes out through Huawei's channel once Getui has the HMS token
        Intent click = new Intent("com.lanvivia.merchant.action.PUSH_CLICK").setPackage(app.getPackageName())
                .putExtra("lkMsgId", "6001").putExtra("lkUrl", PAGE);
        // Starts at -1; the wait treats any negative return as not yet sent and retries until
        // notifyThroughVendor gives a notification id of 0 or more, which is then read back from
        // NotificationManager.
        AtomicInteger sent = new AtomicInteger(-1);
        waitFor(() -> sent.updateAndGet(i -> GetuiCloud.notifyThroughVendor(app, "新客到店", "有新客预约体验课", click)) >= 0);
        int id = sent.get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals("新客到店", n.extras.getString(Notification.EXTRA_TITLE));

        // Sending the PendingIntent delivers the click intent; the next wait catches the start on
        // the open activity.
        n.contentIntent.send();
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> started.updateAndGet(i -> shadowOf(open).getNextStartedActivity()) != null);
        Intent page = started.get();
        assertEquals(DeviceListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("S100", page.getStringExtra("storeId"));
        // The backend records reads as passId:lkMsgId, so 6001 from the click intent forms the
        // key.
        waitFor(() -> backend.store().readMessages.contains(account.passId + ":6001"));
    }
}
