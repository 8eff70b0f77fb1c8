/*
 * Sends a phone number and social-login identifiers to a risk-control endpoint and relays the
 * parsed result to the caller. verifyUserAndDevice builds the parameter map. It then posts it
 * through the shared HttpFactory, using the nested ApiInfoForRiskControl to set host, signing and
 * JSON body. The caller's callback is wrapped so that a successful result carrying data is logged
 * before it is passed on, while errors and failures are forwarded unchanged.
 */
package com.renmera.login.econnoisseur;

import android.text.TextUtils;

import com.common.business.config.UrlConstant;
import com.renmera.login.econnoisseur.bean.RiskControlBean;
import com.renmera.login.utils.LogHelper;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.ContentTypeEnum;
import com.renmera.net.factory.HttpFactory;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public final class ApiClientRiskControl {

    public static Call verifyUserAndDevice(String phone,
                                           String openId,
                                           String unionId,
                                           final ApiRequestCallBack<RiskControlBean> callBack) {
        ApiInfoForRiskControl apiInfo = new ApiInfoForRiskControl("lens/conduct/app/api/dubbo/v1/rights/verifyUserAndDevice");
        HashMap<String, Object> params = new HashMap<>();
        // The flag is always sent as 0. Each identifier is added only when non-empty, so a call
        // with all three empty sends just this flag.
        params.put("isWXPubLogin", 0);

        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        if (!TextUtils.isEmpty(unionId)) {
            params.put("unionId", unionId);
        }
        // The wrapper calls callBack.onSuccess even when result or its data is null, and only the
        // logging is skipped, so the caller must cope with a null result. Every path dereferences
        // callBack, so it must not be null.
        return HttpFactory.getInstance().post(apiInfo, params, new ApiRequestCallBack<RiskControlBean>() {
            @Override
            public void onSuccess(RiskControlBean result) {
                if (result != null && result.getData() != null) {
                    LogHelper.logLoginRiskResult(result);
                }
                callBack.onSuccess(result);
            }

            @Override
            public void onError(ApiResponse netModel) {
                callBack.onError(netModel);
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callback, Request request) {
                callBack.onFailure(apiRequest, callback, request);
            }
        });
    }


    public static class ApiInfoForRiskControl extends ApiInfo {

        public ApiInfoForRiskControl(String apiName) {
            super(apiName);
        }

        /**
         * These are the same host, common-parameter, signing and JSON settings as
         * ApiInfoForHitThief, so both kinds of request are sent the same way.
         */
        public void init() {
            host = UrlConstant.HOST_PLATFORM_API;
            needCommonParams = false;
            needSign = true;
            contentType = ContentTypeEnum.JSON;
        }

        @Override
        public String toString() {
            // Only the name, method and content type are reported, not host or signing flags. The
            // method and contentType fields are dereferenced, so this throws if either is null.
            return "ApiInfo{" +
                    "apiName='" + apiName + '\'' +
                    ", method='" + method.getMethod() + '\'' +
                    ", contentType='" + contentType.getContentType() + '\'' +
                    '}';
        }
    }

}
