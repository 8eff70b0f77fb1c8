/*
 * Countdown driven by a main-looper Handler and one reusable Runnable. Each start or resume
 * cancels pending ticks, fixes an end time on the elapsedRealtime clock and posts the first tick
 * at once. Every tick recomputes the time left from that end time, so late delivery does not add
 * up.
 */
package com.renmera.commonui.view.floatview.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import kotlin.math.min

/**
 * 可暂停的倒计时（主线程回调）。
 * [cancel] 暂停后用 [resume] 从给定的剩余时间继续，[start] 从头开始。
 *
 * @param millisInFuture 总时长（毫秒）
 * @param countDownInterval 回调 [onTick] 的间隔（毫秒）
 */
abstract class SuspendCountDownTimer(
    private val millisInFuture: Long,
    private val countDownInterval: Long
) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopTimeInFuture = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            // cancel clears running, so a tick that still runs afterwards stops without calling
            // back.
            if (!running) return
            val millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
            if (millisLeft <= 0) {
                running = false
                onFinish()
            } else {
                onTick(millisLeft)
                // The delay is the smaller of the interval and the time left: with 1500 ms left
                // and a 1000 ms interval it waits 1000, then 500, then finishes.
                handler.postDelayed(this, min(millisLeft, countDownInterval))
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start() {
        resume(millisInFuture)
    }

    /**
     * 从剩余 millisLeft 毫秒继续倒计时，不大于 0 时直接结束
     */
    fun resume(millisLeft: Long) {
        cancel()
        if (millisLeft <= 0) {
            onFinish()
            return
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft
        running = true
        handler.post(tick)
    }

    fun cancel() {
        running = false
        handler.removeCallbacks(tick)
    }
}
