/*
 * Holds an indicator's position, label text, and offsets and paddings read from dimension
 * resources.
 */
package com.renmera.commonui.chart.donut.model

import android.content.Context
import com.renmera.commonui.R

class FitIndicator(context: Context) {
    var indicatorX = 0f
    var indicatorY = 0f

    var IndicatorOffsetH = context.resources.getDimension(R.dimen.lkfc_default_indicator_h)
    var IndicatorOffsetW = context.resources.getDimension(R.dimen.lkfc_default_indicator_w)
    var textPaddingBottom = context.resources.getDimensionPixelSize(R.dimen.lkfc_text_padding_bottom)
    var textPaddingTop = context.resources.getDimensionPixelSize(R.dimen.lkfc_text_padding_Top)

    var text = ""
    /**
     * A point at exactly (0,0), also the starting state, counts as invalid.
     */
    val isInValid: Boolean get() {
        return indicatorX == 0f && indicatorY == 0f
    }
}
