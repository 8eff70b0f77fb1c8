package com.common.business.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.common.business.PlatformLoad;
import com.common.business.R;
import com.common.business.update.dialog.CustomeBaseDialogUpdateAll;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.BusinessData;
import com.renmera.net.api.ApiSDK;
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

/** The app asks the backend stand-in for a newer release and offers it in the upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private Backend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("merchant");
        ApiSDK.setAppVersion("2.8.0");
        UpdateManager.init("update_dialog_day", 1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppManager.getAppManager().addActivity(activity);
    }

    @After
    public void tearDown() {
        AppManager.getAppManager().removeActivity(activity);
        backend.stop();
    }

    private void publish(String version) {
        String clientCode = PlatformLoad.APP_KEY + (PlatformLoad.isSupportArmV8() ? "Pro" : "");
        backend.store().business.releases.put(clientCode, new BusinessData.Release(version, "发现新版本 " + version,
                "修复已知问题", backend.baseUrl() + "/cdn/app-" + version + ".apk", "2"));
    }

    private void check() throws InterruptedException {
        boolean[] done = {false};
        UpdateManager.getInstance().checkUpdateInfo(activity, true, () -> done[0] = true);
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("check answered", done[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upgradeDialogShowsOnlyForANewerRelease() throws Exception {
        publish("2.8.0");
        check();
        assertNull(ShadowDialog.getLatestDialog());

        publish("2.10.0");
        check();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomeBaseDialogUpdateAll);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 2.10.0", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
    }
}
