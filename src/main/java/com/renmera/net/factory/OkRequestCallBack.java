/*
 * Declares how requests are sent: posts by ApiInfo or raw URL, gets with a parameter map, and
 * uploads of a file list under one key. Each returns the OkHttp Call, so the caller can cancel it.
 */
package com.renmera.net.factory;

import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.reader.ParamReader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

public interface OkRequestCallBack {
    public List<ParamReader> buildApiProtocolParams();

    public Call post(ApiInfo apiInfo, Object object, ApiRequestCallBack callBack);

    public Call post(String url, Object object, ApiRequestCallBack callBack);

    public Call get(ApiInfo apiInfo, HashMap<String, Object> params, ApiRequestCallBack callBack);

    /**
     * The only method that takes OkHttp's own Callback instead of an ApiRequestCallBack.
     */
    public Call getThirdPart(ApiInfo apiInfo,HashMap<String, Object> params, Callback callback);

    Call updateFile(ApiInfo apiInfo, HashMap<String, String> params, String filesKey, List<File> files, ApiRequestCallBack callBack);
}
