/*
 * Loads a remote tree of page nodes for a root code, then the tracking-event definitions for the
 * first node that survives filtering, and also builds and sends tracking properties. Each remote
 * file URL is cached in MMKV with an expiry; a valid cache is read directly, otherwise a version
 * lookup decides whether the cached file can be reused or must be force-refreshed, and direct API
 * queries are the last fallback. Callback-based resource and network calls are wrapped as suspend
 * functions that resume with null on failure, so each step falls through to the next source. The
 * surviving nodes and the event list are handed to LeDianManager. Exposure and browse helpers
 * merge properties and route them by bitmask to the interceptors in ThirdLog.
 */
package com.renmera.ledian

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.common.business.filemanager.ResResponse
import com.common.business.filemanager.ResourceCallback
import com.common.business.manager.UserInfoManager
import com.common.business.utils.ExecutorManger
import com.renmera.ledian.bean.BuryPointData
import com.renmera.ledian.bean.FileResVersionResult
import com.renmera.ledian.bean.NodeData
import com.renmera.ledian.bean.QueryBuryPointResult
import com.renmera.ledian.bean.QueryPositionResult
import com.renmera.ledian.fileres.LeDianResManager
import com.renmera.ledian.services.ApiLeDian
import com.renmera.ledian.utils.LDLogger
import com.renmera.log.LkLogDynamicProperties
import com.renmera.log.ThirdLog
import com.renmera.log.exposure.LKViewBrowse
import com.renmera.log.exposure.LKViewExposure
import com.renmera.log.infoholder.DeviceInfoHolder
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.independent.gson.JsonUtils
import com.renmera.sdk.common.manager.MMKVManager
import com.renmera.sdk.common.utils.AppStatusUtils
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

class LeDianHelper {

