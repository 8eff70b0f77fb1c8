// Stand-in for React Native's com.facebook.react.bridge.CatalystInstance: the bridge between JS and
// the native modules. It holds the modules the packages registered; callFromJS (only in this
// stand-in) calls one of their @ReactMethod methods with JSON arguments, the way JS would.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A concrete class here; in React Native, CatalystInstance is an interface that
 * CatalystInstanceImpl implements.
 */
public class CatalystInstance {

    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final String sourceUrl;
    private volatile boolean destroyed;

    /** A later module of the same name replaces an earlier one. */
    public CatalystInstance(Collection<NativeModule> nativeModules, String sourceUrl) {
        // React Native throws when two modules share a name unless the later one allows
        // overriding; here the later module always replaces the earlier one without a check.
        for (NativeModule module : nativeModules) {
            modules.put(module.getName(), module);
        }
        this.sourceUrl = sourceUrl;
    }

    public NativeModule getNativeModule(String moduleName) {
        return modules.get(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(new ArrayList<>(modules.values()));
    }

    /** The bundle the instance was started from (e.g. a file path or assets://index.android.bundle). */
    public String getSourceURL() {
        return sourceUrl;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Package-private here, whereas React Native's destroy() is public.
     */
    void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (NativeModule module : modules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }

    /**
     * Calls NativeModules.&lt;moduleName&gt;.&lt;methodName&gt;(...jsonArgs) on the calling thread.
     * jsonArgs is a JSON array of the JS arguments: objects become ReadableMaps, arrays
     * ReadableArrays; a Callback parameter takes no JSON argument (a RecordingCallback is passed),
     * nor does a trailing Promise (a PromiseImpl is passed). What the method throws is thrown.
     */
    public NativeCall callFromJS(String moduleName, String methodName, String jsonArgs) {
        if (destroyed) {
            throw new IllegalStateException("React instance is destroyed");
        }
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
                break;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName);
        }
        JSONArray js;
        try {
            js = new JSONArray(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs);
        } catch (JSONException e) {
            throw new IllegalArgumentException("arguments are not a JSON array: " + jsonArgs, e);
        }
        NativeCall call = new NativeCall();
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            // React Native accepts a Promise only as the last parameter; this stub fills a Promise
            // at any position.
            if (types[i] == Promise.class) {
                call.promise = new PromiseImpl();
                call.promise.call = moduleName + "." + methodName;
                args[i] = call.promise;
            } else if (types[i] == Callback.class) {
                NativeCall.RecordingCallback callback = new NativeCall.RecordingCallback();
                callback.call = moduleName + "." + methodName;
                call.callbacks.add(callback);
                args[i] = callback;
            } else {
                if (next >= js.length()) {
                    throw new IllegalArgumentException(moduleName + "." + methodName + " got " + js.length() + " arguments, expects more");
                }
                args[i] = convert(js.opt(next++), types[i], moduleName + "." + methodName);
            }
        }
        if (next != js.length()) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " got " + js.length() + " arguments, expects " + next);
        }
        try {
            call.returnValue = method.invoke(module, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return call;
    }

    private static Object convert(Object js, Class<?> type, String where) {
        boolean isNull = js == null || js == JSONObject.NULL;
        if (type == boolean.class || type == Boolean.class) {
            return isNull ? (type == Boolean.class ? null : false) : (Boolean) js;
        } else if (type == int.class || type == Integer.class) {
            return isNull ? (type == Integer.class ? null : 0) : ((Number) js).intValue();
        } else if (type == double.class || type == Double.class) {
            return isNull ? (type == Double.class ? null : 0d) : ((Number) js).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return isNull ? (type == Float.class ? null : 0f) : ((Number) js).floatValue();
        } else if (type == String.class) {
            return isNull ? null : js.toString();
        } else if (type == ReadableMap.class) {
            return isNull ? null : toMap((JSONObject) js);
        } else if (type == ReadableArray.class) {
            return isNull ? null : toArray((JSONArray) js);
        }
        // React Native also accepts Dynamic parameters; here Dynamic, like any type not listed
        // above, fails with IllegalArgumentException.
        throw new IllegalArgumentException(where + ": unsupported parameter type " + type.getName());
    }

    private static WritableNativeMap toMap(JSONObject json) {
        WritableNativeMap map = new WritableNativeMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object v = json.opt(key);
            if (v == null || v == JSONObject.NULL) {
                map.putNull(key);
            } else if (v instanceof Boolean) {
                map.putBoolean(key, (Boolean) v);
            } else if (v instanceof Number) {
                map.putDouble(key, ((Number) v).doubleValue());
            } else if (v instanceof JSONObject) {
                map.putMap(key, toMap((JSONObject) v));
            } else if (v instanceof JSONArray) {
                map.putArray(key, toArray((JSONArray) v));
            } else {
                map.putString(key, v.toString());
            }
        }
        return map;
    }

    private static WritableNativeArray toArray(JSONArray json) {
        WritableNativeArray array = new WritableNativeArray();
        for (int i = 0; i < json.length(); i++) {
            Object v = json.opt(i);
            if (v == null || v == JSONObject.NULL) {
                array.pushNull();
            } else if (v instanceof Boolean) {
                array.pushBoolean((Boolean) v);
            } else if (v instanceof Number) {
                array.pushDouble(((Number) v).doubleValue());
            } else if (v instanceof JSONObject) {
                array.pushMap(toMap((JSONObject) v));
            } else if (v instanceof JSONArray) {
                array.pushArray(toArray((JSONArray) v));
            } else {
                array.pushString(v.toString());
            }
        }
        return array;
    }
}
