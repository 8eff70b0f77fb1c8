package com.renmera.gallery.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.commonui.utils.image.IImage
import com.renmera.gallery.R
import com.renmera.gallery.model.bean.PhotoBean
import com.renmera.gallery.view.VideoItemView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import uk.co.senab.photoview.PhotoView

/**
 * 大图浏览的页面适配器：照片页是可缩放的 PhotoView，视频页是 VideoItemView。
 * 建好的视频页按位置记在 videoViewMap 里，由 fragment 在选中时开始播放
 */
@Deprecated("已废弃，使用 BrowseGSYAdapter")
class BrowseAdapter(private val mActivity: FragmentActivity?) : PagerAdapter() {

    /** 页面数据 */
    val data = ArrayList<PhotoBean>()

    /** 位置 -> 已建好的视频页 */
    val videoViewMap = HashMap<Int, VideoItemView>()

    fun setData(list: List<PhotoBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = data[position]
        val inflater = LayoutInflater.from(container.context)
        val view: View
        if (bean.type == PhotoBean.TYPE_PHOTO) {
            view = inflater.inflate(R.layout.item_view_photo, container, false)
            val photoView = view.findViewById<PhotoView>(R.id.photo_view)
            SimpleImgLoadUtil.loadImg(photoView, SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, bean.photoUrl))
            photoView.setOnPhotoTapListener { _, _, _ -> mActivity?.finish() }
        } else {
            val videoView = inflater.inflate(R.layout.item_view_video, container, false) as VideoItemView
            videoViewMap[position] = videoView
            view = videoView
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // A page that leaves the pager stops its video before it goes.
        (obj as? VideoItemView)?.release()
        videoViewMap.remove(position)
        container.removeView(obj as View)
    }

    fun onResume() {
        GSYVideoManager.onResume(false)
    }

    fun onPause() {
        GSYVideoManager.onPause()
    }

    fun onDestroy() {
        videoViewMap.values.forEach { it.release() }
        videoViewMap.clear()
        GSYVideoManager.releaseAllVideos()
    }
}
