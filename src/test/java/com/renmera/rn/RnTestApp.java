/*
 * Serves the React host for tests as an Application. On creation it passes itself as the Context
 * to the SDK config and to the preferences, location and root-view helpers, so code reached
 * through the React package can rely on them being set.
 */
package com.renmera.rn;

import android.app.Application;

import com.common.business.bizenum.AppEnvEnum;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.renmera.map.manager.LKLocationManager;
import com.renmera.rn.utils.RootViewHelper;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import java.util.Collections;
import java.util.List;

/** The React host as the app's Application sets it up: the app's package on the APK's bundle. */
public class RnTestApp extends Application implements ReactApplication {

    private final ReactNativeHost host = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Returning false makes ReactNativeHost load the bundle shipped in the APK instead of
            // contacting a packager server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new LKReactPackage(RnTestApp.this, AppEnvEnum.ENV_DEBUG));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SdkConfig.getSdkConfig().init(this);
        SharedPreferencesManager.appContext(this);
        LKLocationManager.appContext(this);
        RootViewHelper.attachContext(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return host;
    }
}
