// Stand-in for React Native's com.facebook.react.bridge.Arguments: makes the plain maps of this
// stand-in.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
