/*
 * Turns a business parameter object into a flat map of string values and a JSON-style data string
 * for an ApiRequest. A Map input is copied entry by entry. Any other object is read by reflection,
 * first its own declared fields and then its public fields, including inherited ones. Strings are
 * kept as they are and other non-null values are serialized with fastjson. One exclusion rule
 * drops names containing "$", the API_NAME, API_VERSION, NEED_LOGIN and serialVersionUID names,
 * and any case form of ORIGINALJSON.
 */
package com.renmera.net.api;

import com.alibaba.fastjson.JSON;
import com.renmera.sdk.common.utils.SdkLog;
import com.renmera.sdk.common.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 反射工具类
 */
public class ReflectUtil {

    private static final String TAG = "ApiSDK.ReflectUtil";


    /**
     * 把业务参数对象转成ApiRequest，
     * 通过反射获取对象里面的所有参数，放到dataParams和data中
     *
     * @param inputData 业务数据参数
     */
    public static ApiRequest convertToApiRequest(Object inputData) {
        // A null input still yields an ApiRequest, just with neither dataParams nor data set.
        ApiRequest apiRequest = new ApiRequest();
        if (inputData != null) {
            Map<String, String> dataParams = parseDataParams(inputData);

            // The data string is built from the same map that becomes dataParams, so both describe
            // the same entries.
            String data = converMapToDataStr(dataParams);

            apiRequest.setDataParams(dataParams);
            apiRequest.setData(data);
        }
        return apiRequest;
    }

    /**
     * 把参数Map转换成data格式的字符串
     */
    public static String converMapToDataStr(final Map<String, String> map) {
        return converMapToDataStr(map, false);
    }
    /**
     * Each kept entry is appended as key:value plus a comma, in the map's iteration order; for
     * example {a=1, b=2} gives {"a":"1","b":"2"}. A null or empty map gives "{}".
     */
    public static String converMapToDataStr(final Map<String, String> map, boolean needExclude){
        StringBuilder dataStr = new StringBuilder("{");
        if (map != null && map.size() > 0) {
            for (Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                convertKeyValue(key, value, dataStr, needExclude);
            }

            // 去掉末尾多余的逗号
            int dataStrLen = dataStr.length();
            // If every entry was skipped the builder still holds only "{", so nothing is removed;
            // otherwise the last character is the trailing comma.
            if (dataStrLen > 1) {
                dataStr.deleteCharAt(dataStrLen - 1);
            }
        }
        dataStr.append("}");
        return dataStr.toString();
    }


    /**
     * Keys and values both go through JSON.toJSONString, which wraps them in quotes and escapes
     * any quotes inside them.
     */
    private static void convertKeyValue(String key, String value, StringBuilder dataStr, boolean needExclude) {
        if (StringUtils.isBlank(key)) {
            return;
        }

        // A null value drops the key entirely instead of writing null.
        if (value == null) {
            return;
        }

        if(needExclude) {
            if (excludeField(key)) {
                return;
            }
        }

        try {
            dataStr.append(new StringBuilder().append(JSON.toJSONString(key)).append(":").append(JSON.toJSONString(value)).append(","));
        } catch (Exception e) {
            new SdkLog(TAG).append("[converMapToDataStr] convert key=").append(key).append(",value=").append(value).append(" to dataStr error.").e(e);
        }
    }


    /**
     * Entries with a null key or value are skipped. String values are copied unchanged and
     * anything else becomes its fastjson text, so an Integer 5 becomes "5" and a list of 1 and 2
     * becomes "[1,2]".
     */
    private static Map<String, String> converObjectMapToStringMap(final Map<String, Object> map, boolean needExclude){
        Map<String, String> result = new HashMap<>();
        if (map == null || map.isEmpty()) {
            return result;
        }

        Iterator<Entry<String, Object>> iterator = map.entrySet().iterator();
        Entry<String, Object> entry;
        String key;
        Object value;
        while (iterator.hasNext()) {
            entry = iterator.next();
            key = entry.getKey();
            value = entry.getValue();

            if (key == null || value == null) {
                continue;
            }

            if(needExclude) {
                if (excludeField(key)) {
                    continue;
                }
            }

            if(value instanceof String) {
                result.put(key, (String) value);
            } else {
                result.put(key, JSON.toJSONString(value));
            }
        }
        return result;
    }


