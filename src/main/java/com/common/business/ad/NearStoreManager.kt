/*
 * Keeps one shared copy of the nearest-store list for a location and publishes it through
 * LiveData. getNearStore asks the server only when the list is empty or the last successful load
 * is more than ten minutes old. A non-empty reply replaces the list, records when that request
 * started and posts the list. Errors and failures post an empty list but leave the stored list and
 * its time as they were.
 */
package com.common.business.ad

import androidx.lifecycle.MutableLiveData
import com.common.business.api.ApiClientCommon
import com.common.business.bean.LocationNearestStoresBean
import com.renmera.net.ApiRequestCallBack
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import okhttp3.Request

class NearStoreManager {

    var storeArray: MutableList<LocationNearestStoresBean.NearStoreBean> = mutableListOf()
    private var currentTime: Long = 0
    var storeArrayLiveData: MutableLiveData<List<LocationNearestStoresBean.NearStoreBean>> = MutableLiveData()

    companion object {

        // Built once, on first access; the SYNCHRONIZED mode makes concurrent first callers share
        // that one object.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NearStoreManager()
        }

    }

    fun getNearStore(lng: String, lat: String) {
        // Taken before the request, so the ten-minute age runs from when the request started, not
        // from when the reply arrived.
        val tempTime = System.currentTimeMillis()
        // Within the window the call does nothing: no request is sent and nothing is posted, so
        // observers keep the last value.
        if (checkShouldReload(tempTime)) {
            ApiClientCommon.locationNearestStores(lng, lat,
                    object : ApiRequestCallBack<LocationNearestStoresBean>() {

                        override fun onError(netModel: ApiResponse?) {
                            super.onError(netModel)
                            storeArrayLiveData.value = arrayListOf()
                        }

                        override fun onFailure(apiRequest: ApiRequest?, callBack: ApiRequestCallBack<*>?, e: Request?) {
                            super.onFailure(apiRequest, callBack, e)
                            storeArrayLiveData.value = arrayListOf()
                        }


                        override fun onSuccess(response: LocationNearestStoresBean?) {
                            response?.let {
                                it.data?.let { stores ->
                                    if (stores.isNotEmpty()) {
                                        storeArray.clear()
                                        storeArray.addAll(stores)
                                        currentTime = tempTime
                                        // Observers get the same mutable list object, so a later
                                        // clear and addAll also change the list they already hold.
                                        storeArrayLiveData.value = storeArray
                                    }
                                }
                            }
                        }
                    })
        }

    }

    private fun checkShouldReload(tempTime: Long): Boolean {
        return if (storeArray.isEmpty()) {
            true
        } else {
            // 10 * 60 * 1000 = 600000 ms. Loaded at 1000000 and called at 1500000 gives 500000,
            // which is not more than 600000, so no reload happens.
            tempTime - currentTime > 10 * 60 *1000L
        }
    }

}
