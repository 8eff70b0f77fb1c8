/*
 * Feeds Getui transmission messages through GetuiCloud into MerchantGTIntentService and checks the
 * results: the notification posted, the SoundEvent on the bus, the feedback sent back and where a
 * tap leads. setUp starts the SDK singletons against a local Backend and logs a user in. It
 * registers and builds the push service and waits for the client id to reach preferences before
 * copying it onto the backend account. Payloads come from message(). A send_type of 17 acts as a
 * kick-out whose outcome depends on login state and on whether the backend's clientId still
 * matches. A send_type of 12001, or none, gives a notification.
 */
package com.lanvivia.merchant.manager.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Pages.idle;
import static testsupport.Pages.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.bean.UserInfoBean;
import com.common.business.event.ELoginEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.igexin.sdk.GetuiCloud;
import com.igexin.sdk.PushManager;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.LoginData;
import com.lanvivia.merchant.R;
import com.lanvivia.merchant.app.MerchantApplication;
import com.lanvivia.merchant.app.SplashActivity;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.main.push.PushIntentStructureUtil;
import com.lanvivia.merchant.main.self.DeviceListActivity;
import com.lanvivia.merchant.manager.SoundEvent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Getui messages reaching MerchantGTIntentService: a notification (with its sound) whose tap opens
 * the page through SplashActivity, or straight when the app runs; a kick-out push logs out only a
 * logged-in user whose session another device took over.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Used as a message's ext and expected back as SplashActivity's path_route; its path leads to
     * DeviceListActivity and its storeId value S100 arrives as an extra.
     */
    private static final String PAGE = "merchant://app.example/platform/deviceList?storeId=S100&storeName=望京店";
    private static boolean routerReady;

    /** What the bus carried: the sounds to play. */
    public static class Sounds {
        public final List<String> names = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(SoundEvent event) {
            names.add(event.getFileName());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private LoginData.Account account;
    /**
     * Kept so tearDown can destroy the service that setUp built.
     */
    private ServiceController<MerchantGTIntentService> gt;
    private final Sounds sounds = new Sounds();

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        UserInfoManager.appContext(app);
        MMKVManager.appContext(app);
        com.renmera.map.manager.LKLocationManager.appContext(app);
        MerchantApplication.sAppContext = app;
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
        // Clears stickies left by an earlier test so a TokenLogoutEvent from it cannot pass or
        // fail this one.
        BusProvider.getInstance().removeAllStickyEvents();
        BusProvider.getInstance().register(sounds);
        account = backend.store().passport.addUser(backend.store(), "13900000002", null, "店长");
        UserInfoBean user = new UserInfoBean();
        user.setSso_token(backend.store().login(account.passId));
        user.setUser_id(account.passId);
        user.setPhone(account.phone);
        UserInfoManager.getInstance().setLoginUserInfo(user);

        // the app registers with Getui; the SDK starts the app's service and hands it the client id
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().registerPushIntentService(app, MerchantGTIntentService.class);
        // Robolectric records started services without running them, so the test asserts the start
        // and then builds and creates the service itself.
        assertEquals(MerchantGTIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        gt = Robolectric.buildService(MerchantGTIntentService.class).create();
        String clientId = PushManager.getInstance().getClientid(app);
        // The client id reaches preferences asynchronously; copying it to the account before that
        // would compare kick-outs against the wrong value.
        waitFor(() -> clientId.equals(SharedPreferencesManager.getInstance().getString("clientId")));
        account.clientId = clientId;
    }

    @After
    public void tearDown() {
        gt.destroy();
        BusProvider.getInstance().unregister(sounds);
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        AppManager.activityStack.clear();
        backend.stop();
    }

    @Test
    public void aMessageIsNotifiedWithItsSoundAndItsTapOpensThePageThroughSplashWhenTheAppIsNotRunning() throws Exception {
        // transmit reports delivery, and idle drains the main looper so the notification and bus
        // post finish. The sound path Sound/NewCustomer.mp3 comes out as newcustomer, and fed
        // looks for action 60001 on task T1 with message id 5001.
        assertTrue(GetuiCloud.transmit(app, "T1", "gt-1", message("T1", "12001", "5001", "明日预约", PAGE, "Sound/NewCustomer.mp3")));
        idle();

        Notification n = onlyNotification();
        assertEquals("明日预约", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天有3节团课", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(List.of("newcustomer"), sounds.names);
        assertTrue(fed("T1", "5001", 60001));

        // the tap reaches MerchantPushIntentHandleService, which starts the app at SplashActivity
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MerchantPushIntentHandleService.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildIntentService(MerchantPushIntentHandleService.class, tap).create().handleIntent();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("getui", splash.getStringExtra("scene"));
        assertEquals(PAGE, splash.getStringExtra("path_route"));
        assertEquals("5001", splash.getStringExtra("lkMsgId"));
    }

    @Test
    public void aMessageWithoutASendTypeIsStillNotified() throws Exception {
        // Removes the key together with its trailing comma so the JSON stays valid.
        String noSendType = message("T6", "12001", "5006", "明日预约", PAGE, "").replace("\"send_type\":\"12001\",", "");
        assertTrue(GetuiCloud.transmit(app, "T6", "gt-6", noSendType));
        idle();
        assertEquals("明日预约", onlyNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theMainPagePlaysAMessagesSound() throws Exception {
        List<android.media.MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Each MediaPlayer reports a 1000 ms duration with no preparation delay, and every created
        // player is collected so the one MainActivity makes for the sound can be inspected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        org.robolectric.android.controller.ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class);
        // The AppCompat theme is set on the activity before create() inflates its layout.
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        MainActivity main = page.create().get();

        assertTrue(GetuiCloud.transmit(app, "T5", "gt-5", message("T5", "12001", "5005", "新客到店", PAGE, "Sound/NewCustomer.mp3")));
        idle();
        assertEquals(1, players.size());
        // The sound path resolves to the raw resource newcustomer, and the player is already
        // playing once the looper is drained.
        assertEquals(R.raw.newcustomer, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        // The activity is taken off the bus so it cannot play sounds for later tests.
        BusProvider.getInstance().unregister(main);
    }

    @Test
    public void whileTheAppRunsTheTapOpensThePageStraight() throws Exception {
        // MainActivity first and a set-up Activity on top make the app count as running; the
        // handle service then routes straight to the page, and the start is recorded on the top
        // activity.
        AppManager.getAppManager().addActivity(Robolectric.buildActivity(MainActivity.class).get());
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(top);

        assertTrue(GetuiCloud.transmit(app, "T2", "gt-2", message("T2", "12001", "5002", "新客到店", PAGE, "")));
        idle();
        // An empty sound field posts no SoundEvent.
        assertTrue(sounds.names.isEmpty());
        Intent tap = shadowOf(onlyNotification().contentIntent).getSavedIntent();
        Robolectric.buildIntentService(MerchantPushIntentHandleService.class, tap).create().handleIntent();

        Intent page = nextStarted(top);
        assertEquals(DeviceListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("S100", page.getStringExtra("storeId"));

        // the tap intent PushIntentStructureUtil builds for other notifications takes the same way
        Intent built = PushIntentStructureUtil.buildIntentConstructor(PAGE, "5003", app);
        Robolectric.buildIntentService(MerchantPushIntentHandleService.class, built).create().handleIntent();
        assertEquals(DeviceListActivity.class.getName(), nextStarted(top).getComponent().getClassName());
    }

    @Test
    public void aKickOutPushLogsOutOnlyALoggedInUserWhoseSessionMovedToAnotherDevice() throws Exception {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(top);

        // this device still holds the session: nothing happens
        GetuiCloud.transmit(app, "T3", "gt-3", message("T3", "17", "5003", "下线通知", account.passId, ""));
        waitFor(() -> backend.lastCall() != null && backend.lastCall().path.endsWith("getClientId"));
        Thread.sleep(200);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(BusProvider.getInstance().getStickyEvent(ELoginEvent.TokenLogoutEvent.class));
        assertTrue(fed("T3", "gt-3", 90003));

        // another device logged in: logged out, with the way back to the login page
        account.clientId = "another-device";
        GetuiCloud.transmit(app, "T4", "gt-4", message("T4", "17", "5004", "下线通知", account.passId, ""));
        waitFor(() -> BusProvider.getInstance().getStickyEvent(ELoginEvent.TokenLogoutEvent.class) != null);
        // 600 ms of looper time lets the logout dialog appear; a kick-out also posts no
        // notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("重新登录", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aKickOutPushIsIgnoredWhenLoggedOut() throws Exception {
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(top);
        account.clientId = "another-device";
        // With login data cleared, isLogin is false, so even a foreign clientId leads to no logout
        // and no dialog; the message is still acknowledged with 90003.
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        assertFalse(UserInfoManager.isLogin());

        GetuiCloud.transmit(app, "T5", "gt-5", message("T5", "17", "5005", "下线通知", account.passId, ""));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(BusProvider.getInstance().getStickyEvent(ELoginEvent.TokenLogoutEvent.class));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(fed("T5", "gt-5", 90003));
    }

    // ---------- helpers ----------

    /** A payload as the app's server sends it through Getui. */
    private static String message(String taskId, String sendType, String msgId, String title, String ext, String sound) {
        // Concatenated without escaping, so arguments must hold no quotes or backslashes. ext is
        // the page route for ordinary messages and the passId for kick-outs, and content is fixed.
        return "{\"msgid\":\"" + msgId + "\",\"taskid\":\"" + taskId + "\",\"message_type\":\"1\",\"send_type\":\"" + sendType
                + "\",\"title\":\"" + title + "\",\"content\":\"明天有3节团课\",\"ext\":\"" + ext + "\",\"sound\":\"" + sound + "\"}";
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Fails on zero or on more than one notification, then returns the single one.
     */
    private Notification onlyNotification() {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * True when any recorded feedback matches the task id, the message id and the action id
     * together.
     */
    private static boolean fed(String taskId, String messageId, int actionId) {
        for (GetuiCloud.Feedback f : GetuiCloud.feedbacks()) {
            if (f.taskId.equals(taskId) && f.messageId.equals(messageId) && f.actionId == actionId) {
                return true;
            }
        }
        return false;
    }

    /** The next page started from activity (routing may pass ARouter's interceptors first). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        java.util.concurrent.atomic.AtomicReference<Intent> next = new java.util.concurrent.atomic.AtomicReference<>();
        // updateAndGet keeps the latest poll result, so the intent that ended the wait is the one
        // returned; each getNextStartedActivity call takes that intent off the shadow's queue.
        waitFor(() -> next.updateAndGet(i -> shadowOf(activity).getNextStartedActivity()) != null);
        return next.get();
    }
}
