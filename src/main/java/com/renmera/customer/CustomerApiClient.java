/*
 * Sends JSON-RPC style POST requests to a customer-service backend through the shared HttpFactory.
 * Each method returns the OkHttp Call, so the caller can cancel the request, and the result
 * arrives through the given ApiRequestCallBack. Each static method builds a parameter map and adds
 * a userId key only when UserInfoManager reports a logged-in user. It then names the remote
 * service class, the method and the "v2" version.
 */
package com.renmera.customer;

import com.common.business.api.ApiInfoForJsonRpc;
import com.common.business.manager.UserInfoManager;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.factory.HttpFactory;
import com.renmera.net.model.CommonResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CustomerApiClient {

    /**
     * 查询crm线索信息
     */
    public static Call findUserCrmInfo(final ApiRequestCallBack<UserCrmBean> callBack) {
        Map<String, String> params = new HashMap<String, String>();
        if (UserInfoManager.isLogin()) {
            params.put("userId", "");
        }
        ApiInfoForJsonRpc info = new ApiInfoForJsonRpc("com.lanvivia.customer.service.biz.api.clue.ClueJsonRpc", "findUserCrmInfo", "v2");
        return HttpFactory.getInstance().post(info, params, callBack);
    }

    /**
     * 更新CustomField
     */
    public static Call updateUserCustomField(final ApiRequestCallBack<CommonResponse> callBack) {
        Map<String, String> params = new HashMap<String, String>();
        if (UserInfoManager.isLogin()) {
            params.put("userId", "");
        }

        // The flow is the same as findUserCrmInfo, but it targets a different remote service and
        // method, and the callback is typed to CommonResponse instead of a bean.
        ApiInfoForJsonRpc info = new ApiInfoForJsonRpc("com.lanvivia.customer.service.biz.api.qiyu.QiyuTicketsSyncService", "updateUserCustomField", "v2");
        return HttpFactory.getInstance().post(info, params, callBack);
    }

}
