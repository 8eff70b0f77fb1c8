// Stand-in for React Native's com.facebook.react.ReactActivityDelegate: what a ReactActivity does on
// its lifecycle (shows the main component in a ReactRootView, tells the instance manager about
// resume, pause, results and back presses).
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

/**
 * Lifecycle and result calls reach the instance manager without the hasInstance check on the host
 * that React Native's delegate makes first.
 */
public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;
    private ReactRootView mReactRootView;
    private PermissionListener mPermissionListener;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    /** The component's initial props. */
    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mMainComponentName;
    }

    /** Without a main component nothing is shown: the activity sets its own content. */
    protected void onCreate(Bundle savedInstanceState) {
        String mainComponentName = getMainComponentName();
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        if (mReactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        mReactRootView = createRootView();
        mReactRootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
        mActivity.setContentView(mReactRootView);
    }

    protected void onResume() {
        if (mActivity instanceof DefaultHardwareBackBtnHandler) {
            getReactInstanceManager().onHostResume(mActivity, (DefaultHardwareBackBtnHandler) mActivity);
        } else {
            getReactInstanceManager().onHostResume(mActivity);
        }
    }

    protected void onPause() {
        getReactInstanceManager().onHostPause(mActivity);
    }

    protected void onDestroy() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        getReactInstanceManager().onHostDestroy(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /** True: the instance manager handles the press (and falls back to the activity's own). */
    public boolean onBackPressed() {
        // React Native's delegate answers true once the host has an instance, context or not; here
        // a press before a context exists falls to the activity.
        if (getReactInstanceManager().getCurrentReactContext() != null) {
            getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        mActivity.requestPermissions(permissions, requestCode);
    }

    /**
     * The listener is called at once here, while React Native's delegate keeps the call and makes
     * it on the next onResume.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionListener != null
                && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    protected Context getContext() {
        return mActivity;
    }
}
