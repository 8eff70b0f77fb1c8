/*
 * Checks WebviewActivity and WebviewForComplianceActivity under Robolectric against pages served
 * by a local Backend. open builds the activity with url and showClose extras and keeps the
 * platform WebView and its shadow, and pageLoaded waits until the page title reaches the title
 * bar. pageSends plays the page side of the bridge: it fires the queue URL, checks that the app
 * asked for _fetchQueue, and feeds the message array into the evaluation callback.
 * lastMessageToPage parses the argument of the latest _handleMessageFromNative call, so each
 * assertion about what the app sent reads the shadow's last evaluated script.
 */
package com.renmera.webview.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.renmera.net.api.ApiSDK;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.CountDownLatch;

import testsupport.Pages;

/**
 * WebviewActivity opens an H5 page of the backend stand-in; the page talks to the app through the
 * JS bridge's URL scheme (the test plays the page's bridge script: it navigates to the queue URL and
 * answers _fetchQueue with its messages), and the app's answers and calls reach the page through
 * WebViewJavascriptBridge._handleMessageFromNative.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * Prefix of each script that delivers a message to the page; lastMessageToPage strips it and
     * the final ')' to get the JSON.
     */
    private static final String TO_PAGE = "WebViewJavascriptBridge._handleMessageFromNative(";

    private Backend backend;
    private ActivityController<WebviewActivity> controller;
    private WebviewActivity activity;
    private android.webkit.WebView page;
    private ShadowWebView shadowPage;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        RouteTables.install();
        ARouter.init(app);
        // as on a phone: an intent that no app handles (the bridge's scheme) can't be started
        shadowOf(app).checkActivities(true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppManager.activityStack.clear();
        backend.stop();
    }

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", url)
                .putExtra("showClose", "1");
        controller = Robolectric.buildActivity(WebviewActivity.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup runs create through resume, so the page load has already begun when open returns.
        activity = controller.setup().get();
        ObserveWebView webview = activity.findViewById(R.id.webview);
        page = (android.webkit.WebView) webview.getView();
        shadowPage = shadowOf(page);
    }

    /** The web view has loaded the page: its title is in the title bar. */
    private void pageLoaded(String title) throws InterruptedException {
        Pages.waitFor(() -> title.equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
    }

    /** The page's bridge sends messages: it signals its queue, then hands it over to _fetchQueue. */
    private void pageSends(JSONObject... messages) {
        // The client must claim the bridge URL (return true) rather than let the WebView navigate
        // to it, and must answer by evaluating _fetchQueue.
        boolean handled = shadowPage.getWebViewClient().shouldOverrideUrlLoading(page, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        assertTrue(handled);
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadowPage.getLastEvaluatedJavascript());
        // The page's fetch returns a JS string, and evaluateJavascript hands string results to the
        // callback JSON-encoded, so the array text is quoted once more: [{...}] arrives as
        // "[{...}]" with escaped inner quotes.
        shadowPage.getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(new JSONArray(java.util.Arrays.asList(messages)).toString()));
        // a frame passes: the title bar and its menu are laid out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The last message the app sent to the page. */
    private JSONObject lastMessageToPage() throws Exception {
        String script = shadowPage.getLastEvaluatedJavascript();
        // Fails with the script itself as the message when the last evaluation was something else,
        // such as _fetchQueue.
        assertTrue(script, script.startsWith(TO_PAGE));
        // Takes the text between the prefix and the last ')'; for the prefix followed by
        // {"handlerName":"onPause"}); that leaves the object literal.
        return new JSONObject(script.substring(TO_PAGE.length(), script.lastIndexOf(')')));
    }

    /**
     * callbackId is added only when given; the app's answer to such a message carries it back as
     * responseId.
     */
    private static JSONObject message(String handlerName, Object data, String callbackId) throws Exception {
        JSONObject m = new JSONObject().put("handlerName", handlerName).put("data", data);
        return callbackId == null ? m : m.put("callbackId", callbackId);
    }

    @Test
    public void opensStandInPageWithTitleBarAndRightMenuThatCallsThePage() throws Exception {
        String url = backend.baseUrl() + "/demo/index.html";
        open(url);
        // Only the prefix is compared, so anything the app appends to the URL does not fail the
        // check.
        assertTrue(shadowPage.getLastLoadedUrl(), shadowPage.getLastLoadedUrl().startsWith(url));
        pageLoaded("示例H5");
        assertEquals("示例H5", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Two messages in one queue: a navigation bar restyle and a right menu with two items.
        pageSends(message("setNavigationBar", new JSONObject().put("title", "会员中心").put("backgroundColor", "#FFFFFF")
                        .put("barStyle", new JSONObject().put("titleColor", "#333333").put("navItemColor", "#333333")), null),
                message("setRightOptionButton", new JSONObject().put("items", new JSONArray()
                        .put(new JSONObject().put("title", "收款"))
                        .put(new JSONObject().put("type", "scan"))), null));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_top_bar).getVisibility());
        assertEquals("会员中心", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_close).getVisibility());
        RecyclerView menu = activity.findViewById(R.id.lv_right_option);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(2, menu.getAdapter().getItemCount());
        View first = menu.getChildAt(0);
        assertEquals("收款", ((TextView) first.findViewById(R.id.tv_icon)).getText().toString());

        // Clicking the first item must call the page's onRightOptionButtonClick with index 0, its
        // position in the items array.
        first.performClick();
        JSONObject call = lastMessageToPage();
        assertEquals("onRightOptionButtonClick", call.getString("handlerName"));
        assertEquals(0, call.getJSONObject("data").getInt("index"));
    }

    @Test
    public void bridgeCallReachesItsHandlerAndTheAnswerGoesBackByCallbackId() throws Exception {
        open(backend.baseUrl() + "/demo/index.html");
        pageLoaded("示例H5");

        // Carries a callbackId, so the app is expected to answer the page with it as responseId.
        pageSends(message("setClipboard", new JSONObject().put("text", "LV-2024-001"), "cb_7_1700000000000"));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LV-2024-001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSONObject answer = lastMessageToPage();
        assertEquals("cb_7_1700000000000", answer.getString("responseId"));
        assertTrue(answer.getJSONObject("responseData").getBoolean("success"));
    }

    @Test
    public void aBouncingNavigationBarRunsThePagesPullDownRefresh() throws Exception {
        open(backend.baseUrl() + "/demo/index.html");
        pageLoaded("示例H5");

        // Pull-down refresh is enabled earlier in the same queue as the bar with bounces true; the
        // app is then expected to call the page's onPullDownRefresh.
        pageSends(message("setPullDownRefresh", new JSONObject().put("enable", true), null),
                message("setNavigationBar", new JSONObject().put("title", "会员中心").put("bounces", true), null));

        assertEquals("onPullDownRefresh", lastMessageToPage().getString("handlerName"));
    }

    @Test
    public void compliancePageShowsTheAgreementPageWithItsTitle() {
        // The compliance screen takes the title extra as given and must load the URL exactly, not
        // just by prefix.
        String url = backend.baseUrl() + "/support/protocolDetail?id=2002";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewForComplianceActivity.class)
                .putExtra("url", url)
                .putExtra("title", "店管家隐私政策");
        ActivityController<WebviewForComplianceActivity> compliance = Robolectric.buildActivity(WebviewForComplianceActivity.class, intent);
        compliance.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        WebviewForComplianceActivity page = compliance.setup().get();

        assertEquals("店管家隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Torn down here because tearDown handles only the controller field.
        compliance.pause().stop().destroy();
    }

    @Test
    public void callsToThePageWaitUntilItsBridgeIsLoaded() throws Exception {
        // The route handler blocks on this latch, so the page stays unloaded until the test counts
        // it down.
        CountDownLatch served = new CountDownLatch(1);
        backend.route("slow/page", call -> {
            try {
                served.await(); // the page arrives when the test lets it
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "";
        });
        open(backend.baseUrl() + "/slow/page");
        // Pausing while the page is still pending must not evaluate anything yet; the onPause
        // message is held until the bridge is loaded.
        controller.pause();
        assertNull(shadowPage.getLastEvaluatedJavascript());

        served.countDown();
        // String.valueOf turns the shadow's null from before any evaluation into "null", so the
        // check fails cleanly instead of throwing.
        Pages.waitFor(() -> String.valueOf(shadowPage.getLastEvaluatedJavascript()).startsWith(TO_PAGE));
        assertEquals("onPause", lastMessageToPage().getString("handlerName"));
        // Back to resumed, because tearDown calls pause again.
        controller.resume();
    }
}
