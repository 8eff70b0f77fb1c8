// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    /** The back press that JS didn't take: the activity's own back handling. */
    void invokeDefaultOnBackPressed();
}
