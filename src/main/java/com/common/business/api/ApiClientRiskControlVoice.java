/*
 * Three calls to one risk-control JSON-RPC service: a door-open check by code, fetching a human
 * verification captcha, and verifying the code entered for it. Each method builds its parameters
 * with RequestParamsHelper, always calling the user id setter, then posts to the service's v2 path
 * through HttpFactory and returns the Call.
 */
package com.common.business.api;

import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.factory.HttpFactory;
import com.renmera.net.model.CommonResponse;

import java.util.Map;

import okhttp3.Call;

public class ApiClientRiskControlVoice {

    /**
     * 风控开门验证接口
     *
     * @param code
     * @param callBack
     * @return
     */
    public static Call openDoorRiskCheck(String code, ApiRequestCallBack<Object> callBack){
        // Unlike the methods in ApiClientCommon, the user id setter runs here without any login
        // check.
        Map<String, Object> params = RequestParamsHelper.builder()
                .userId("")
                .requestDataItem("code",code)
                .build();
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.risk.control.api.front.RiskControlFrontApi",
                "openDoorRiskCheck", "v2");
        return HttpFactory.getInstance().post(apiInfo, params, callBack);

    }

    /**
     * 获取人机验证码
     *
     * @param phone
     * @param ip
     * @param deviceId
     * @param callBack
     * @return
     */
    public static Call getCaptcha(String phone, String ip, String deviceId, ApiRequestCallBack<CommonResponse> callBack) {
        Map<String, Object> params = RequestParamsHelper.builder()
                .userId("")
                .requestDataItem("phone",phone)
                .requestDataItem("ip", ip)
                .requestDataItem("deviceId", deviceId)
                .build();

        // The path resolves to lens/conduct/app/rpc/v2/<service>/getCaptcha.
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.risk.control.api.front.RiskControlFrontApi",
                "getCaptcha", "v2");
        return HttpFactory.getInstance().post(apiInfo, params, callBack);
    }

    /**
     * Sends the same phone, ip and deviceId as getCaptcha plus the code to check, and the outcome
     * reaches callBack.
     */
    public static Call verificationCaptcha(String phone, String ip, String deviceId, String code, ApiRequestCallBack<CommonResponse> callBack) {
        Map<String, Object> params = RequestParamsHelper.builder()
                .userId("")
                .requestDataItem("phone", phone)
                .requestDataItem("ip", ip)
                .requestDataItem("deviceId", deviceId)
                .requestDataItem("code", code)
                .build();

        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.risk.control.api.front.RiskControlFrontApi",
                "verificationCaptcha", "v2");
        return HttpFactory.getInstance().post(apiInfo, params, callBack);
    }

}
