/*
 * Wraps both ViewPager touch entry points in a catch for IllegalArgumentException, so a failing
 * multi-touch event is reported as neither intercepted nor handled instead of crashing.
 */
package com.renmera.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 看大图用的ViewPager：页面里的PhotoView缩放时，多指手势会让ViewPager抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉这个异常，当作没有处理该事件。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False here leaves the event to the current page's child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
