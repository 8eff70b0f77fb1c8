/*
 * Drives AppStatusService through background and foreground events posted on the bus, and checks
 * its session check against a local Backend. setUp starts the SDK singletons and the Backend on a
 * free port, and logs a user in on both sides. It stores the push client id in preferences and on
 * the backend account, then posts a background event so each test starts from the background. The
 * tests change the account's clientId or end the backend session, post a foreground event, and
 * wait for a sticky TokenLogoutEvent or a LogoutEvent collected by Logouts.
 */
package com.lanvivia.merchant.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pages.idle;
import static testsupport.Pages.waitFor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.ResponseUIManager;
import com.common.business.bean.UserInfoBean;
import com.common.business.event.AppStatusEvent;
import com.common.business.event.ELoginEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.igexin.sdk.PushManager;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginData;
import com.lanvivia.merchant.app.MerchantApplication;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * AppStatusService on the app's way back to the foreground: the session is checked against the
 * backend stand-in; another device holding it, or an expired token, logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStatusServiceTest {

    /**
     * Static, so only the first test in this JVM runs RouteTables.install and ARouter.init; later
     * instances reuse that routing.
     */
    private static boolean routerReady;

    /** The logouts the bus carried. */
    public static class Logouts {
        /**
         * Copy-on-write because the bus may add events on a thread other than the one polling in
         * waitFor.
         */
        public final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(ELoginEvent.LogoutEvent event) {
            events.add(event);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Logouts logouts = new Logouts();
    private Backend backend;
    private LoginData.Account account;
    private String token;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        UserInfoManager.appContext(app);
        MMKVManager.appContext(app);
        com.renmera.map.manager.LKLocationManager.appContext(app);
        MerchantApplication.sAppContext = app;
        AppKeyPReader.getInstance().setValue("merchant");
        // Port 0 takes any free port; baseUrl carries the chosen one, which AppHosts.apply sets
        // before ApiSDK.syncInit runs.
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        if (!routerReady) {
            RouteTables.install();
            ARouter.init(app);
            routerReady = true;
        }
        // Sticky events outlive a test on the shared bus, so clearing them stops an earlier
        // TokenLogoutEvent from satisfying a later wait or assertNull.
        BusProvider.getInstance().removeAllStickyEvents();
        BusProvider.getInstance().register(logouts);
        ResponseUIManager.getInstance(app).init();
        account = backend.store().passport.addUser(backend.store(), "13900000003", null, "店长");
        // The token is kept in a field so the second test can end this very session on the
        // backend.
        token = backend.store().login(account.passId);
        UserInfoBean user = new UserInfoBean();
        user.setSso_token(token);
        user.setUser_id(account.passId);
        user.setPhone(account.phone);
        UserInfoManager.getInstance().setLoginUserInfo(user);
        PushManager.getInstance().initialize(app);
        String clientId = PushManager.getInstance().getClientid(app);
        SharedPreferencesManager.getInstance().setString("clientId", clientId);
        // The same client id stored by the app is put on the backend account, so the backend sees
        // this device as the session holder until a test overwrites it.
        account.clientId = clientId;

        AppStatusService.appContext(app);
        AppStatusService.getInstance().init();
        // the app went to the background (no process of it in the foreground) before each case
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<>());
        BusProvider.getInstance().post(new AppStatusEvent.AppBackgroundEvent());
    }

    @After
    public void tearDown() {
        AppStatusService.getInstance().relese();
        ResponseUIManager.getInstance().relese();
        BusProvider.getInstance().unregister(logouts);
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        AppManager.activityStack.clear();
        backend.stop();
    }

    @Test
    public void backInTheForegroundTheUserIsLoggedOutWhenAnotherDeviceHoldsTheSession() throws Exception {
        // A clientId that differs from the stored one makes the session belong elsewhere; the
        // toast and push being off show that the takeover path ran.
        account.clientId = "another-device";
        BusProvider.getInstance().post(new AppStatusEvent.AppForegroundEvent());
        waitFor(() -> BusProvider.getInstance().getStickyEvent(ELoginEvent.TokenLogoutEvent.class) != null);
        assertEquals("您的账号在其他设备登录", toastText());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
    }

    @Test
    public void backInTheForegroundAnExpiredSessionLogsOutAndAValidOneStays() throws Exception {
        BusProvider.getInstance().post(new AppStatusEvent.AppForegroundEvent());
        // auto-login (and the merchant token refresh) answered: the user stays
        waitFor(() -> backend.lastCall() != null);
        // After the first backend call is seen, five rounds of a 100 ms sleep plus a looper drain
        // give the later answers time to land before asserting that no logout happened.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(logouts.events.isEmpty());

        // Ending the token and cycling background then foreground starts a fresh check; an expired
        // session posts only LogoutEvent, with no sticky TokenLogoutEvent, and leaves push on.
        backend.store().logout(token);
        BusProvider.getInstance().post(new AppStatusEvent.AppBackgroundEvent());
        BusProvider.getInstance().post(new AppStatusEvent.AppForegroundEvent());
        waitFor(() -> !logouts.events.isEmpty());
        assertNull(BusProvider.getInstance().getStickyEvent(ELoginEvent.TokenLogoutEvent.class));
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
    }

    /**
     * Returns null when no toast was shown; otherwise returns the shadow's recorded text, or for a
     * custom view the first non-empty TextView text found in it.
     */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            text = findText(toast.getView());
        }
        return text;
    }

    /**
     * Depth first: a TextView returns its text even when empty, a ViewGroup returns its first
     * non-null, non-empty child result, and any other view gives null.
     */
    private static String findText(android.view.View v) {
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = findText(g.getChildAt(i));
                if (t != null && !t.isEmpty()) {
                    return t;
                }
            }
        }
        return null;
    }
}
