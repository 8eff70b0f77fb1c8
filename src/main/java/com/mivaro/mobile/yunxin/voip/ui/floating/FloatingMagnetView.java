/*
 * Draggable floating container. A touch that moves past the system touch slop becomes a drag that
 * follows the finger, and on release the view animates to the nearer side edge of its parent. A
 * touch that never passes the slop goes to the inherited click handling, which forwards to the
 * listener. Each move reads the positions recorded on ACTION_DOWN, so every gesture must start
 * with a down event.
 */
package com.mivaro.mobile.yunxin.voip.ui.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮按钮：手指拖动跟随，松手后吸附到左右较近的一边；未拖动的点击回调 onClick
 */
public class FloatingMagnetView extends FrameLayout {

    /**
     * Raw pixel gap kept between the snapped view and the parent's left or right edge.
     */
    private static final int MARGIN_EDGE = 13;

    private MagnetViewListener mMagnetViewListener;
    private final int mTouchSlop;
    /**
     * Finger position in screen coordinates at ACTION_DOWN. Screen coordinates are used because
     * the view moves under the finger, and that movement would shift view-local coordinates.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(FloatingMagnetView.this);
                }
            }
        });
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
    }

    /**
     * 移除悬浮窗，通知监听者
     */
    public void onRemove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Crossing the slop clears the long press and the pressed state, so the gesture
                // ends as a drag rather than a click or long click.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    cancelLongPress();
                    setPressed(false);
                }
                if (mDragging) {
                    setX(mDownX + dx);
                    // Only y is clamped while dragging; x may leave the parent and is brought back
                    // by the edge snap on release.
                    setY(clampY(mDownY + dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last event of a drag returns without calling the inherited handler, which
                // keeps the click from firing.
                if (mDragging) {
                    mDragging = false;
                    moveToEdge();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private float clampY(float y) {
        if (!(getParent() instanceof View)) {
            return y;
        }
        // Example: with a parent 1000 high and a view 200 high, y 950 gives 800. When the view is
        // taller than the parent, max is negative and the result is 0.
        int max = ((View) getParent()).getHeight() - getHeight();
        return Math.max(0, Math.min(y, max));
    }

    /**
     * 吸附到左右较近的一边
     */
    public void moveToEdge() {
        if (!(getParent() instanceof View)) {
            return;
        }
        int parentWidth = ((View) getParent()).getWidth();
        // Compares the view's center with the parent's center. Example: in a parent 1080 wide, a
        // view 160 wide at x 500 has its center at 580, right of 540, so it moves to 1080 - 160 -
        // 13 = 907.
        boolean left = getX() + getWidth() / 2f < parentWidth / 2f;
        float x = left ? MARGIN_EDGE : parentWidth - getWidth() - MARGIN_EDGE;
        animate().setDuration(200).x(x).start();
    }
}
