/*
 * A FrameLayout subclass with no behavior of its own. Its companion only holds two integer flags,
 * root (100) and child (200).
 */
package com.renmera.commonui.view.floatview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

internal class FVFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val FVFrameLayoutFlag_ROOT = 100

        const val FVFrameLayoutFlag_CHILD = 200
    }
}
