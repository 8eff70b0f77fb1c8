/*
 * Robolectric test of UserInfoManager persistence across simulated process restarts. It logs a
 * user in, restarts, and checks the user and sso_token are read back. It then logs out and checks
 * the login state stays empty after a second restart.
 */
package com.common.business.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.business.bean.UserInfoBean;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** The logged-in user outlives a restart of the app, and a logout clears it for good. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SdkConfig.getSdkConfig().init(app);
        SharedPreferencesManager.appContext(app);
        UserInfoManager.appContext(app);
    }

    /** What a new process has: no singletons, no cached preferences; the files stay. */
    private void restart() throws Exception {
        Field instance = UserInfoManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // A static field is set with a null target; this drops the manager singleton.
        instance.set(null, null);
        // ContextImpl keeps SharedPreferences in a static cache. Clearing it forces the next read
        // to load the files, so the checks prove the values reached disk and not just memory.
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        UserInfoManager.appContext(app);
        // The new instance gets the context and is initialised before any assertion reads from it.
        UserInfoManager.getInstance().init();
    }

    @Test
    public void loggedInUserIsKeptAcrossRestartAndClearedByLogout() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setUser_id("10086");
        user.setPhone("13800000000");
        user.setSso_token("token-1");
        UserInfoManager.getInstance().setLoginUserInfo(user);

        restart();

        assertTrue(UserInfoManager.isLogin());
        assertEquals("10086", UserInfoManager.getInstance().getUserInfo().getUser_id());
        assertEquals("token-1", SharedPreferencesManager.getInstance().getString("sso_token"));

        // Logging out here takes two calls, one for the login data and one for the stored user.
        // The checks below cover the flag, the user and the token.
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();

        assertFalse(UserInfoManager.isLogin());
        restart();
        assertFalse(UserInfoManager.isLogin());
        assertNull(UserInfoManager.getInstance().getUserInfo());
        // A cleared token reads back as an empty string, not null.
        assertEquals("", SharedPreferencesManager.getInstance().getString("sso_token"));
    }
}
