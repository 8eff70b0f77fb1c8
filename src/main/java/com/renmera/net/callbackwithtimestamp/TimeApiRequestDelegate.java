/*
 * Concrete delegate that builds fresh request headers and signs them for time-stamped calls,
 * posting through the shared OkHttpUtils3 instance. Headers are layered so that later sources win:
 * protocol params, then fixed headers, then per-API extra headers, then the city header for user
 * apps.
 */
package com.renmera.net.callbackwithtimestamp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renmera.net.OkHttpUtils3;
import com.renmera.net.reader.ParamReader;
import com.renmera.net.sign.LKSign;
import com.renmera.net.utils.ProtocolParamsHelper;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.xstate.XState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeApiRequestDelegate extends TimeApiRequestDelegateSuper implements TimeOkRequestCallBack {

    /**构造函数*/
    public TimeApiRequestDelegate(){
        okHttpUtils3 = OkHttpUtils3.getInstance();
    }

    /**
     * Signing uses the header map passed as headers together with the data string. The data
     * params map is returned unchanged.
     */
    @Override
    protected HashMap<String, String> sign(HashMap<String, String> params, String sendData, HashMap<String, String> headers) {

        // LKSign works on the headers map itself. mApiInfo must already be set, which the base
        // class does before calling this.
        if(mApiInfo.getNeedSign()) {
            LKSign.sign(headers, sendData);
        }

        return params;
    }

    @Override
    protected HashMap<String, String> getHeader() {
        HashMap<String, String> headerParams = new HashMap<>();

        // Protocol params with an empty or null value are left out rather than sent blank.
        List<ParamReader> paramReaders = buildApiProtocolParams();
        for (ParamReader reader : paramReaders) {
            String key = reader.getKey();
            String value = reader.getValue();
            if (!TextUtils.isEmpty(value)) {
                headerParams.put(key, value);
            }
        }
        //添加时间戳、内存大小标识、UA和Connection头部
        headerParams.put("lk-timestamp", String.valueOf(System.currentTimeMillis()));
        headerParams.put("lk-ram", TOTAL_MEMORY);
        headerParams.put("User-Agent", XState.getValue("ua"));
        headerParams.put("Connection", "close");

        //添加自定义参数的Header头部
        if (mApiInfo != null && mApiInfo.getExtraHeaderParams() != null){

            // Extra headers are applied after the fixed ones, so an API can override even
            // User-Agent or Connection.
            for (Map.Entry<String, String> entry: mApiInfo.getExtraHeaderParams().entrySet()){
                headerParams.put(entry.getKey(), entry.getValue());
            }
        }

        //用户态APP增加城市参数
        if (isUserApp(SdkConfig.getApplicationContext())) {
            SharedPreferences sharedPreferences = SdkConfig.getApplicationContext().getSharedPreferences("com.renmera.fitness", Context.MODE_PRIVATE);
            // The stored city id defaults to 2 when none has been saved.
            int cityId = sharedPreferences.getInt("city_id", 2);
            headerParams.put("lk-city",String.valueOf(cityId));
        }

        return headerParams;
    }

    @Override
    public List<ParamReader> buildApiProtocolParams() {
        return new ProtocolParamsHelper().buildApiProtocolParams();
    }
}
