/*
 * Checks AppManager's static activity stack under Robolectric. Two test activities push themselves
 * in onCreate and pop themselves in onDestroy. Each test starts them in order, calls the manager's
 * finish methods, and then reads the stack's top, membership and size. Because the stack is static
 * and the singleton outlives each test, every test begins and ends with the stack emptied.
 */
package com.renmera.sdk.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The activity stack follows activities as they start and finish. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /** Joins the stack the way the app's base activity does: on create, and leaves it on destroy. */
    public static class PageA extends Activity {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); AppManager.getAppManager().addActivity(this); }
        /**
         * Leaving the stack here is what lets a.pause().stop().destroy() in the first test leave
         * the stack empty.
         */
        @Override protected void onDestroy() { AppManager.getAppManager().removeActivity(this); super.onDestroy(); }
    }

    /**
     * A separate class lets the class-based lookups and finishActivity(Class) tell the two pages
     * apart. As a subclass it joins and leaves the stack through PageA's callbacks.
     */
    public static class PageB extends PageA {
    }

    private final AppManager manager = AppManager.getAppManager();

    @Before
    @After
    public void emptyStack() {
        // Running before each test drops pages left by an earlier test in the same process.
        // Running after each test leaves none for the next.
        AppManager.activityStack.clear();
    }

    @Test
    public void stackFollowsStartAndFinish() {
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        ActivityController<PageB> b = Robolectric.buildActivity(PageB.class).setup();
        assertEquals(2, manager.getActivityStack().size());
        assertSame(b.get(), manager.getTopActiveActivity());
        assertTrue(manager.isHasStack(PageB.class));

        manager.finishActivity();
        assertTrue(b.get().isFinishing());
        assertSame(a.get(), manager.getTopActiveActivity());
        assertFalse(manager.isHasStack(PageB.class));
        assertTrue(manager.isActivityFinish(b.get()));

        a.pause().stop().destroy();
        assertTrue(manager.getActivityStack().isEmpty());
        assertNull(manager.getTopActiveActivity());
    }

    @Test
    public void finishByClassAndFinishAll() {
        ActivityController<PageA> a = Robolectric.buildActivity(PageA.class).setup();
        ActivityController<PageB> b1 = Robolectric.buildActivity(PageB.class).setup();
        ActivityController<PageB> b2 = Robolectric.buildActivity(PageB.class).setup();

        manager.finishActivity(PageB.class);
        assertTrue(b1.get().isFinishing() && b2.get().isFinishing());
        assertSame(a.get(), manager.getTopActiveActivity());

        manager.finishAllActivity();
        assertTrue(a.get().isFinishing());
        assertTrue(manager.getActivityStack().isEmpty());
    }
}
