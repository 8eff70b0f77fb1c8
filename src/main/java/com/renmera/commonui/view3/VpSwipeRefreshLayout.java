/*
 * Lets a pull-to-refresh container hold sideways-scrolling children. The start point is recorded
 * on down; once a move is judged horizontal, a flag makes every later move of that gesture decline
 * interception so the child keeps it, until up or cancel clears the flag. All other events go to
 * the parent's own intercept logic.
 */
package com.renmera.commonui.view3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 可以套ViewPager（或其他横向滑动控件）的下拉刷新：一次手势一旦是横向拖动，
 * 直到抬起都不拦截，交给横向滑动的子控件。
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mIsDraggingHorizontally;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mIsDraggingHorizontally = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDraggingHorizontally) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // Both tests must hold: with a slop of 8 px, 20 px across and 5 px down counts as
                // horizontal, while 6 px across does not yet, so the parent may still claim the
                // gesture as a pull.
                if (dx > mTouchSlop && dx > dy) {
                    mIsDraggingHorizontally = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDraggingHorizontally = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
