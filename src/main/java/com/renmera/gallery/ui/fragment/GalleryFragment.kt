/*
 * Shows one tab's album elements in a two-column grid that pages in more items as the user
 * scrolls. mReqParams picks the tab and page size. initData uses elements already cached in
 * GalleryDataCenterManager and fetches through the view model only when that tab has none. Fetched
 * beans arrive on galleryBeanLiveData, and setData records the requested page on the matching tab
 * before passing the bean to the manager's updateData. The registered observer appends elements
 * that arrive for this tab, and load-more compares pages already loaded with the tab's total to
 * decide whether to fetch again.
 */
package com.renmera.gallery.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.business.base.AbsFragment
import com.renmera.gallery.R
import com.renmera.gallery.manager.GalleryDataCenterManager
import com.renmera.gallery.manager.GalleryDataChangeObserver
import com.renmera.gallery.model.api.ReqParamsGroupCourse
import com.renmera.gallery.model.bean.GalleryBean
import com.renmera.gallery.ui.adapter.GalleryLoadMoreAdapter
import com.renmera.gallery.utils.loadmore.GalleryInnerLoadMoreAdapter
import com.renmera.gallery.viewmodel.GalleryViewModel
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.LogUtils

class GalleryFragment : AbsFragment() {

    private lateinit var mViewModel: GalleryViewModel
    /**
     * Latest bean, from the cache or a fetch; load-more does nothing until it is set.
     */
    private var mGalleyBean : GalleryBean? = null

    companion object {
        fun newInstance(): GalleryFragment {
            return GalleryFragment()
        }
    }

    private var mDataChangeObserver = object : GalleryDataChangeObserver {

        override fun onDataChanged(tabId: Int?, albumElementList: ArrayList<GalleryBean.AlbumElement>) {
            LogUtils.e(
                "zhaolinfeng", "onDataChanged, " +
                        " tabId=$tabId" +
                        ", mReqParams.tabId=${mReqParams?.tabId}" +
                        " | size = ${albumElementList.size}"
            )
            // Lists for other tabs are ignored, because the manager sends every observer the data
            // for any tab.
            if (mReqParams?.tabId != tabId) {
                return
            }
            // addData appends, so elements from earlier pages stay in place.
            mAdapter.addData(albumElementList)
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregisterObserver in onDestroy so the manager stops calling this fragment
        // once it is destroyed.
        GalleryDataCenterManager.registerObserver(mDataChangeObserver)
    }

    override fun onDestroy() {
        GalleryDataCenterManager.unregisterObserver(mDataChangeObserver)
        super.onDestroy()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_gallery
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        // initView creates mAdapter and initViewModel creates mViewModel, and initData uses both,
        // so this order is needed.
        initViewModel()
        initData()
    }

    /**
     * Pixel sizes are computed once, when the fragment is constructed.
     */
    private val mDp4 = DisplayUtil.dip2px(4)
    private val mDp12 = DisplayUtil.dip2px(12)
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: GalleryLoadMoreAdapter
    /**
     * Set from outside; while it is null, load-more and fetching do nothing.
     */
    var mReqParams : ReqParamsGroupCourse? = null
    private fun initView() {
        mRecyclerView = findViewById(R.id.recyclerview)
        mRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each cell gets 4 dp of spacing on its left, right and bottom; the first row gets
                // 12 dp on top instead of 4.
                outRect.left = mDp4
                outRect.right = mDp4
                outRect.bottom = mDp4
                // 前两项（第一行）顶部间距更大
                if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = mDp12
                }else{
                    outRect.top = mDp4
                }
            }
        })

        mAdapter = GalleryLoadMoreAdapter(this, object : GalleryInnerLoadMoreAdapter.OnLoadMoreListener {
            override fun onLoadMore(enabled: GalleryInnerLoadMoreAdapter.Enabled?) {
                // The check runs 100 ms later on the view's message queue and not inside the
                // adapter's callback.
                mRecyclerView.postDelayed({
                    if (mReqParams != null && mGalleyBean != null) {
                        mReqParams?.let {
                            val count =  GalleryDataCenterManager.getData()?.data?.getCurrentTab(it.tabId)?.num ?: 0
                            var pageIndex = GalleryDataCenterManager.getGalleryData(it.tabId)?.currentPage ?: 0
                            LogUtils.e(
                                "zhaolinfeng", "onLoadMore, " +
                                        " tabId=${it.tabId}" +
                                        " | count=$count" +
                                        " | pageIndex=${pageIndex}"
                            )
                            // With pageSize 20 and a tab num of 50: at currentPage 2, 40 < 50, so
                            // page 3 is requested; at currentPage 3, 60 ≥ 50, so load-more is
                            // turned off.
                            if (it.pageSize * pageIndex < count) {
                                // The prefix increment writes the new page back into the shared
                                // params, and setData later records it as the tab's currentPage.
                                it.pageIndex = ++pageIndex
                                mViewModel.fetchGallery(it)
                            }else {
                                // Turns load-more off on the wrapper and refreshes the list so no
                                // further requests are made.
                                mAdapter.loadMoreWrapper?.setLoadMoreEnabled(false)
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }, 100)
            }
        })
        mRecyclerView.adapter = mAdapter
    }

    private fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(GalleryViewModel::class.java)
        // Observed with the fragment as lifecycle owner, so updates arrive only while it is
        // active.
        mViewModel.galleryBeanLiveData.observe(this) {
            mGalleyBean = it
            setData()
        }
    }

    private fun initData() {
        mGalleyBean = GalleryDataCenterManager.getData()
        if (mGalleyBean?.data?.dataList != null && mGalleyBean?.data?.dataList?.isNotEmpty() == true) {
            for (model in mGalleyBean!!.data.dataList) {
                if (mReqParams?.tabId == model.tabId && model.albumElementList.size > 0) {
                    showContentView()
                    mAdapter.setData(model.albumElementList)
                    // Returns from initData so that a tab with cached elements is shown without a
                    // network request.
                    return@initData
                }
            }
        }
        mReqParams?.let {
            // 网络请求
            mViewModel.fetchGallery(it)
        }
    }

    private fun setData() {
        showContentView()
        val dataList = mGalleyBean?.data?.dataList
        val reqParams = mReqParams
        if (dataList
            ?.isNotEmpty() == true && reqParams != null
        ) {
            // If no tab in the bean matches the request, nothing is recorded.
            val model = dataList.firstOrNull { it != null && it.tabId == reqParams.tabId } ?: return
            val galleryBean = mGalleyBean ?: return
            // Stores the page just fetched so the next load-more computes from it.
            model.currentPage = reqParams.pageIndex
            GalleryDataCenterManager.updateData(model.tabId, galleryBean)
        }
    }

    fun getReqParams(): ReqParamsGroupCourse? {
        return mReqParams
    }

}
