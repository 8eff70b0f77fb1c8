/*
 * Binds one gallery video element to a SampleCoverVideo player inside a RecyclerView item. The
 * holder creates a GSYVideoOptionBuilder once, and each onBind reconfigures it with the element's
 * URL and list position and builds it into the player. It then hides the title and back controls
 * and loads the cover image. The owning BrowseGSYFragment supplies the activity and, each time a
 * video finishes preparing, the mute state written to the shared GSYVideoManager.
 */
package com.renmera.gallery.ui.holder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.renmera.gallery.R
import com.renmera.gallery.model.bean.GalleryBean
import com.renmera.gallery.ui.fragment.BrowseGSYFragment
import com.renmera.gallery.video.SampleCoverVideo
import com.renmera.sdk.common.utils.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoViewHolder constructor(var mFragment: BrowseGSYFragment, itemView: View) :
    BaseViewHolder(itemView) {

    companion object {

        /**
         * Used as the play tag; together with the bound position it identifies which list item is
         * playing.
         */
        const val TAG = "VideoViewHolderPlayer"
    }

    /**
     * Read once at construction, so it stays null if the fragment had no activity at that moment.
     */
    var mActivity: Activity?
    var gsyVideoPlayer: SampleCoverVideo? = null
    var imageView: ImageView? = null
    var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = null

    init {
        mActivity = mFragment.activity
        gsyVideoPlayer = itemView.findViewById(R.id.video_item_player)
        imageView = ImageView(mActivity)
        // One builder per holder, reused and reconfigured on every bind.
        gsyVideoOptionBuilder = GSYVideoOptionBuilder()
    }

    fun onBind(position: Int, albumElement: GalleryBean.AlbumElement) {
        val url = albumElement.url
        // This sets a global show type on GSYVideoType, so it affects every player, not only this
        // one.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)

        // Non-null because init assigns it; each chained setter overwrites the value left by the
        // previous bind.
        gsyVideoOptionBuilder!!
            .setIsTouchWiget(false)
            .setUrl(url)
            .setCacheWithPlay(false)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setPlayTag(TAG)
            .setLooping(true)
            .setShowFullAnimation(true)
            .setNeedLockFull(true)
            .setPlayPosition(position)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPlayError(url: String?, vararg objects: Any?) {
                    super.onPlayError(url, *objects)
                    LogUtils.e("devuser-gsy-play", "onPlayError(), url=" + url)
                }

                override fun onStartPrepared(url: String?, vararg objects: Any?) {
                    super.onStartPrepared(url, *objects)
                    LogUtils.e("devuser-gsy-play", "onStartPrepared(), url=" + url)
                }

                override fun onPrepared(url: String, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    LogUtils.e("devuser-gsy-play", "onPrepared(), url=" + url)
                    // Mute is read from the fragment at prepare time, so a change made in the
                    // fragment takes effect on the next video that prepares.
                    GSYVideoManager.instance().isNeedMute = mFragment.isNeedMute()
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                }

                override fun onEnterFullscreen(url: String, vararg objects: Any) {
                    super.onEnterFullscreen(url, *objects)
                }
            }).build(gsyVideoPlayer)

        gsyVideoPlayer!!.titleTextView.visibility = View.GONE
        gsyVideoPlayer!!.backButton.visibility = View.GONE

        // Shows the element's cover image, with R.mipmap.default11 passed as the fallback
        // resource.
        gsyVideoPlayer!!.loadCoverImage(albumElement.videoCoverImg, R.mipmap.default11)
    }


    private fun resolveFullBtn(standardGSYVideoPlayer: StandardGSYVideoPlayer) {
        // Opens fullscreen from mActivity, passing true to hide both the action bar and the status
        // bar.
        standardGSYVideoPlayer.startWindowFullscreen(mActivity, true, true)
    }


    fun getPlayer(): SampleCoverVideo? {
        return gsyVideoPlayer
    }


}
