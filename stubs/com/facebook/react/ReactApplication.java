// Stand-in for React Native's com.facebook.react.ReactApplication: an Application that hosts React.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