    companion object{

        const val TAG = "LeDianHelper"

        /**
         * Runs the whole load pipeline for one root code: resolve node content, filter and save
         * the node tree, then resolve and save the events of the first node. The work is tied to
         * the activity lifecycle scope, and any exception inside it is logged rather than
         * rethrown.
         */
        fun queryNodeMap(activity: ComponentActivity?, rootNodeCode:String?) {
            activity ?: return
            rootNodeCode ?: return

            // launchWhenCreated waits until the lifecycle reaches CREATED, and the work belongs to
            // the activity's lifecycle scope, which is cancelled when the activity is destroyed.
            activity.lifecycle.coroutineScope.launchWhenCreated {
                try {
                    withContext(Dispatchers.IO) {
                        var positionContent: String? = null
                        // get cache
                        val positionCodeCache: FileResVersionResult.Data? = MMKVManager.getInstance().getString(getPositionCodeCacheKey(rootNodeCode))?.takeIf { it.isNotEmpty() }?.let {
                            JsonUtils.deserialize(it, FileResVersionResult.Data::class.java)
                        }
                        // Fast path: outside debug builds, a cached entry that has a URL and a
                        // future expiry is loaded without forcing a refresh and without asking the
                        // server. Debug builds always take the version lookup below.
                        if (!SdkConfig.isDebug()
                                && positionCodeCache?.expirationDate != null && positionCodeCache.expirationDate!! > System.currentTimeMillis() && positionCodeCache.url != null) {
                            positionContent = async { loadUrl(activity, positionCodeCache.url!!,false) }.await()
                        }else{
                            // Asks the server for the current URL and version of the node file; a
                            // null result leaves positionContent null, which triggers the API
                            // fallback further down.
                            val urlVersion = async { findPageChildrenPositionUrl(rootNodeCode) }.await()
                            if (urlVersion?.url != null) {
                                // An unchanged urlVersion reuses the cached URL without a forced
                                // refresh; a new version loads the new URL with focusRefresh true.
                                positionContent = if (positionCodeCache != null && positionCodeCache.urlVersion == urlVersion.urlVersion) {
                                    async { loadUrl(activity, positionCodeCache.url!!, false) }.await()
                                } else {
                                    async { loadUrl(activity, urlVersion.url!!, true) }.await()
                                }
                                // cache
                                urlVersion.expirationDate = System.currentTimeMillis() + LeDianManager.expirationDate * 1000
                                MMKVManager.getInstance().setString(getPositionCodeCacheKey(rootNodeCode), JsonUtils.serialize(urlVersion))
                            }
                        }

                        // File content is parsed when present; otherwise the node list comes
                        // straight from the API.
                        val pages: List<NodeData>? = if (positionContent != null) {
                            JsonUtils.deserialize(positionContent, QueryPositionResult.Data::class.java)?.pages
                        } else {
                            async { queryApiNode(rootNodeCode) }.await()
                        }

                        // Filtering also saves the tree; if nothing matches the version and
                        // platform rules, no events are loaded.
                        val notNullPositionData = filterPositionData(activity, rootNodeCode, pages)
                        if (notNullPositionData.isNullOrEmpty()) return@withContext

//                    load bury point list
                        val nodeId = notNullPositionData[0].id ?: return@withContext
                        var eventContent: String? = null
                        // get cache
                        val eventCache: FileResVersionResult.Data? = MMKVManager.getInstance().getString(getBuryPointCacheKey(nodeId))?.takeIf { it.isNotEmpty() }?.let {
                            JsonUtils.deserialize(it, FileResVersionResult.Data::class.java)
                        }
                        // Same cache, version-check and expiry logic as for nodes, keyed by node
                        // id instead of root code.
                        if (!SdkConfig.isDebug()
                                && eventCache?.expirationDate != null && eventCache.expirationDate!! > System.currentTimeMillis() && eventCache.url != null) {
                            eventContent = async { loadUrl(activity, eventCache.url!!,false) }.await()
                        }else{
                            val eventUrlVersion = async { findPageChildrenEventUrl(nodeId) }.await()
                            if (eventUrlVersion?.url != null) {
                                eventContent =
                                    if (eventCache != null && eventCache.urlVersion == eventUrlVersion.urlVersion) {
                                        async { loadUrl(activity, eventCache.url!!,false) }.await()
                                    } else {
                                        async { loadUrl(activity, eventUrlVersion.url!!,true) }.await()
                                    }
                                // cache
                                eventUrlVersion.expirationDate = System.currentTimeMillis() + LeDianManager.expirationDate * 1000
                                MMKVManager.getInstance().setString(getBuryPointCacheKey(nodeId), JsonUtils.serialize(eventUrlVersion))
                            }
                        }

                        // Falls back to the direct API query when the event file could not be
                        // loaded or parsed to content.
                        val burypointList: List<BuryPointData>? = if (eventContent != null) {
                            JsonUtils.deserialize(eventContent, QueryBuryPointResult.Data::class.java)?.events
                        } else {
                            async { queryPositionBuryingPoint(nodeId) }.await()
                        }

                        // The event list is saved on the main thread even when it is null, because
                        // both sources failed.
                        withContext(Dispatchers.Main){
                            // save bury point
                            LeDianManager.saveBuryPointList(activity, rootNodeCode, burypointList)
                        }
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                    // The log entry carries the root code, the message and the full stack trace so
                    // failures can be traced to a specific root.
                    val builder = StringBuilder()
                    builder.append("queryNodeMap rootNodeCode=$rootNodeCode\n")
                    builder.append("message=${ex.message}\n")
                    builder.append(Log.getStackTraceString(ex))
                    LDLogger.e(TAG, builder.toString())
                }
            }
        }

        /**
         * The distinct prefixes keep node-file entries and event-file entries apart in the shared
         * MMKV store.
         */
        fun getPositionCodeCacheKey(code:String):String{
            return "ledian-fileres-version-code-$code"
        }

        fun getBuryPointCacheKey(positionId:String):String{
            return "ledian-fileres-version-burypoint-$positionId"
        }

        /**
         * Starts LeDianResManager.loadUrl on the UI thread and suspends until a callback arrives:
         * ready content resumes with that content, a failure resumes with null. focusRefresh is
         * passed through unchanged.
         */
        suspend fun loadUrl(activity: ComponentActivity?, url: String?, focusRefresh: Boolean): String? {
            return suspendCoroutine {
                ExecutorManger.getInstance().runOnUiThread {
                    LeDianResManager.loadUrl(activity, url, focusRefresh, object : ResourceCallback {
                        override fun onResourceReady(localPath: String?, content: String?) {
                            it.resume(content)
                        }

                        override fun onLoadFailed(response: ResResponse?) {
                            it.resume(null)
                        }
                    })
                }
            }
        }

        /**
         * Suspends until the node API answers, returning its pages, or null on error or failure.
         * Each failure callback calls super before resuming.
         */
        suspend fun queryApiNode(rootNodeCode: String): List<NodeData>? {
            return suspendCoroutine {
                ApiLeDian.queryApiNode(rootNodeCode, object : ApiRequestCallBack<QueryPositionResult>() {
                    override fun onSuccess(response: QueryPositionResult) {
                        it.resume(response.data?.pages)
                    }

                    override fun onError(netModel: ApiResponse?) {
                        super.onError(netModel)
                        it.resume(null)
                    }

                    override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                        super.onFailure(apiRequest, callback, request)
                        it.resume(null)
                    }
                })
            }
        }

        /**
         * Suspends until the event API answers for the node id, returning its events, or null on
         * error or failure.
         */
        suspend fun queryPositionBuryingPoint(nodeId: String?): List<BuryPointData>? {
            return suspendCoroutine {
                ApiLeDian.queryPositionBuryingPoint(nodeId, object : ApiRequestCallBack<QueryBuryPointResult>() {
                    override fun onSuccess(response: QueryBuryPointResult) {
                        it.resume(response.data?.events)
                    }

                    override fun onError(netModel: ApiResponse?) {
                        super.onError(netModel)
                        it.resume(null)
                    }

                    override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                        super.onFailure(apiRequest, callback, request)
                        it.resume(null)
                    }
                })
            }
        }

