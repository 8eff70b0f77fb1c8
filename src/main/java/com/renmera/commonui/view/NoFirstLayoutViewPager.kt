/*
 * A ViewPager that writes false into ViewPager's private mFirstLayout field through reflection
 * each time it is attached to a window. If the lookup or the write fails, the exception is printed
 * and the field keeps the value left by super.onAttachedToWindow.
 */
package com.renmera.commonui.view

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

class NoFirstLayoutViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    override fun onAttachedToWindow() {
        // Runs first so that the reflective write below is the last one made during attach.
        super.onAttachedToWindow()
        try {
            val field = ViewPager::class.java.getDeclaredField("mFirstLayout")
            field.isAccessible = true
            field.set(this, false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }
}
