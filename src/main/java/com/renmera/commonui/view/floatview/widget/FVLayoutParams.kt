/*
 * Plain size, gravity and offset values for a float view; width and height take pixels or the two
 * negative sentinels.
 */
package com.renmera.commonui.view.floatview.widget

import android.view.Gravity

/**
 * 悬浮窗的布局参数，x、y 为相对 gravity 的左、上偏移（像素）
 */
class FVLayoutParams {
    var x: Int = 0
    var y: Int = 0
    var width: Int = WRAP_CONTENT
    var height: Int = WRAP_CONTENT
    var gravity: Int = Gravity.START or Gravity.TOP

    companion object {
        const val MATCH_PARENT = -1
        const val WRAP_CONTENT = -2
    }
}
