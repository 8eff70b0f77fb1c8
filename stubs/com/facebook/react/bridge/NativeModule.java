// Stand-in for React Native's com.facebook.react.bridge.NativeModule.
package com.facebook.react.bridge;

public interface NativeModule {
    /** The name JS finds the module under (NativeModules.&lt;name&gt;). */
    String getName();

    /** Called once the module's React context is ready. */
    void initialize();

    /** Called when the module's React context goes away (reload or destroy). */
    void onCatalystInstanceDestroy();
}
