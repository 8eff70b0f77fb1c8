/*
 * Tests LKReactPackage's native modules on the React instance of RnTestApp. setUp creates the
 * React context, keeps its CatalystInstance and idles the main looper. Each test then calls
 * modules the way JS does, with callFromJS and a JSON-like argument array. It reads the resolved
 * value, the rejection code or the synchronous return value, and checks the activities started,
 * the dialogs shown and the events emitted to JS. Routing tests install the route tables and
 * initialise ARouter before they navigate.
 */
package com.renmera.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouteTables;
import com.common.business.router.UrlRouter;
import com.common.business.utils.RNSaveManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.BridgeMethod;
import com.lanvivia.renmera_bridge.ErrorCode;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.lanvivia.renmera_bridge.RenmeraBridgeModule;
import com.renmera.rn.rnmodule.LKRNBErrorCodeEnum;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.share.ShareActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** LKReactPackage's modules on the React stand-in, called the way JS calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RnTestApp.class)
public class LKReactPackageTest {

    /** A bridge module whose method answers with what it got. */
    public static class EchoBridge extends RenmeraBridgeModule {
        /**
         * Takes one param, value, and answers with the JSONObject it received, so a test can also
         * see fields the bridge added, such as _container.
         */
        @BridgeMethod(module = "RnTest", params = {"value"})
        public void echo(JSONObject params, BridgeCallBack callBack) {
            callBack.onSuccess(params);
        }
    }

    private ReactInstanceManager manager;
    private CatalystInstance bridge;

    @Before
    public void setUp() {
        manager = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        // The test reads the current context right after this call, so here the context exists as
        // soon as the call returns.
        manager.createReactContextInBackground();
        bridge = manager.getCurrentReactContext().getCatalystInstance();
        // Idling runs work that context creation posted to the main looper before any module is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageRegistersItsModulesAndBridgeCallsAnswerThroughThePromise() {
        List<String> names = new ArrayList<>();
        for (NativeModule module : bridge.getNativeModules()) {
            names.add(module.getName());
        }
        // The list is compared in order, so adding, removing or reordering a module in the package
        // fails this check.
        assertEquals(Arrays.asList("LKRNBApi", "LKRNBAppState", "LKRNBDialog", "LKRNBRouter", "LKRNBSharedPreferences",
                "LKRNBToast", "LKRNBCrashAnalytics", "LKRNBUserLogin", "LKRNBLifecycle", "LKRNBAction", "LKRNBUtils",
                "LKRNBEnvironment", "LKRNBCommon", "TestRNModule", "WukonNavigation", "LKRNBCookie", "LKRNBridge",
                "Wukon2NativeBridge", "LKAppEventModule"), names);

        // RenmeraBridgeManager is a singleton, so EchoBridge stays registered for the rest of the
        // JVM.
        RenmeraBridgeManager.geInstance().registerModule(new EchoBridge());
        // Wukon2NativeBridge: the method's first letter is lowered, the call is tagged with its container
        PromiseImpl echo = bridge.callFromJS("Wukon2NativeBridge", "callNative",
                "[{module:'RnTest',method:'Echo',params:{value:'hi'}}]").getPromise();
        // The call was written with method 'Echo' yet reached echo; the answer carries the sent
        // value plus _container "wukon".
        ReadableMap answer = (ReadableMap) echo.getValue();
        assertEquals("hi", answer.getString("value"));
        assertEquals("wukon", answer.getString("_container"));
        // canIUse answers synchronously through its return value, not a promise.
        assertEquals(Boolean.TRUE, bridge.callFromJS("Wukon2NativeBridge", "canIUse", "[{module:'RnTest',method:'echo'}]").getReturnValue());

        // An unknown method rejects the promise with API_NOT_FOUND, both as the promise code and
        // as "code" in its user info.
        PromiseImpl missing = bridge.callFromJS("LKRNBridge", "callNative", "[{module:'RnTest',method:'nope',params:{}}]").getPromise();
        assertTrue(missing.isRejected());
        assertEquals(ErrorCode.API_NOT_FOUND, missing.getCode());
        assertEquals(ErrorCode.API_NOT_FOUND, missing.getUserInfo().getString("code"));
        // LKRNBridge reaches the same lower-case method; only the value is checked on this route.
        assertEquals("hi", ((ReadableMap) bridge.callFromJS("LKRNBridge", "callNative",
                "[{module:'RnTest',method:'echo',params:{value:'hi'}}]").getPromise().getValue()).getString("value"));
    }

