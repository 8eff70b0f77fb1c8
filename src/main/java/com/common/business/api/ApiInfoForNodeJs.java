/*
 * Describes requests under lens/fit/ on the platform host, signed and sent as JSON.
 * ApiClientCommon uses it for the upload token call.
 */
package com.common.business.api;

import com.common.business.config.UrlConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

/**
 * 例：host/lens/fit/apiName
 */
public class ApiInfoForNodeJs extends ApiInfo {

    public ApiInfoForNodeJs(String apiName) {
        // For example, "app/api/v1/qiniu/uptoken" gives the path
        // lens/fit/app/api/v1/qiniu/uptoken.
        super("lens/fit/" + apiName);
        init();
    }

    private void init() {
        this.host = UrlConstant.HOST_PLATFORM_API;
        this.needCommonParams = false;
        this.needSign = true;
        this.contentType = ContentTypeEnum.JSON;
    }

    public ApiInfoForNodeJs(String host, String apiName) {
        super(host, "lens/fit/" + apiName);
        init();
    }

    public ApiInfoForNodeJs(String apiName, boolean isWholeApi) {
        // This overload adds no prefix, so the caller must pass the whole path.
        super(apiName);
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
