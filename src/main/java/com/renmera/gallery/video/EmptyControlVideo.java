/*
 * Plays a video in a view with almost no on-screen controls: a tap toggles between pause and
 * resume, and a double tap does nothing. Swipe gestures for seeking, volume and brightness are
 * switched off. Once registered as an observer on an Android Lifecycle, it pauses when the owner
 * stops and resumes on the next resume only if it was playing at that stop, so `mPausedByStop`
 * carries state between the two callbacks. Accurate seeking is set on the shared player manager
 * during init.
 */
package com.renmera.gallery.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.gallery.R;
import com.renmera.sdk.common.utils.LogUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class EmptyControlVideo extends StandardGSYVideoPlayer implements LifecycleObserver {

    public static final String TAG = "EmptyControlVideo";

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    ImageView mCoverImage;
    String mCoverOriginUrl;
    int mDefaultRes;
    String key;
    boolean mPausedByStop;

    @Override
    protected void init(Context context) {
        super.init(context);
        // Joins whatever `mOriginUrl` holds when init runs with the current time in milliseconds,
        // so two views built in different milliseconds get different keys even for the same url.
        key = mOriginUrl + System.currentTimeMillis();
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        // The cover layout is shown only while the state is unset (-1), normal or error, so the
        // thumbnail hides the empty surface before playback.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL
                || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        //设置快进快退拖动（4 为 ijk 播放器参数类别）
        VideoOptionModel modelDrag = new VideoOptionModel(4,
                "enable-accurate-seek", 1);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(modelDrag);

        // The option list is set on the shared `GSYVideoManager` singleton, not on this view, so
        // it applies to every player that uses that manager.
        GSYVideoManager.instance().setOptionModelList(list);

    }

    @Override
    public int getLayoutId() {
        return R.layout.gallery_empty_control_video;
    }

    /**
     * `res` is only stored; just the url is handed to the image loader.
     */
    public void loadCoverImage(String url, int res) {
        this.mCoverOriginUrl = url;
        this.mDefaultRes = res;
        SimpleImgLoadUtil.loadImg(mCoverImage,url);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The base method runs first and may set the three flags; clearing them afterwards cancels
        // any position, volume or brightness change for this move.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        super.onClickUiToggle(e);
        // State is read after the base toggle: playing pauses, paused resumes, and any other state
        // (preparing, complete, error) gets only the base behaviour.
        if (this.getCurrentState() == CURRENT_STATE_PLAYING) {
            pauseVideo();
        } else if (this.getCurrentState() == CURRENT_STATE_PAUSE) {
            resumeVideo();
        }
    }

    @Override
    protected void hideAllWidget() {
        // Replaces the base method without calling it: the top bar and start button hide, while
        // the thin bottom progress bar stays visible.
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        // 不需要双击暂停
    }

    public void pauseVideo() {
        // `onVideoPause` stops playback, then `setStateAndUi` forces the pause state and its UI.
        onVideoPause();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void resumeVideo() {
        // If the manager fails to start, the exception is printed and swallowed, and the state is
        // still set to playing.
        try {
            getGSYVideoManager().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume(LifecycleOwner lifecycleOwner) {
        LogUtils.d(TAG, "onResume");
        // Playback only restarts if it was playing when the owner was last stopped.
        if (mPausedByStop) {
            mPausedByStop = false;
            resumeVideo();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop(LifecycleOwner lifecycleOwner) {
        LogUtils.d(TAG, "onStop");
        // The flag is set only if playback was running, so a video the user paused stays paused
        // after returning; `pauseVideo` is still called in every case.
        if (getCurrentState() == CURRENT_STATE_PLAYING) {
            mPausedByStop = true;
        }
        pauseVideo();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestory(LifecycleOwner lifecycleOwner) {
        LogUtils.d(TAG, "onDestory");
    }

    public String getKey() {
        return key;
    }
}
