/*
 * Drives one time-stamped POST. It records the API and the converted request in inherited fields
 * and, unless the URL is third party, builds headers and lets the subclass sign them before
 * sending. mApiInfo is assigned first because getHeader and sign read it.
 */
package com.renmera.net.callbackwithtimestamp;

import com.renmera.net.ApiRequestDelegateSuper;
import com.renmera.net.api.ApiConvert;
import com.renmera.net.api.ApiInfo;

import java.util.HashMap;

import okhttp3.Call;

public abstract class  TimeApiRequestDelegateSuper extends ApiRequestDelegateSuper implements TimeOkRequestCallBack {
    /**
     * 请求接口
     *
     * @param apiInfo  请求API
     * @param inputDO  请求参数
     * @param callback 回调
     */
    @Override
    public Call postCallBackResponseTime(ApiInfo apiInfo, Object inputDO, TimeApiRequestCallBack callback) {
        mApiInfo = apiInfo;

        mApiRequest = ApiConvert.inputDoToApiRequest(mApiInfo, inputDO);

        // Third-party URLs are sent without the SDK headers or signing.
        if (!mApiInfo.isThirdPartyUrl()) {
            HashMap<String, String> dataParamsMap = (HashMap<String, String>) mApiRequest.getDataParams();
            String data = mApiRequest.getData();

            // 每次请求时重新获取header
            HashMap<String, String> headerParams = getHeader();

            // 待子类实现，签名
            HashMap<String, String> dataParamsFinal = sign(dataParamsMap, data, headerParams);

            // 更新sign后的数据
            mApiRequest.setDataParams(dataParamsFinal);
            mApiRequest.setHeaderParams(headerParams);

        }
        okHttpUtils3.postWithResponseTime(mApiRequest, callback);

        // Returns the Call that the utility holds after posting this request.
        return okHttpUtils3.getCall();
    }
}
