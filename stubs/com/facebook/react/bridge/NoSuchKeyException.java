// Stand-in for React Native's com.facebook.react.bridge.NoSuchKeyException.
package com.facebook.react.bridge;

/** A typed getter asked for a key the map doesn't hold. */
public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
