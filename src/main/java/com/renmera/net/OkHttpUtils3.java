/*
 * Variant of OkHttpUtils3Default whose one real change is building requests with
 * OkHttpRequestHelper; deliveryResult just calls the parent method.
 */
package com.renmera.net;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.utils.OkHttpRequestHelper;
import com.renmera.net.utils.OkHttpRequestHelperDefault;

import okhttp3.Request;

/**
 * OKhttp的封装类
 */

public class OkHttpUtils3 extends OkHttpUtils3Default {

    @Override
    protected OkHttpRequestHelperDefault getOkHttpRequestHelper() {
        // A new helper is created for every request built.
        return new OkHttpRequestHelper();
    }

    @Override
    public void deliveryResult(final ApiRequest apiRequest, final ApiRequestCallBack apiRequestCallBack, final Request request) {
        super.deliveryResult(apiRequest, apiRequestCallBack, request);
    }
}
