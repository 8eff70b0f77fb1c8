/*
 * Exercises HybridIntentService's offline packages against a local Backend. setUp configures the
 * SDKs and router, fakes a connected Wi-Fi network, refreshes NetworkStatusHelper and initializes
 * the service for app key merchant. sync starts the service the way loadHybrid would, runs
 * onHandleIntent on the test thread and polls until the app appears among the modules FileHelper
 * reads back. The tests then check the backend's download counts, the unpacked files on disk and,
 * through a WebviewActivity's WebViewClient, which requests are answered from those files.
 * tearDown destroys any opened activity, clears AppManager's stack and stops the backend.
 */
package com.renmera.update.hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.WebApi;
import com.renmera.net.api.ApiSDK;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.help.FileHelper;
import com.renmera.webview.ObserveWebView;
import com.renmera.webview.R;
import com.renmera.webview.apollo.WebViewSwitchManager;
import com.renmera.webview.log.H5OfflineHitLogConfigBean;
import com.renmera.webview.log.H5OfflineLogController;
import com.renmera.webview.page.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * HybridIntentService asks the backend stand-in for the H5 apps' offline packages, downloads the
 * newer ones, checks and unpacks them; the web page then gets its resources from the unpacked files.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    private Application app;
    private Backend backend;
    /**
     * Set only by openPage; tearDown destroys it only when a test opened a page.
     */
    private ActivityController<WebviewActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        RouteTables.install();
        ARouter.init(app);
        // on Wi-Fi, where packages that aren't mandatory are downloaded too
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network; checkNetworkStatus runs right after so
        // NetworkStatusHelper reads this state rather than an earlier one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStatusHelper.checkNetworkStatus(app);
        HybridIntentService.init("merchant", backend.baseUrl(), false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppManager.activityStack.clear();
        backend.stop();
    }

    /**
     * Polls for up to 20 s. Each round checks the condition, fails with the description once the
     * deadline has passed, drains the main looper so posted callbacks run, then sleeps 20 ms so
     * background threads can progress. A condition that turns true on the third check costs about
     * 40 ms of sleep.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the service once, as HybridIntentService.loadHybrid starts it, until app's package is installed. */
    private void sync(String app) throws InterruptedException {
        // Robolectric records loadHybrid's start-service request instead of running it, so the
        // test takes the recorded intent, creates the service and calls onHandleIntent itself.
        HybridIntentService.loadHybrid(this.app, false);
        Intent started = shadowOf(this.app).getNextStartedService();
        assertNotNull(started);
        HybridIntentService service = Robolectric.buildService(HybridIntentService.class, started).create().get();
        service.onHandleIntent(started);
        // Installation is polled rather than assumed once onHandleIntent returns.
        waitFor(app + " installed", () -> installed(app) != null);
    }

    private android.webkit.WebView openPage(String url) {
        controller = Robolectric.buildActivity(WebviewActivity.class,
                new Intent(app, WebviewActivity.class).putExtra("url", url));
        // Set before setup so the AppCompat views inflate against an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        ObserveWebView webview = controller.setup().get().findViewById(R.id.webview);
        // The shadow of this platform WebView is the one that holds the WebViewClient the tests
        // call.
        return (android.webkit.WebView) webview.getView();
    }

    @Test
    public void packageIsDownloadedUnpackedAndServedForItsPages() throws Exception {
        sync("demo");

        // The backend's record for demo gives the package file paths, so downloads can be counted
        // per file.
        WebApi.Pkg pkg = WebApi.data(backend).packages.get("demo");
        // the 7z package (the stand-in packs it with 7-Zip's 7z), unpacked by the native extractor
        assertNotNull("7-Zip's 7z packs the 7z package", pkg.p7zPath);
        // Exactly one download of the 7z file: the package was fetched once.
        assertEquals(1, backend.store().business.downloads(pkg.p7zPath));
        ModulesBean demo = installed("demo");
        assertEquals("h5.merchant.example", demo.getDomainName());
        assertEquals("1", demo.getVersionCode());
        // The unpacked tree must sit under the directory for the package's domain name and app
        // name.
        assertTrue(new File(FileHelper.getModDir("h5.merchant.example", "demo"), "static/app.js").isFile());

        // Saved before openPage, so the config is already stored when the page's client is built.
        H5OfflineHitLogConfigBean logConfig = new H5OfflineHitLogConfigBean();
        logConfig.setLogShow(true);
        logConfig.setLogHostList(Collections.singletonList("h5.merchant.example"));
        H5OfflineLogController.getInstance().saveConfig(logConfig);
        android.webkit.WebView page = openPage("https://h5.merchant.example/demo/index.html");
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

        // The ?v=1 query does not prevent the match: the path demo/static/app.js maps to the
        // unpacked static/app.js, and its bytes come back unchanged.
        WebResourceResponse js = client.shouldInterceptRequest(page, get("https://h5.merchant.example/demo/static/app.js?v=1"));
        assertNotNull(js);
        assertEquals("document.title = '示例H5';\n", read(js.getData()));
        // pages themselves and resources of other apps still come from the network
        assertNull(client.shouldInterceptRequest(page, get("https://h5.merchant.example/demo/index.html")));
        // other is not an installed app, so the same resource path under it gets null and the
        // WebView loads it itself.
        assertNull(client.shouldInterceptRequest(page, get("https://h5.merchant.example/other/static/app.js")));
    }

    @Test
    public void withThe7zSwitchOffZipPackagesAreUsedAndANewerVersionReplacesTheInstalledOne() throws Exception {
        // The switch lives on a singleton, so the finally block restores true for later tests.
        WebViewSwitchManager.INSTANCE.setOfflinePackage7zFormat(false);
        // Re-run after the switch change; the test then expects zip downloads and no 7z downloads
        // of the new version.
        HybridIntentService.init("merchant", backend.baseUrl(), false);
        try {
            sync("demo");
            File js = new File(FileHelper.getModDir("h5.merchant.example", "demo"), "static/app.js");
            assertEquals("document.title = '示例H5';\n", read(new java.io.FileInputStream(js)));

            // Version 2 carries only index.html and static/app.js, so no static/app.css may remain
            // after the update.
            Map<String, String> v2 = new LinkedHashMap<>();
            v2.put("index.html", "<!DOCTYPE html><html><head><title>示例H5 v2</title></head><body></body></html>");
            v2.put("static/app.js", "document.title = '示例H5 v2';\n");
            WebApi.Pkg pkg = WebApi.data(backend).publish("demo", "2", false, v2);
            sync("demo");
            // sync returns as soon as demo is installed at all, which version 1 already satisfies,
            // so this second wait is what shows that version 2 replaced it.
            waitFor("version 2 installed", () -> "2".equals(installed("demo").getVersionCode()));

            // One zip download and zero 7z downloads of the new package show that the switch chose
            // the format.
            assertEquals(1, backend.store().business.downloads(pkg.zipPath));
            assertEquals(0, backend.store().business.downloads(pkg.p7zPath));
            assertEquals("document.title = '示例H5 v2';\n", read(new java.io.FileInputStream(js)));
            assertFalse(new File(FileHelper.getModDir("h5.merchant.example", "demo"), "static/app.css").exists());
        } finally {
            WebViewSwitchManager.INSTANCE.setOfflinePackage7zFormat(true);
        }
    }

    /**
     * Linear scan of the module list; returns null when the app isn't installed, which is what
     * sync's wait checks for.
     */
    private static ModulesBean installed(String app) {
        for (ModulesBean m : FileHelper.getReqInfoItemsFromModules(false)) {
            if (app.equals(m.getName())) {
                return m;
            }
        }
        return null;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies 1024-byte chunks until read returns -1 (or 0), then decodes the whole buffer as
        // UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static WebResourceRequest get(String url) {
        // A GET that is not for the main frame and has no headers, so the client sees a
        // subresource request matched only by its URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
