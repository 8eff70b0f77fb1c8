/*
 * A small float view that wraps its content and sits at position 200,200 with top-left gravity.
 * Its close button removes the view through LKFV. It inflates view_float_demo and needs no setup
 * in onCreate.
 */
package com.renmera.commonui.view.floatview.widgetx

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.renmera.commonui.R
import com.renmera.commonui.view.floatview.LKFV
import com.renmera.commonui.view.floatview.widget.FVLayoutParams
import com.renmera.commonui.view.floatview.widget.LKAbsFloatView

/**
 * FloatView Demo
 */
class DemoFloatView : LKAbsFloatView() {
    override fun onCreateView(context: Context, rootView: FrameLayout): View {
        // Passing false for attachToRoot returns the inflated view unattached, and rootView only
        // supplies its layout params.
        return LayoutInflater.from(context).inflate(R.layout.view_float_demo, rootView, false)
    }

    override fun onViewCreated(rootView: FrameLayout) {
        // The safe call skips the listener when the layout has no tv_close view.
        findViewById<TextView>(R.id.tv_close)?.setOnClickListener {
            LKFV.removeFloating(this@DemoFloatView)
        }
    }

    override fun initFVLayoutParams(params: FVLayoutParams) {
        with(params) {
            width = FVLayoutParams.WRAP_CONTENT
            height = FVLayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP or Gravity.LEFT
            x = 200
            y = 200
        }
    }

    override fun onCreate(context: Context) {
    }
}
