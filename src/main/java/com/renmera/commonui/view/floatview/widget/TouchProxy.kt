/*
 * Turns a view's touch events into down, move and up callbacks, tracking the gesture in raw screen
 * coordinates so the numbers stay steady while the view itself is dragged. Every event is consumed
 * by returning true. Moves report deltas from the previous reported move.
 */
package com.renmera.commonui.view.floatview.widget

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * 把悬浮窗根布局的触摸事件转成按下、移动、抬起回调。
 * 移动超过系统的 touchSlop 才算拖动，之前的小抖动不回调 onMove；没有拖动的抬起当作点击。
 */
class TouchProxy(private val eventListener: OnTouchEventListener?) {

    private var startX = 0
    private var startY = 0
    private var lastX = 0
    private var lastY = 0
    private var isDragging = false

    fun onTouchEvent(v: View, event: MotionEvent): Boolean {
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = x
                startY = y
                lastX = x
                lastY = y
                isDragging = false
                eventListener?.onDown(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    val touchSlop = ViewConfiguration.get(v.context).scaledTouchSlop
                    // With a slop of 24 px, a move 10 px right and 5 px down is swallowed; once
                    // either axis reaches 24 px the rest of the gesture counts as a drag.
                    if (abs(x - startX) < touchSlop && abs(y - startY) < touchSlop) {
                        return true
                    }
                    isDragging = true
                }
                // The first delta after crossing the slop is measured from the down point, because
                // lastX and lastY stay there below the slop, so the view catches up the whole slop
                // at once.
                eventListener?.onMove(x, y, x - lastX, y - lastY)
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP -> {
                eventListener?.onUp(x, y)
                if (!isDragging) {
                    // Only an undragged release clicks; CANCEL also ends with onUp but never
                    // clicks.
                    v.performClick()
                }
                isDragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                eventListener?.onUp(x, y)
                isDragging = false
            }
        }
        return true
    }

    interface OnTouchEventListener {
        /**
         * @param dx 相对上一次移动的 x 偏移
         * @param dy 相对上一次移动的 y 偏移
         */
        fun onMove(x: Int, y: Int, dx: Int, dy: Int)

        fun onUp(x: Int, y: Int)

        fun onDown(x: Int, y: Int)
    }
}
