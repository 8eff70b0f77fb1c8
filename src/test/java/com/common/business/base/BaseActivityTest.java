/*
 * Robolectric test of BaseActivity's lifecycle. A page built through the controller must be the
 * top of AppManager's stack while alive, and its loading dialog must show and hide. Destroying it
 * must cancel calls registered with pend and remove it from the stack. tearDown clears the static
 * stack so a page never leaks into the next test.
 */
package com.common.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.common.business.R;

import com.common.business.dialog.CustomDialog;
import com.renmera.sdk.common.manager.AppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Page extends BaseActivity {
        Call request() {
            // The URL only has to be valid; the test checks whether this call gets cancelled, not
            // any response.
            Call call = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:9/").build());
            pend(call);
            return call;
        }
    }

    @After
    public void tearDown() {
        AppManager.activityStack.clear();
    }

    @Test
    public void pageIsOnTheStackUntilDestroyedAndItsPendingCallsAreCancelled() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class);
        // The AppCompat theme goes on the activity before setup runs onCreate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Page page = controller.setup().get();
        assertSame(page, AppManager.getAppManager().getTopActiveActivity());

        Call call = page.request();
        page.showLoadingDialog();
        // Idling the main looper runs what show and dismiss posted, so the dialog's state is
        // checked only after it settles.
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialog loading = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.pb_loading).getVisibility());
        page.hideLoadingDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        controller.pause().stop().destroy();
        assertTrue(call.isCanceled());
        assertFalse(AppManager.getAppManager().getActivityStack().contains(page));
    }
}
