/*
 * Reads typed values from an org.json JSONObject, falling back to a caller-given default, or to
 * null for arrays and objects, when the object is null or the key is missing or holds JSON null;
 * it also parses a string into a JSONObject.
 */
package com.mivaro.mobile.yunxin.voip.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * isNull is true for both a missing key and an explicit JSON null, so {"a":null} and {} both
     * return defValue; a present value that can't be converted still throws JSONException, as in
     * every getter here.
     */
    public static String getString(JSONObject json,String name,String defValue) throws JSONException {
        if(null!=json && !json.isNull(name)){
            return json.getString(name);
        }
        return defValue;
    }

    /**
     * For example {"n":"7"} gives 7 after coercion, while {"n":"x"} throws instead of returning
     * defValue.
     */
    public static int getInt(JSONObject json,String name,int defValue) throws JSONException {
        if(null!=json && !json.isNull(name)){
            return json.getInt(name);
        }
        return defValue;
    }
    public static double getDouble(JSONObject json,String name,double defValue) throws JSONException {
        if(null!=json && !json.isNull(name)){
            return json.getDouble(name);
        }
        return defValue;
    }

    public static boolean getBoolean(JSONObject json,String name,boolean defValue) throws JSONException {
        if(null!=json && !json.isNull(name)){
            return json.getBoolean(name);
        }
        return defValue;
    }

    public static long getLong(JSONObject json,String name,long defValue) throws JSONException {
        if(null!=json && !json.isNull(name)){
            return json.getLong(name);
        }
        return defValue;
    }

    /**
     * Returns null rather than an empty array when absent, so callers must null-check before
     * iterating.
     */
    public static JSONArray getJSONArray(JSONObject json,String name) throws JSONException {
        if(null!=json && !json.isNull(name)){
            return json.getJSONArray(name);
        }
        return null;
    }

    public static JSONObject getJSONObject(JSONObject json,String name)throws JSONException {
        if(null!=json && !json.isNull(name)){
            return json.getJSONObject(name);
        }
        return null;
    }

    /**
     * Null or empty text returns null instead of throwing; non-empty text that is not a JSON
     * object throws JSONException.
     */
    public static JSONObject getJSONObject(String json)throws JSONException {
        if(TextUtils.isEmpty(json)){
            return null;
        }else{
            return new JSONObject(json);
        }
    }
}
