/*
 * Builds request descriptors for the user-app endpoints by composing a path from its parts and
 * fixing the host, signing and JSON body settings.
 */
package com.renmera.login.other;

import com.common.business.config.UrlConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

public class ApiInfoLoginForJsonRpc extends ApiInfo {


    /**
     * Example: ("account", "login") gives the path lens/user/app/v3/account/login.
     */
    public ApiInfoLoginForJsonRpc(String packageName, String apiName) {
        super("lens/user/app/v3/" + packageName + "/" + apiName);
        init();
    }

    /**
     * Same layout with the version segment supplied by the caller, so v = "v3" matches the
     * two-argument form.
     */
    public ApiInfoLoginForJsonRpc(String packageName, String apiName, String v) {
        super("lens/user/app/" + v + "/" + packageName + "/" + apiName);
        init();
    }

    /**
     * Runs after the base constructor, so these values are the ones left on the inherited fields.
     */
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
