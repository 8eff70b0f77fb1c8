package com.renmera.gallery.utils.loadmore

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmera.sdk.common.utils.DisplayUtil

/**
 * 给列表加一个底部加载行：这一行显示出来时（列表滑到底）回调 OnLoadMoreListener 去加载下一页，
 * 数据有变化后才会再次回调；关闭加载后底部显示“没有更多了”（需 showNoMoreEnabled）或不显示。
 * 原列表的数据变化会转给这个适配器。
 */
class GalleryInnerLoadMoreAdapter(adapter: RecyclerView.Adapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLoadMoreListener {
        /** 加载下一页；全部加载完时调 enabled.setLoadMoreEnabled(false) */
        fun onLoadMore(enabled: Enabled?)
    }

    /** 交给加载回调的开关 */
    inner class Enabled {
        fun setLoadMoreEnabled(enabled: Boolean) {
            this@GalleryInnerLoadMoreAdapter.loadMoreEnabled = enabled
        }
    }

    @Suppress("UNCHECKED_CAST")
    private val mAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private val mEnabled = Enabled()

    var listener: OnLoadMoreListener? = null

    /** 是否还有下一页 */
    var loadMoreEnabled = true
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /** 没有下一页时是否在底部显示“没有更多了” */
    var showNoMoreEnabled = false

    /** 已回调加载、还没等到数据变化 */
    private var mLoading = false

    init {
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                mLoading = false
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                mLoading = false
                notifyItemRangeInserted(positionStart, itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyItemRangeRemoved(positionStart, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                notifyDataSetChanged()
            }
        })
    }

    private fun hasFooter() = loadMoreEnabled || showNoMoreEnabled

    override fun getItemCount(): Int = mAdapter.itemCount + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int =
            if (position == mAdapter.itemCount) TYPE_FOOTER else mAdapter.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != TYPE_FOOTER) {
            return mAdapter.onCreateViewHolder(parent, viewType)
        }
        val footer = TextView(parent.context)
        footer.gravity = Gravity.CENTER
        footer.textSize = 12f
        footer.setTextColor(0xFF999999.toInt())
        footer.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44))
        return object : RecyclerView.ViewHolder(footer) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            mAdapter.onBindViewHolder(holder, position)
            return
        }
        (holder.itemView as TextView).text = if (loadMoreEnabled) "加载中…" else "没有更多了"
        if (loadMoreEnabled && !mLoading) {
            mLoading = true
            listener?.onLoadMore(mEnabled)
        }
    }

    /** 网格列表里底部行占满一行 */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val lookup = layoutManager.spanSizeLookup
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                        if (getItemViewType(position) == TYPE_FOOTER) layoutManager.spanCount else lookup.getSpanSize(position)
            }
        }
    }

    companion object {
        private const val TYPE_FOOTER = Int.MAX_VALUE - 1
    }
}
