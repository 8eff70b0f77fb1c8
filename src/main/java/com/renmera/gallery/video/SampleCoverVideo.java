/*
 * Plays a video under a cover image. The cover is either a frame taken from the url by Glide,
 * scaled to screen width while keeping the aspect ratio, or a drawable resource id. When the
 * player goes fullscreen, the cover is loaded again on the new player, url first. The cover is
 * hidden only by direct `setVisibility` calls, either on the first rendered frame or, for
 * non-texture rendering, when the surface becomes available. `setViewShowState` refuses to hide it
 * any other way. `byStartedClick` is set when the user starts dragging the seek bar and cleared on
 * the normal state; while it is false, the playing and buffering states keep the bottom controls
 * and start button hidden. Taps and double taps are only logged, and most lifecycle hooks log and
 * then call the base method.
 */
package com.renmera.gallery.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renmera.sdk.common.utils.DisplayUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private static final String videoTag = "dev-gsy-video";
    private static final String coverTag = "dev-gsy-cover";

    ImageView mCoverImage;
    String mCoverOriginUrl;
    int width = DisplayUtil.getDisplayWidth();
    /**
     * A 16:9 height from the display width, using integer division; for example, 1080 * 9 / 16 =
     * 607.
     */
    int height = width * 9 / 16;
    int mDefaultRes;
    /**
     * 0 means no resource cover was set; `startWindowFullscreen` checks this.
     */
    int mCoverOriginId = 0;

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage = (ImageView) findViewById(com.renmera.gallery.R.id.thumbImage);
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL
                || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return com.renmera.gallery.R.layout.video_layout_cover;
    }


    public void loadCoverImage(String url, int res) {
        this.mCoverOriginUrl = url;
        this.mDefaultRes = res;
        // The request uses the application context, so it is tied to the application lifecycle
        // rather than the view's activity. `frame(1000000)` is in microseconds, so the bitmap is
        // the frame one second into the video, center-cropped.
        Glide.with(getContext().getApplicationContext())
                .asBitmap().load(url)
                .apply(new RequestOptions()
                        .frame(1000000)
                        .centerCrop()
                )
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if(resource == null)
                            return;

                        int originalWidth = resource.getWidth();
                        int originalHeight = resource.getHeight();
                        int imageWidth = DisplayUtil.getDisplayWidth();
                        // Multiplies before dividing to keep precision; for example, a 1920x1080
                        // frame on a 1080-wide screen gives 1080 * 1080 / 1920 = 607.
                        int imageHeight = (imageWidth * originalHeight) / originalWidth;
                        LogUtils.e(coverTag,"onResourceReady, width="+originalWidth+ " | height="+originalHeight+"imageWidth="+imageWidth+" | imageHeight="+ imageHeight);
                        // The layout params are changed and then set back, so the view lays out
                        // again at the new size before the bitmap is shown.
                        ViewGroup.LayoutParams lp = mCoverImage.getLayoutParams();
                        lp.width = imageWidth;
                        lp.height = imageHeight;
                        mCoverImage.setLayoutParams(lp);
                        mCoverImage.setImageBitmap(resource);
                    }
                });
    }

    public void loadCoverImageBy(int id, int res) {
        // `mCoverOriginUrl` is not cleared here, so if a url was loaded earlier, fullscreen
        // reloads that url instead of this id.
        this.mCoverOriginId = id;
        this.mDefaultRes = res;
        mCoverImage.setImageResource(id);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base method builds a new player, and the cast assumes it is this class. The cover is
        // applied to the new instance, with the url taking priority over the resource id.
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        if (mCoverOriginUrl != null) {
            sampleCoverVideo.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        } else if (mCoverOriginId != 0) {
            sampleCoverVideo.loadCoverImageBy(mCoverOriginId, mDefaultRes);
        }
        return sampleCoverVideo;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        // On the small-window copy the start button is hidden and its field set to null.
        sampleCoverVideo.mStartButton.setVisibility(GONE);
        sampleCoverVideo.mStartButton = null;
        return sampleCoverVideo;
    }

    /**
     * 把自定义的参数也带过去
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        SampleCoverVideo sf = (SampleCoverVideo) from;
        SampleCoverVideo st = (SampleCoverVideo) to;
        // Beyond the base parameters, only the full-screen animation flag is copied; the cover is
        // restored separately in `startWindowFullscreen`.
        st.mShowFullAnimation = sf.mShowFullAnimation;
    }

    /**
     * 退出全屏处理
     */
    @Override
    protected void clearFullscreenLayout() {
        // Exiting is ignored until the fullscreen animation has finished.
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            // The delay comes from returning to portrait and is later passed to `postDelayed`,
            // which takes milliseconds; then the orientation listener is released and the
            // reference dropped.
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }

        // Without the fullscreen animation, the return to normal happens immediately.
        if (!mShowFullAnimation) {
            delay = 0;
        }
        ViewGroup vp = (CommonUtil.scanForActivity(getContext())).findViewById(android.R.id.content);
        // Finds the fullscreen player in the activity's content view by its full id and marks it
        // as not fullscreen; the cast assumes it is this class.
        final View oldF = vp.findViewById(getFullId());
        if (oldF != null) {
            SampleCoverVideo gsyVideoPlayer = (SampleCoverVideo) oldF;
            gsyVideoPlayer.mIfCurrentIsFullscreen = false;
        }

        if (delay == 0) {
            backToNormal();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToNormal();
                }
            }, delay);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        LogUtils.e(videoTag, "onSurfaceUpdated");
        super.onSurfaceUpdated(surface);
        //第一帧渲染回来
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Any request through this method to hide the thumbnail layout is dropped, so only direct
        // `setVisibility` calls in the surface callbacks can hide it.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        LogUtils.e(videoTag, "onSurfaceAvailable");
        super.onSurfaceAvailable(surface);
        // With texture rendering, hiding waits for `onSurfaceUpdated`; other render types hide the
        // cover as soon as the surface exists.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        LogUtils.e(videoTag, "changeUiToCompleteShow");
        super.changeUiToCompleteShow();
    }

    @Override
    protected void changeUiToCompleteClear() {
        LogUtils.e(videoTag, "changeUiToCompleteClear");
        super.changeUiToCompleteClear();
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        LogUtils.e(videoTag, "onClickUiToggle");
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        LogUtils.e(videoTag, "touchDoubleUp");
    }

    @Override
    public void onVideoPause() {
        LogUtils.e(videoTag, "onVideoPause");
        super.onVideoPause();
    }

    @Override
    public void onVideoReset() {
        LogUtils.e(videoTag, "onVideoReset");
        super.onVideoReset();
    }

    @Override
    public void onVideoResume() {
        LogUtils.e(videoTag, "onVideoResume");
        super.onVideoResume();
    }

    @Override
    public void onVideoResume(boolean seek) {
        LogUtils.e(videoTag, "onVideoResume-seek");
        super.onVideoResume(seek);
    }

    @Override
    public void onVideoSizeChanged() {
        LogUtils.e(coverTag, "onVideoSizeChanged, videoWidth="+getGSYVideoManager().getCurrentVideoWidth()+" | videoWidth="+getGSYVideoManager().getCurrentVideoHeight());
        super.onVideoSizeChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.e(videoTag, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.e(videoTag, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    protected void changeUiToNormal() {
        LogUtils.e(videoTag, "changeUiToNormal");
        super.changeUiToNormal();
        // Cleared so the next playback hides the controls again.
        byStartedClick = false;
    }

    /**
     * True after the user starts dragging the seek bar; while true, the playing and buffering
     * states leave the bottom controls as the base methods set them.
     */
    protected boolean byStartedClick;

    @Override
    protected void changeUiToPreparingShow() {
        LogUtils.e(videoTag, "changeUiToPreparingShow");
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // Preparing always hides the bottom container and start button, whatever `byStartedClick`
        // holds.
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        LogUtils.e(videoTag, "changeUiToPlayingBufferingShow");
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Only hidden if the user has not touched the seek bar since the last normal state.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE);
            setViewShowState(mStartButton, View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        LogUtils.e(videoTag, "changeUiToPlayingShow");
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, View.INVISIBLE);
            setViewShowState(mStartButton, View.INVISIBLE);
        }
    }

    @Override
    public void startAfterPrepared() {
        LogUtils.e(videoTag, "startAfterPrepared");
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // Runs even when `byStartedClick` is true: after prepare the controls hide and the thin
        // progress bar shows.
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtils.e(videoTag, "onStartTrackingTouch");
        // Set before the base call, so any UI change the base triggers already sees the flag.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }
}
