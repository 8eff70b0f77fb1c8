// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: the player with the standard
// widgets, found in the layout by id name: start, title, back, layout_top, layout_bottom,
// bottom_progressbar, thumb and progress (a SeekBar). A tap toggles the widgets, a double tap pauses
// or resumes, a drag asks touchSurfaceMoveFullLogic what it may change.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Finds its widgets by id name in a layout that a subclass must supply, where the library's player
 * brings its own standard layout and ids; a drag here only marks what it would change.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer implements SeekBar.OnSeekBarChangeListener {

    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ProgressBar mBottomProgressBar;
    protected ViewGroup mThumbImageViewLayout;
    protected SeekBar mProgressBar;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    private GestureDetector gestureDetector;
    private float downX;
    private float downY;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // Throws unless overridden, whereas the library's player returns its own standard layout.
        throw new IllegalStateException("StandardGSYVideoPlayer needs a layout: override getLayoutId()");
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findWidget("start");
        mTitleTextView = (TextView) findWidget("title");
        mBackButton = (ImageView) findWidget("back");
        mTopContainer = (ViewGroup) findWidget("layout_top");
        mBottomContainer = (ViewGroup) findWidget("layout_bottom");
        mBottomProgressBar = (ProgressBar) findWidget("bottom_progressbar");
        mThumbImageViewLayout = (ViewGroup) findWidget("thumb");
        mProgressBar = (SeekBar) findWidget("progress");
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && (mIsTouchWiget || mIfCurrentIsFullscreen)) {
            touchSurfaceMoveFullLogic(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY));
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** A horizontal drag seeks; a vertical one changes the volume (right half) or brightness (left half). */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Only the flags are set, with a fixed slop of 20 px; no code in this class seeks or
        // changes volume or brightness during the drag, which the library's player does while the
        // finger moves.
        int slop = 20;
        if (absDeltaX > slop || absDeltaY > slop) {
            if (absDeltaX >= absDeltaY) {
                mChangePosition = true;
            } else if (downX > getWidth() / 2f) {
                mChangeVolume = true;
            } else {
                mBrightness = true;
            }
        }
    }

    protected void clickStartIcon() {
        // Unlike the library's start button, this neither stops on an empty url nor asks before
        // playing on a mobile network.
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == -1) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        }
    }

    /** A tap shows the widgets when they are hidden and hides them when shown. */
    protected void onClickUiToggle(MotionEvent e) {
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
        } else {
            setViewShowState(mTopContainer, VISIBLE);
            setViewShowState(mBottomContainer, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
        }
    }

    /** A double tap pauses a playing video and resumes a paused one. */
    protected void touchDoubleUp(MotionEvent e) {
        clickStartIcon();
    }

    protected void hideAllWidget() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    protected void changeUiToNormal() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    protected void changeUiToCompleteShow() {
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToCompleteClear() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToError() {
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** Seeks to the dragged position (the bar runs 0–100 over the duration). */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = getGSYVideoManager().getDuration();
        if (duration > 0) {
            getGSYVideoManager().seekTo(duration * seekBar.getProgress() / 100);
        }
    }
}
