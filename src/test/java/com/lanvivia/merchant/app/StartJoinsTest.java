package com.lanvivia.merchant.app;

import static com.lanvivia.merchant.app.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.ViewModelProvider;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.lanvivia.backend.CommonApi;
import com.lanvivia.backend.ImApi;
import com.lanvivia.backend.LoginData;
import com.lanvivia.backend.RnApi;
import com.lanvivia.merchant.R;
import com.lanvivia.merchant.main.MainActivity;
import com.lanvivia.merchant.main.MainActivityVM;
import com.lanvivia.merchant.view.dragBallView.DragBallView;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.im.activity.ConversationActivity;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.im.utils.IMChatOperateManager;
import com.renmera.rn.service.RnFileSystem;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.security.SafeModeConstants;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.update.hybrid.help.FileHelper;
import com.renmera.update.hybrid.service.HybridIntentService;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongCloudServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import phone.Phone;

/** What the app's start joins: the bridge modules, the quick-crash count, chat unread and notices, offline packages and RN bundles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SophixStubApplication.class)
public class StartJoinsTest {

    private final ShellTestSupport s = new ShellTestSupport();

    @Before
    public void setUp() throws Exception {
        s.setUp();
    }

    @After
    public void tearDown() {
        s.tearDown();
    }

    @Test
    public void everyBridgeModuleOfThePagesAnswers() throws Exception {
        RenmeraBridgeManager bridge = RenmeraBridgeManager.geInstance();
        String[][] methods = {{"SocialShare", "showShareMenu"}, {"SocialShare", "shareAllType"}, {"Media", "chooseMedia"},
                {"Media", "previewImage"}, {"UploadFile", "uploadFile"}, {"Calendar", "addPhoneCalendar"},
                {"Feature", "getABTestConfigValue"}, {"DataAnalytics", "datin"}, {"AppSystem", "setKeepScreenOn"}};
        for (String[] m : methods) {
            assertTrue(m[0] + "." + m[1], bridge.canIUse(new JSONObject().put("module", m[0]).put("method", m[1])));
        }
        JSONObject[] answer = new JSONObject[1];
        bridge.findMethod("Feature_getABTestConfigValue", new JSONObject().put("abKey", "new_home").put("abDefaultValue", "A"), new BridgeCallBack() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = (JSONObject) result;
            }

            @Override
            public void onFail(ErrorResult error) {
                throw new AssertionError(error.toString());
            }
        });
        assertEquals("A", answer[0].getString("abValue"));

        // the network bridge sends the page's request with the headers it asked for
        Object[] shortUrl = new Object[1];
        bridge.findMethod("PlatformNetwork_request", new JSONObject().put("url", s.backend.baseUrl() + "/" + CommonApi.GENERATE_SHORT_URL)
                .put("data", new JSONObject().put("sourceUrl", "https://h5.fitapp.example/a"))
                .put("header", new JSONObject().put("x-studio", "s102")), new BridgeCallBack() {
            @Override
            public void onSuccess(Object result) {
                shortUrl[0] = result;
            }

            @Override
            public void onFail(ErrorResult error) {
                shortUrl[0] = error;
            }
        });
        waitFor(() -> shortUrl[0] != null);
        assertEquals("s102", s.backend.lastCall().headers.get("x-studio"));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void aCrashSoonAfterTheStartCountsTowardsSafeMode() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // the phone has been on a while
        Application app = RuntimeEnvironment.getApplication(); // the start: SophixStubApplication
        String quickCrashes = SafeModeConstants.WATCH_CRASH_HANDLER_COUNT + AppStatusUtils.getVersionCode(app);
        SafeModeConstants.checkIsFastCrashRecord(app); // what the crash handler does with a crash
        assertEquals(1, MMKVManager.getInstance().getInteger0(quickCrashes));
        MMKVManager.getInstance().setInteger(quickCrashes, 0);
    }

    @Test
    public void aMembersMessageCountsOnTheMessageTabUntilReadAndItsNotificationOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        s.agreePrivacy();
        LoginData.Account account = s.signIn("13900000051");
        s.merchants().seedDefaults(account.passId, account.realName);
        s.chooseMerchant(s.merchants().members.get(account.passId).keySet().iterator().next());
        IMChatOperateManager.isInit = false;
        String me = "m" + account.passId; // a staff member's IM id
        RongCloudServer.sendFromUser(ImApi.MEMBER_ID, me, TextMessage.obtain("明天的课还有位置吗"));

        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class));
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        MainActivity main = page.setup().get();
        AppManager.isAppForegroundLiveData.setValue(true);
        DragBallView count = main.findViewById(R.id.main_message_unread);
        MainActivityVM vm = new ViewModelProvider(main).get(MainActivityVM.class);
        // the 消息 count and the launcher badge: messages + chat
        waitFor(() -> Integer.valueOf(1).equals(vm.getUnReadIMCount().getValue()) && vm.getUnReadMsgNum().getValue() != null
                && count.getUnreadNum() == vm.getUnReadMsgNum().getValue() + 1 && Phone.launcherBadge(app) == count.getUnreadNum());

        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, ImApi.MEMBER_ID); // the chat read
        waitFor(() -> vm.getUnReadIMCount().getValue() == 0 && count.getUnreadNum() == vm.getUnReadMsgNum().getValue()
                && Phone.launcherBadge(app) == count.getUnreadNum());

        page.pause().stop();
        AppManager.isAppForegroundLiveData.setValue(false); // the process goes to the background
        RongCloudServer.sendFromUser(ImApi.MEMBER_ID, me, TextMessage.obtain("我到门口了"));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(notices).getAllNotifications().isEmpty());
        assertEquals(Integer.valueOf(1), vm.getUnReadIMCount().getValue());

        shadowOf(notices).getAllNotifications().get(0).contentIntent.send(); // the user taps it
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ConversationActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(ImApi.MEMBER_ID, opened[0].getStringExtra("targetId"));
        page.destroy();
    }

    @Test
    public void theStartFetchesTheOfflinePackageAndChecksTheRnBundles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a bundle an earlier start installed
        try (FileOutputStream out = new FileOutputStream(new File(RnFileSystem.getRnBundleDir(), RnFileSystem.FILE_JSON_CONFIG))) {
            out.write("[{\"bundleName\":\"home\",\"bundleVersion\":\"1.0\"}]".getBytes(StandardCharsets.UTF_8));
        }
        // on Wi-Fi, where newer bundles are downloaded
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStatusHelper.checkNetworkStatus(app);
        // the newer one the backend now offers
        s.backend.store().rn.publishBundle("home", "1.1", 1, Collections.singletonMap("index.android.bundle", "// 首页 1.1".getBytes(StandardCharsets.UTF_8)));
        // the services the start asked for, run as the system runs them: the offline packages, then the RN bundles
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            Robolectric.buildService(type, i).create().startCommand(0, 1);
            if (type == HybridIntentService.class) {
                waitFor(() -> new File(FileHelper.getModDir("h5.merchant.example", "demo"), "static/app.js").isFile());
            }
        }
        waitFor(() -> s.backend.lastCall() != null && s.backend.lastCall().path.endsWith(RnApi.BUNDLE_LIST));
        // the newer bundle is downloaded, checked and installed over the old one
        waitFor(() -> new File(RnFileSystem.getSingleBundlePath("home"), "index.android.bundle").isFile());
    }

    /** 工作台's React context: the app's React Native host's instance, which MainActivity hosts. */
    private static ReactContext workbench() {
        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication().getApplicationContext()).getReactNativeHost().getReactInstanceManager();
        host.createReactContextInBackground();
        return host.getCurrentReactContext();
    }

    @Test
    public void theAppsOwnReactNativeModuleAnswersThePagesScripts() {
        Object info = workbench().getCatalystInstance().callFromJS("WukonSystem", "getAppBaseInfo", "[]").getReturnValue();
        assertEquals("{\"version\":\"2.8.0\",\"SDKVersion\":\"2.6.0\",\"host\":{\"appId\":\"com.lanvivia.merchant\"}}", String.valueOf(info));
    }

    @Test
    public void theWorkbenchsReactPageGetsThePicturesItsPickerChose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        s.agreePrivacy();
        s.signIn("13900000052");
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class));
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        MainActivity main = page.setup().get();
        PromiseImpl answer = workbench().getCatalystInstance().callFromJS("LKRNBAction", "selectPhoto", "[{sourceType:1,count:2}]").getPromise();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoSelectHelper.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(app.getCacheDir(), "picked.jpg"); // what the picker leaves chosen
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        AlbumMediaAdapter.mSelectedImage.clear();
        AlbumMediaAdapter.mSelectedImage.add(photo.getPath());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        waitFor(answer::isSettled);
        assertEquals("/9j/2Q==", ((ReadableMap) answer.getValue()).getArray("photos").getString(0).trim());
        page.pause().stop().destroy();
    }
}
