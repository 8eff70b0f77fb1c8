/*
 * Robolectric tests that load a class's gallery from a local Backend server. The first test opens
 * GalleryActivity with explicit extras, checks its tabs and grid, and follows a tap into
 * BrowseActivity. The second reaches GalleryActivity through UrlRouter and ARouter from a URL
 * whose numbers come as text. Setup gives ApiSDK the server, an app key, a version and a channel.
 * Helpers build activities with an AppCompat theme, poll the main looper for up to 15 seconds and
 * lay views out at 720 by 1280.
 */
package com.renmera.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.router.RouteTables;
import com.common.business.router.UrlRouter;
import com.lanvivia.backend.AppHosts;
import com.lanvivia.backend.Backend;
import com.lanvivia.backend.MediaData;
import com.renmera.commonui.view.xtablayout.XTabLayout;
import com.renmera.gallery.manager.GalleryDataCenterManager;
import com.renmera.gallery.ui.activity.BrowseActivity;
import com.renmera.gallery.ui.activity.GalleryActivity;
import com.renmera.net.api.ApiSDK;
import com.renmera.map.manager.LKLocationManager;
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
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * A class's gallery from the backend stand-in: the tabs and the grid of its pictures and video, then
 * the browser that a tap on a picture opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        LKLocationManager.appContext(app);
        backend = new Backend().start(0);
        AppHosts.apply(backend.baseUrl());
        ApiSDK.syncInit(app);
        ApiSDK.setAppKey("fitness");
        ApiSDK.setAppVersion("2.8.0");
        ApiSDK.setAppChannel("renmera");
    }

    @After
    public void tearDown() {
        AppManager.activityStack.clear();
        backend.stop();
    }

    /**
     * The AppCompat theme is set on the built activity before setup creates its views, and the
     * activity is returned after setup.
     */
    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Runs queued main-thread work and sleeps 10 ms between checks so that server responses can
     * post their results; after 15 seconds the final assertion fails with its message.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("screen filled", done.getAsBoolean());
    }

    /**
     * A RecyclerView creates its item views during layout, so measuring and laying out at a fixed
     * 720 by 1280 makes its children reachable through getChildAt.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    @Test
    public void aClassGalleryShowsItsTabsAndPicturesAndATapBrowsesThem() throws Exception {
        // galleryType 1 with the seed class id opens the class gallery; the class name later shows
        // as the browser's title.
        Intent intent = new Intent(app, GalleryActivity.class)
                .putExtra("galleryType", 1)
                .putExtra("classId", MediaData.SEED_CLASS_ID)
                .putExtra("className", "瑜伽团课");
        GalleryActivity gallery = start(GalleryActivity.class, intent);

        ViewPager pages = gallery.findViewById(R.id.viewpager);
        // The wait ends when the first page's grid holds 5 rows: the 4 media items counted in the
        // tab title plus the extra row.
        await(() -> {
            RecyclerView grid = pages.getChildCount() == 0 ? null : pages.getChildAt(0).findViewById(R.id.recyclerview);
            // the grid's adapter has a load-more row after the pictures
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5;
        });
        XTabLayout tabs = gallery.findViewById(R.id.tab_lay);
        assertEquals(2, tabs.getTabCount());
        assertEquals("课堂照片(4)", pages.getAdapter().getPageTitle(0).toString());

        RecyclerView grid = pages.getChildAt(0).findViewById(R.id.recyclerview);
        layout(grid);
        // the fourth item is the class's video: its cover carries the play mark
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_play).getVisibility());

        // A tap on the first picture starts BrowseActivity from the gallery, so the intent is read
        // from the gallery's shadow and not the application's.
        grid.getChildAt(0).performClick();
        Intent browse = shadowOf(gallery).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());

        BrowseActivity browser = start(BrowseActivity.class, browse);
        ViewPager2 pictures = browser.findViewById(R.id.browse_viewpager);
        // The browser holds only the 4 media items, without the extra row, and starts on the
        // tapped first item, shown as 1/4.
        await(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 4);
        TextView count = browser.findViewById(R.id.count_tv);
        assertEquals("1/4", count.getText().toString());
        assertEquals("瑜伽团课", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());

        // Jumping without smooth scrolling and then idling runs the page change that updates the
        // counter; the last item is the video, so the volume control shows.
        pictures.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4/4", count.getText().toString());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.iv_volume).getVisibility());
        // The shared gallery data holder is still filled after the browser has opened.
        assertNotNull(GalleryDataCenterManager.INSTANCE.getData());
    }

    @Test
    public void aRoutesGalleryTypeClassIdAndTabReachTheGallery() throws Exception {
        // The route tables are installed and ARouter initialised only in this test, since the
        // first test opens its activities directly.
        RouteTables.install();
        ARouter.init(app);
        ApiSDK.setAppKey("merchant"); // the app's own scheme stays in the app
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as a push or a page opens it: the route's numbers come as text
        assertTrue(new UrlRouter(from).router("merchant://app.merchant.example/gallery/main?galleryType=1&second_tabId=12&classId=" + MediaData.SEED_CLASS_ID));
        // Routing may start the activity later, so the wait uses peek, which leaves the intent in
        // place, and then takes the intent.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent routed = shadowOf(from).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), routed.getComponent().getClassName());

        GalleryActivity gallery = start(GalleryActivity.class, routed);
        ViewPager pages = gallery.findViewById(R.id.viewpager);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        assertEquals("课堂照片(4)", pages.getAdapter().getPageTitle(0).toString());
        assertEquals(1, pages.getCurrentItem()); // second_tabId 12: 学员作品
    }
}
