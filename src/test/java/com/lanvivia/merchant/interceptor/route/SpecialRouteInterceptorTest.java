/*
 * Sets up the SDK config, preferences, a local Backend and ApiSDK, then the route tables and
 * ARouter, and navigates to the customer-service path from a registered activity. The result is
 * read back as the next activity that activity started. That intent is polled while the main
 * looper is drained, and it must name ServiceActivity.
 */
package com.lanvivia.merchant.interceptor.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouteTables;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.renmera.customer.ui.ServiceActivity;
import com.renmera.net.api.ApiSDK;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's interceptor table puts SpecialRouteInterceptor in ARouter's way: customer service opens through UnicornManager. */
@RunWith(RobolectricTestRunner.class)
public class SpecialRouteInterceptorTest {

    @Test
    public void contactCustomerServiceIsOpenedByUnicornManagerFromTheTopScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        // Port 0 lets the backend take any free port, and its base URL goes to AppHosts before
        // ApiSDK.syncInit runs.
        Backend backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        // The route tables are installed before ARouter.init, the same order DeviceTest keeps.
        RouteTables.install();
        ARouter.init(app);
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is registered with AppManager so it is the top screen the navigation can
        // start from.
        AppManager.getAppManager().addActivity(top);
        try {
            ARouter.getInstance().build("/platform/contactCustomerService").navigation(top);
            // ARouter's own route (the Qiyu page) is not taken: the interceptor opens the app's service page
            long end = System.currentTimeMillis() + 10000;
            Intent next;
            // Each pass drains the main looper and sleeps 5 ms, so work finished on other threads
            // can post back. After 10 s the assert fails with "timed out".
            while ((next = shadowOf(top).getNextStartedActivity()) == null) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals(ServiceActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so the static activity stack and the server do
            // not leak into later tests.
            AppManager.activityStack.clear();
            backend.stop();
        }
    }
}
