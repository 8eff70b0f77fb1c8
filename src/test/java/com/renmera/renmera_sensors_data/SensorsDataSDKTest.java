/*
 * One Robolectric test that starts the preferences, SDK config and user-info singletons on the
 * test application, forces a logged-out state, resets SensorsDataAPI's static instance and then
 * calls SensorsDataSDK.install. It logs one event through ThirdLog's default type and one through
 * the volcano type. It then reads SensorsDataAPI's tracked list and checks that the default-type
 * event arrived last with its own properties plus the platform, line and login super properties,
 * and that the volcano event never arrived.
 */
package com.renmera.renmera_sensors_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.common.business.bean.UserInfoBeanWrap;
import com.common.business.manager.UserInfoManager;
import com.renmera.log.ThirdLog;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

/**
 * SensorsDataSDK.install registers the Sensors interceptor with ThirdLog: tracked events reach the
 * Sensors SDK stand-in with the super properties set at install.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsDataSDKTest {

    @Test
    public void thirdLogEventsReachSensorsWithTheSuperPropertiesOnlyForTheSensorsType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.appContext(app);
        SdkConfig.getSdkConfig().init(app);
        UserInfoManager.appContext(app);
        // logged out at start-up, on a fresh install (an earlier test in this JVM may have signed in)
        UserInfoManager.getInstance().reomveUserInfo();
        // Setting a wrap of null on the LiveData puts observers in the logged-out state, which is
        // why is_login is expected to be "FALSE".
        UserInfoManager.getInstance().getUserInfoBeanLiveData().setValue(new UserInfoBeanWrap(null));
        // Clearing the static instance makes install build a new one with this test's super
        // properties instead of reusing one from an earlier test.
        org.robolectric.util.ReflectionHelpers.setStaticField(SensorsDataAPI.class, "instance", null);
        SensorsDataSDK.install(app, "https://sa.fitapp.example/sa", "merchant", false);

        // A random suffix keeps the name from matching anything tracked earlier in the JVM.
        String event = "share_channel_browse_" + UUID.randomUUID();
        ThirdLog.logTrack(event, new JSONObject().put("channel", "wechat"));
        ThirdLog.logTrack(ThirdLog.THIRD_TYPE_VOLCANO, event + "_volcano", null);

        List<SensorsDataAPI.Event> events = SensorsDataAPI.trackedEvents();
        // The volcano event was logged after the default one but is not tracked, so the last
        // tracked event is the one logged without a type.
        SensorsDataAPI.Event last = events.get(events.size() - 1);
        assertEquals(event, last.name);
        assertEquals("wechat", last.properties.getString("channel"));
        // platform_type and line were not passed to logTrack, so they must come from the super
        // properties set at install; line is the third install argument.
        assertEquals("Android", last.properties.getString("platform_type"));
        assertEquals("merchant", last.properties.getString("line"));
        assertEquals("FALSE", last.properties.getString("is_login"));
        // Every tracked event is checked, not just the last one, so the volcano event cannot hide
        // earlier in the list.
        for (SensorsDataAPI.Event e : events) {
            assertFalse(e.name.equals(event + "_volcano"));
        }
    }
}