    /**
     * 通过反射获取ApiInfo对象中的所有参数
     */
    public static Map<String, String> parseDataParams(ApiInfo apiInfo) {
        if (apiInfo == null) {
            return new HashMap<String, String>();
        }
        final Class<?> apiInfoClass = apiInfo.getClass();
        return parseFields(apiInfo, apiInfoClass);
    }

    /**
     * 获取inputData对象中的所有参数（包含从父类中继承的公有属性），Map直接转换
     */
    public static Map<String, String> parseDataParams(Object inputData) {
        if (inputData == null) {
            return new HashMap<String, String>();
        }

        // A Map is converted directly with exclusion switched on, so its keys are filtered by the
        // same names as reflected fields.
        if(inputData instanceof Map) {
            return converObjectMapToStringMap((Map<String, Object>)inputData, true);
        }

        // Fields are read from the runtime class, so a subclass's fields are seen even when the
        // static type is a superclass.
        Class<?> dataClass = inputData.getClass();
        return parseFields(inputData, dataClass);
    }

    /**
     * Declared fields come first, including private and static ones of this class only. The public
     * pass then adds inherited public fields but skips names already in the map, so the value
     * collected first for a name is kept.
     */
    private static Map<String, String> parseFields(Object inputData, Class<?> dataClass) {
        HashMap<String, String> dataParams = new HashMap<String, String>();

        // 先获取声明的属性
        parseFieldsToMap(inputData, dataClass.getDeclaredFields(), dataParams, false);

        // 再获取公有属性（包含继承的）
        parseFieldsToMap(inputData, dataClass.getFields(), dataParams, true);
        return dataParams;
    }


    /**
     * checkFieldInMap is true only for the public-field pass. Fields that are null or cannot be
     * read are left out of the map.
     */
    private static void parseFieldsToMap(Object inputData, Field[] fields, HashMap<String, String> dataParams, boolean checkFieldInMap) {
        if (fields == null || fields.length == 0) {
            return;
        }

        String fieldName = null;
        Object fieldValue = null;
        for (int i = 0; i < fields.length; i++) {
            try {
                fieldName = fields[i].getName();

                if(excludeField(fieldName, dataParams, checkFieldInMap)) {
                    continue;
                }
                // setAccessible lets private and protected declared fields be read; a failure here
                // or in get is logged and that field is skipped.
                fields[i].setAccessible(true);
                fieldValue = fields[i].get(inputData);
            } catch (Throwable t) {
                SdkLog.e(TAG, "get biz param error through reflection.", t);
                fieldValue = null;
            }

            if (fieldValue != null) {
                try {
                    if(fieldValue instanceof String) {
                        dataParams.put(fieldName, fieldValue.toString());
                    } else {
                        dataParams.put(fieldName, JSON.toJSONString(fieldValue));
                    }
                } catch (Throwable t) {
                    SdkLog.e(TAG, "transform biz param to json string error.", t);
                }
            }
        }
    }

    /**
     * 判断field是否需要被排除
     */
    private static boolean excludeField(String fieldName, HashMap<String, String> dataParams, boolean checkFieldInMap){
        if (excludeField(fieldName)) {
            return true;
        }

        if(checkFieldInMap) {
            return dataParams.containsKey(fieldName);
        }
        return false;
    }

    /**
     * Matching is exact for the three constant names and serialVersionUID and case-insensitive
     * only for ORIGINALJSON, so originalJson is excluded but api_name is not.
     */
    public static boolean excludeField(String fieldName){
        if(fieldName.indexOf("$") != -1){
            return true;
        }

        if ("API_NAME".equals(fieldName) || "API_VERSION".equals(fieldName) || "NEED_LOGIN".equals(fieldName) || "serialVersionUID".equals(fieldName)) {
            return true;
        }

        if ("ORIGINALJSON".equalsIgnoreCase(fieldName)) {
            return true;
        }
        return false;
    }

}
