/*
 * Shows album elements as rounded thumbnails. Photos load their url, and videos load their cover
 * image and also show a play mask and icon. Tapping an item opens BrowseActivity with the
 * fragment's request parameters and their position set to the tapped index. The adapter owns the
 * list: setData replaces it and addData appends to it, both ignore null and both refresh
 * everything. The class is open, and GalleryLoadMoreAdapter extends it.
 */
package com.renmera.gallery.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.commonui.utils.fresco.ImageLoadFactory
import com.renmera.commonui.utils.image.IImage
import com.renmera.commonui.view.CustomImageView
import com.renmera.gallery.R
import com.renmera.gallery.model.bean.GalleryBean.AlbumElement
import com.renmera.gallery.ui.activity.BrowseActivity
import com.renmera.gallery.ui.fragment.GalleryFragment
import com.renmera.gallery.utils.GalleryConstant

open class GalleryAdapter(fragment: GalleryFragment?) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {
    /**
     * 图片视频集合
     */
    private var mAlbumElementList = ArrayList<AlbumElement>()

    /**
     * fragment 对象
     */
    private val mFragment: GalleryFragment? = fragment

    /**
     * activity 对象
     */
    private val mActivity: FragmentActivity? = fragment?.activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_view_gallery, parent, false)
        return GalleryViewHolder(view)
    }

    override fun onBindViewHolder(holderGallery: GalleryViewHolder, position: Int) {
        val albumElement = mAlbumElementList[position]
        // The holder is a nested class with no reach into the adapter, so the fragment is passed
        // in on every bind.
        holderGallery.bindData(mFragment, albumElement, position)
    }

    override fun getItemCount(): Int {
        return mAlbumElementList.size
    }

    class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
                fragment: GalleryFragment?,
                albumElement: AlbumElement,
                position: Int
        ) {
            val ivPhoto = itemView.findViewById(R.id.iv_photo) as CustomImageView
            val maskPlay = itemView.findViewById(R.id.mask_play) as View
            val ivPlay = itemView.findViewById(R.id.iv_play) as ImageView
            // An element whose type is neither TYPE_PHOTO nor TYPE_VIDEO changes no visibility and
            // loads no image, so a recycled view keeps whatever it last showed.
            if (albumElement.type == GalleryConstant.TYPE_PHOTO) {
                // 照片
                maskPlay.visibility = View.GONE
                // Both the mask and the icon must be hidden here, because a recycled view may have
                // come from a video item.
                ivPlay.visibility = View.GONE
                ImageLoadFactory.getLoad().loadRoundImage(
                        ivPhoto,
                        SimpleImgLoadUtil.handleUrl(IImage.OriginSize.NORMAL, albumElement.url),
                        R.mipmap.default11
                )
            } else if (albumElement.type == GalleryConstant.TYPE_VIDEO) {
                // 视频
                maskPlay.visibility = View.VISIBLE
                ivPlay.visibility = View.VISIBLE
                ImageLoadFactory.getLoad().loadRoundImage(
                        ivPhoto,
                        SimpleImgLoadUtil.handleUrl(IImage.OriginSize.NORMAL, albumElement.videoCoverImg),
                        R.mipmap.default11
                )
            }
            // The activity is read at bind time; if the fragment has none, the click does nothing.
            val activity = fragment?.activity
            // The listener is replaced on every bind, so a recycled view opens the position it was
            // most recently bound to.
            itemView.setOnClickListener {
                activity?.let {
                    // If getReqParams() returns null, start receives null; otherwise position is
                    // set to this item's index before the activity opens.
                    BrowseActivity.start(it, fragment?.getReqParams()?.apply {
                        this.position = position
                    })
                }
            }
        }
    }

    /**
     * A null argument leaves both the list and the display unchanged.
     */
    fun setData(albumElementList: List<AlbumElement>?) {
        if (albumElementList != null) {
            mAlbumElementList.clear()
            mAlbumElementList.addAll(albumElementList)
            notifyDataSetChanged()
        }
    }

    fun addData(albumElementList: List<AlbumElement>?) {
        if (albumElementList != null) {
            // Earlier items keep their indexes, so the positions captured by their click listeners
            // stay valid.
            mAlbumElementList.addAll(albumElementList)
            notifyDataSetChanged()
        }
    }
}
