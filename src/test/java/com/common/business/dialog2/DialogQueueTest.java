/*
 * Robolectric tests of DialogManager's queues. They use Queued dialogs that append their name to
 * the shared list at the moment the queue shows them. The first test checks that dialogs of the
 * current page show one at a time, in the order added, and that a global dialog waits until no
 * page dialog is left. The second checks that a dialog added while its page is stopped shows only
 * once that page resumes. Every dialog made through queued is recorded so tearDown can dismiss
 * leftovers and clear the static activity stack.
 */
package com.common.business.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.common.business.base.BaseActivity;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.sdk.common.manager.AppManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

    public static class Page extends BaseActivity {
    }

    /** A queued dialog that records when the queue shows it. */
    static class Queued extends Dialog implements SuspendInterface {
        final String name;
        final List<String> shown;

        Queued(Activity activity, String name, List<String> shown) {
            super(activity);
            this.name = name;
            this.shown = shown;
        }

        @Override
        public void showSuspend() {
            shown.add(name);
            show();
        }

        @Override
        public void dismissSuspend() {
            dismiss();
        }
    }

    private final List<String> shown = new ArrayList<>();

    /** As the application does at start: the log's location collector reads the location manager. */
    @Before
    public void initLocation() {
        LKLocationManager.appContext(RuntimeEnvironment.getApplication());
    }
    private final List<Queued> created = new ArrayList<>();

    private Queued queued(Activity activity, String name) {
        Queued dialog = new Queued(activity, name, shown);
        created.add(dialog);
        return dialog;
    }

    private ActivityController<Page> page() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller;
    }

    private static void close(Dialog dialog) {
        dialog.dismiss();
        // The looper is idled so work posted by the dismissal has run before the caller checks
        // which dialogs were shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes what the test left open, so the queues' shared state starts free for the next test. */
    @After
    public void tearDown() {
        for (Queued dialog : created) {
            if (dialog.isShowing()) {
                close(dialog);
            }
        }
        AppManager.activityStack.clear();
    }

    @Test
    public void pageDialogsShowOneAtATimeBeforeGlobalOnes() {
        Page activity = page().setup().get();
        Queued p1 = queued(activity, "p1");
        Queued g1 = queued(activity, "g1");
        Queued p2 = queued(activity, "p2");

        DialogManager.addPageDialog(activity, p1);
        DialogManager.addGlobalDialog(g1);
        DialogManager.addPageDialog(activity, p2);
        // Only p1 shows at first; g1 and p2 both wait, although g1 was added before p2.
        assertEquals(Arrays.asList("p1"), shown);

        close(p1);
        // Closing p1 brings up p2, not g1, so the page queue drains before the global one gets a
        // turn.
        assertEquals(Arrays.asList("p1", "p2"), shown);
        assertFalse(g1.isShowing());

        close(p2);
        assertEquals(Arrays.asList("p1", "p2", "g1"), shown);
        assertTrue(g1.isShowing());
    }

    @Test
    public void dialogOfABackgroundPageWaitsUntilItResumes() {
        // Only this test hands the application to init; its assertions depend on the page's
        // resume, not on adding, to show the dialog.
        DialogManager.init((Application) RuntimeEnvironment.getApplication());
        ActivityController<Page> first = page().setup();
        ActivityController<Page> second = page().setup();
        // first is stopped while second stays resumed, so first is a background page when its
        // dialog is added.
        first.pause().stop();

        DialogManager.addPageDialog(first.get(), queued(first.get(), "first"));
        assertTrue(shown.isEmpty());

        // Only after second is destroyed and first goes through restart, start and resume does the
        // queued dialog appear.
        second.pause().stop().destroy();
        first.restart().start().resume();
        assertEquals(Arrays.asList("first"), shown);
    }
}
