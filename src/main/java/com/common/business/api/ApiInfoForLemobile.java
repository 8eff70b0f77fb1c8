/*
 * Describes JSON-RPC style requests on the platform host, with either a v1 path or a path carrying
 * a given version. A third constructor takes a complete url instead of a path.
 */
package com.common.business.api;

import com.common.business.config.UrlConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

public class ApiInfoForLemobile extends ApiInfo {


    /**
     * 例：host/lens/conduct/app/rpc/v1/packageName/apiName
     *
     * @param packageName *
     * @param apiName
     */
    public ApiInfoForLemobile(String packageName, String apiName) {
        super("lens/conduct/app/rpc/v1/" + packageName + "/" + apiName);
        init();
    }


    /**
     * 例：host/lens/conduct/app/rpc/version/packageName/apiName
     *
     * @param packageName *
     * @param apiName
     * @param version
     */
    public ApiInfoForLemobile(String packageName, String apiName, String version) {
        // For example, ("pkg", "m", "v3") gives lens/conduct/app/rpc/v3/pkg/m.
        super("lens/conduct/app/rpc/" + version + "/" + packageName + "/" + apiName);
        init();
    }



    public ApiInfoForLemobile(String url, boolean isWholeApi) {
        // Passes an empty api name, runs init for the host and signing defaults, and only then
        // applies the caller's full url through setUrl.
        super("");
        init();
        setUrl(url);
    }

    private void init() {
        this.host = UrlConstant.HOST_PLATFORM_API;
        this.needCommonParams = false;
        this.needSign = true;
        this.contentType = ContentTypeEnum.JSON;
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
