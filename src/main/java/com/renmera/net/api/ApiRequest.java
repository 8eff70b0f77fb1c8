/*
 * Holds what one API call sends: the ApiInfo describing the endpoint, string-valued business
 * parameters, an optional JSON body and the header map, each set and read through plain accessors.
 */
package com.renmera.net.api;

import java.util.Map;

/**
 * 一次接口调用的请求数据：接口描述、业务参数（dataParams，表单/GET 参数与签名用）、
 * JSON 请求体（data）以及请求头（headerParams）
 */
public class ApiRequest {

    private ApiInfo apiInfo;

    /**
     * JSON 格式的请求体，参与签名；FORM 请求为 null
     */
    private String data;

    /**
     * 业务参数，值都已转成字符串
     */
    private Map<String, String> dataParams;

    /**
     * 协议参数与签名组成的请求头
     */
    private Map<String, String> headerParams;

    public ApiInfo getApiInfo() {
        return apiInfo;
    }

    public void setApiInfo(ApiInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public void setDataParams(Map<String, String> dataParams) {
        this.dataParams = dataParams;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    @Override
    public String toString() {
        // Header parameters are left out, so the string shows only the endpoint, the body and the
        // business parameters.
        return "ApiRequest{" +
                "apiInfo=" + apiInfo +
                ", data='" + data + '\'' +
                ", dataParams=" + dataParams +
                '}';
    }
}
