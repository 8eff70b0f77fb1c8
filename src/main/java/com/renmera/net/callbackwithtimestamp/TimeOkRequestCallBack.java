package com.renmera.net.callbackwithtimestamp;

import com.renmera.net.api.ApiInfo;
import com.renmera.net.factory.OkRequestCallBack;

import okhttp3.Call;

//request interface whose callback carries the response timestamp
public interface TimeOkRequestCallBack extends OkRequestCallBack {
    /**
     * Returns the okhttp Call, which the caller may keep to cancel the request.
     */
    public Call postCallBackResponseTime(ApiInfo apiInfo, Object object, TimeApiRequestCallBack callBack);
}
