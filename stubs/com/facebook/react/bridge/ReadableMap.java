// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: a map that came from JS.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Numbers are doubles as in JS. getString, getMap and getArray give null for a missing key; the
 * primitive getters throw NoSuchKeyException.
 */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    /** Plain Java copy: nested maps as HashMap, arrays as ArrayList, numbers as Double. */
    HashMap<String, Object> toHashMap();
}