    @Test
    public void modulesAnswerOrRejectWithTheirErrorCodes() {
        // setString's result is not read; getString resolves to a map keyed by the asked key.
        bridge.callFromJS("LKRNBSharedPreferences", "setString", "['greeting','hello']");
        assertEquals("hello", ((ReadableMap) bridge.callFromJS("LKRNBSharedPreferences", "getString", "['greeting']")
                .getPromise().getValue()).getString("greeting"));
        // An empty key rejects with ERROR_INPUT_DATA instead of resolving to an empty value.
        PromiseImpl noKey = bridge.callFromJS("LKRNBSharedPreferences", "getString", "['']").getPromise();
        assertEquals(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), noKey.getCode());

        assertEquals(1, bridge.callFromJS("LKRNBEnvironment", "currentType", "[]").getPromise().getValue());
        // With host_type 'host_other', post rejects with ERROR_INPUT_DATA.
        PromiseImpl badHost = bridge.callFromJS("LKRNBApi", "post", "[{relative_url:'a/b',host_type:'host_other'},{}]").getPromise();
        assertEquals(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), badHost.getCode());
        // This test resumes no host before asking, and the reported state is "background".
        assertEquals("background", bridge.callFromJS("LKRNBAppState", "getCurrentAppState", "[]").getPromise().getValue());
        // A URL with no stored cookie of that name rejects with ERROR_HAS_NO_RESULT rather than
        // resolving empty.
        PromiseImpl noCookie = bridge.callFromJS("LKRNBCookie", "getCookie", "['https://rn.example','token']").getPromise();
        assertEquals(LKRNBErrorCodeEnum.ERROR_HAS_NO_RESULT.getCode(), noCookie.getCode());
    }

    @Test
    public void aDialogAskedFromTheNativeModulesThreadShowsAndItsConfirmResolves() throws Exception {
        // Resuming a host gives the dialog module a current activity to show the dialog on.
        manager.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        PromiseImpl[] answer = new PromiseImpl[1];
        // The call runs on a thread of its own, as calls from the native modules thread do; join
        // waits for it, then idling the main looper runs the show that was posted there.
        Thread nativeModules = new Thread(() -> answer[0] = bridge.callFromJS("LKRNBDialog", "showDialog",
                "[{text_title:'提示',text_content:'确定删除吗'}]").getPromise());
        nativeModules.start();
        nativeModules.join();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking confirm both resolves the JS promise and dismisses the dialog.
        dialog.findViewById(com.common.business.R.id.tv_confirm).performClick();
        assertTrue(answer[0].isResolved());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theFullShareScreenAnswersJsWithItsResult() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onHostResume(page);
        // With directFullShare the module starts ShareActivity straight from the resumed page, and
        // the promise stays open until the share screen reports back.
        PromiseImpl share = bridge.callFromJS("LKRNBAction", "shareToSNS",
                "[{directFullShare:true,shareInfo:{shareUrl:'https://m.fitness.example/class/8',shareTitle:'团课'}}]").getPromise();
        assertEquals(ShareActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // what the share screen broadcasts once the chosen app has shared
        page.sendBroadcast(new Intent("share success"));
        // Idling delivers the "share success" broadcast, which resolves the promise with true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, share.getValue());
    }

    @Test
    public void anRnPageRecreatedAfterARotationShowsItsComponentAgain() {
        // The component name is set before the first page is created; saving state and then
        // pausing, stopping and destroying acts like a rotation.
        RNSaveManager.getInstance().setComponentName("MessageSetting");
        ActivityController<RNActivity> first = Robolectric.buildActivity(RNActivity.class);
        first.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        first.setup();
        Bundle state = new Bundle();
        first.saveInstanceState(state).pause().stop().destroy();

        ActivityController<RNActivity> again = Robolectric.buildActivity(RNActivity.class);
        again.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The second page is created from the saved bundle and shows the same component again.
        again.setup(state);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = again.get().findViewById(android.R.id.content);
        assertEquals("React Native: MessageSetting from assets://index.android.bundle",
                ((ReactRootView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void rnRouterOpensTheContainerWhoseRootViewRunsTheAppTellsJsWhichPageAndBackLeavesIt() throws Exception {
        RouteTables.install();
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/rn/router").withString("routerName", "MessageSetting").withInt("id", 3).navigation(from);
        // ARouter runs its interceptors on its own threads, then starts the page from the main looper
        Intent intent;
        // Waits up to ten seconds, idling the main looper every 5 ms, for the page ARouter starts
        // from its own threads.
        long end = System.currentTimeMillis() + 10000;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(RNContainerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<RNContainerActivity> controller = Robolectric.buildActivity(RNContainerActivity.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        RNContainerActivity container = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = container.findViewById(R.id.fl_rn_content);
        ReactRootView rootView = (ReactRootView) content.getChildAt(0);
        // The root view runs the app LanviviaMerchantRN, not the routerName; the page to show
        // reaches JS through the appear event.
        assertEquals("React Native: LanviviaMerchantRN from assets://index.android.bundle", rootView.getText().toString());
        ReactContext context = manager.getCurrentReactContext();
        // Exactly one rnWindowWillAppearEvent is sent; its routerUrl is the routerName and its ext
        // carries the other extras, here id 3.
        List<Object> appear = context.getEmittedEvents("rnWindowWillAppearEvent");
        assertEquals(1, appear.size());
        ReadableMap event = (ReadableMap) appear.get(0);
        assertEquals("MessageSetting", event.getString("routerUrl"));
        assertEquals(3, event.getMap("ext").getInt("id"));
        // The container becomes the React context's current activity, so module calls act on it.
        assertEquals(container, context.getCurrentActivity());

        // no script takes the window's back press: the page leaves, as one that handles no back does
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A back press is still reported once to JS as backPressedOnRNWindowEvent before the page
        // closes.
        assertEquals(1, context.getEmittedEvents("backPressedOnRNWindowEvent").size());
        assertTrue(container.isFinishing());
    }

    @Test
    public void rnUrlsReachTheRnServiceWhichNavigatesJsAndOpensTheContainer() {
        RouteTables.install();
        ARouter.init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is put on the AppManager stack so the routing can start the container from it,
        // and it is removed in finally so it does not leak into later tests.
        AppManager.getAppManager().addActivity(from);
        try {
            // router returns true once the URL is handled; the query params travel on to JS.
            assertTrue(new UrlRouter(from).router("merchant://app.example/wukon/navigateTo?url=MessageSetting&unread=true"));
            // an old module path: UrlRouter makes it rn/router, the service makes the coach form navigateTo
            assertTrue(new UrlRouter(from).router("merchant://app.example/reactNative/openModule?component=coachMine&routerName=Schedule"));
        } finally {
            AppManager.getAppManager().removeActivity(from);
        }
        // Idling after both calls runs the navigation work they posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Both URLs emit _wukonNavigation_navigateTo, in call order: the first from the navigateTo
        // URL, the second from the old module path.
        List<Object> navigations = manager.getCurrentReactContext().getEmittedEvents("_wukonNavigation_navigateTo");
        ReadableMap navigate = (ReadableMap) navigations.get(0);
        assertEquals("MessageSetting", navigate.getString("url"));
        // unread came in the query string as "true" and reaches JS as a boolean.
        assertTrue(navigate.getBoolean("unread"));
        // __uniqKey begins with the url and an underscore.
        assertTrue(navigate.getString("__uniqKey").startsWith("MessageSetting_"));
        assertEquals(RNContainerActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // The second event takes its url from routerName, Schedule.
        assertEquals("Schedule", ((ReadableMap) navigations.get(1)).getString("url"));
    }
}
