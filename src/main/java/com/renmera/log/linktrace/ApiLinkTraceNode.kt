/*
 * Logs each API call as a business event tied to a named trace. The class is used as a
 * three-argument function taking the request, an optional response and an optional exception.
 * invoke derives an "Api.<last path segment>" name from the request URL. It then collects trace
 * id, error, status and path into an extra JSON object and passes it through LKLinkTrace.bindTrace
 * to LeoLog.
 */
package com.renmera.log.linktrace

import android.text.TextUtils

import com.renmera.log.LeoLog
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.net.event.ENetLib

import kotlin.jvm.functions.Function3

import org.json.JSONException
import org.json.JSONObject

class ApiLinkTraceNode(var traceName: String) : Function3<ApiRequest, ApiResponse?, ENetLib.CommonException?, Unit> {


    /**
     * Example: "/v1/user/info" gives "Api.info". A URL whose only slash is at index 0, or that
     * ends in a slash, falls back to "ApiNode".
     */
    private fun getApiName(url: String?): String {
        if (!TextUtils.isEmpty(url)) {
            url!!.lastIndexOf("/").let {
                if (it > 0 && it + 1 < url.length) {
                    val apiName = url.substring(it + 1)
                    return "Api.$apiName"
                } else {
                    return "ApiNode"
                }
            }
        }
        return "ApiNode"
    }

    override fun invoke(apiRequest: ApiRequest, apiResponse: ApiResponse?, exception: ENetLib.CommonException?) {
        val apiPath = apiRequest.apiInfo?.url
        val apiName = getApiName(apiPath)
        val extJSON = JSONObject()
        // A JSONException only stops the remaining fields from being added. The event is still
        // logged with whatever was put before it.
        try {
            extJSON.put("service_trace_id", apiResponse?.traceId)
            exception?.exception?.let {
                extJSON.put("error_msg", it.toString())
            }
            apiResponse?.let {
                extJSON.put("status", it.status)
            }
            apiPath?.let {
                extJSON.put("api_path", it)
            }
        } catch (e: JSONException) {
        }
        LeoLog.logBusiness(apiName, LKLinkTrace.bindTrace(traceName, apiName, null, extJSON))
    }

}
