/*
 * Wraps two video players in one frame. The first is the GSY-based EmptyControlVideo, looked up at
 * inflate and driven by playVideo. The second is a ManualPlayer driven by play and the volume
 * methods, which do nothing while it is null. playVideo first releases every GSY video and changes
 * global render settings, so starting playback here affects other GSY players in the app.
 */
package com.renmera.gallery.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener
import chuangyuan.ycj.videolibrary.video.ManualPlayer
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView

import com.google.android.exoplayer2.ExoPlaybackException
import com.renmera.gallery.R
import com.renmera.gallery.video.EmptyControlVideo
import com.renmera.sdk.common.utils.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

@Deprecated("已废弃")
class VideoItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    private var mActivity: Activity? = null
    /**
     * This stays null until onFinishInflate runs. Every use goes through ?., so a layout without
     * R.id.videoView simply plays nothing.
     */
    private var videoView : EmptyControlVideo? = null
    /**
     * The volume setters check isInitialized before touching this icon, because reading an unset
     * lateinit property throws.
     */
    private lateinit var exoMuteIcon: ImageView
    private var mManualPlayer: ManualPlayer? = null
    private var videoPlayerView: VideoPlayerView? = null
    /**
     * When true, play() starts playback immediately with the sound off. Otherwise playback waits
     * for a tap on the play button.
     */
    private var needMuteAutoPlay = true


    override fun onFinishInflate() {
        super.onFinishInflate()


        videoView = findViewById<EmptyControlVideo>(R.id.videoView)
    }
    fun playVideo(videoUrl: String, coverUrl: String, position: Int){
        // GSYVideoManager is a shared singleton, so any video already playing is stopped before
        // this one is set up.
        GSYVideoManager.releaseAllVideos()
        // Render type and show type are global settings that apply to every GSY player created
        // afterwards.
        GSYVideoType.setRenderType(GSYVideoType.TEXTURE)
        GSYVideoType.setShowType(1)
        videoView?.setPlayPosition(position)
        videoView?.setLooping(true)
        videoView?.loadCoverImage(coverUrl, R.mipmap.default_big)
        videoView?.setUp(videoUrl, true, "")

        // Playback can only start after setUp has given the view its URL.
        videoView?.startPlayLogic()

    }
    fun release(){
       videoView?.release()
    }
    /**
     * play() returns without doing anything unless mManualPlayer has been set. Each call also
     * installs the click listener and info listener again.
     */
    fun play(videoUrl: String){
        if (mManualPlayer == null) return
        mManualPlayer?.apply {
            playUri = videoUrl
            // The player is registered with the VideoPlayerManager singleton as its current
            // player.
            VideoPlayerManager.getInstance().setCurrentVideoPlayer(this)
            if (needMuteAutoPlay) { //  静音自动播放
                LogUtils.e("VideoItemView", "静音播放了")
                setMuteVolume()
                startPlay()
            }
            // The click listener starts playback whether or not muted autoplay already ran.
            setOnPlayClickListener {
                LogUtils.e("VideoItemView", "OnPlayClick")
                startPlay()
            }
            // Every callback here only writes a log line.
            setVideoInfoListener(object : VideoInfoListener{
                override fun onPlayStart() {
                    LogUtils.e("VideoItemView", "onPlayStart")
                }

                override fun onLoadingChanged() {
                    LogUtils.e("VideoItemView", "onLoadingChanged")
                }

                override fun onPlayerError(error: ExoPlaybackException?) {
                    LogUtils.e("VideoItemView", "onPlayerError")
                }

                override fun onPlayEnd() {
                    LogUtils.e("VideoItemView", "onPlayEnd")
                }

                override fun onRepeatModeChanged(repeatMode: Int) {
                    LogUtils.e("VideoItemView", "onRepeatModeChanged")
                }

                override fun isPlaying(playbackState: Boolean) {
                    LogUtils.e("VideoItemView", "isPlaying")
                }

            })

        }

    }

    /**
     * A volume of 1.0 is full sound and 0 is silent. Both setters also switch the mute icon once
     * it exists.
     */
    fun setNormalVolume() {
        if (::exoMuteIcon.isInitialized) exoMuteIcon.setImageResource(R.drawable.icon_no_mute)
        mManualPlayer?.player?.volume = 1.0f
    }

    fun setMuteVolume() {
        if (::exoMuteIcon.isInitialized) exoMuteIcon.setImageResource(R.drawable.icon_mute)
        mManualPlayer?.player?.volume = 0f
    }

    /**
     * Both startPlay overloads call onStartPlay with the current URI after starting, and
     * onStartPlay has an empty body.
     */
    private fun startPlay() {
        mManualPlayer?.startPlayer()
        onStartPlay(mManualPlayer?.playUri)
    }

    private fun startPlay(needMuteAutoPlayOnWifi : Boolean) {
        mManualPlayer?.startPlayer(needMuteAutoPlayOnWifi)
        onStartPlay(mManualPlayer?.playUri)
    }
    private fun onStartPlay(videoUrl:String?) {

    }
    fun reset() {

    }

}
