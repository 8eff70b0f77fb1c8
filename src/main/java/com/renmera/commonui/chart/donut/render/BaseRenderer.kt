/*
 * Shared base giving each renderer the arc bounds and its segment.
 */
package com.renmera.commonui.chart.donut.render

import android.graphics.RectF
import com.renmera.commonui.chart.donut.model.FitValue

abstract class BaseRenderer(
    val drawingArea: RectF,
    val value: FitValue
)
