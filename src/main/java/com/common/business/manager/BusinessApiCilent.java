/*
 * Requests the open-city list by posting through the shared HTTP factory with no parameters, and
 * returns the OkHttp Call so the request can be managed.
 */
package com.common.business.manager;

import com.common.business.api.ApiInfoForPhp;
import com.common.business.bean.location.CityResult;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.factory.HttpFactory;

import okhttp3.Call;

/**
 * Description : 网络请求
 */
public class BusinessApiCilent {
    public static Call getOpenCity(final ApiRequestCallBack<CityResult> callBack) {
        ApiInfoForPhp apiInfo = new ApiInfoForPhp("public_platform.ground_sys.open_city.front", "GET_OPEN_CITY_LIST");
        return HttpFactory.getInstance().post(apiInfo, null, callBack);
    }
}
