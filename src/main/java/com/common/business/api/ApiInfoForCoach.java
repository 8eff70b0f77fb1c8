/*
 * Describes requests to the private coach host. Both constructors pass the api name to ApiInfo
 * unchanged, and init then sets the coach host, a JSON body, signing on and common parameters off.
 */
package com.common.business.api;

import com.common.business.config.UrlConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

public class ApiInfoForCoach extends ApiInfo {

    public ApiInfoForCoach(String apiName) {
        super(apiName);
        // init runs after super, so its settings replace whatever the ApiInfo constructor set.
        init();
    }

    private void init() {
        this.host = UrlConstant.HOST_PRIVATE_COACH;
        this.needCommonParams = false;
        this.needSign = true;
        this.contentType = ContentTypeEnum.JSON;
    }

    public ApiInfoForCoach(String host, String apiName) {
        super(host, apiName);
        init();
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
