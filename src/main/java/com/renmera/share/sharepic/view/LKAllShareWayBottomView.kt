/*
 * A horizontal RecyclerView that shows a row of share targets and passes taps to an
 * OnShareItemClickListener. The row stays empty until showFeedOption builds the list from a
 * BottomCustomData, sets a new ShareNewAdapter and layout manager, and attaches the tap handler.
 * Each entry is identified by its channelName string, which is checked against the companion
 * constants for the WEIXIN install check and for the XHS corner badge. clearShareView empties that
 * list and tells the adapter to redraw.
 */
package com.renmera.share.sharepic.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.common.business.adapter.BaseRecycleAdapter
import com.renmera.sdk.common.utils.ToastUtil
import com.renmera.share.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.xingin.xhssharesdk.XhsShareSdkTools

class LKAllShareWayBottomView : RecyclerView {

    /**
     * Receives taps that pass the install check; while it is null, taps do nothing.
     */
    var itemClickListener: OnShareItemClickListener? = null
    private var spanCount = 4

    /**
     * Rebuilt by showFeedOption and passed to the adapter, so tap positions index straight into
     * it.
     */
    private val list = ArrayList<ShareItemBean>()

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun showFeedOption(customData: BottomCustomData) {
        //默认图片地址，用于默认一张新的图片小红书显示
        if (!customData.xhsLogoTopRightUrl.isNullOrEmpty()) {
            // Writes the companion field, so the URL is shared by every instance; an empty value
            // in customData keeps the URL set by an earlier call.
            xhsLogoTopRightUrl = customData.xhsLogoTopRightUrl
        }
        // Entries are appended in a fixed order, so the row always reads XHS, WEIXIN,
        // WEIXIN_CIRCLE, save, POST_FEED, COPY_URL. For example, an image with default data gives
        // WEIXIN, WEIXIN_CIRCLE and SAVE_PIC, while a video with default data gives only
        // SAVE_VIDEO.
        list.clear()
        // 视频的情况下不支持小红书分享
        if (!customData.isVideo && XhsShareSdkTools.isXhsInstalled(context) && customData.showXhs) {
            list.add(ShareItemBean(R.mipmap.share_ic_single_share_xhs, XHS,
                logoTopRightUrl = xhsLogoTopRightUrl))
        }
        if (!customData.isVideo) {
            list.add(ShareItemBean(R.mipmap.share_ic_single_share_wx, WEIXIN))
            list.add(ShareItemBean(R.mipmap.share_ic_single_share_wx_circle, WEIXIN_CIRCLE))
        }
        // isSaveLocal defaults to true, so the save entry appears unless the caller turns it off;
        // only the video entry carries videoUrl.
        if (customData.isSaveLocal) {
            if (!customData.isVideo) {
                list.add(ShareItemBean(R.mipmap.share_ic_single_download_png, SAVE_PIC))
            } else {
                list.add(ShareItemBean(R.mipmap.share_ic_single_download_png, SAVE_VIDEO, customData.videoUrl))
            }
        }
        if (customData.needPostFeed) {
            list.add(ShareItemBean(R.mipmap.common_resources_share_feed, POST_FEED))
        }
        if (customData.isCopyUrl) {
            list.add(ShareItemBean(R.mipmap.share_ic_single_copy_url, COPY_URL))
        }
        // A new adapter is created on each call, so the click listener below has to be attached
        // again every time.
        adapter = ShareNewAdapter(list)
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        (adapter as ShareNewAdapter).notifyDataSetChanged()
        (adapter as ShareNewAdapter).setOnItemClickListener(object : BaseRecycleAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                val shareItemBean = list[position]
                if (WEIXIN == shareItemBean.channelName || WEIXIN_CIRCLE == shareItemBean.channelName) {
                    // The cast requires this view to be hosted directly in an Activity context.
                    // Both WeChat entries are checked against SHARE_MEDIA.WEIXIN.
                    if (!UMShareAPI.get(context).isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtil.showShort("您未安装微信")
                        return
                    }
                }
                itemClickListener?.itemClick(shareItemBean, position)
            }
        })
    }

    fun clearShareView() {
        list.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * channelName is both the visible label and the key that click handling and badge logic
     * compare against.
     */
    data class ShareItemBean(
        var channelIcon: Int,
        var channelName: String,
        var videoUrl: String? = "",
        var logoTopRightUrl: String = ""
    )


    interface OnShareItemClickListener {
        fun itemClick(shareItemBean: ShareItemBean, pos: Int)
    }


    fun setOnShareItemClickListener(listener: OnShareItemClickListener) {
        itemClickListener = listener
    }

    class ShareNewAdapter(datas: List<ShareItemBean>) : BaseRecycleAdapter<ShareItemBean>(datas) {

        override fun getLayoutId(): Int {
            return R.layout.share_item_all_share_way
        }

        override fun bindData(holder: BaseViewHolder, pos: Int) {
            val shareItemBean = datas[pos]
            holder.itemView.findViewById<ImageView>(R.id.iv).setImageResource(shareItemBean.channelIcon)
            holder.itemView.findViewById<TextView>(R.id.tv).text = shareItemBean.channelName
            // The corner badge is loaded only for the XHS entry, and only when a logo URL was
            // supplied.
            if (shareItemBean.channelName == XHS && !shareItemBean.logoTopRightUrl.isNullOrEmpty()) {
                holder.itemView.findViewById<ImageView>(R.id.logo_top_right).visibility = View.VISIBLE
                Glide.with(holder.itemView)
                    .load(shareItemBean.logoTopRightUrl)
                    .into(holder.itemView.findViewById(R.id.logo_top_right))
            }
        }

        override fun getItemCount(): Int {
            return datas.size
        }

    }

    /**
     * With the defaults, only the save entry and WEIXIN entries are enabled.
     */
    class BottomCustomData {
        var isCopyUrl = false
        var isVideo = false
        var needPostFeed = false
        var showXhs = false
        var videoUrl: String? = null
        var isSaveLocal = true
        var xhsLogoTopRightUrl: String = ""
    }

    /**
     * Static state is shared across all instances of the view.
     */
    companion object {
        var picPath: String = ""
        var TAG = "ShareView"
        val SAVE_PIC = "保存图片"
        val SAVE_VIDEO = "保存视频"
        val WEIXIN = "微信"
        val WEIXIN_CIRCLE = "朋友圈"
        val COPY_URL = "复制链接"
        val POST_FEED = "站内动态"
        val XHS = "小红书"

        var xhsLogoTopRightUrl = ""
    }

}
