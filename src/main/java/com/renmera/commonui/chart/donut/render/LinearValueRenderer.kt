/*
 * Draws only a segment's own arc as a shared seek angle sweeps past it. There is no path until the
 * seek angle reaches startAngle, then a partial arc while the seek angle is inside the segment,
 * then the full sweep.
 */
package com.renmera.commonui.chart.donut.render

import android.graphics.Path
import android.graphics.RectF
import com.renmera.commonui.chart.donut.model.FitValue

//正常没有超出范围下绘制path
class LinearValueRenderer(drawingArea: RectF, value: FitValue) : BaseRenderer(drawingArea, value), IRenderer {

    override fun buildPath(animationProgress: Float, animationSeekAngle: Float): Path? {
        var path: Path? = null
        if (value.startAngle <= animationSeekAngle) {//特殊处理 扫描的角度大于等于起始角度的时候才开始绘制，说明区间值 处于本段数据内
            path = Path()
            val sweepAngle = calculateSweepAngle(animationSeekAngle, value)
            path.addArc(drawingArea, value.startAngle, sweepAngle)
        }
        return path
    }


    //扫描角度
    private fun calculateSweepAngle(animateSeekAngle: Float, value: FitValue): Float {
        // For start -90 and sweep 90, a seek of -30 gives a 60-degree arc, and a seek of 0 or more
        // gives the full 90.
        return if (value.startAngle + value.sweepAngle > animateSeekAngle) {//当前起始角度+当前角度值>动画起始角度 调整动画扫描角度等于 动画起始角度 - 当前起始角度,说明动画从开始到本段值的一部分
            animateSeekAngle - value.startAngle
        } else {
            value.sweepAngle
        }
    }


}
