/*
 * Shows album elements as full pages, choosing a video or photo holder for each item from the
 * element's type field. The adapter owns the list: setData replaces it and addData appends to it,
 * and both refresh everything. The data property exposes that same list. Binding hands each holder
 * this adapter and the element at its position. The two volume methods set a mute icon and a
 * player volume of 0 or 1, and skip whichever of the two is not set.
 */
package com.renmera.gallery.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import chuangyuan.ycj.videolibrary.video.ManualPlayer
import com.renmera.gallery.R
import com.renmera.gallery.model.bean.GalleryBean.AlbumElement
import com.renmera.gallery.ui.fragment.BrowseGSYFragment
import com.renmera.gallery.ui.holder.PhotoViewHolder
import com.renmera.gallery.ui.holder.VideoViewHolder
import com.renmera.gallery.utils.GalleryConstant
import com.renmera.sdk.common.utils.LogUtils

class BrowseGSYAdapter(
        fragment: BrowseGSYFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 数据源
     */
    private var mAlbumElementList = ArrayList<AlbumElement>()

    /**
     * fragment 对象
     */
    private var mFragment: BrowseGSYFragment = fragment

    /**
     * activity 对象
     */
    private val mActivity: FragmentActivity? = fragment.activity

    /**
     * 播放器
     */
    private var mManualPlayer: ManualPlayer? = null

    /**
     * 静音的 view
     */
    private lateinit var exoMuteIcon: ImageView

    /**
     * 获取数据源条目
     */
    override fun getItemCount(): Int {
        return mAlbumElementList.size
    }

    /**
     * 获取 view type
     */
    override fun getItemViewType(position: Int): Int {
        // The element's own type doubles as the view type, so onCreateViewHolder and
        // onBindViewHolder branch on the same value.
        return mAlbumElementList[position].type
    }

    /**
     * 创建 view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than TYPE_VIDEO, including unknown values, gets a photo holder.
        return if (viewType == GalleryConstant.TYPE_VIDEO) {
            VideoViewHolder(
                    mFragment,
                    LayoutInflater.from(mActivity).inflate(R.layout.item_view_video_gsy, parent, false)
            )
        } else {
            PhotoViewHolder(
                    mActivity,
                    LayoutInflater.from(mActivity).inflate(R.layout.item_view_photo, parent, false)
            )
        }
    }

    /**
     * 绑定 view holder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because this check and onCreateViewHolder branch on the same type value,
        // so a video position always receives a VideoViewHolder.
        if (getItemViewType(position) == GalleryConstant.TYPE_VIDEO) {
            (holder as VideoViewHolder).apply {
                setRecyclerBaseAdapter(this@BrowseGSYAdapter)
                onBind(position, mAlbumElementList[position])
            }
        } else {
            (holder as PhotoViewHolder).apply {
                setRecyclerBaseAdapter(this@BrowseGSYAdapter)
                onBind(position, mAlbumElementList[position])
            }
        }
    }

    /**
     * 添加新数据源
     */
    fun addData(albumElementList: ArrayList<AlbumElement>) {
        LogUtils.e("gallery_dev", "addData")
        // Appending leaves existing items at their positions; the full refresh still rebinds every
        // visible holder.
        mAlbumElementList.addAll(albumElementList)
        notifyDataSetChanged()
    }

    /**
     * 设置数据源
     */
    fun setData(albumElementList: ArrayList<AlbumElement>) {
        LogUtils.e("gallery_dev", "setData")
        // Because clear runs before addAll, the argument must not be the list returned by data, or
        // the list ends up empty.
        mAlbumElementList.clear()
        mAlbumElementList.addAll(albumElementList)
        notifyDataSetChanged()
    }

    /**
     * 获取当前数据源
     */
    // The live backing list, not a copy; changing it without a notify call leaves the pager
    // showing stale items.
    val data: ArrayList<AlbumElement>
        get() = mAlbumElementList

    /**
     * 设置为正常声音
     */
    fun setNormalVolume() {
        // The isInitialized check avoids the exception that reading an unset lateinit field
        // throws; with no icon, only the volume changes.
        if (::exoMuteIcon.isInitialized) exoMuteIcon.setImageResource(R.drawable.icon_no_mute)
        // Volume 1f is full level; with no player set, this call is skipped.
        mManualPlayer?.player?.setVolume(1f)
    }

    /**
     * 设置为静音
     */
    fun setMuteVolume() {
        if (::exoMuteIcon.isInitialized) exoMuteIcon.setImageResource(R.drawable.icon_mute)
        mManualPlayer?.player?.setVolume(0f)
    }
}
