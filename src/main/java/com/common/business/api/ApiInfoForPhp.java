/*
 * Every request of this type goes to the same path, lens/conduct/app/api/v1/lapis. The target is
 * chosen by the package and class names, which are stored in a map under lk-package and lk-class
 * and handed to setUrlPackageMap. getOpenCity in ApiClientCommon is one caller.
 */
package com.common.business.api;

import com.common.business.config.UrlConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ContentTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 例：host/lens/conduct/app/api/v1/lapis
 */
public class ApiInfoForPhp extends ApiInfo {

    public ApiInfoForPhp(String packageName, String className) {
        super();
        // init runs before setUrlPackageMap, so the host and the fixed path are set before the
        // package map is attached.
        init();
        HashMap<String, String> packageMap = new HashMap<>();
        packageMap.put("lk-package", packageName);
        packageMap.put("lk-class", className);
        setUrlPackageMap(packageMap);
    }

    private void init() {
        this.host = UrlConstant.HOST_PLATFORM_API;
        // apiName is assigned here because the no-argument super constructor supplies none.
        this.apiName = "lens/conduct/app/api/v1/lapis";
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
