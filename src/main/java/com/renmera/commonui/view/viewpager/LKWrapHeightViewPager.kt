/*
 * A ViewPager that sizes its height to the current page. onMeasure finds the view tagged
 * VP_VIEW_TAG plus currentItem and measures it with unbounded height. It raises the result to at
 * least 100dp, then measures itself with that exact height. Each page selection writes the last
 * measured height into layoutParams, through wrappers placed around an internal listener and every
 * listener registered with add or set. If the page-0 view has no tag yet, one delayed relayout is
 * posted to retry.
 */
package com.renmera.commonui.view.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.renmera.sdk.common.utils.DisplayUtil

/**
 * 原理介绍如下：
 *
 *
 * LKWrapHeightViewPager高度重新计算的时机：
 * 1、viewPager 的 onMeasure 执行, 2、pager 触发 onPageSelected 方法
 *
 *
 * viewPager 的 onMeasure 执行
 * 根据 当前的 position，通过标签拿到current view。所有的adapter均需要实现[IPagerAdapter]
 *
 *
 * pager 触发 onPageSelected 方法
 * 在 onPageSelected 方法中 重新设置高度
 *
 *
 */

class LKWrapHeightViewPager @JvmOverloads constructor(context: Context,attrs:AttributeSet? = null): ViewPager(context, attrs){

    /** 当前页面测得的高度 */
    private var mHeight: Int = 0

    /**
     * Only one delayed relayout is ever posted over the view's lifetime.
     */
    private var mRequestLayout = true

    /** The wrapper registered for each listener added. */
    private val wrappers = HashMap<OnPageChangeListener, OnPageChangeListener>()

    init {
        // Page selection resets the height even when no caller registers a listener.
        super.addOnPageChangeListener(WrapOnPageChangeListener(null))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val adapter = adapter
        // Adapters that do not implement IPagerAdapter get plain ViewPager measuring.
        if (adapter !is IPagerAdapter) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            VPUtils.log("adapter is illegal.")
            return
        }

        // The tag comes from the adapter's fragment callback; currentItem 2 looks for
        // "lkVpView-2".
        val view: View? = findViewWithTag(VPUtils.VP_VIEW_TAG + currentItem)
        if (view == null) {
            VPUtils.log("current view is null. get tag = $currentItem")
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            requestLayoutIfNeed()
            return
        }
        VPUtils.log("$currentItem = " + view.tag)
        // An UNSPECIFIED height spec yields the page's natural content height; a measured 60dp is
        // then raised to MIN_HEIGHT, 100dp.
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        mHeight = view.measuredHeight
        VPUtils.log("viewpager height = $mHeight")
        if (mHeight < MIN_HEIGHT) {
            VPUtils.log( "viewpager set min height = $MIN_HEIGHT")
            mHeight = MIN_HEIGHT
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY))
    }

    /**
     *
     * 第一页的 view 尚未找到时，延迟 200ms 重新布局一次
     *
     */
    private fun requestLayoutIfNeed() {
        // The retry happens only while page 0 is current and the page-0 view has not yet been
        // found.
        if (currentItem == 0) {
            if (mRequestLayout) {
                mRequestLayout = false
                postDelayed({
                    VPUtils.log("requestLayout delay 200 ms, get tag = 0")
                    requestLayout()
                }, 200)
            }
        }
    }

    private fun resetHeight() {
        var params = layoutParams
        if (params == null) {
            params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight)
        } else {
            // This uses mHeight from the most recent onMeasure; assigning layoutParams then
            // requests a new layout pass.
            params.height = mHeight
        }
        VPUtils.log( "viewpager resetHeight = $mHeight")
        layoutParams = params
    }

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        VPUtils.log("addOnPageChangeListener")
        // Each listener is wrapped so page selection also resets the height; every registered
        // listener triggers one reset. The wrapper is kept so removing the listener removes it.
        super.addOnPageChangeListener(WrapOnPageChangeListener(listener).also { wrappers[listener] = it })
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        // A listener that was never wrapped is passed through as is.
        super.removeOnPageChangeListener(wrappers.remove(listener) ?: listener)
    }

    override fun setOnPageChangeListener(listener: OnPageChangeListener) {
        VPUtils.log( "setOnPageChangeListener")
        // This wrapper is not stored in wrappers, so it cannot be removed through
        // removeOnPageChangeListener.
        super.setOnPageChangeListener(WrapOnPageChangeListener(listener))
    }

    /**
     * An inner class, so onPageSelected can call resetHeight; with a null mListener it only resets
     * the height.
     */
    private inner class WrapOnPageChangeListener(private val mListener: OnPageChangeListener?) : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        }

        override fun onPageSelected(position: Int) {

            if (mListener != null) {
                mListener.onPageSelected(position)
            }

            resetHeight()
        }

        override fun onPageScrollStateChanged(state: Int) {

            if (mListener != null) {
                mListener.onPageScrollStateChanged(state)
            }
        }
    }

    companion object {

        /**
         * The lower bound applied to every measured page height.
         */
        private val MIN_HEIGHT = DisplayUtil.dip2px(100)
    }

}
