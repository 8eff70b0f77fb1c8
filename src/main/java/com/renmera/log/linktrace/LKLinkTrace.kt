/*
 * Keeps named traces in an in-memory map and stamps business log events with the trace's id, its
 * parent link and a growing attribution path. start creates or replaces an entry, bindTrace
 * (called by traceMethod and end) adds the trace fields to the event JSON and extends the path,
 * and clearTrace drops the entry. Per-trace super properties live in the entry's dataMap and are
 * merged under a lock on the entry. The second half trades link content for a short code, and
 * back, with a remote JSON-RPC service, keeping the ten most recent pairs in memory.
 */
package com.renmera.log.linktrace

import android.text.TextUtils
import com.common.business.api.ApiInfoForJsonRpc
import com.common.business.api.RequestParamsHelper
import com.renmera.log.LeoLog
import com.renmera.log.bean.LinkDataQueryResult
import com.renmera.log.bean.LinkDataSaveResult
import com.renmera.log.infoholder.DeviceInfoHolder
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.net.factory.HttpFactory
import com.renmera.net.reader.DeviceIdPReader
import com.renmera.sdk.common.utils.Md5Util
import com.renmera.sdk.common.utils.StringUtils
import java.util.HashMap
import java.util.LinkedList
import org.json.JSONException
import org.json.JSONObject
import okhttp3.Request

/**
 * 链路跟踪埋点
 */
object LKLinkTrace {

    const val SUCCESS = "success"//跟踪成功
    const val FAIL = "fail"//跟踪失败

    /**
     * Keyed by trace name. A second start with the same name replaces the entry, so its id,
     * attribution path and super properties start over.
     */
    private val traceMap = HashMap<String, TraceEntity>()

    fun start(traceName: String?) {
        if (traceName == null) {
            return
        }
        // A trace started this way has null parent id and parent name.
        traceMap[traceName] = TraceEntity(traceId = generateTraceId())
    }

    fun start(traceName: String?, parentTraceName: String?) {
        if (traceName == null) {
            return
        }
        val parentTraceId: String?
        if (null != parentTraceName) {
            // If the parent name has no entry, the parent id stays null while the parent name is
            // still recorded.
            parentTraceId = traceMap[parentTraceName]?.traceId
        } else {
            parentTraceId = null
        }
        traceMap[traceName] = TraceEntity(
            traceId = generateTraceId(),
            parentTraceId = parentTraceId,
            parentTraceName = parentTraceName
        )
    }

    /**
     * Logs an AppTraceEnd event with result and an optional error_msg, and appends "AppTraceEnd"
     * to the attribution path. The entry is kept until clearTrace removes it.
     */
    fun end(traceName: String?, result: String, errorMsg: String? = null) {
        if (traceName == null) {
            return
        }
        val extJson = JSONObject()
        try {
            errorMsg?.let {
                extJson.put("error_msg", it)
            }
            extJson.put("app_trace_result", result)
        } catch (e: JSONException) {
        }
        LeoLog.logBusiness("AppTraceEnd", null, bindTrace(traceName, "AppTraceEnd", null, extJson))
    }

    fun clearTrace(traceName: String?) {
        if (traceName == null) {
            return
        }

        traceMap.remove(traceName)
    }

