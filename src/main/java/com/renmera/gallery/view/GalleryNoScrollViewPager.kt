/*
 * Pager whose page changes only from code: it declines every touch, so swipes reach the page's own
 * views, and setCurrentItem(int) always jumps without animation.
 */
package com.renmera.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 不能手指滑动翻页的 ViewPager：页面只随 tab 切换（setCurrentItem）改变，
 * 左右滑动交给页面里的内容（例如大图的横向翻页）处理
 */
class GalleryNoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Returning false from both touch hooks keeps the pager from taking or consuming any gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    /** 切换页面时不做滑动动画 */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }
}
