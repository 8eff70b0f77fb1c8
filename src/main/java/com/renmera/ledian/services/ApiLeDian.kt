/*
 * Builds POST requests for the event-tracking position and event services and for a dev-tools
 * endpoint, sends them through HttpFactory and returns the resulting Call. Every method nests its
 * arguments in a map under the key requestData. The ...Url variants also send the app version name
 * and the platform "android", while the plain variants send only the code or id.
 */
package com.renmera.ledian.services

import com.common.business.api.ApiInfoForLeDian
import com.renmera.ledian.LeDianManager
import com.renmera.ledian.bean.FileResVersionResult
import com.renmera.ledian.bean.QueryBuryPointResult
import com.renmera.ledian.bean.QueryPositionResult
import com.renmera.log.infoholder.DeviceInfoHolder
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiInfo
import com.renmera.net.factory.HttpFactory
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.utils.AppStatusUtils
import okhttp3.Call

class ApiLeDian {
    companion object {
        fun findPageChildrenPositionUrl(
            code: String,
            callBack: ApiRequestCallBack<FileResVersionResult>?
        ): Call? {
            // The host choice comes from LeDianManager.isHostOnline; the other arguments name the
            // remote service class, its method and the version.
            var apiInfo: ApiInfo = ApiInfoForLeDian(
                LeDianManager.isHostOnline,
                "com.renmera.eventtracking.api.PositionJsonrpc",
                "findPageChildrenPositionUrl",
                "v2"
            )

            // The body shape is {"requestData": {"pagePositionCode": code, "version": <app version
            // name>, "platform": "android"}}.
            var param = HashMap<String, Any>()
            var mainParam = HashMap<String, Any>()
            mainParam.put("pagePositionCode", code)
            mainParam.put("version", AppStatusUtils.getVersionName(SdkConfig.getApplicationContext()))
            mainParam.put("platform", "android")
            param.put("requestData", mainParam)

            return HttpFactory.getInstance().post(
                apiInfo,
                param,
                callBack
            )

        }

        fun findPageChildrenEventUrl(
            nodeId: String?,
            callBack: ApiRequestCallBack<FileResVersionResult>?
        ): Call? {
            // A null id sends nothing and returns null instead of a Call, so callers must check
            // the result.
            if (nodeId == null) return null
            var apiInfo: ApiInfo = ApiInfoForLeDian(
                LeDianManager.isHostOnline,
                "com.renmera.eventtracking.api.EventJsonrpc",
                "findPageChildrenEventUrl",
                "v2"
            )

            var param = HashMap<String, Any>()
            var mainParam = HashMap<String, Any>()
            mainParam.put("pagePositionId", nodeId)
            mainParam.put("version", AppStatusUtils.getVersionName(SdkConfig.getApplicationContext()))
            mainParam.put("platform", "android")
            param.put("requestData", mainParam)

            return HttpFactory.getInstance().post(
                apiInfo,
                param,
                callBack
            )
        }

        /**
         * Uses the same service and code as findPageChildrenPositionUrl, but calls
         * findPageChildren without version or platform and parses a QueryPositionResult.
         */
        fun queryApiNode(
            code: String,
            callBack: ApiRequestCallBack<QueryPositionResult>?
        ): Call? {
            var apiInfo: ApiInfo = ApiInfoForLeDian(
                LeDianManager.isHostOnline,
                "com.renmera.eventtracking.api.PositionJsonrpc",
                "findPageChildren",
                "v2"
            )

            var param = HashMap<String, Any>()
            var mainParam = HashMap<String, Any>()
            mainParam.put("pagePositionCode", code)
            param.put("requestData", mainParam)

            return HttpFactory.getInstance().post(
                apiInfo,
                param,
                callBack
            )

        }

        /**
         * Event-side twin of queryApiNode: posts only the position id to findPageChildrenEvent and
         * parses a QueryBuryPointResult.
         */
        fun queryPositionBuryingPoint(
            nodeId: String?,
            callBack: ApiRequestCallBack<QueryBuryPointResult>?
        ): Call? {
            if (nodeId == null) return null
            var apiInfo: ApiInfo = ApiInfoForLeDian(
                LeDianManager.isHostOnline,
                "com.renmera.eventtracking.api.EventJsonrpc",
                "findPageChildrenEvent",
                "v2"
            )

            var param = HashMap<String, Any>()
            var mainParam = HashMap<String, Any>()
            mainParam.put("pagePositionId", nodeId)
            param.put("requestData", mainParam)

            return HttpFactory.getInstance().post(
                apiInfo,
                param,
                callBack
            )

        }

        fun devToolsSavePageTree(
            nodeCode: String, treeData: String,
            callBack: ApiRequestCallBack<String>?
        ): Call? {
            // Uses the dev-tools endpoint rather than ApiInfoForLeDian, so isHostOnline plays no
            // part here.
            var apiInfo: ApiInfoForLeDianDevTools = ApiInfoForLeDianDevTools(
                "pageTree/save"
            )

            var param = HashMap<String, Any>()
            var mainParam = HashMap<String, String>()
            // The device's Android ID identifies the sender; treeData is the JSON that DevTools
            // produces for one root node.
            mainParam.put("distinctId", DeviceInfoHolder.getInstance().androidId)
            mainParam.put("nodeCode", nodeCode)
            mainParam.put("treeData", treeData)
            param.put("requestData", mainParam)

            return HttpFactory.getInstance().post(
                apiInfo,
                param,
                callBack
            )
        }
    }


}
