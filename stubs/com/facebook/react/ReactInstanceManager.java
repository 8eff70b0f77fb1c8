// Stand-in for React Native's com.facebook.react.ReactInstanceManager: starts the React instance
// (a ReactApplicationContext whose native modules come from the packages) and tells it about the
// host activity. No JavaScript runs: "loading" the bundle checks that it is there, and JS's side is
// what tests and the start program do through CatalystInstance.callFromJS and the emitted events.
// The context is made synchronously on the calling thread, not in the background.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    /** Where the next context loads its bundle from (code push replaces it, then recreates). */
    private volatile JSBundleLoader mBundleLoader;
    private volatile ReactContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext;
    private final List<ReactRootView> mAttachedRootViews = new CopyOnWriteArrayList<>();
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private boolean mResumed;

    ReactInstanceManager(Application application, List<ReactPackage> packages, JSBundleLoader bundleLoader, String jsMainModulePath) {
        mApplication = application;
        mPackages = new ArrayList<>(packages);
        mBundleLoader = bundleLoader;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public List<ReactPackage> getPackages() {
        return Collections.unmodifiableList(mPackages);
    }

    /** The bundle the current (or next) context runs. */
    public String getSourceUrl() {
        return mBundleLoader.getSourceUrl();
    }

    /** Makes the first context; does nothing once one was made. */
    public synchronized void createReactContextInBackground() {
        if (!mHasStartedCreatingInitialContext) {
            mHasStartedCreatingInitialContext = true;
            recreateReactContextInBackground();
        }
    }

    /** Drops the current context and makes a new one from the bundle loader's bundle. */
    public synchronized void recreateReactContextInBackground() {
        mHasStartedCreatingInitialContext = true;
        ReactContext old = mCurrentReactContext;
        mCurrentReactContext = null;
        if (old != null) {
            old.destroy();
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        String source = mBundleLoader.loadScript();
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(new CatalystInstance(modules, source));
        for (NativeModule module : modules) {
            module.initialize();
        }
        if (mResumed && mCurrentActivity != null) {
            context.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = context;
        Log.i(TAG, "React instance started from " + source + " with " + modules.size() + " native modules");
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.onReactContextReady(source);
        }
    }

    void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) {
            mAttachedRootViews.add(rootView);
        }
        if (mCurrentReactContext != null) {
            rootView.onReactContextReady(mCurrentReactContext.getCatalystInstance().getSourceURL());
        }
    }

    void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mResumed = true;
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mResumed = false;
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostPause();
        }
    }

    /** Only the activity that was last resumed pauses the host. */
    public void onHostPause(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostPause();
        }
    }

    public void onHostDestroy() {
        mResumed = false;
        mCurrentActivity = null;
        mDefaultBackButtonImpl = null;
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostDestroy();
        }
    }

    /** Only the activity that was last resumed ends the host. */
    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Tells JS (hardwareBackPress), which answers as a page that takes no back press does: the
     * default back handling follows (see ReactContext.getJSModule). Without a context it follows
     * at once.
     */
    public void onBackPressed() {
        ReactContext context = mCurrentReactContext;
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        } else if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }
}