    fun traceMethod(traceName: String?, argsParams: JSONObject? = null) {
        if (traceName == null) {
            return
        }
        try {
            // Frame 3 of the current stack is used, or frame 4 when frame 3 is the generated
            // default-argument bridge. Adding another call between the caller and this method
            // shifts which frame that is.
            val stackTraceArray = Thread.currentThread().stackTrace
            if (stackTraceArray.size >= 4) {

                val frameIndex = if (stackTraceArray.size >= 5 &&
                    stackTraceArray[3].methodName == "traceMethod\$default"
                ) 4 else 3
                // The frame string looks like "com.x.Foo.bar(Foo.kt:42)". The substring runs from
                // after the last "(" to before the final ")", so the event name is "Foo.kt:42",
                // the caller's file and line.
                val eventName = stackTraceArray[frameIndex].toString()
                val eventValue = eventName.substring(
                    eventName.lastIndexOf("(") + 1,
                    eventName.length - 1
                )

                LeoLog.logBusiness(eventValue, null, bindTrace(traceName, eventValue, null, argsParams))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSuperProperties(traceName: String?): JSONObject? {
        if (traceName == null) {
            return null
        }
        val traceEntity = traceMap[traceName] ?: return null
        // This returns the entry's own JSONObject, so changes a caller makes to it change the
        // stored properties.
        return synchronized(traceEntity) {
            traceEntity.dataMap
        }
    }

    fun mergeSuperProperties(traceName: String?, dest: JSONObject?): JSONObject? {
        if (traceName == null) {
            return dest
        }
        val traceEntity = traceMap[traceName] ?: return dest

        // dest comes back unchanged when the name is null or has no entry. Otherwise the trace's
        // properties are passed first and dest second.
        return LKLinkHelper.mergeSuperJSONObject(traceEntity.dataMap, dest)
    }

    fun registerSuperProperties(traceName: String?, superProperties: JSONObject?) {
        if (traceName == null) {
            return
        }
        if (superProperties == null) {
            return
        }

        try {
            val traceEntity = traceMap[traceName] ?: return
            synchronized(traceEntity) {
                val dataMap = traceEntity.dataMap
                // The new properties are passed first and the stored ones second, and the merged
                // result replaces dataMap.
                traceEntity.dataMap = LKLinkHelper.mergeSuperJSONObject(superProperties, dataMap)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns argsParams untouched when the name or element is null or empty, or when the name has
     * no entry. Each other call extends the path, so the result depends on call order. Example: a
     * path "A" with element "B" and arg "abcdefghijklm" becomes "A-B#abcdefghij".
     */
    fun bindTrace(traceName: String?, element: String?, arg: String?, argsParams: JSONObject?): JSONObject? {
        if (traceName == null) {
            return argsParams
        }
        if (TextUtils.isEmpty(traceName) || TextUtils.isEmpty(element)) {
            return argsParams
        }
        val traceEntity = traceMap[traceName] ?: return argsParams
        var argData = argsParams
        if (argData == null) {
            argData = JSONObject()
        }
        try {
            val trace_attribution = StringBuilder(traceEntity.trace_attribution ?: "")
            if (trace_attribution.isNotEmpty()) {
                trace_attribution.append("-")
            }
            trace_attribution.append(element)
            arg?.let {
                trace_attribution.append("#")
                //限制最长10个字符，从左侧开始取到10个字符
                if (it.length > 10) {
                    trace_attribution.append(it.substring(0, 10))
                } else {
                    trace_attribution.append(it)
                }
            }
            traceEntity.trace_attribution = trace_attribution.toString()

            // These puts overwrite any keys with the same names already in argsParams. With
            // org.json, putting a null parent value removes that key instead of storing null.
            argData.put("app_trace_name", traceName)
            argData.put("app_trace_id", traceEntity.traceId)
            argData.put("trace_attribution", traceEntity.trace_attribution)
            argData.put("parent_trace_id", traceEntity.parentTraceId)
            argData.put("parent_trace_name", traceEntity.parentTraceName)

        } catch (e: JSONException) {
        }
        return argData
    }

    /**
     * The device uuid is joined with the current millis and MD5-hashed, and hex characters 8 to 23
     * of the 32-character digest are kept. If the digest is null or not 32 characters, the millis
     * string is used. Two calls in the same millisecond on one device give the same id.
     */
    private fun generateTraceId(): String {
        val content = DeviceInfoHolder.getInstance().uuid + System.currentTimeMillis()
        val md5 = Md5Util.MD5(content)
        return if (md5 != null && md5.length == 32) {
            md5.substring(8, 24)
        } else System.currentTimeMillis().toString()
    }

    /**
     * Mutable state for one trace. trace_attribution grows on every bindTrace, and dataMap is
     * replaced on every registerSuperProperties.
     */
    class TraceEntity(
        var traceId: String,
        var dataMap: JSONObject? = null,
        var trace_attribution: String? = null,
        var parentTraceId: String? = null,
        var parentTraceName: String? = null
    )

    class LinkDataEntity(var link_data_id: String, var link_data: String)

    /**
     * Newest entry first, holding at most 10. Lookups scan in order, and the first match wins.
     */
    private val linkDataList = LinkedList<LinkDataEntity>()
    /**
     * Empty content only gets onComplete. A cached content gets onSuccess and then onComplete with
     * no network call. Otherwise cacheUtm is posted with the content and the distinct id.
     */
    fun cacheLinkDataToRemote(contentStr: String?, callBack: ApiRequestCallBack<String>) {

        if (StringUtils.isEmpty(contentStr)) {
            callBack.onComplete()
            return
        }

        val linkId = queryLinkIdInMemoryByContent(contentStr!!)
        if (linkId != null) {
            callBack.onSuccess(linkId)
            callBack.onComplete()
            return
        }

        val paramsMap = HashMap<String, String>()
        paramsMap["content"] = contentStr
        paramsMap["distinctId"] = DeviceIdPReader.getInstance().value
        val par = RequestParamsHelper.builder()
            .requestData(paramsMap)
            .build()

        val rpc = ApiInfoForJsonRpc(
            "com.renmera.guide.api.eventtracking.EventTrackingJsonrpc",
            "cacheUtm",
            "v2"
        )

        HttpFactory.getInstance().post(rpc, par, object : ApiRequestCallBack<LinkDataSaveResult>() {
            override fun onSuccess(response: LinkDataSaveResult?) {
                val code = response?.data?.code
                // With a missing or empty code, the caller's onSuccess is not called and nothing
                // is cached. Only the forwarded completion and error callbacks reach the caller.
                if (!TextUtils.isEmpty(code)) {
                    cacheLinkDataInMemory(LinkDataEntity(response!!.data!!.code!!, contentStr))
                    callBack.onSuccess(response.data!!.code!!)
                }
            }

            override fun onError(netModel: ApiResponse?) {
                callBack.onError(netModel)
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                callBack.onFailure(apiRequest, callback, request)
            }

            override fun onComplete() {
                callBack.onComplete()
            }
        })
    }

    /**
     * The reverse of cacheLinkDataToRemote: it maps a code back to its content. It checks the same
     * cache first, then posts getUtm.
     */
    fun queryLinkDataFromRemote(lk_link_data_id: String?, callBack: ApiRequestCallBack<String>) {
        if (StringUtils.isEmpty(lk_link_data_id)) {
            callBack.onComplete()
            return
        }

        val lk_uri = queryLinkContentInMemoryById(lk_link_data_id!!)
        if (lk_uri != null) {
            callBack.onSuccess(lk_uri)
            callBack.onComplete()
            return
        }

        val paramsMap = HashMap<String, String>()
        paramsMap["code"] = lk_link_data_id
        val par = RequestParamsHelper.builder()
            .requestData(paramsMap)
            .build()

        val rpc = ApiInfoForJsonRpc(
            "com.renmera.guide.api.eventtracking.EventTrackingJsonrpc",
            "getUtm",
            "v2"
        )

        HttpFactory.getInstance().post(rpc, par, object : ApiRequestCallBack<LinkDataQueryResult>() {
            override fun onSuccess(response: LinkDataQueryResult?) {
                val content = response?.data?.content
                // Empty or missing content skips both caching and the caller's onSuccess.
                if (!TextUtils.isEmpty(content)) {
                    cacheLinkDataInMemory(LinkDataEntity(lk_link_data_id, response!!.data!!.content!!))
                    callBack.onSuccess(response.data!!.content!!)
                }
            }

            override fun onError(netModel: ApiResponse?) {
                callBack.onError(netModel)
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                callBack.onFailure(apiRequest, callback, request)
            }

            override fun onComplete() {
                callBack.onComplete()
            }
        })
    }

    private fun queryLinkIdInMemoryByContent(contentStr: String): String? {
        for (item in linkDataList) {
            if (item.link_data == contentStr) {
                return item.link_data_id
            }
        }
        return null
    }

    private fun queryLinkContentInMemoryById(link_id: String): String? {
        for (item in linkDataList) {
            if (item.link_data_id == link_id) {
                return item.link_data
            }
        }
        return null
    }

    private fun cacheLinkDataInMemory(entity: LinkDataEntity) {
        linkDataList.apply {
            // The eleventh insert drops the oldest pair, so the cache keeps the last ten results
            // from both directions.
            addFirst(entity)
            if (linkDataList.size > 10) {
                removeLast()
            }
        }
    }
}
