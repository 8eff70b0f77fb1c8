/*
 * Reads two DisplayMetrics from the activity's default display and compares their heights.
 */
package com.renmera.share.sharepic.util

import android.app.Activity
import android.util.DisplayMetrics

/**
 * 底部虚拟按键栏
 */
object VirtualBarUtil {

    /**
     * 底部虚拟按键栏的高度（px）：屏幕真实高度减去应用可用高度，没有虚拟按键时为 0
     */
    fun getBottomStatusHeight(activity: Activity): Int {
        val display = activity.windowManager.defaultDisplay
        val real = DisplayMetrics()
        display.getRealMetrics(real)
        val usable = DisplayMetrics()
        display.getMetrics(usable)
        // Math.max keeps the result from going negative; for example, real 2340 and usable 2214
        // give 126 px.
        return Math.max(0, real.heightPixels - usable.heightPixels)
    }
}
