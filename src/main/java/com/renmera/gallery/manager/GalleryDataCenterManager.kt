/*
 * Holds one gallery's album data across screens, plus coach and class display values with
 * placeholder defaults. create stores the bean and empties every tab's element list, so pages are
 * then added through updateData. updateData accepts only pages newer than the tab's currentPage
 * and passes just the new elements to registered observers. preFetchIfNeed calls the supplied
 * fetch for the next page once the viewed position nears the end of a tab's loaded list. After
 * destroy, updateData does nothing, getGalleryData returns null and preFetchIfNeed returns false
 * until create runs again.
 */
package com.renmera.gallery.manager

import com.renmera.gallery.model.api.ReqParamsGroupCourse
import com.renmera.gallery.model.bean.CoachTrailClassPop
import com.renmera.gallery.model.bean.GalleryBean
import com.renmera.gallery.utils.GalleryConstant
import com.renmera.sdk.common.utils.LogUtils

object GalleryDataCenterManager {
    var mCoachCollected = false
    var mCoachPopBean: CoachTrailClassPop.CoachTrailClassPopBean? = null
    private var mGalleryBean: GalleryBean? = null
    var mGalleryType = GalleryConstant.TYPE_GALLERY_COURSE
    var mClassName = "团课相册"
    var mCoachName = "教练昵称"
    var mCoachUserId = "0"
    var mStoreId = "0"
    private val mObservers = ArrayList<GalleryDataChangeObserver>()


    /**
     * 更新数据
     */
    fun updateData(tabId: Int?, bean: GalleryBean) {
        // Pages arriving before create, or after destroy, are dropped.
        if (mGalleryBean == null) {
            return
        }
        val targetGalleryData: GalleryBean.GalleryData? = bean.data.dataList.find { tabId == it?.tabId }
        if (targetGalleryData == null || targetGalleryData.albumElementList == null) {
            return
        }
        val currentGalleryData = mGalleryBean!!.data.dataList.find { tabId == it?.tabId } ?: return
        LogUtils.e("xieshangyi", "tabId=$tabId | currentPage=${currentGalleryData.currentPage} | targetPage=${targetGalleryData.currentPage} | targetPageAPI=${bean.page?.currentPage} | all size=${currentGalleryData.albumElementList.size}")
        // A missing page counts as 1. For example, a tab at page 1 receiving page 2 appends its
        // elements and moves to 2, while a repeated page 2 is ignored.
        if (currentGalleryData.currentPage < (bean.page?.currentPage ?: 1)) {
            currentGalleryData.currentPage = bean.page?.currentPage ?: 1
            currentGalleryData.albumElementList.addAll(targetGalleryData.albumElementList)
            LogUtils.e("xieshangyi", "tabId=$tabId | size=${targetGalleryData.albumElementList.size} | all size=${currentGalleryData.albumElementList.size}")
            // Observers get only the newly appended elements, not the whole list.
            dataChanged(tabId, targetGalleryData.albumElementList)
        }
    }

    private fun dataChanged(tabId: Int?, albumElementList: ArrayList<GalleryBean.AlbumElement>) {
        mObservers.forEach {
            it.onDataChanged(tabId, albumElementList)
        }
    }

    /**
     * 获取课程全部图片数据
     */
    fun getGalleryData(tabId: Int): GalleryBean.GalleryData? {
        mGalleryBean ?: return null
        mGalleryBean?.data ?: return null
        mGalleryBean?.data?.dataList ?: return null
        mGalleryBean?.data?.dataList?.forEach {
            if (tabId == it.tabId) {
                return it
            }
        }
        return null
    }

    /**
     * 获取全部图片数据
     */
    fun getData(): GalleryBean? {
        return mGalleryBean
    }


    /**
     * 预读取逻辑
     */
    fun preFetchIfNeed(position: Int, tab: GalleryBean.Tab, reqParams: ReqParamsGroupCourse, fetch: (reqParams: ReqParamsGroupCourse) -> Unit): Boolean {
        mGalleryBean ?: return false
        mGalleryBean?.data ?: return false
        mGalleryBean?.data?.dataList ?: return false
        mGalleryBean?.data?.dataList?.forEach {
            if (tab.tabId == it.tabId) {
                LogUtils.e("xieshangyi", "currentPage=${it.currentPage} | position=$position | size=${it.albumElementList.size} | count=${tab.num}")
                // Example: with 20 elements loaded, position 18 gives 2, which lies in 0..2. If
                // tab.num is 50, page currentPage+1 is requested. A position past the end, or a
                // list already holding num items, fetches nothing.
                if ((it.albumElementList.size - position) >= 0 && (it.albumElementList.size - position) < 3 && (it.albumElementList.size) < (tab.num)) {
                    // Sets the page index on the caller's own params object before handing it to
                    // fetch.
                    reqParams.pageIndex = (it.currentPage + 1)
                    fetch.invoke(reqParams)
                    return true
                }
            }
        }
        return false
    }

    fun registerObserver(observer: GalleryDataChangeObserver) {
        mObservers.add(observer)
    }

    fun unregisterObserver(observer: GalleryDataChangeObserver) {
        if (mObservers.contains(observer)) {
            mObservers.remove(observer)
        }
    }

    /**
     * 创建相册管理器
     */
    fun create(bean: GalleryBean) {
        LogUtils.e("xieshangyi-data-manager", "create")
        this.mGalleryBean = GalleryBean(bean.code, bean.msg, bean.data, bean.page)
        this.mGalleryBean?.data?.dataList?.forEach {
            // Emptied so that the lists hold only what updateData appends later.
            it.albumElementList.clear()
        }
    }

    /**
     * 销毁掉全部数据
     */
    fun destroy() {
        // Observers are dropped as well, so screens must register again after the next create.
        mObservers.clear()
        mGalleryBean = null
        mCoachPopBean = null
        LogUtils.e("xieshangyi-data-manager", "destroy")
    }

}
