/*
 * Extends GalleryAdapter with a load-more wrapper. The wrapper is built when the adapter is
 * attached to a RecyclerView and wires up the given listener and a no-more footer.
 */
package com.renmera.gallery.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.renmera.gallery.ui.fragment.GalleryFragment
import com.renmera.gallery.utils.loadmore.GalleryInnerLoadMoreAdapter
import com.renmera.gallery.utils.loadmore.GalleryInnerLoadMoreWrapper

class GalleryLoadMoreAdapter(fragment: GalleryFragment?, listener: GalleryInnerLoadMoreAdapter.OnLoadMoreListener) : GalleryAdapter(fragment) {
    var loadMoreWrapper: GalleryInnerLoadMoreWrapper? = null

    var listener: GalleryInnerLoadMoreAdapter.OnLoadMoreListener? = null

    init {
        this.listener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Each attach builds a new wrapper and replaces the previous reference.
        loadMoreWrapper = GalleryInnerLoadMoreWrapper.with(this)
        // into(recyclerView) comes last, after the listener and the no-more option are set.
        loadMoreWrapper?.setListener(listener)?.setShowNoMoreEnabled(true)?.into(recyclerView)
    }
}
