package com.renmera.fileuploader.model.api;

import com.common.business.api.ApiInfoForJsonRpc;
import com.common.business.api.ApiInfoForNodeJs;
import com.renmera.fileuploader.bean.CDNTokenResult;
import com.renmera.fileuploader.model.bean.TencentSignatureResponse;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.factory.HttpFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 上传相关的接口：CDN 上传凭证、腾讯云点播的上传签名
 */
public class ApiClientVideo {

    /**
     * 获取 CDN 上传凭证。serviceId 为 "volces" 时凭证是火山 TOS 的临时密钥，为 "qiniu" 时 securityToken 是七牛的上传 token
     */
    public static Call getCDNToken(ApiRequestCallBack<CDNTokenResult> callBack) {
        ApiInfo apiInfo = new ApiInfoForJsonRpc("com.lanvivia.operation.biz.api.upload.UploadCredentialJsonRpc", "getUploadCredential");
        // 凭证与请求参数无关，只发空的 requestData
        Map<String, Object> params = new HashMap<>();
        params.put("requestData", new HashMap<String, Object>());
        return HttpFactory.getInstance().post(apiInfo, params, callBack);
    }

    /**
     * 获取腾讯云点播的上传签名（data 即签名）
     */
    public static Call getTencentSignature(ApiRequestCallBack<TencentSignatureResponse> callBack) {
        ApiInfo apiInfo = new ApiInfoForNodeJs("app/api/v1/vod/signature");
        Map<String, String> params = new HashMap<>();
        return HttpFactory.getInstance().post(apiInfo, params, callBack);
    }
}
