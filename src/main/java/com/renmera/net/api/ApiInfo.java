/*
 * Holds the settings for one API call: where it goes, how it is sent, and whether it wants common
 * params, signing and toasts. Defaults are POST, JSON, signing on, common params on, and the host
 * read from ApiConstant.PUBLIC_HOST when the object is built. An explicit url, if set, replaces
 * the host and apiName pair in getUrl.
 */
package com.renmera.net.api;

import android.text.TextUtils;

import java.util.HashMap;

public class ApiInfo implements ApiInfoInter {
    protected String url;
    protected boolean isThirdPartyUrl = false;
    protected String apiName;
    protected String host = ApiConstant.PUBLIC_HOST;
    protected boolean needCommonParams = true;
    protected boolean needSign = true;
    protected MethodEnum method = MethodEnum.POST;
    protected ContentTypeEnum contentType = ContentTypeEnum.JSON;
    /**
     * Both maps, this one and extraHeaderParams, stay null until a setter stores one. The getters
     * hand back the stored map itself, so changes made through them reach this object.
     */
    protected HashMap<String, String> urlPackageMap = null;
    protected boolean needTost = true;

    //额外的自定义参数
    protected HashMap<String, String> extraHeaderParams;

    public ApiInfo() {
        super();
    }

    public ApiInfo(String apiName) {
        this.apiName = apiName;
    }

    public ApiInfo(String host, String apiName) {
        this.host = host;
        this.apiName = apiName;
    }

    public ApiInfo(String host, String apiName, boolean needSign) {
        this.host = host;
        this.apiName = apiName;
        this.needSign = needSign;
    }

    public HashMap<String, String> getExtraHeaderParams() {
        return extraHeaderParams;
    }

    public void setExtraHeaderParams(HashMap<String, String> extraHeaderParams) {
        this.extraHeaderParams = extraHeaderParams;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        // Without an explicit url the address is built from host and apiName; for example, host
        // "h" and apiName "a.b" give "h/a.b". A null host or apiName would appear as the text
        // "null".
        if (TextUtils.isEmpty(this.url)) {
            return this.host + "/" + apiName;
        }
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike setUrl, this also marks the URL as third-party; setUrl leaves that flag as it was.
     */
    public void setThirdPrtyUrl(String url) {
        this.url = url;
        this.isThirdPartyUrl = true;
    }

    public String getApiName() {
        return apiName;
    }

    public boolean needCommonParams() {
        return needCommonParams;
    }

    public void setNeedCommonParams(boolean needCommonParams) {
        this.needCommonParams = needCommonParams;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    public boolean getNeedSign() {
        return needSign;
    }

    public ContentTypeEnum getContentType() {
        return contentType;
    }

    public void setContentType(ContentTypeEnum contentType) {
        // A null argument is ignored, so method and contentType never become null through these
        // setters. toString and ApiConvert rely on that when they call methods on the two fields.
        if (contentType != null) {
            this.contentType = contentType;
        }
    }


    public MethodEnum getMethod() {
        return method;
    }

    public void setMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
    }

    public boolean isThirdPartyUrl() {
        return isThirdPartyUrl;
    }

    public void setThirdPartyUrl(boolean thirdPartyUrl) {
        isThirdPartyUrl = thirdPartyUrl;
    }

    public HashMap<String, String> getUrlPackageMap() {
        return urlPackageMap;
    }

    public void setUrlPackageMap(HashMap<String, String> urlPackageMap) {
        this.urlPackageMap = urlPackageMap;
    }

    public boolean isNeedTost() {
        return needTost;
    }

    public void setNeedTost(boolean needTost) {
        this.needTost = needTost;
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
