/*
 * Configures a dev-tools API endpoint with a fixed host, a JSON body, no common parameters and no
 * signing, plus a toString that lists the name, method and content type.
 */
package com.renmera.ledian.services

import com.renmera.net.api.ApiInfo
import com.renmera.net.api.ContentTypeEnum

class ApiInfoForLeDianDevTools(apiName: String) : ApiInfo(apiName) {

    /**
     * Runs after the ApiInfo constructor, so these values replace any that it set.
     */
    init {
        init()
    }

    private fun init() {
        host = "http://172.16.22.76:8686"
        needCommonParams = false
        needSign = false
        contentType = ContentTypeEnum.JSON
    }

    override fun toString(): String {
        return "ApiInfo{" +
                "apiName='" + apiName + '\'' +
                ", method='" + method.method + '\'' +
                ", contentType='" + contentType.contentType + '\'' +
                '}'
    }

}
