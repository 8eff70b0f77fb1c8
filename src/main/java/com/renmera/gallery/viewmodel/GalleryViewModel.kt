/*
 * Loads gallery data and publishes it through LiveData. fetchGallery chooses the course or coach
 * request from the global GalleryDataCenterManager.mGalleryType and does nothing for any other
 * type. Both callbacks store the latest response whose data is non-null in mGalleryBean, then call
 * postData with status 0 on success, 1 on error and 2 on failure. postData ignores that status and
 * emits whatever bean is stored.
 */
package com.renmera.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renmera.gallery.manager.GalleryDataCenterManager
import com.renmera.gallery.model.api.ApiClientGallery
import com.renmera.gallery.model.api.ReqParamsGroupCourse
import com.renmera.gallery.model.bean.GalleryBean
import com.renmera.gallery.utils.GalleryConstant
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse

import okhttp3.Request

class GalleryViewModel : ViewModel() {

    private val mLiveData = MutableLiveData<GalleryBean>()
    private var mGalleryBean : GalleryBean? = null

    /**
     * 获取页面数据
     */
    fun fetchGallery(reqParams: ReqParamsGroupCourse) {
        // Any type other than course or coach sends no request and emits nothing.
        if (GalleryDataCenterManager.mGalleryType == GalleryConstant.TYPE_GALLERY_COURSE) {
            fetchGalleryCourse(reqParams)
        } else if (GalleryDataCenterManager.mGalleryType == GalleryConstant.TYPE_GALLERY_COACH) {
            fetchGalleryCoach(reqParams)
        }
    }

    private fun fetchGalleryCourse(reqParams: ReqParamsGroupCourse) {
        ApiClientGallery.getGalleryCourse(reqParams, object : ApiRequestCallBack<GalleryBean>() {
            override fun onSuccess(t: GalleryBean?) {
                t?.let {
                    // A response with null data is dropped, and the previously stored bean is
                    // kept.
                    if (it.data != null) {
                        this@GalleryViewModel.mGalleryBean = it
                    }
                }
                postData(0)
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                postData(1)
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                postData(2)
            }
        })
    }

    private fun fetchGalleryCoach(reqParams: ReqParamsGroupCourse) {
        ApiClientGallery.getGalleryCoach(reqParams, object : ApiRequestCallBack<GalleryBean>() {
            override fun onSuccess(t: GalleryBean?) {
                t?.let {
                    if (it.data != null) {
                        this@GalleryViewModel.mGalleryBean = it
                    }
                }
                postData(0)
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                postData(1)
            }

            override fun onFailure(apiRequest: ApiRequest?, callback: ApiRequestCallBack<*>?, request: Request?) {
                super.onFailure(apiRequest, callback, request)
                postData(2)
            }
        })
    }
    /**
     * If nothing has loaded yet, no value is emitted. After an earlier success, an error or
     * failure emits the old bean again. Assigning value is only allowed on the main thread, so the
     * callbacks must arrive there.
     */
    private fun postData(status : Int) {
        mGalleryBean?:return
        mLiveData.value = mGalleryBean
        return
    }
    /**
     * Observers receive each bean that postData emits.
     */
    val galleryBeanLiveData: MutableLiveData<GalleryBean>
        get() = mLiveData

}
