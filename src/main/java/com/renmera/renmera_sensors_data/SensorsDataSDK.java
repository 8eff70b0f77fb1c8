/*
 * Sets up the SensorsDataAPI analytics library and keeps its user identity in step with the app's
 * login state. install starts the library with the server URL and auto-tracking options, routes
 * deep links and records the app install with its channel. It also hooks an interceptor into
 * ThirdLog and registers common properties. A LiveData observer then logs the user in or out and
 * switches the is_login property on each change. profileSet and registerSuperProperties pass
 * non-null JSON straight to the library's shared instance.
 */
package com.renmera.renmera_sensors_data;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.common.business.bean.UserInfoBean;
import com.common.business.bean.UserInfoBeanWrap;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.UrlRouter;
import com.renmera.renmera_sensors_data.interceptor.SensorsInterceptor;
import com.renmera.log.ThirdLog;
import com.renmera.log.collector.AppInfoCollector;
import com.renmera.net.reader.DeviceIdPReader;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.deeplink.SensorsDataDeepLinkCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataSDK {

    /**
     * Each call adds another observer that is never removed, so a second call doubles every login
     * and logout update. The context stays referenced by the deep link callback and the observer.
     */
    public static void install(final Context context, String sa_server_url, String line, boolean isDebug) {
        SAConfigOptions saConfigOptions = new SAConfigOptions(sa_server_url);
        // APP_START | APP_END | APP_CLICK | APP_VIEW_SCREEN
        saConfigOptions.setAutoTrackEventType(15)
                .enableJavaScriptBridge(true)
                .enableVisualizedAutoTrack(true)
                .enableVisualizedProperties(true)
                .enableHeatMap(true)
                .enableTrackPageLeave(true)
                .enableLog(isDebug);
        // The library is started with the options before every sharedInstance() call below.
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);

        SensorsDataAPI.sharedInstance().setDeepLinkCallback(new SensorsDataDeepLinkCallback() {
            @Override
            public void onReceive(String url, boolean success, long appAwakePassedTime) {
                // Only non-empty deep link URLs are routed; success and appAwakePassedTime are not
                // used.
                if (!TextUtils.isEmpty(url)) {
                    UrlRouter router = new UrlRouter(context);
                    router.router(url);
                }
            }
        });

        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();

        try {
            JSONObject properties = new JSONObject();
            // Any failure here, including while reading the channel, skips the install event
            // without stopping the rest of setup.
            properties.put("DownloadChannel", AppInfoCollector.getChannleName());//渠道号
            SensorsDataAPI.sharedInstance().trackAppInstall(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The interceptor is initialised with the context before ThirdLog starts passing it
        // buried-point calls under id 1.
        SensorsInterceptor.getInstance().initProfile(context);
        ThirdLog.addBuriedPointInterceptor(1, SensorsInterceptor.getInstance());

        try {
            JSONObject jObject = new JSONObject();
            jObject.put("platform_type", "Android"); //平台
            jObject.put("line", line);//业务线
            jObject.put("lk_deviceId", DeviceIdPReader.getInstance().getValue());
            // A logged-in state is not set here; the observer below sets is_login to TRUE once
            // user info arrives.
            if (!UserInfoManager.isLogin()) {
                jObject.put("is_login", "FALSE");
            }
            SensorsDataAPI.sharedInstance().registerSuperProperties(jObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**
         * 监听用户登录情况
         */
        UserInfoManager.getInstance().getUserInfoBeanLiveData().observeForever(new Observer<UserInfoBeanWrap>() {
            @Override
            public void onChanged(UserInfoBeanWrap userInfoBeanWrap) {
                // A wrap without a user bean is treated as a logout.
                if (userInfoBeanWrap.userInfoBean != null) {
                    /**
                     * 登录信息
                     */
                    UserInfoBean userInfoBean = userInfoBeanWrap.userInfoBean;
                    SensorsDataAPI.sharedInstance().login(userInfoBean.getUser_id());
                    try {
                        JSONObject jObject = new JSONObject();
                        jObject.put("is_login", "TRUE");
                        SensorsDataAPI.sharedInstance().registerSuperProperties(jObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //登录上报性别年龄
                    if (userInfoBeanWrap.changeUserDetail && userInfoBean.getUserInfoDetail() != null) {
                        // The flag key includes the user id, so gender and birthday are sent once
                        // per user on this device. The flag is written only after profileSet, so a
                        // JSON failure lets a later change retry.
                        String spKey = "user_detail_log_" + userInfoBean.getUser_id();
                        if (!SharedPreferencesManager.getInstance().getBoolean(spKey, false)) {
                            if (!TextUtils.isEmpty(userInfoBean.getUserInfoDetail().getBirthday()) && !TextUtils.isEmpty(userInfoBean.getUserInfoDetail().getSex())) {
                                try {
                                    JSONObject jObject = new JSONObject();
                                    // Sex "1" maps to 男; any other non-empty value maps to 女.
                                    jObject.put("gender", "1".equals(userInfoBean.getUserInfoDetail().getSex()) ? "男" : "女"); //性别
                                    jObject.put("birthday", userInfoBean.getUserInfoDetail().getBirthday());    //生日
                                    SensorsDataAPI.sharedInstance().profileSet(jObject);
                                    SharedPreferencesManager.getInstance().setBoolean(spKey, true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    /**
                     * 退出登录
                     */
                    SensorsDataAPI.sharedInstance().logout();
                    // Mirrors the login branch: after the library logs out, is_login returns to
                    // FALSE.
                    try {
                        JSONObject jObject = new JSONObject();
                        jObject.put("is_login", "FALSE");
                        SensorsDataAPI.sharedInstance().registerSuperProperties(jObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 更新用户的属性。
     *
     * @param properties
     */
    public static void profileSet(final JSONObject properties) {
        // Null input is ignored; otherwise the properties go to the current user's profile in the
        // library.
        if (properties == null) {
            return;
        }
        SensorsDataAPI.sharedInstance().profileSet(properties);
    }

    /**
     * 注册公共属性，新属性覆盖旧属性
     */
    public static void registerSuperProperties(final JSONObject superProperties) {
        // Null input is ignored rather than passed to the library.
        if (superProperties == null) {
            return;
        }
        SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
    }

}
