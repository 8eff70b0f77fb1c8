/*
 * Hosts one React Native component whose name and launch props come from RNSaveManager. The
 * launching code fills RNSaveManager before this activity starts. onCreate keeps those values in
 * fields, clears them from the manager, and writes them to the saved state so a recreated instance
 * can read them back. The same bundle also becomes the params of the resume and pause events that
 * the base class posts.
 */
package com.renmera.rn;

import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.utils.RNSaveManager;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.WritableMap;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.sdk.common.utils.LogUtils;

public class RNActivity extends ReactBaseActivity {
    private static final String TAG = "RNActivity";
    private static final String KEY_COMPONENT_NAME = "componentName";
    private static final String KEY_BUNDLE = "bundle";
    private String componentName;
    private Bundle bundle;

    @Override
    public String getMainComponentName() {
        // A name already in the field wins, so a name restored in onCreate is never replaced by
        // the manager's value.
        if (TextUtils.isEmpty(componentName)) {
            componentName = RNSaveManager.getInstance().getComponentName();
        }
        LogUtils.e(TAG, "================getMainComponentName componentName = " + componentName);
        return componentName;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            // Asked again when the app loads, so a recreated instance shows its restored name.
            @Override
            public String getMainComponentName() {
                return RNActivity.this.getMainComponentName();
            }

            @Override
            protected Bundle getLaunchOptions() {
                // Uses the same lazy fallback as the name: a bundle restored from saved state
                // takes precedence over the manager's.
                if (bundle == null) {
                    bundle = RNSaveManager.getInstance().getBundle();
                }
                LogUtils.e(TAG, "================createReactActivityDelegate bundle = " + bundle);
                return bundle;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated instance takes the name and bundle saved below, as RNSaveManager's are
        // cleared by then.
        if (savedInstanceState != null) {
            componentName = savedInstanceState.getString(KEY_COMPONENT_NAME);
            bundle = savedInstanceState.getBundle(KEY_BUNDLE);
        }
        // Passing null means the framework restores no view or fragment state; only the two values
        // read above carry over.
        super.onCreate(null);
        // The clear has to come after super.onCreate, because that call reads the component name
        // and launch options through the delegate, and those still need the manager's values.
        RNSaveManager.getInstance().clearData();
        LogUtils.e(TAG, "================onCreate saveComponentName = " + RNSaveManager.getInstance().getComponentName() + " saveBundle = " + RNSaveManager.getInstance().getBundle());
        LogUtils.e(TAG, "================onCreate componentName = " + componentName + " bundle = " + bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore them after the manager has been cleared.
        outState.putString(KEY_COMPONENT_NAME, componentName);
        outState.putBundle(KEY_BUNDLE, bundle);
    }

    @Override
    protected WritableMap getParamsWritableMap() {
        // Rebuilt from the launch bundle each time the base class posts a resume or pause event.
        WritableMap writableMap = RNConvertUtils.convertBundleToMap(bundle);
        LogUtils.e(TAG, "================getParamsWritableMap = " + writableMap);
        return writableMap;
    }

}
