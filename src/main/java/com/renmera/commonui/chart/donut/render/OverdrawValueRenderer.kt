/*
 * Draws one arc from -90 degrees to the segment's end, scaled by progress; the seek angle is
 * ignored.
 */
package com.renmera.commonui.chart.donut.render

import android.graphics.Path
import android.graphics.RectF
import com.renmera.commonui.chart.donut.model.FitValue

//从图表起点(-90度)按动画进度绘制到本段终点的path
class OverdrawValueRenderer(drawingArea: RectF, value: FitValue) : BaseRenderer(drawingArea, value), IRenderer {
    override fun buildPath(animationProgress: Float, animationSeekAngle: Float): Path? {
        // For start 0 and sweep 90 the end is 90, so 180 degrees, which at progress 0.5 gives 90.
        val sweepAngle = (value.startAngle + value.sweepAngle - -90f) * animationProgress//绘制到临时终点角度-起始角度=扫描角度
        val path = Path()
        path.addArc(drawingArea, -90f, sweepAngle)
        return path
    }
}
