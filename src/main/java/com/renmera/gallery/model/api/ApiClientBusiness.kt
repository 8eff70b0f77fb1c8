/*
 * Builds JSON-RPC requests for two coach-related calls and posts them through the shared
 * HttpFactory instance. Each returns the OkHttp Call, and results arrive through the
 * ApiRequestCallBack. Each method puts its arguments into a requestData map and, for logged-in
 * users, adds a userId entry at the top level beside it.
 */
package com.renmera.gallery.model.api

import android.text.TextUtils
import com.common.business.api.ApiInfoForJsonRpc
import com.common.business.manager.UserInfoManager
import com.common.business.utils.Converters
import com.renmera.gallery.model.bean.CoachTrailClassPop
import com.renmera.gallery.model.bean.CollectBean
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.factory.HttpFactory
import okhttp3.Call

class ApiClientBusiness {


    companion object {

        /**
         * 查询体验课
         */
        fun showTrailClassPop(coachId: Int, cityId: Int, storeId: String, callBack: ApiRequestCallBack<CoachTrailClassPop>): Call? {
            // A zero coachId returns null before any request is built, so no Call exists and the
            // callback is never invoked; callers must handle the null.
            if (coachId == 0) {
                return null
            }
            val api = ApiInfoForJsonRpc("com.lanvivia.perform.api.experienceClass.ExperienceClassApi", "showTrailClassPop", "v2")
            val params = HashMap<String, Any>()
            if (UserInfoManager.isLogin()) {
                params["userId"] = ""
            }
            val requestParams = HashMap<String, Any>()
            requestParams["coachId"] = coachId
            requestParams["cityId"] = cityId
            // storeId is left out when empty; otherwise it goes through Converters.convert rather
            // than as the raw string, unlike collectCoach, which always sends it unchanged.
            if (!TextUtils.isEmpty(storeId)) {
                requestParams["storeId"] = Converters.convert(storeId, 0)
            }
            params["requestData"] = requestParams
            return HttpFactory.getInstance().post(api, params, callBack)
        }

        fun collectCoach(coachId: Int, operateType: String, storeId: String, cityId: Int, callBack: ApiRequestCallBack<CollectBean>): Call {
            val api = ApiInfoForJsonRpc("com.lanvivia.consumer.api.education.coach.CoachDetailJsonRpc", "coachCollect", "v2")
            val params = HashMap<String, Any>()
            params["coachId"] = coachId
            params["operateType"] = operateType
            // classTypeId is always 2 for this call, whatever the caller passes.
            params["classTypeId"] = 2
            params["storeId"] = storeId
            params["cityId"] = cityId
            // The map names are reversed relative to showTrailClassPop: params holds the inner
            // data and requestParams is the outer body, so userId still ends up beside
            // requestData.
            val requestParams = HashMap<String, Any>()
            requestParams["requestData"] = params
            if (UserInfoManager.isLogin()) {
                requestParams["userId"] = ""
            }
            return HttpFactory.getInstance().post(api, requestParams, callBack)
        }
    }
}
