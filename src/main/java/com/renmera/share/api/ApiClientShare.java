/*
 * Sends one JSON-RPC style query for share data keyed by a scene code and delivers the parsed
 * XhsShareBean through the caller's callback.
 */
package com.renmera.share.api;

import com.common.business.api.ApiInfoForJsonRpc;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.factory.HttpFactory;
import com.renmera.share.sharepic.bean.XhsShareBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ApiClientShare {

    /**
     * Wraps sceneCode as {"requestData": {"sceneCode": …}} for the query method, version v2, and
     * posts it through the shared HttpFactory; the returned OkHttp Call lets the caller cancel the
     * request.
     */
    public static Call queryXHSShareData(String sceneCode, ApiRequestCallBack<XhsShareBean> callBack) {
        ApiInfoForJsonRpc apiInfo = new ApiInfoForJsonRpc("com.lanvivia.operation.biz.api.share.ChannelShareApi", "query", "v2");
        Map<String, Object> requestMap = new HashMap<>();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("sceneCode", sceneCode);
        requestMap.put("requestData", parameter);
        return HttpFactory.getInstance().post(apiInfo, requestMap, callBack);
    }


}
