package com.renmera.gallery.utils.loadmore

import androidx.recyclerview.widget.RecyclerView

/**
 * 上拉加载的入口：GalleryInnerLoadMoreWrapper.with(adapter).setListener(l).into(recyclerView)
 * 会把列表的适配器换成带底部加载行的 GalleryInnerLoadMoreAdapter
 */
class GalleryInnerLoadMoreWrapper private constructor(adapter: RecyclerView.Adapter<*>) {

    private val mLoadMoreAdapter = GalleryInnerLoadMoreAdapter(adapter)

    fun setListener(listener: GalleryInnerLoadMoreAdapter.OnLoadMoreListener?): GalleryInnerLoadMoreWrapper {
        mLoadMoreAdapter.listener = listener
        return this
    }

    fun setShowNoMoreEnabled(enabled: Boolean): GalleryInnerLoadMoreWrapper {
        mLoadMoreAdapter.showNoMoreEnabled = enabled
        return this
    }

    fun setLoadMoreEnabled(enabled: Boolean): GalleryInnerLoadMoreWrapper {
        mLoadMoreAdapter.loadMoreEnabled = enabled
        return this
    }

    fun into(recyclerView: RecyclerView) {
        recyclerView.adapter = mLoadMoreAdapter
    }

    companion object {
        @JvmStatic
        fun with(adapter: RecyclerView.Adapter<*>): GalleryInnerLoadMoreWrapper = GalleryInnerLoadMoreWrapper(adapter)
    }
}
