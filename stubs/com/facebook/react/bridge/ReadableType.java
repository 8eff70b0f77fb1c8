// Stand-in for React Native's com.facebook.react.bridge.ReadableType (React Native runs no JavaScript on the JVM).
package com.facebook.react.bridge;

/** The kind of a value held in a ReadableMap or ReadableArray. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
