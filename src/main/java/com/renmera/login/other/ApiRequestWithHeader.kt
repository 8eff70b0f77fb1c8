/*
 * Copies request-header values into the body of a request under the key "headers", then posts it
 * through HttpFactory. post copies a fixed set of lk- headers plus User-Agent and the sign.
 * postAliOauth2 copies only the sign. Each header map comes from a newly built
 * OkHttpRequestHelper. Every copied value is wrapped in a one-element list. The sign is produced
 * by LKSign.sign on that header map and read back from "lk-sign", so signing must come before that
 * read.
 */
package com.renmera.login.other

import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiInfo
import com.renmera.net.factory.HttpFactory
import com.renmera.net.model.CommonRequest
import com.renmera.net.sign.LKSign
import com.renmera.net.utils.OkHttpRequestHelper
import okhttp3.Call

/**
 * 携带header 请求
 */
object ApiRequestWithHeader {

    /**
     * post 方法
     */
    fun post(apiInfo: ApiInfo, commonRequest: CommonRequest<HashMap<String, Any>>, callback: ApiRequestCallBack<*>?): Call {
        // A new OkHttpRequestHelper is built for each call, and its header map is what gets signed
        // and copied.
        val header = OkHttpRequestHelper().header
        val requestData = commonRequest.getRequestData()
        // Sets the "headers" entry on the request data, replacing any earlier value under that
        // key, before commonRequest is passed to post.
        requestData["headers"] = requestDataWithHeader(header)
        return HttpFactory.getInstance().post(apiInfo, commonRequest, callback)
    }

    /**
     *
     * 支付宝授权 post
     *
     */
    fun postAliOauth2(apiInfo: ApiInfo, commonRequest: CommonRequest<HashMap<String, Any>>, callback: ApiRequestCallBack<*>?): Call {
        val header = OkHttpRequestHelper().header
        val requestData = commonRequest.getRequestData()
        // Unlike post, only addSign's output, the sign, goes under "headers" here; none of the
        // other lk- values are copied.
        requestData["headers"] = requestDataWithSign(header)
        return HttpFactory.getInstance().post(apiInfo, commonRequest, callback)
    }


    /**
     * requestData-》headers-》sign
     */
    private fun requestDataWithSign(headers: HashMap<String, String>): java.util.HashMap<String, Any> {
        val map = HashMap<String, Any>()
        addSign(map, headers)
        return map
    }

    /**
     * requestData-》headers-》XXX
     */
    private fun requestDataWithHeader(headers: java.util.HashMap<String, String>): java.util.HashMap<String, Any> {
        // Each line maps a body key to a header name, for example body "userAgent" from header
        // "User-Agent". The sign is added last, after every other value has been read.
        val map = HashMap<String, Any>()

        addArrayParam(map, "appb", "lk-appb", headers)
        addArrayParam(map, "appkey", "lk-appkey", headers)
        addArrayParam(map, "appv", "lk-appv", headers)
        addArrayParam(map, "channel", "lk-channel", headers)
        addArrayParam(map, "devid", "lk-devid", headers)
        addArrayParam(map, "network", "lk-network", headers)
        addArrayParam(map, "pv", "lk-pv", headers)
        addArrayParam(map, "screen", "lk-screen", headers)
        addArrayParam(map, "sdkv", "lk-sdkv", headers)
        addArrayParam(map, "timestamp", "lk-timestamp", headers)
        addArrayParam(map, "userAgent", "User-Agent", headers)
        addArrayParam(map, "location", "lk-location", headers)
        addSign(map, headers)
        return map
    }

    /**
     * A header that is missing still produces its key, holding a list with one null. For example,
     * with no "lk-location" header, map["location"] becomes [null]. The key is never left out, and
     * the list is never empty.
     */
    private fun addArrayParam(map: HashMap<String, Any>, requestDataKey: String, headerKey: String, headers: HashMap<String, String>) {
        val list = ArrayList<String?>()
        list.add(headers.get(headerKey))
        map.put(requestDataKey, list)
    }

    /**
     * requestData-》headers-》lk-sign
     */
    private fun addSign(map: java.util.HashMap<String, Any>, headers: java.util.HashMap<String, String>) {
        // Signing runs first so the "lk-sign" lookup below sees whatever sign writes into headers;
        // if nothing is stored there, "sign" holds [null].
        LKSign.sign(headers, "")
        addArrayParam(map, "sign", "lk-sign", headers)
    }

}
