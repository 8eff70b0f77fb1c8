/*
 * Builds a grid of share channel buttons on this RecyclerView and passes taps to a registered
 * listener. showFeedOption fills the shared list with three fixed channels and an optional feed
 * entry, then installs a fresh ShareNewAdapter, one spacing decoration and a GridLayoutManager
 * whose column count equals the entry count. The click handler checks that WeChat is installed
 * before passing on either WeChat channel. clearShareView empties the same list. Nothing is shown
 * until showFeedOption has run, and taps reach no code until setOnShareItemClickListener is
 * called.
 */
package com.renmera.share.sharepic.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.business.adapter.BaseRecycleAdapter
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtil
import com.renmera.share.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享按钮组
 *
 */
class LKShareView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        var picPath = ""
        var TAG = "ShareView"

        /**
         * Each label is both the button text and the key the click handler compares against, so
         * editing one changes both.
         */
        val SAVE_PIC = "保存图片"
        val WEIXIN = "微信"
        val WEIXIN_CIRCLE = "朋友圈"
        val POST_FEED = "站内动态"
    }

    /**
     * 4 with the feed entry and 3 without, so all entries fit in one row.
     */
    var spanCount: Int = 4
    var list: ArrayList<ShareItemBean> = ArrayList()
    var itemClickListener: OnShareItemClickListener? = null


    fun showFeedOption(needPostFeed: Boolean) {
        list.clear()
        if (needPostFeed) {
            list.add(ShareItemBean(R.mipmap.common_resources_share_feed, POST_FEED))
            spanCount = 4
        } else {
            spanCount = 3
        }
        // These three always follow the optional feed entry, so the list holds 3 or 4 items.
        list.add(ShareItemBean(R.mipmap.common_resources_share_save_pic, SAVE_PIC))
        list.add(ShareItemBean(R.mipmap.common_resources_share_weixin, WEIXIN))
        list.add(ShareItemBean(R.mipmap.common_resources_share_weixin_circle, WEIXIN_CIRCLE))
        val mAdapter = ShareNewAdapter(context, list)
        adapter = mAdapter
        LogUtils.d("8888", "itemDecorationCount$itemDecorationCount")
        // Each call adds exactly one decoration, so removing index 0 first stops repeated calls
        // from stacking spacing.
        if (itemDecorationCount > 0) {
            removeItemDecorationAt(0)
        }
        // Pixel gap between columns; three columns get the wider 65dp gap.
        var spaceLen = DisplayUtil.dip2px(37);
        if (spanCount == 3) {
            spaceLen = DisplayUtil.dip2px(65);
        }
        addItemDecoration(GridSpacingItemDecoration(spanCount, spaceLen, false, 0))
        // Replaced on every call so the grid uses the spanCount just chosen.
        layoutManager = object : GridLayoutManager(context, spanCount) {
        }

        mAdapter.notifyDataSetChanged()

        // The handler indexes list by adapter position, so list must stay in step with the
        // adapter's data.
        mAdapter.setOnItemClickListener(object : BaseRecycleAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                val bean = list[position]
                if (WEIXIN == bean.channelName || WEIXIN_CIRCLE == bean.channelName) {  //微信和微信朋友圈需要判断微信是否安装
                    val umShareAPI = UMShareAPI.get(context);
                    // The cast needs the view's context to be an Activity; if WeChat is missing, a
                    // toast is shown and the tap stops here.
                    val isInstall = umShareAPI.isInstall(context as Activity, SHARE_MEDIA.WEIXIN);
                    if (!isInstall) {
                        ToastUtil.showShort("您未安装微信");
                        return;
                    }
                }

                // Nothing happens if no listener has been registered.
                itemClickListener?.itemClick(bean)
            }
        })

    }

    /**
     * If showFeedOption never set an adapter, only the list is cleared.
     */
    fun clearShareView() {
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    fun setOnShareItemClickListener(listener: OnShareItemClickListener) {
        itemClickListener = listener
    }

    interface OnShareItemClickListener {
        fun itemClick(shareItemBean: ShareItemBean)
    }

    /**
     * Spreads spacing over the columns so that every gap between neighbours equals spacing;
     * includeEdge also adds the full spacing at the outer edges and above the first row.
     */
    inner class GridSpacingItemDecoration(private val spanCount: Int,
                                          private val spacing: Int,
                                          private val includeEdge: Boolean,
                                          private val headerNum: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Header rows are subtracted first; any negative result, including
            // RecyclerView.NO_POSITION for a detached view, gets zero offsets.
            val position = parent.getChildAdapterPosition(view) - headerNum // item position

            if (position >= 0) {
                val column = position % spanCount
                if (includeEdge) {
                    //列数加1等分
                    outRect.left = spacing - column * spacing / spanCount
                    outRect.right = (column + 1) * spacing / spanCount
                    if (position < spanCount) {
                        outRect.top = spacing
                    }
                    outRect.bottom = spacing
                } else {
                    // Example with spanCount 3 and spacing 60: column 0 gets left 0, right 40;
                    // column 1 gets 20 and 20; column 2 gets 40 and 0, so each inner gap is 40 +
                    // 20 = 60 and the outer edges are flush.
                    outRect.left = column * spacing / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                    // The top gap starts at the second row, so the first row sits flush with the
                    // top.
                    if (position >= spanCount) {
                        outRect.top = spacing
                    }
                }
            } else {
                //header footer
                outRect.left = 0
                outRect.right = 0
                outRect.top = 0
                outRect.bottom = 0
            }
        }
    }

    /**
     * channnelIcon is a drawable resource id shown in the item's ImageView.
     */
    data class ShareItemBean(var channnelIcon: Int, var channelName: String)

    class ShareNewAdapter : BaseRecycleAdapter<ShareItemBean> {
        var mContext: Context

        constructor(context: Context, datas: List<ShareItemBean>) : super(datas) {
            mContext = context
        }

        override fun getLayoutId(): Int {
            return R.layout.share_item_sport_daily_share
        }

        /**
         * Expects the item layout to contain an ImageView with id iv and a TextView with id tv.
         */
        override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder, pos: Int) {
            val bean = datas[pos]
            val ivShareIcon = holder.itemView.findViewById<ImageView>(R.id.iv)
            ivShareIcon.setImageResource(bean.channnelIcon)
            val tvShareChannel = holder.itemView.findViewById<TextView>(R.id.tv)
            tvShareChannel.text = bean.channelName
        }

        override fun getItemCount(): Int {
            return datas.size
        }
    }

}
