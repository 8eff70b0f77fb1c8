/*
 * A countdown float view for subclasses. It spans the full width at the top-left and counts down
 * from 5 seconds by default. It inflates the shared view_float_cd frame, then inflates the layout
 * from getContentViewId into that frame's cd_float_content container. Subclasses only supply that
 * layout id and may override the time and the tick handling.
 */
package com.renmera.commonui.view.floatview.widgetx

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.renmera.commonui.R
import com.renmera.commonui.view.floatview.widget.FVLayoutParams
import com.renmera.commonui.view.floatview.widget.LKAbsCountDownFloatView

/**
 * LK CountDown FloatView
 */
abstract class LKCDFloatView : LKAbsCountDownFloatView() {

    /**
     * The default countdown is five seconds. This value is read when the instance is constructed.
     */
    override fun onTimeSet(): Long {
        return 5
    }

    override fun onTimeTick(seconds: Long) {
    }

    /**
     * override the values
     * width = [FVLayoutParams.MATCH_PARENT]
     * height = [FVLayoutParams.WRAP_CONTENT]
     */
    override fun initFVLayoutParams(params: FVLayoutParams) {
        with(params) {
            width = FVLayoutParams.MATCH_PARENT
            height = FVLayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP or Gravity.LEFT
            x = 0
            y = 0
        }
    }

    override fun onCreateView(context: Context, rootView: FrameLayout): View {
        return LayoutInflater.from(context).inflate(R.layout.view_float_cd, rootView, false)
    }

    override fun onViewCreated(rootView: FrameLayout) {
        super.onViewCreated(rootView)
        val constraintLayout = rootView.findViewById<ConstraintLayout>(R.id.cd_float_content)
        // View.inflate with a parent attaches the subclass content inside the container, so the
        // returned view is not needed.
        View.inflate(rootView.context, getContentViewId(), constraintLayout)
    }

    @LayoutRes
    abstract fun getContentViewId(): Int
}
