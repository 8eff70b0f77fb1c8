/*
 * Robolectric test that a floating view launched through LKFV is added to the decor view of each
 * page. Two empty Activity subclasses serve as pages, and the float is found by its fixed
 * container id. The float must appear on the current page and on a newly opened page. A page that
 * finishes must lose its copy while the page below keeps its own.
 */
package com.renmera.commonui.view.floatview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renmera.commonui.R;
import com.renmera.commonui.view.floatview.widgetx.DemoFloatView;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    public static class PageA extends Activity {
    }

    public static class PageB extends Activity {
    }

    /**
     * Looks up the close button inside the float container of the activity's decor; null means no
     * float is attached to that page.
     */
    private static View floatClose(Activity activity) {
        View container = activity.getWindow().getDecorView().findViewById(R.id.float_contentview_id);
        return container == null ? null : container.findViewById(R.id.tv_close);
    }

    @Test
    public void floatViewFollowsPagesAndLeavesWithAFinishedPage() {
        // The SDK config gets the application before the page stack or the float manager is used.
        SdkConfig.getSdkConfig().init(RuntimeEnvironment.getApplication());
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        // the app's base activity keeps the page stack
        AppManager.getAppManager().addActivity(a.get());

        // DemoFloatView is launched with empty arguments while page A is the only page on the
        // stack.
        LKFV.INSTANCE.launchFloating(DemoFloatView.class, new Bundle());
        assertNotNull(floatClose(a.get()));

        // the next page that opens shows the same float view
        a.pause();
        ActivityController<PageB> b = Robolectric.buildActivity(PageB.class).setup();
        assertNotNull(floatClose(b.get()));

        // the finished page takes its copy away; the page below keeps its own
        b.get().finish();
        // The page is marked finishing first and then taken through pause, stop and destroy, as a
        // closed page would be; page A then resumes.
        b.pause().stop().destroy();
        a.resume();
        assertNull(b.get().getWindow().getDecorView().findViewById(R.id.float_contentview_id));
        assertNotNull(floatClose(a.get()));
    }
}
