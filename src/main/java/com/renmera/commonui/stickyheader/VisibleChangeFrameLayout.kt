/*
 * A FrameLayout that hands its own current visibility to one optional callback whenever the
 * framework reports a visibility change on it or on any ancestor.
 */
package com.renmera.commonui.stickyheader

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class VisibleChangeFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var lkVisibilityChangeListener: ((Int) -> Unit)? = null

    fun setVisibilityChangeListener(listener: (Int) -> Unit) {
        this.lkVisibilityChangeListener = listener
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Passes this layout's own getVisibility(), not the visibility argument, so an ancestor
        // hiding reports this view's flag, e.g. still VISIBLE.
        this.lkVisibilityChangeListener?.invoke(getVisibility())
    }

}
