/*
 * Simulates a process restart for the two key-value stores. Each test writes through a manager,
 * then uses reflection to null the manager's static singleton and clear the library's in-process
 * cache. The next getInstance must then build fresh objects and read the values back from files.
 * The last test also nulls the stored context and expects getInstance to throw.
 */
package com.renmera.sdk.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** What the app stores is read back after a restart: its in-memory singletons and caches are dropped, the files stay. */
@RunWith(RobolectricTestRunner.class)
public class StoreAcrossRestartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sharedPreferencesValuesSurviveRestart() throws Exception {
        SharedPreferencesManager.appContext(app);
        SharedPreferencesManager.getInstance().setString("token", "abc");
        SharedPreferencesManager.getInstance().setBoolean("agreed", true);

        // Nulling sInstance alone is not enough. The platform keeps loaded SharedPreferences in
        // ContextImpl's static sSharedPrefsCache, which would return the same in-memory values
        // without rereading the file.
        setStatic(SharedPreferencesManager.class, "sInstance", null);
        ((Map<?, ?>) getStatic(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache")).clear();

        SharedPreferencesManager.appContext(app);
        assertEquals("abc", SharedPreferencesManager.getInstance().getString("token"));
        assertTrue(SharedPreferencesManager.getInstance().getBoolean("agreed"));
    }

    @Test
    public void mmkvValuesSurviveRestartAndRemoveSticks() throws Exception {
        MMKVManager.appContext(app);
        MMKVManager store = MMKVManager.getInstance("renmera_bridge_mmkv");
        store.setInteger("type", 3);
        store.setString("name", "studio");
        store.setString("gone", "x");
        // Removing a key before the restart checks that the removal, not just the writes, reaches
        // the stored file.
        store.remove("gone");

        ((Map<?, ?>) getStatic(MMKV.class, "instances")).clear();
        // Both MMKV's static instances map and the instance field of the nested
        // CustomInnerMMKVManager are cleared, so getInstance below must reopen the store by its
        // id.
        setStatic(Class.forName(MMKVManager.class.getName() + "$CustomInnerMMKVManager"), "instance", null);

        MMKVManager again = MMKVManager.getInstance("renmera_bridge_mmkv");
        assertEquals(3, again.getInteger("type"));
        assertEquals("studio", again.getString("name"));
        assertFalse(again.contains("gone"));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void storesRefuseUntilGivenAContext() throws Exception {
        // Both statics are nulled, so neither a cached instance nor an earlier test's context can
        // satisfy getInstance.
        setStatic(SharedPreferencesManager.class, "appContext", null);
        setStatic(SharedPreferencesManager.class, "sInstance", null);
        SharedPreferencesManager.getInstance();
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
