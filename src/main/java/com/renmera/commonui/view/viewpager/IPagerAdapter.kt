/*
 * Marker contract that the height-wrapping pager requires of its adapter before measuring.
 */
package com.renmera.commonui.view.viewpager

import android.view.View
import android.view.ViewGroup

interface IPagerAdapter {

    fun getCurrentView(): View?

    fun getItem(container: ViewGroup, position: Int): Any
}
