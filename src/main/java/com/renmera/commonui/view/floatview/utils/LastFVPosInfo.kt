/*
 * Holds a float view's margins and size plus a snapshot of screen width and height taken by
 * setPortrait. The percent getters divide the current screen size by that snapshot: a record made
 * at 1080 wide and read at 2340 wide gives about 2.17. Until setPortrait runs, both ratios are 1.
 */
package com.renmera.commonui.view.floatview.utils

import com.renmera.sdk.common.utils.DisplayUtil

/**
 * 悬浮窗最近一次记录的位置和当时的屏幕方向，横竖屏切换后按屏幕宽高的比例换算位置
 */
class LastFVPosInfo {

    /**
     * 记录时是否为竖屏
     */
    var isPortrait: Boolean = true
        private set

    var leftMargin: Int = 0
    var topMargin: Int = 0

    var viewWidth: Int = 0
    var viewHeight: Int = 0

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
     * 记录当前的屏幕方向和屏幕宽高
     */
    fun setPortrait() {
        isPortrait = FVUtil.isPortrait
        screenWidth = DisplayUtil.getDisplayWidth()
        screenHeight = DisplayUtil.getDisplayHeight()
    }

    /**
     * 当前屏幕宽度与记录时屏幕宽度之比，记录时的横坐标乘以它得到当前屏幕上的横坐标；没有记录过时为 1
     */
    val leftMarginPercent: Float
        get() = if (screenWidth > 0) DisplayUtil.getDisplayWidth().toFloat() / screenWidth else 1f

    /**
     * 当前屏幕高度与记录时屏幕高度之比
     */
    val topMarginPercent: Float
        get() = if (screenHeight > 0) DisplayUtil.getDisplayHeight().toFloat() / screenHeight else 1f
}
