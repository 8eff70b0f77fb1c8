package com.renmera.gallery.ui.holder

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.commonui.utils.image.IImage
import com.renmera.gallery.R
import com.renmera.gallery.model.bean.GalleryBean
import uk.co.senab.photoview.PhotoView

/**
 * Holds one list photo: the picture at full size in a zoomable PhotoView. A single tap closes the
 * browser, as on the other picture pages.
 */
class PhotoViewHolder(var mActivity: FragmentActivity?, itemView: View) : BaseViewHolder(itemView) {

    private val photoView: PhotoView = itemView.findViewById(R.id.photo_view)

    fun onBind(position: Int, albumElement: GalleryBean.AlbumElement) {
        // Holders are recycled between items, so the zoom of the previous picture is reset.
        photoView.setScale(1f)
        SimpleImgLoadUtil.loadImg(photoView, SimpleImgLoadUtil.handleUrl(IImage.OriginSize.LARGE, albumElement.url))
        photoView.setOnPhotoTapListener { _, _, _ -> mActivity?.finish() }
    }
}
