/*
 * Fetches paged album data for a class or a coach by turning a ReqParamsGroupCourse into a
 * JSON-RPC body and posting it through HttpFactory, with GalleryBean results delivered to the
 * optional callback. Both methods nest the filter fields under requestData and the paging fields
 * under page, mapping pageIndex to currentPage and pageSize to pageSize.
 */
package com.renmera.gallery.model.api

import com.common.business.api.ApiInfoForJsonRpc
import com.renmera.gallery.model.bean.GalleryBean
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.factory.HttpFactory
import okhttp3.Call

class ApiClientGallery {

    companion object {

        /**
         * 获取课程详情相册信息
         */
        fun getGalleryCourse(reqParams: ReqParamsGroupCourse, callBack: ApiRequestCallBack<GalleryBean>?): Call {
            val api = ApiInfoForJsonRpc("com.lanvivia.consumer.api.education.clazz.ClassJsonRpc", "queryClassAlbum", "v2")
            val params = HashMap<String, Any>()
            val requestParams = HashMap<String, Any>()

            requestParams["classId"] = reqParams.classId
            // The whole coachIdList is sent here, unlike getGalleryCoach; the key is left out only
            // when the list is null, so an empty list is still sent.
            if (reqParams.coachIdList != null) {
                requestParams["coachIdList"] = reqParams.coachIdList!!
            }
            params["requestData"] = requestParams
            val pager = HashMap<String, Any>()
            pager["pageSize"] = reqParams.pageSize
            pager["currentPage"] = reqParams.pageIndex
            params["page"] = pager
            // tabId is added after requestParams was already placed in params; it still reaches
            // the body because params holds a reference to the same map. Unlike getGalleryCoach,
            // tabId is always sent here, including -1.
            requestParams["tabId"] = reqParams.tabId
            return HttpFactory.getInstance().post(api, params, callBack)
        }

        /**
         * 获取教练相册信息
         */
        fun getGalleryCoach(reqParams: ReqParamsGroupCourse, callBack: ApiRequestCallBack<GalleryBean>?): Call {
            val api = ApiInfoForJsonRpc("com.lanvivia.consumer.api.education.coach.CoachDetailJsonRpc", "coachPhotoDetail", "v2")
            val params = HashMap<String, Any>()

            val requestParams = HashMap<String, Any>()
            // Only the first id is sent as coachId. A null or empty list leaves coachId out.
            reqParams.coachIdList?.firstOrNull()?.let { requestParams["coachId"] = it }
            // A tabId of -1 leaves the key out of the request; any other value, including the
            // default 0, is sent.
            if (reqParams.tabId != -1) {
                requestParams["tabId"] = reqParams.tabId
            }
            params["requestData"] = requestParams

            val pager = HashMap<String, Any>()
            pager["pageSize"] = reqParams.pageSize
            pager["currentPage"] = reqParams.pageIndex
            params["page"] = pager

            return HttpFactory.getInstance().post(api, params, callBack)
        }
    }
}
