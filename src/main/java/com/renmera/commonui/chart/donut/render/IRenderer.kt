/*
 * Contract for building one segment's arc path at a given animation progress and seek angle.
 */
package com.renmera.commonui.chart.donut.render

import android.graphics.Path

interface IRenderer {
    //动画进度，动画起始角度 绘制path
    fun buildPath(animationProgress: Float, animationSeekAngle: Float): Path?
}
