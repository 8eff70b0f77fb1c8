/*
 * Final subclass in which all four overrides pass straight to OkHttpRequestHelperDefault, so
 * building POST and GET requests, default headers and protocol params works exactly as in the base
 * class. RxHttpEmitter creates a fresh instance for each header build and each request.
 */
package com.renmera.net.utils;

import com.renmera.net.api.ApiRequest;
import com.renmera.net.reader.ParamReader;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * OkHttp请求封装类
 *
 */
public final class OkHttpRequestHelper extends OkHttpRequestHelperDefault {

    /**
     * 构建POST请求
     */
    @Override
    public Request buildPostRequest(ApiRequest apiRequest) {
        return super.buildPostRequest(apiRequest);
    }

    /**
     * 构建GET请求
     */
    @Override
    public Request buildGetRequest(ApiRequest apiRequest) {
        return super.buildGetRequest(apiRequest);
    }

    /**
     * 设置header参数
     */
    @Override
    public HashMap<String, String> getHeader() {
        return super.getHeader();
    }

    /**
     * 设置私有参数
     * @return
     */
    @Override
    protected List<ParamReader> buildApiProtocolParams() {
        return super.buildApiProtocolParams();
    }
}
