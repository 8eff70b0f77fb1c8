/*
 * Request descriptor for the anti-abuse calls in HitThiefUtils. It targets the platform API host,
 * skips common parameters, requires signing and sends a JSON body. toString reports only the API
 * name, HTTP method and content type.
 */
package com.renmera.login.econnoisseur;

import com.common.business.config.UrlConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

/**
 * 反薅羊毛的网络请求格式
 */

public class ApiInfoForHitThief extends ApiInfo {

    public ApiInfoForHitThief(String apiName) {
        super(apiName);
    }

    public void init() {
        host = UrlConstant.HOST_PLATFORM_API;
        needCommonParams = false;
        needSign = true;
        contentType = ContentTypeEnum.JSON;
    }

    @Override
    public String toString() {
        return "ApiInfo{" +
                "apiName='" + apiName + '\'' +
                ", method='" + method.getMethod() + '\'' +
                ", contentType='" + contentType.getContentType() + '\'' +
                '}';
    }

}
