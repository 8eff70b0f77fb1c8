// Stand-in for React Native's com.facebook.react.ReactNativeHost: makes and keeps the app's one
// ReactInstanceManager from the app's packages and bundle.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSBundleLoader;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    /** Made on first use. */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    /** The bundle is getJSBundleFile() when given, else assets://getBundleAssetName(). */
    protected ReactInstanceManager createReactInstanceManager() {
        // Unlike React Native, this stub never consults getUseDeveloperSupport(), so the bundle
        // never comes from the packager server.
        String file = getJSBundleFile();
        JSBundleLoader loader;
        if (file == null) {
            loader = JSBundleLoader.createAssetLoader(mApplication, "assets://" + getBundleAssetName(), true);
        } else if (file.startsWith("assets://")) {
            loader = JSBundleLoader.createAssetLoader(mApplication, file, true);
        } else {
            loader = JSBundleLoader.createFileLoader(file);
        }
        return new ReactInstanceManager(mApplication, getPackages(), loader, getJSMainModuleName());
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
