package com.common.business.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.renmera.net.reader.AppKeyPReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * UrlRouter hands each kind of URL to its action, which reaches its page or service through ARouter
 * and the route tables that RouteTables registers. Pages of modules not yet in the build are stood
 * in for by routes added here (only where no real route exists); RN URLs are tested in LKReactPackageTest.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    /** A routed page. */
    public static class RoutedPage extends Activity {
    }

    /** Route groups added at run time; a path that already has a route keeps it. */
    static class Group implements IRouteGroup {
        final String path;
        final RouteType type;
        final Class<?> target;

        Group(String path, RouteType type, Class<?> target) {
            this.path = path;
            this.type = type;
            this.target = target;
        }

        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            String group = path.split("/")[1];
            atlas.putIfAbsent(path, RouteMeta.build(type, target, path, group, null, -1, Integer.MIN_VALUE));
        }
    }

    private static boolean routerReady;
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        AppKeyPReader.getInstance().setValue("merchant");
        if (!routerReady) {
            // as the Application does: tables first, then ARouter (it needs its own services)
            RouteTables.install();
            ARouter.init(app);
            ARouter.getInstance().addRouteGroup(new Group("/businesstest/page", RouteType.ACTIVITY, RoutedPage.class));
            ARouter.getInstance().addRouteGroup(new Group(RouterConfig.MODULE_WEB_PAGE_H5, RouteType.ACTIVITY, RoutedPage.class));
            routerReady = true;
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next page started: ARouter runs its interceptors on its own threads, then starts it from the main looper. */
    private Intent nextStarted() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = next()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return intent;
    }

    @Test
    public void nativeUrlOpensItsPageWithTypedParameters() throws Exception {
        assertTrue(new UrlRouter(activity).router("merchant://app.example/businesstest/page?id=7&price=3.5&vip=true"));

        Intent intent = nextStarted();
        assertEquals(RoutedPage.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals("7", extras.getString("id"));
        assertEquals(3.5, extras.getDouble("price"), 0);
        assertTrue(extras.getBoolean("vip"));
    }

    @Test
    public void webUrlOpensTheH5PageWithTheUrl() throws Exception {
        String url = "https://h5.fitness.example/activity/index?id=3";
        assertTrue(new UrlRouter(activity).router(url));

        assertEquals(url, nextStarted().getStringExtra("url"));
    }

    @Test
    public void nativeUrlOnAnUnknownHostOrSchemeIsRefused() {
        assertFalse(new UrlRouter(activity).router("merchant://evil.example/businesstest/page?id=7"));
        assertFalse(new UrlRouter(activity).router("nosuchapp://app.example/businesstest/page"));

        assertNull(next());
    }
}