        /**
         * Returns the file URL and version record for the root code's node file, or null when the
         * request errors or fails.
         */
        suspend fun findPageChildrenPositionUrl(rootNodeCode: String): FileResVersionResult.Data? {
            return suspendCoroutine {
                ApiLeDian.findPageChildrenPositionUrl(rootNodeCode, object : ApiRequestCallBack<FileResVersionResult>() {
                    override fun onSuccess(response: FileResVersionResult) {
                        it.resume(response.data)
                    }

                    override fun onError(netModel: ApiResponse?) {
                        super.onError(netModel)
                        it.resume(null)
                    }

                    override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                        super.onFailure(apiRequest, callback, request)
                        it.resume(null)
                    }
                })
            }
        }

        /**
         * Returns the file URL and version record for a node's event file, or null when the
         * request errors or fails.
         */
        suspend fun findPageChildrenEventUrl(nodeId: String?): FileResVersionResult.Data? {
            return suspendCoroutine {
                ApiLeDian.findPageChildrenEventUrl(nodeId, object : ApiRequestCallBack<FileResVersionResult>() {
                    override fun onSuccess(response: FileResVersionResult) {
                        it.resume(response.data)
                    }

                    override fun onError(netModel: ApiResponse?) {
                        super.onError(netModel)
                        it.resume(null)
                    }

                    override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                        super.onFailure(apiRequest, callback, request)
                        it.resume(null)
                    }
                })
            }
        }

        /**
         * Applies the version and platform filter and saves the result as the page's remote node
         * tree. It returns null, and saves nothing, when no node matches.
         */
        fun filterPositionData(activity: ComponentActivity, rootNodeCode: String, pages: List<NodeData>?): List<NodeData>? {
            val notNullPositionData: List<NodeData>? = selectMeetVersionNode(pages)
            if (notNullPositionData.isNullOrEmpty()) {
                return null
            }
            LeDianManager.savePageRemoteNodeTree(activity, rootNodeCode, notNullPositionData)
            return notNullPositionData
        }

        /**
         * 筛选符合版本号的节点
         */
        fun selectMeetVersionNode(list: List<NodeData>?): MutableList<NodeData>? {
            // A null list stays null, so each level of the recursion below can return null for
            // absent children.
            if (list == null) {
                return null
            }
            var filterData: ArrayList<NodeData>? = null
            for (one in list) {
                // Missing bounds default to an open range. For example, with current version
                // 2.3.0, minVersion 2.0.0 and an empty maxVersion, both comparisons pass, so the
                // node is kept if its platforms contain "android".
                val minVersion = if (!TextUtils.isEmpty(one.minVersion)) one.minVersion else "0.0.0"
                val maxVersion = if (!TextUtils.isEmpty(one.maxVersion)) one.maxVersion else "999999999.999999999.999999999"
                val curVersion = AppStatusUtils.getVersionName(SdkConfig.getApplicationContext())
                val platforms = one.platforms
                // A node with null platforms, or platforms without "android", is dropped even when
                // its version range matches.
                if (AppStatusUtils.compareVersion(minVersion, curVersion) <= 0 && AppStatusUtils.compareVersion(maxVersion, curVersion) >= 0 && (platforms?.contains("android")== true)) {
                    if (filterData == null) {
                        filterData = ArrayList()
                    }
                    filterData.add(one)
                }
                // Children are filtered recursively and written back into the node. This also
                // happens for nodes that were rejected, though those are not returned.
                one.childs = selectMeetVersionNode(one.childs)
            }
            // Returns null rather than an empty list when no node at this level matches.
            return filterData
        }

        fun packageCommonData(properties: JSONObject, buryPointData: BuryPointData, spm: String?) {
            // 埋点属性都是公用属性
            var deviceId = DeviceInfoHolder.getInstance().getAndroidId()
            // A logged-in user's id replaces the Android id in every id-based field below.
            if (UserInfoManager.isLogin()) {
                deviceId = UserInfoManager.getInstance().userInfo.user_id
            }
            var nextSpm = spm
            // Prefixes the site code when one is set: siteCode "A" and spm "home" give "A-home".
            if (!TextUtils.isEmpty(LeDianManager.siteCode)) {
                nextSpm = "${LeDianManager.siteCode}-$nextSpm"
            }
            // Action time is in whole seconds, not milliseconds.
            val timestamp = (System.currentTimeMillis() / 1000)
            // The attribution joins id, seconds, event name and spm with "##", for example
            // "u1##1000##tap##A-home", and becomes the refer trace for later events.
            val lkAttribution = "${deviceId}##$timestamp##${buryPointData.eventName}##${nextSpm}"

            properties.put("lk_user_id", deviceId)
            properties.put("lk_act_time", "${timestamp}")
            properties.put("lk_spm", nextSpm)
            properties.put("lk_attribution", lkAttribution)

            // Attaches up to the configured number of earlier action refers; a count of zero or
            // less adds none.
            if (buryPointData.useActionRefersCount > 0) {
                val actionRefers = ReferManager.findActionReferBySize(buryPointData.useActionRefersCount)
                properties.put("lk_act_refers", actionRefers)
            }

            if (buryPointData.usePgRefersCount > 0) {
                val pgRefers = ReferManager.findBrowseReferBySize(buryPointData.usePgRefersCount)
                properties.put("lk_pg_refers", pgRefers)
            }

            // The trace is recorded after the refers are read, so an event never lists its own
            // attribution among its refers.
            leaveTraceForRefer(buryPointData, lkAttribution)
        }

        /**
         * Event type is matched case-insensitively: click events go to the action refers, browse
         * events to the page refers, and any other type or a null type records nothing.
         */
        fun leaveTraceForRefer(buryPointData: BuryPointData, attribution: String) {
            when (buryPointData.eventType?.lowercase(Locale.getDefault())) {
                "click" -> {
                    ReferManager.putActionRefer(attribution)
                }
                "browse" -> {
                    ReferManager.putBrowseRefer(attribution)
                }
                else -> {}
            }
        }

        /*---曝光------------------------------*/
        /*---曝光------------------------------*/
        /*---曝光------------------------------*/
        fun viewExposureTrack(type: Int, targetView: View?, lifecycleOwner: LifecycleOwner?, eventName: String?, properties: JSONObject?, lkLogDynamicProperties: LkLogDynamicProperties?, duration: Float) {
            // Registers an exposure listener. When the exposure callback fires with data, those
            // keys are merged into the properties and the event is sent to the interceptors
            // selected by type.
            LKViewExposure.setProperties(targetView, lifecycleOwner, eventName, properties, null, { data ->
                if (data == null) {
                    // A null exposure payload sends nothing.
                    return@setProperties
                }
                try {
                    // Explicit properties take priority over the dynamic ones, and the payload is
                    // merged into that same object, so the caller's JSONObject is modified in
                    // place.
                    val propertiesTemp = properties ?: lkLogDynamicProperties?.dynamicProperties
                    if (propertiesTemp == null) {
                        return@setProperties
                    }
                    val iterator = data.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        propertiesTemp.put(key, data[key])
                    }
                    // type is a bitmask: 0x1 selects interceptor 1 and 0x2 selects interceptor 2,
                    // so type 3 sends to both and type 0 to neither. A missing interceptor is
                    // skipped.
                    if ((type and 0x0001) == 0x0001) {
                        ThirdLog.buriedPointInterceptorMap[1]?.logTrack(eventName, propertiesTemp)
                    }
                    if ((type and 0x0002) == 0x0002) {
                        ThirdLog.buriedPointInterceptorMap[2]?.logTrack(eventName, propertiesTemp)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, duration)
        }

        /*---浏览------------------------------*/
        /*---浏览------------------------------*/
        /*---浏览------------------------------*/
        fun viewBrowseTrack(type: Int, targetView: View?, lifecycleOwner: LifecycleOwner?, eventName: String?, properties: JSONObject?, lkLogDynamicProperties: LkLogDynamicProperties?) {
            // Registers a browse listener. On each onBrowse callback the properties, chosen the
            // same way as for exposure but with no payload merged in, are sent to the interceptors
            // selected by type.
            LKViewBrowse.setProperties(targetView, lifecycleOwner, eventName, properties, object : LKViewBrowse.BrowseCallBack {
                override fun onBrowse() {
                    try {
                        val propertiesTemp = properties ?: lkLogDynamicProperties?.dynamicProperties
                        if (propertiesTemp == null) {
                            return
                        }
                        // Same bitmask routing as exposure: bit 0x1 goes to interceptor 1 and bit
                        // 0x2 to interceptor 2.
                        if ((type and 0x0001) == 0x0001) {
                            ThirdLog.buriedPointInterceptorMap[1]?.logTrack(eventName, propertiesTemp)
                        }
                        if ((type and 0x0002) == 0x0002) {
                            ThirdLog.buriedPointInterceptorMap[2]?.logTrack(eventName, propertiesTemp)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }

    }
}
