// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: the base of a player view. It
// inflates getLayoutId(), plays its url through the shared GSYVideoManager, moves through the states
// NORMAL, PREPAREING, PLAYING, PAUSE, AUTO_COMPLETE and ERROR (each shown by setStateAndUi), and can
// open a copy of itself over the whole activity (fullscreen) or in a small window.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int FULLSCREEN_ID = View.generateViewId();
    private static final int SMALL_ID = View.generateViewId();

    protected int mCurrentState = -1;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mLooping;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mShowFullAnimation = true;
    protected boolean mFullAnimEnd = true;
    protected boolean mIsTouchWiget = true;
    protected OrientationUtils mOrientationUtils;
    protected VideoAllCallBack mVideoAllCallBack;
    /** The player this one is a fullscreen or small copy of. */
    private GSYBaseVideoPlayer mOrigin;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
    }

    /** A view of the layout by its id name (the player's widgets: start, title, back, thumb…). */
    protected View findWidget(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return url != null;
    }

    /** Starts preparing and then playing the url set by setUp. */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        getGSYVideoManager().prepare(getContext(), mUrl, mLooping, this);
    }

    /** The shared playback is ready: start it. */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        startAfterPrepared();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void startAfterPrepared() {
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        onSurfaceAvailable(null);
        onSurfaceUpdated(null);
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * The seek argument is ignored in this stub; the library's player, when asked to seek, first
     * returns to the position saved at pause and only then starts.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** The shared playback was taken away or released: back to the start state. */
    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onVideoSizeChanged() {
    }

    public void onSurfaceAvailable(Surface surface) {
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    /** Lets go of the playback if this player holds it. */
    public void release() {
        getGSYVideoManager().releaseBy(this);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Opens a copy of this player over the whole activity and returns it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored in this stub, so neither bar is hidden,
        // unlike the library, which hides them as those flags ask. No enter animation runs either,
        // whatever setShowFullAnimation holds.
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        removeCopy(content, getFullId());
        GSYBaseVideoPlayer copy = newCopy(context);
        copy.setId(getFullId());
        copy.mIfCurrentIsFullscreen = true;
        copy.mOrigin = this;
        cloneParams(this, copy);
        copy.mOrientationUtils = new OrientationUtils(activity);
        content.addView(copy, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIfCurrentIsFullscreen = true;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mOriginUrl, mTitle, copy);
        }
        return copy;
    }

    /** Opens a copy of this player in a small window of the given size and returns it. */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The actionBar and statusBar flags are ignored here too. The small window is only pinned
        // to the bottom end of the content view, with no drag support.
        ViewGroup content = CommonUtil.scanForActivity(getContext()).findViewById(android.R.id.content);
        removeCopy(content, SMALL_ID);
        GSYBaseVideoPlayer copy = newCopy(getContext());
        copy.setId(SMALL_ID);
        copy.mOrigin = this;
        cloneParams(this, copy);
        LayoutParams lp = new LayoutParams(size.x, size.y);
        lp.gravity = android.view.Gravity.END | android.view.Gravity.BOTTOM;
        content.addView(copy, lp);
        return copy;
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCache = from.mCache;
        to.mLooping = from.mLooping;
        to.mPlayPosition = from.mPlayPosition;
        to.mPlayTag = from.mPlayTag;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.setStateAndUi(from.mCurrentState);
    }

    /** Leaves fullscreen. */
    protected void clearFullscreenLayout() {
        mIfCurrentIsFullscreen = false;
        if (mOrientationUtils != null) {
            mOrientationUtils.backToProtVideo();
        }
        backToNormal();
    }

    /** Removes the fullscreen copy; its original takes the state over. */
    protected void backToNormal() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        View full = content.findViewById(getFullId());
        GSYBaseVideoPlayer origin = mOrigin != null ? mOrigin : this;
        if (full instanceof GSYBaseVideoPlayer) {
            origin.setStateAndUi(((GSYBaseVideoPlayer) full).mCurrentState);
            content.removeView(full);
        }
        origin.mIfCurrentIsFullscreen = false;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, origin);
        }
    }

    protected int getFullId() {
        return FULLSCREEN_ID;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag == null ? "" : playTag;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Empty body: the flag is dropped, so the screen never turns with the device. In the library,
     * this flag is kept and read by the orientation handling.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    /**
     * Empty body: the flag is dropped. The library keeps it to hold fullscreen in landscape.
     */
    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /**
     * Empty body: the flag is dropped. The library keeps it to offer the lock button in
     * fullscreen.
     */
    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    private GSYBaseVideoPlayer newCopy(Context context) {
        try {
            return getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            try {
                return getClass().getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e2) {
                throw new IllegalStateException("a player needs a (Context) constructor", e2);
            }
        }
    }

    private static void removeCopy(ViewGroup content, int id) {
        View old = content.findViewById(id);
        if (old != null) {
            content.removeView(old);
        }
    }
}
