/*
 * Builds JSON-RPC paths on the platform host. The constructor chosen decides the version and
 * leading segment of the path, and every constructor ends in init, so host, signing and JSON
 * content are the same for all of them.
 */
package com.common.business.api;

import com.common.business.config.UrlConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

/**
 * 例：host/lens/conduct/app/rpc/v2/apiName
 */
public class ApiInfoForJsonRpc extends ApiInfo {

    public ApiInfoForJsonRpc(String apiName) {
        // The one-argument form always uses v2 through getHostPath; for example, "svc/m" gives
        // lens/conduct/app/rpc/v2/svc/m.
        super(getHostPath() + "v2/" + apiName);
        init();
    }


    /**
     * 例：host/lens/conduct/app/rpc/v1/packageName/apiName
     *
     * @param packageName *
     * @param apiName
     */
    public ApiInfoForJsonRpc(String packageName, String apiName) {
        // The two-argument form is fixed to v1 and writes its prefix out in full instead of
        // calling getHostPath.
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
    public ApiInfoForJsonRpc(String packageName, String apiName, String version) {
        // For example, ("pkg", "m", "v2") gives lens/conduct/app/rpc/v2/pkg/m.
        super(getHostPath() + version + "/" + packageName + "/" + apiName);
        init();
    }

    /**
     * 例：host/lens/conduct/hostCode/rpc/version/packageName/apiName
     *
     * @param packageName
     * @param apiName
     * @param version
     * @param hostCode
     */
    public ApiInfoForJsonRpc(String packageName, String apiName, String version, String hostCode) {
        // hostCode replaces the app segment; for example, "coachApp" with v2 gives
        // lens/conduct/coachApp/rpc/v2/pkg/m.
        super("lens/conduct/" + hostCode + "/rpc/" + version + "/" + packageName + "/" + apiName);
        init();
    }

    /**
     * apiName is used as the whole path. The boolean only selects this overload, and its value is
     * never read.
     */
    public ApiInfoForJsonRpc(String apiName, boolean isWholeApi) {
        super(apiName);
        init();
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

    private static String getHostPath(){
        return "lens/conduct/app/rpc/";
    }
}
