/*
 * Maps an animation mode to a renderer: LINEAR gets LinearValueRenderer, and any other mode
 * (OVERDRAW) gets OverdrawValueRenderer.
 */
package com.renmera.commonui.chart.donut.render

import android.graphics.RectF
import com.renmera.commonui.chart.donut.model.FitValue

object RendererFactory {

    //根据动画模式返回对应的renderer
    fun getRenderer(mode: AnimationMode, value: FitValue, drawingArea: RectF): IRenderer {
        return when (mode) {
            AnimationMode.LINEAR -> LinearValueRenderer(drawingArea, value)
            else -> OverdrawValueRenderer(drawingArea, value)
        }
    }
}
