/*
 * Prefixes every api name with lens/conduct/ and sends to the platform host with signed JSON and
 * no common parameters; for example, apiName "a/b" gives the path lens/conduct/a/b.
 */
package com.common.business.api;

import com.common.business.config.UrlConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

/**
 * 例：host/lens/conduct/apiName
 */
public class ApiInfoForJava extends ApiInfo {

    public ApiInfoForJava(String apiName) {
        super("lens/conduct/" + apiName);
        init();
    }

    private void init() {
        this.host = UrlConstant.HOST_PLATFORM_API;
        this.needCommonParams = false;
        this.needSign = true;
        this.contentType = ContentTypeEnum.JSON;
    }

    public ApiInfoForJava(String host, String apiName) {
        super(host, "lens/conduct/" + apiName);
        init();
    }


    @Override
    public String toString() {
        // The string shows the name, HTTP method and content type, but not the host.
        return "ApiInfo{" +
                "apiName='" + apiName + '\'' +
                ", method='" + method.getMethod() + '\'' +
                ", contentType='" + contentType.getContentType() + '\'' +
                '}';
    }
}
