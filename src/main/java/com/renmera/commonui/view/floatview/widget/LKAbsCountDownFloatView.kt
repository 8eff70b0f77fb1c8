/*
 * A float view that counts down and removes itself when the count reaches zero. The starting
 * seconds come from onTimeSet. The timer is built in onCreate without being started. onResume runs
 * it from the remaining seconds, onPause and onDestroy cancel it, and each tick stores the
 * remaining whole seconds and passes them to onTimeTick.
 */
package com.renmera.commonui.view.floatview.widget

import android.content.Context
import android.widget.FrameLayout

import com.renmera.commonui.view.floatview.LKFV
import com.renmera.commonui.view.floatview.utils.FVUtil
import com.renmera.commonui.view.floatview.utils.SuspendCountDownTimer

/**
 * LK floatView
 */
abstract class LKAbsCountDownFloatView : LKAbsFloatView() {

    /**
     * Set by calling the subclass's onTimeSet while the base class is being constructed, so it
     * runs before any subclass field initializers.
     */
    var mCurrentTimeInSeconds: Long = onTimeSet()
    private var countDownTimer: SuspendCountDownTimer? = null

    /**
     * initial countdown time in seconds
     */
    abstract fun onTimeSet(): Long

    /**
     * called when [mCurrentTimeInSeconds] change
     */
    abstract fun onTimeTick(seconds: Long)

    override fun onViewCreated(rootView: FrameLayout) {
    }

    override fun onCreate(context: Context) {
        val timeInSeconds = mCurrentTimeInSeconds
        FVUtil.logE("LKAbsCountDownFloatView","$activity  $this===>timeInSeconds=$timeInSeconds")

        // The timer uses the starting seconds converted to milliseconds, with a one-second tick.
        countDownTimer = object : SuspendCountDownTimer(timeInSeconds * 1000, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 4500 ms left is stored as 4 seconds.
                mCurrentTimeInSeconds = millisUntilFinished / 1000
                onTimeTick(mCurrentTimeInSeconds)
            }

            override fun onFinish() {
                FVUtil.logE("LKAbsCountDownFloatView","$activity  ${this@LKAbsCountDownFloatView} onFinish")
                LKFV.removeFloating(this@LKAbsCountDownFloatView)
            }
        }

    }

    override fun onPause() {
        FVUtil.logE("LKAbsCountDownFloatView","$activity  $this onPause 取消悬浮窗计时")
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        FVUtil.logE("LKAbsCountDownFloatView","$activity  $this onResume 开始悬浮窗计时，时间=$mCurrentTimeInSeconds")
        // Resumes from the last stored whole second, so after a pause the count picks up from the
        // last tick instead of the original total.
        countDownTimer?.resume(mCurrentTimeInSeconds * 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    private fun startCountDown() {
        // Cancelling first means a reset on a running timer does not leave two countdowns going at
        // once.
        countDownTimer?.cancel()
        countDownTimer?.start()
    }

    open fun reset() {
        FVUtil.logE("LKAbsCountDownFloatView","$activity  $this reset")
        startCountDown()
    }
}
