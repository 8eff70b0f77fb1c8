/*
 * Converts data between React Native bridge types, org.json objects, Android Bundles and fastjson
 * output. The ReadableMap-to-JSONObject path and its array counterpart recurse in step, and both
 * pass every number through number(), because the bridge carries only doubles. The reverse
 * JSON-to-Writable path writes every number back as a double. readable2Write chains the two
 * directions to make a writable copy, and getBundleFromMap reuses number() to choose int, long or
 * double Bundle entries. getMapFromObj goes from Java object to fastjson string to JSONObject to
 * WritableMap, and reports through a Promise.
 */
package com.renmera.rn.utils;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.renmera.rn.rnmodule.LKRNBErrorCodeEnum;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 数据与 JSON / Bundle 之间的转换
 */
public class RNConvertUtils {

    private static final String TAG = "RNConvertUtils";

    /**
     * ReadableMap 转 JSONObject，null 返回 null
     */
    public static JSONObject convertToJSONObject(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        // A JSONException ends the loop; org.json rejects NaN and infinite doubles. The partly
        // filled object is still returned, so keys after the failing one are dropped.
        try {
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                // Each bridge type maps to its JSON counterpart, and nested maps and arrays
                // recurse, so depth is limited only by the input.
                switch (readableMap.getType(key)) {
                    case Null:
                        object.put(key, JSONObject.NULL);
                        break;
                    case Boolean:
                        object.put(key, readableMap.getBoolean(key));
                        break;
                    case Number:
                        object.put(key, number(readableMap.getDouble(key)));
                        break;
                    case String:
                        object.put(key, readableMap.getString(key));
                        break;
                    case Map:
                        object.put(key, convertToJSONObject(readableMap.getMap(key)));
                        break;
                    case Array:
                        object.put(key, convertToJSONArray(readableMap.getArray(key)));
                        break;
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "convertToJSONObject " + e.getMessage());
        }
        return object;
    }

    /**
     * Reached only for entries whose type is Array. A JSONException here propagates up to the
     * enclosing convertToJSONObject, which stops converting.
     */
    private static JSONArray convertToJSONArray(ReadableArray readableArray) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    array.put(JSONObject.NULL);
                    break;
                case Boolean:
                    array.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.put(number(readableArray.getDouble(i)));
                    break;
                case String:
                    array.put(readableArray.getString(i));
                    break;
                case Map:
                    array.put(convertToJSONObject(readableArray.getMap(i)));
                    break;
                case Array:
                    array.put(convertToJSONArray(readableArray.getArray(i)));
                    break;
            }
        }
        return array;
    }

    /**
     * JS 只有 double，整数值还原成 int / long，例如 3.0 -> 3
     */
    private static Object number(double value) {
        // The rint equality holds only for whole numbers, and NaN fails it because NaN never
        // equals itself; infinities are excluded explicitly. For example, 3.0 becomes Integer 3,
        // 3.0E9 becomes Long 3000000000, 2.5 stays Double 2.5, and whole values at or beyond the
        // second bound stay Double.
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return (int) value;
            }
            if (Math.abs(value) < 9.007199254740992E15) {
                return (long) value;
            }
        }
        return value;
    }

    /**
     * JSONObject 转 WritableMap，null 返回 null
     */
    public static WritableMap convertJsonToMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        WritableMap map = new WritableNativeMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            // opt returns null for a missing key, and JSONObject.NULL is the explicit JSON null;
            // both become a bridge null.
            if (value == null || value == JSONObject.NULL) {
                map.putNull(key);
            } else if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Every number goes out as a double, so JS receives Integer 3 as 3.0.
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                // Any other value, such as a String, is sent as its toString text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /**
     * JSONArray 转 WritableArray，null 返回 null
     */
    public static WritableArray convertJsonToArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        WritableArray array = new WritableNativeArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.opt(i);
            // Same rules as convertJsonToMap, applied to each index in order.
            if (value == null || value == JSONObject.NULL) {
                array.pushNull();
            } else if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    /**
     * Bundle 转 WritableMap，只转换 String、数字、Boolean 和嵌套的 Bundle，其他类型跳过；null 返回 null
     */
    public static WritableMap convertBundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        WritableMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            // Bundle.get returns the stored object as is; arrays, lists, Parcelables and other
            // types match no branch and are dropped.
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Int, long, float and double values all become doubles.
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.putMap(key, convertBundleToMap((Bundle) value));
            }
        }
        return map;
    }

    /**
     * ReadableMap.toHashMap() 的结果转 Bundle，供路由跳转携带。整数值存为 int（超出范围为 long），
     * 小数为 double，嵌套 map 为 Bundle，数组为 ArrayList
     */
    public static Bundle getBundleFromMap(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value is stored as a null String entry, so the key still exists in the
            // Bundle.
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // number() narrows whole values; for example, 7.0 is stored with putInt as 7, and
                // 1.5 with putDouble.
                Object number = number(((Number) value).doubleValue());
                if (number instanceof Integer) {
                    bundle.putInt(key, (Integer) number);
                } else if (number instanceof Long) {
                    bundle.putLong(key, (Long) number);
                } else {
                    bundle.putDouble(key, (Double) number);
                }
            } else if (value instanceof Map) {
                // Nested maps become nested Bundles recursively; the cast assumes String keys.
                bundle.putBundle(key, getBundleFromMap((Map<String, Object>) value));
            } else if (value instanceof List) {
                // Lists are copied into an ArrayList, which Bundle stores as a Serializable; their
                // elements are not converted.
                bundle.putSerializable(key, new ArrayList<>((List<?>) value));
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }

    /**
     * 把 Java 对象按 fastjson 的字段名转成 map 返回给 promise；转换失败时 reject ERROR_HAS_EXCEPTION
     */
    public static void getMapFromObj(Object obj, Promise promise) {
        // Without a promise there is nowhere to report the result, so nothing is converted.
        if (promise == null) {
            return;
        }
        try {
            // fastjson writes the JSON text, with its own field naming rules, and org.json parses
            // it again; a result that is not a JSON object, such as an array, throws here and the
            // promise is rejected.
            JSONObject jsonObject = new JSONObject(JSON.toJSONString(obj));
            promise.resolve(convertJsonToMap(jsonObject));
        } catch (Exception e) {
            LogUtils.e(TAG, "getMapFromObj " + e.getMessage());
            promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getDesc());
        }
    }

    /**
     * 复制一份可写的 map（ReadableMap 只读，不能直接加字段）；null 返回空 map
     */
    public static WritableMap readable2Write(ReadableMap readableMap) {
        if (readableMap == null) {
            return new WritableNativeMap();
        }
        // The round trip through JSON gives a new WritableNativeMap, and whole numbers come back
        // as doubles, so an int 3 reads back as 3.0.
        return convertJsonToMap(convertToJSONObject(readableMap));
    }
}
