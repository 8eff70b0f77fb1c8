/*
 * Uses the same path layout as ApiInfoForJsonRpc, but the host does not come from UrlConstant.
 * Every constructor takes isLive first, and init picks one of two fixed hosts from it, then
 * applies signing, JSON content and no common parameters.
 */
package com.common.business.api;

import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

public class ApiInfoForLeDian extends ApiInfo {

    public ApiInfoForLeDian(boolean isLive, String apiName) {
        // Defaults to v2, which matches the one-argument JsonRpc form.
        super("lens/conduct/app/rpc/v2/" + apiName);
        init(isLive);
    }


    /**
     * 例：host/lens/conduct/app/rpc/v1/packageName/apiName
     *
     * @param packageName *
     * @param apiName
     */
    public ApiInfoForLeDian(boolean isLive, String packageName, String apiName) {
        super("lens/conduct/app/rpc/v1/" + packageName + "/" + apiName);
        init(isLive);
    }


    /**
     * 例：host/lens/conduct/app/rpc/version/packageName/apiName
     *
     * @param packageName *
     * @param apiName
     * @param version
     */
    public ApiInfoForLeDian(boolean isLive, String packageName, String apiName, String version) {
        super("lens/conduct/app/rpc/" + version + "/" + packageName + "/" + apiName);
        init(isLive);
    }



    public ApiInfoForLeDian(boolean isLive, String apiName, boolean isWholeApi) {
        // The isWholeApi flag only selects this overload; apiName becomes the whole path
        // unchanged.
        super(apiName);
        init(isLive);
    }

    private void init(boolean isLive) {
        // true selects the live host and false selects the other host, and nothing else in init
        // depends on the flag.
        if (isLive) {
            this.host = "https://api-live.example";
        } else {
            this.host = "https://api-sit.example";
        }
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
