/*
 * Concrete delegate that builds headers for in-house API requests and signs them. getHeader fills
 * one map in layers: protocol parameters with non-empty values, then business headers, then fixed
 * public headers, then extra headers from the ApiInfo, then the city. A later put replaces an
 * earlier value with the same key, so each layer can override the ones before it.
 */
package com.renmera.net;

import android.text.TextUtils;

import com.renmera.net.reader.ParamReader;
import com.renmera.net.sign.LKSign;
import com.renmera.net.utils.ProtocolParamsHelper;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.xstate.XState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/****
 *  ApiRequest接口调用委托类
 */
public class ApiRequestDelegate extends ApiRequestDelegateSuper {

    @Override
    protected HashMap<String, String> sign(HashMap<String, String> params, String data, HashMap<String, String> headers) {
        // mApiInfo is set by post or updateFile before sign runs. Signing writes only into headers
        // and returns params unchanged, so it must run after getHeader has built the map.
        if (mApiInfo.getNeedSign()) {
            LKSign.sign(headers, data);
        }
        return params;
    }

    protected HashMap<String, String> getHeader() {
        HashMap<String, String> headerInfo = new HashMap<>();
        List<ParamReader> headers = buildApiProtocolParams();
        for (ParamReader info : headers) {
            String key = info.getKey();
            String value = info.getValue();
            // Null or empty values are left out, so the key is absent rather than sent blank.
            if (!TextUtils.isEmpty(value))
                headerInfo.put(key, value);
        }

//        合并业务通用协议参数，需要先于公共协议初始化
        BusinessRequestHeaderHelper.mergeHeader(headerInfo);

//        初始化公共协议参数
        headerInfo.put("lk-timestamp", String.valueOf(System.currentTimeMillis()));
        // Computed once in the superclass's static initializer; it holds either a byte count or an
        // error text.
        headerInfo.put("lk-ram", TOTAL_MEMORY);
        headerInfo.put("User-Agent", XState.getValue("ua"));
        headerInfo.put("Connection", "close");
//        通过apiInfo加入一些自己的header
        if (mApiInfo != null && mApiInfo.getExtraHeaderParams() != null) {
            Map<String, String> extraHeaderParams = mApiInfo.getExtraHeaderParams();
            Iterator<Map.Entry<String, String>> allParams = extraHeaderParams.entrySet().iterator();
            while (allParams.hasNext()) {
                Map.Entry<String, String> entry = allParams.next();
                // Extra headers come after the fixed ones, so an ApiInfo can replace values such
                // as lk-timestamp or Connection.
                headerInfo.put(entry.getKey(), entry.getValue());
            }
        }
        // Falls back to city 2 when no city_id has been stored.
        int city_id = SharedPreferencesManager.getInstance().getSharePreference().getInt("city_id", 2);
        headerInfo.put("lk-city", String.valueOf(city_id));

        return headerInfo;
    }


    @Override
    public List<ParamReader> buildApiProtocolParams() {
        ProtocolParamsHelper paramsHelper = new ProtocolParamsHelper();
        return paramsHelper.buildApiProtocolParams();
    }

}
