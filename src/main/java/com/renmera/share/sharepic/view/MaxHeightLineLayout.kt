/*
 * Caps the height of a LinearLayout: each measure pass replaces the parent's height spec with
 * AT_MOST mMaxHeight, so children can be shorter but never taller. setMaxHeight must be given a
 * positive value before the first measure, or onMeasure throws.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MaxHeightLineLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 最大高度
     */
    var mMaxHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mMaxHeight <= 0) {
            throw RuntimeException("MaxHeightLineLayout need a maxHeight")
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST))
        }
    }


    /**
     * 设置最大高度
     *
     * @param maxHeight
     */
   fun setMaxHeight(maxHeight: Int) {
        mMaxHeight = maxHeight
        invalidate()
    }

}
