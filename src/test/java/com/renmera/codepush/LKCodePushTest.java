/*
 * A test of the code-push flow. App builds a React Native host whose packages include
 * LKCodePushReactPackage and whose JS bundle path comes from that package, so an installed bundle
 * takes over from the asset one. The test plays the JS side: checkForUpdate asks the Backend's
 * code-push endpoint with the current bundle version and hands the answer's data to the LPCodePush
 * native module through the bridge. The download and install run off the main thread, so
 * awaitReload and awaitVersion poll and idle the main looper between sleeps. The test publishes
 * two releases and expects the newest to be fetched whole; it then publishes a third and expects
 * it to arrive as a patch applied to the file on the device.
 */
package com.renmera.codepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.business.bizenum.AppEnvEnum;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.RnApi;
import com.lanvivia.backend.RnData;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.rn.LKReactPackage;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** Code push as JS drives it: ask the server, hand its answer to LPCodePush, get the new bundle running. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LKCodePushTest.App.class)
public class LKCodePushTest {

    /** The app's React host with code push, as the Application sets it up. */
    public static class App extends Application implements ReactApplication {
        private final ReactNativeHost host = new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                // With developer support off, the bundle comes from a file or from assets, never
                // from a packager.
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.asList(new LKReactPackage(App.this, AppEnvEnum.ENV_DEBUG), LKCodePushReactPackage.getInstance());
            }

            @Override
            protected String getJSBundleFile() {
                return LKCodePushReactPackage.getInstance().getJsBundlePath(CodePushConstants.DEFAULT_BUNDLE_VERSION);
            }
        };

        @Override
        public void onCreate() {
            super.onCreate();
            SdkConfig.getSdkConfig().init(this);
            SharedPreferencesManager.appContext(this);
            LKLocationManager.appContext(this);
            // Runs in onCreate so that the package exists before the host or the test asks for it;
            // "1.0.0" is passed for both version arguments.
            LKCodePushReactPackage.getInstance(this, "1.0.0", "1.0.0").setCode("debug");
        }

        @Override
        public ReactNativeHost getReactNativeHost() {
            return host;
        }
    }

    private final Backend backend;

    /**
     * Each test instance gets its own Backend on a free port, and tearDown stops it.
     */
    public LKCodePushTest() throws Exception {
        backend = new Backend().start(0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static byte[] bundle(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** What JS does: ask the code push server, then LPCodePush.checkIfNeedUpdate(1 = install now, 0, answer). */
    private void checkForUpdate(ReactInstanceManager manager) throws Exception {
        String version = LKCodePushReactPackage.getInstance().getCurrentBundleVersion();
        String answer;
        try (InputStream in = new URL(backend.baseUrl() + "/" + RnApi.CODEPUSH_CHECK + "?pkgVersionCode=" + version).openStream()) {
            // The \A delimiter makes the whole response a single token.
            answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        String data = new org.json.JSONObject(answer).getJSONObject("data").toString();
        CatalystInstance bridge = manager.getCurrentReactContext().getCatalystInstance();
        // The arguments form a JSON array: 1 means install now, then 0, then the server's data
        // object.
        bridge.callFromJS("LPCodePush", "checkIfNeedUpdate", "[1,0," + data + "]");
    }

    /** Waits until the instance runs a bundle other than before (the download runs on AsyncTask's pool). */
    private static String awaitReload(ReactInstanceManager manager, String before) throws InterruptedException {
        // Up to 300 rounds of 20 ms, about 6 s, until the source URL changes. It returns the last
        // value even if it never changed, so the caller's assertions show what happened.
        for (int i = 0; i < 300 && manager.getSourceUrl().equals(before); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return manager.getSourceUrl();
    }

    /** Waits until the installed bundle's version is saved. */
    private static void awaitVersion(String version) throws InterruptedException {
        for (int i = 0; i < 300 && !version.equals(LKCodePushReactPackage.getInstance().getCurrentBundleVersion()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void updateIsDownloadedInstalledAndRunThenTheNextOneComesAsABsdiffPatch() throws Exception {
        // Code push is switched on through the stored flag before the first check.
        SharedPreferencesManager.getInstance().setBoolean("codePush_enable", true);
        RnData rn = backend.store().rn;
        rn.publishRelease("1.0.1", Collections.singletonMap("index.android.bundle", bundle("app v1")));
        // Both later bundles end in the same 2000 x characters, so v2 and v3 differ only in their
        // opening text.
        RnData.Release second = rn.publishRelease("1.0.2", Collections.singletonMap("index.android.bundle", bundle("app v2 " + new String(new char[2000]).replace('\0', 'x'))));

        ReactInstanceManager manager = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        // Loading starts on a background thread, but the source URL is already the asset bundle.
        manager.createReactContextInBackground();
        assertEquals("assets://index.android.bundle", manager.getSourceUrl());

        // no bundle on the device yet: the whole package
        checkForUpdate(manager);
        // The device has no code-push bundle yet. Only the newest release, 1.0.2, is fetched, as
        // the whole package, and written under CodePush/workSpace; 1.0.1 is not installed, since
        // the file starts with "app v2".
        String installed = awaitReload(manager, "assets://index.android.bundle");
        assertTrue(installed, installed.endsWith("CodePush/workSpace/index.android.bundle"));
        assertTrue(new String(Files.readAllBytes(new File(installed).toPath()), StandardCharsets.UTF_8).startsWith("app v2 "));
        awaitVersion("1.0.2"); // the download thread saves the version after it asks for the reload
        assertEquals("1.0.2", LKCodePushReactPackage.getInstance().getCurrentBundleVersion());
        // The whole package of 1.0.2 is downloaded exactly once.
        assertEquals(1, backend.store().business.downloads(second.wholePath));
        assertEquals(installed, manager.getCurrentReactContext().getCatalystInstance().getSourceURL());

        // the next release comes as a patch against the package on the device
        RnData.Release third = rn.publishRelease("1.0.3", Collections.singletonMap("index.android.bundle", bundle("app v3 " + new String(new char[2000]).replace('\0', 'x'))));
        // Kept so that the test can check afterwards that the reload destroyed this instance.
        CatalystInstance running = manager.getCurrentReactContext().getCatalystInstance();
        checkForUpdate(manager);
        // This waits for the saved version, not for a URL change, because the path stays
        // CodePush/workSpace/index.android.bundle and only its contents change.
        awaitVersion("1.0.3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0.3", LKCodePushReactPackage.getInstance().getCurrentBundleVersion());
        assertTrue(new String(Files.readAllBytes(new File(installed).toPath()), StandardCharsets.UTF_8).startsWith("app v3 "));
        // v3 arrives as exactly one patch download, and its whole package is never fetched.
        assertEquals(1, backend.store().business.downloads(third.patchPath));
        assertEquals(0, backend.store().business.downloads(third.wholePath));
        assertTrue(running.isDestroyed());
    }
}
