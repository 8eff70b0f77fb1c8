/*
 * Starts a voice call from a web page, either through VoipWebViewActivity's callback or through
 * the Suning_singleCall method found on RenmeraBridgeManager. It then drives the resulting
 * VoiceCallActivity to hang up before an answer and checks the call record handed back. setUp
 * grants audio, phone-state and storage permissions and points VoipApi at a Backend started once
 * for the class. ringAndHangUp serves both paths and must run after the call was requested, since
 * it polls the starting activity for the call screen. tearDown unregisters the bridge from
 * EventBus, logs VoipHelper out and clears AppManager's stack.
 */
package com.lanvivia.merchant.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvivia.backend.Backend;
import com.lanvivia.backend.VoipApi;
import com.lanvivia.merchant.R;
import com.lanvivia.renmera_bridge.BridgeCallBack;
import com.lanvivia.renmera_bridge.ErrorResult;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.mivaro.mobile.yunxin.voip.VoipHelper;
import com.mivaro.mobile.yunxin.voip.ui.VoiceCallActivity;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A web page starts a call (VoipWebViewActivity's JS interface, or the Suning_singleCall bridge) and hears how it ended. */
@RunWith(RobolectricTestRunner.class)
public class VoipWebCallTest {

    /**
     * Static and created only on the first setUp, so all tests here share one server, and no shown
     * code stops it.
     */
    private static Backend backend;

    private final Application app = RuntimeEnvironment.getApplication();
    private VoipBridge bridge;

    @Before
    public void setUp() throws Exception {
        SdkConfig.getSdkConfig().init(app);
        if (backend == null) {
            backend = new Backend().start(0);
        }
        VoipApi.pointAppAt(backend.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (bridge != null) {
            EventBus.getDefault().unregister(bridge);
        }
        if (VoipHelper.getInstance() != null) {
            VoipHelper.getInstance().logout();
        }
        AppManager.activityStack.clear();
    }

    /**
     * Moves the main looper clock forward by millis, running the tasks due in that span; idle(0)
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the call screen the page's call asked for, lets it ring and hangs up before the answer. */
    private static void ringAndHangUp(Activity from) throws InterruptedException {
        Intent intent = null;
        // Up to 200 rounds of 100 ms looper time plus a 50 ms real sleep allow 20 s of looper time
        // and about 10 s of wall time; if nothing starts, intent stays null and the next line
        // throws.
        for (int i = 0; i < 200 && intent == null; i++) {
            idle(100);
            intent = shadowOf(from).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(VoiceCallActivity.class.getName(), intent.getComponent().getClassName());
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup().get();
        // 400 ms lets the screen ring before the hang-up click, and 200 ms after lets the finish
        // take effect.
        idle(400);
        call.findViewById(com.mivaro.mobile.yunxin.voip.R.id.av_call_actions_audio_handup).performClick();
        idle(200);
        assertTrue(call.isFinishing());
    }

    private static String lastScript(VoipWebViewActivity page) {
        WebView webView = page.findViewById(R.id.voip_webView);
        // The com.tencent.smtt WebView wraps a platform WebView, whose shadow reports the last
        // loadUrl: the page URL at first, later the latest javascript: call.
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    private static VoipWebViewActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoipWebViewActivity.class)
                .putExtra(VoipWebViewActivity.VOPI_URL, "https://h5.fitness.example/voip/call.html");
        return Robolectric.buildActivity(VoipWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageCallsAndIsToldTheCallsRecord() throws Exception {
        VoipWebViewActivity page = openPage();
        assertEquals("https://h5.fitness.example/voip/call.html", lastScript(page));

        page.singleCallCallback("{\"userName\":\"li\",\"voipUserName\":\"merchant01\",\"callee\":\"13800001111\",\"displayName\":\"王教练\"}");
        ringAndHangUp(page);

        String script = lastScript(page);
        assertTrue(script, script.startsWith("javascript:singleJavascriptHandler({"));
        // Takes the text after the first '(' and drops the final ')', leaving the JSON argument;
        // hanging up before the answer gives isConnected false, call time 0 and errorCode 487.
        JSONObject record = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1));
        assertEquals(false, record.getBoolean("isConnected"));
        assertEquals("0", record.getString("callTimeLong"));
        assertEquals("487", record.getString("errorCode"));
    }

    @Test
    public void pageIsToldOfMissingCallee() {
        VoipWebViewActivity page = openPage();
        // Only callee is given, so the page is answered with errorCode 10001 instead of a call
        // screen; idle(0) runs the posted load.
        page.singleCallCallback("{\"callee\":\"13800001111\"}");
        idle(0);
        assertEquals("javascript:singleJavascriptHandler({\"errorCode\":\"10001\",\"errorMsg\":\"参数为空\"})", lastScript(page));
    }

    @Test
    public void bridgeCallAnswersWithTheCallsRecord() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(host);
        // tearDown unregisters this module from EventBus, so it must be stored in the field.
        bridge = new VoipBridge();
        RenmeraBridgeManager.geInstance().registerModule(bridge);
        // One-element array so the anonymous callback can store either result; the later cast and
        // parse succeed only if onSuccess delivered a JSON String.
        Object[] answer = new Object[1];
        JSONObject param = new JSONObject("{\"voipUserName\":\"merchant01\",\"callee\":\"13800002222\",\"displayName\":\"前台\"}");
        RenmeraBridgeManager.geInstance().findMethod("Suning_singleCall", param, new BridgeCallBack() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = data;
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                answer[0] = errorResult;
            }
        });
        idle(0);
        ringAndHangUp(host);

        JSONObject record = new JSONObject((String) answer[0]);
        assertEquals("13800002222", record.getString("callNumber"));
        assertEquals(false, record.getBoolean("isConnected"));
    }
}
