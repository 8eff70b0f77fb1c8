/*
 * Relays native page lifecycle changes to JavaScript. The module registers itself on the shared
 * bus when constructed and unregisters when the catalyst instance is destroyed; in between,
 * onEvent turns each RNComponentLifecycleEvent into a "pause" or "resume" event carrying the
 * component name and its params.
 */
package com.renmera.rn.rnmodule;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.renmera.rn.event.RNComponentLifecycleEvent;
import com.renmera.rn.utils.RNUtils;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;

import org.greenrobot.eventbus.Subscribe;

public class LKRNBLifecycle extends ReactContextBaseJavaModule {
    String TAG = LKRNBLifecycle.class.getSimpleName();
    /**
     * Kept so onEvent can emit events after construction through RNUtils.sendEvent.
     */
    private ReactContext mReactContext;

    public LKRNBLifecycle(ReactApplicationContext reactContext, ReactApplication reactApplication) {
        super(reactContext);
        mReactContext = reactContext;
        BusProvider.getInstance().register(this);
        LogUtils.i(TAG, "=======================" + TAG + " init reactContext = " + reactContext);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unregistering pairs with the register call in the constructor, so a destroyed context
        // stops receiving bus events.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onEvent(Object object) {
        // The handler accepts any object, so every other posted type is ignored here.
        if (object instanceof RNComponentLifecycleEvent) {
            LogUtils.d(TAG, object.toString());
            WritableMap mSendEventMap = new WritableNativeMap();
            RNComponentLifecycleEvent lifecycleEvent = (RNComponentLifecycleEvent) object;
            mSendEventMap.putString("moduleName", lifecycleEvent.componentName);
            mSendEventMap.putMap("params", lifecycleEvent.paramsMap);
            // Only PAUSED and RESUMED produce events; any other state builds the map but sends
            // nothing.
            if (lifecycleEvent.lifecycleState == RNComponentLifecycleEvent.LifecycleState.PAUSED) {
                RNUtils.sendEvent(mReactContext, "pause", mSendEventMap);
            } else if (lifecycleEvent.lifecycleState == RNComponentLifecycleEvent.LifecycleState.RESUMED) {
                RNUtils.sendEvent(mReactContext, "resume", mSendEventMap);
            }
        }
    }

}
