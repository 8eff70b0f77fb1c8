/*
 * Robolectric test of the crash counting that opens the safe-mode screen. isFastCrash counts a
 * launch made before the crash handler exists, and Cockroach.install clears that count. Each crash
 * routed to the default handler then raises a handler count kept in MMKV. After three crashes, the
 * next isFastCrash starts SafeModeMainActivty, records the entry node and count, and the screen
 * shows its warning texts.
 */
package com.common.business.safemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.business.R;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.security.SafeModeConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // With no default handler set, the one crash() calls is the one installed during this
        // test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        SharedPreferencesManager.appContext(app);
        MMKVManager.appContext(app);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // the counts stay in MMKV's store: a later start of the app would open safe mode (and wait there)
        MMKVManager.getInstance().setInteger(SafeModeConstants.WATCH_CRASH_HANDLER_COUNT + "1", 0);
        MMKVManager.getInstance().setInteger(SafeModeConstants.WATCH_BEFORE_REGISTER_CRASH_HANDLER, 0);
    }

    private static int count(String key) {
        return MMKVManager.getInstance().getInteger0(key);
    }

    /** One launch of the app: the fast-crash check, then the crash handler as PlatformLoad installs it. */
    private void launch() {
        SafeModeMainProcessHelper.isFastCrash(app, null);
        Cockroach.install(app, null);
    }

    private void crash() {
        // The installed default handler is called directly, as the runtime would for an uncaught
        // exception, so nothing is thrown on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
    }

    @Test
    public void threeFastCrashesOpenSafeModeOnTheNextLaunch() throws Exception {
        // The key is the shared prefix with "1" appended, the same key tearDown resets.
        String handlerCount = SafeModeConstants.WATCH_CRASH_HANDLER_COUNT + "1";

        SafeModeMainProcessHelper.isFastCrash(app, null);
        assertEquals(1, count(SafeModeConstants.WATCH_BEFORE_REGISTER_CRASH_HANDLER));
        Cockroach.install(app, null);
        assertEquals("registering the handler clears the pre-handler count",
                0, count(SafeModeConstants.WATCH_BEFORE_REGISTER_CRASH_HANDLER));

        // Crash i raises the count to i. After crashes 1 and 2 a fresh launch must not start the
        // screen, since the count is below three. After crash 3 no launch runs inside the loop, so
        // the count is still 3 for the launch below.
        for (int i = 1; i <= 3; i++) {
            crash();
            assertEquals(i, count(handlerCount));
            if (i < 3) {
                launch();
                assertNull("no safe mode below the threshold", shadowOf(app).getNextStartedActivity());
            }
        }

        // the launch past the threshold opens the safe-mode screen and parks its thread for good
        Thread launcher = new Thread(() -> SafeModeMainProcessHelper.isFastCrash(app, null));
        // Daemon, so the thread left blocked inside isFastCrash does not keep the test JVM
        // running.
        launcher.setDaemon(true);
        launcher.start();
        Intent intent = null;
        // Polls up to 100 times at 50 ms, about five seconds, for the other thread to start the
        // screen.
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("safe-mode screen started", intent);
        assertEquals(SafeModeMainActivty.class.getName(), intent.getComponent().getClassName());
        // The stored node and count record that the crash-handler path led here and that this is
        // the first entry.
        assertEquals("NODE_CRASH_HANDLER", MMKVManager.getInstance().getString("enter_safe_mode_tag_node"));
        assertEquals(1, count("enter_safe_mode_tag_count"));

        // The screen is built with the captured intent, the way the system would start it, and
        // checked in its initial state.
        ActivityController<SafeModeMainActivty> controller = Robolectric.buildActivity(SafeModeMainActivty.class, intent);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        SafeModeMainActivty screen = controller.setup().get();
        assertEquals("异常中", ((TextView) screen.findViewById(R.id.tv_tip_title)).getText().toString());
        assertEquals("当前检测出应用连续异常", ((TextView) screen.findViewById(R.id.tv_tip_content)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_loading_default).getVisibility());
        assertEquals("清理缓存", ((TextView) screen.findViewById(R.id.tv_clean_cache)).getText().toString());
    }
}
