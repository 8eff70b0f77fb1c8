/*
 * Turns a request body object or a string map into what the network layer sends.
 * inputDoToApiRequest pairs an ApiInfo with the body, serializing the body to JSON only when the
 * content type is JSON and, in either case, reflecting its fields into data params.
 * converMapToDataStr filters a string map through ReflectUtil.excludeField and serializes what
 * remains.
 */
package com.renmera.net.api;

import com.alibaba.fastjson.JSON;
import com.renmera.sdk.common.utils.SdkLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ApiRequest is not wrap DO object, it's wrap ApiInfo and the fields Of DO object;
 */
public class ApiConvert {
    private static final String TAG = "ApiSDK.ApiConvert";

    public static ApiRequest inputDoToApiRequest(ApiInfo apiInfoInter, Object data){
        if(apiInfoInter == null){
            return null;
        }
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setApiInfo(apiInfoInter);

        if(apiInfoInter.getContentType().equals(ContentTypeEnum.JSON)){
            // A null body under JSON still gets the literal "{}" as data, and the method returns
            // before any data params are built.
            if(data == null){
                apiRequest.setData("{}");
                return apiRequest;
            }
            apiRequest.setData(JSON.toJSONString(data));
            if(SdkLog.isPrintLog()){
                SdkLog.d(TAG, apiRequest.getData());
            }
        }else {
            // A non-JSON request with no body carries only the ApiInfo, with neither data nor data
            // params set.
            if(data == null){
                return apiRequest;
            }
        }
        // parse DO fields to bizParams
        try {
            apiRequest.setDataParams(ReflectUtil.parseDataParams(data));
        } catch (Throwable e) {
            SdkLog.e(TAG, "Parsing object to json string failed.", e);
        }

        return apiRequest;
    }

    public static String converMapToDataStr(final Map<String,String> inputParams){
        // Filtering works on this copy, so the caller's map is left unchanged; null or empty input
        // serializes to "{}", which is also the result if serialization throws.
        Map<String,String> realParam = new HashMap<>();
        if(inputParams != null && !inputParams.isEmpty()){
            realParam.putAll(inputParams);
            Set<Map.Entry<String, String>> entries = realParam.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()){
                String key = iterator.next().getKey();
                if(ReflectUtil.excludeField(key)){
                    iterator.remove();
                }
            }
        }
        String str =  "{}";
        try {
            str =  JSON.toJSONString(realParam);
        } catch (Throwable e) {
            SdkLog.e(TAG, "Parsing object to json string failed.", e);
        }

        return str;
    }

}
