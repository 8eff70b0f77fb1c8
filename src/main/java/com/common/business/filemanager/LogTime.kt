package com.common.business.filemanager

import android.os.SystemClock

/**
 * Timing for log lines.
 */
object LogTime {

    /**
     * Milliseconds since [startTime], a value of SystemClock.elapsedRealtime().
     */
    fun getElapsedMillis(startTime: Long): Long {
        return SystemClock.elapsedRealtime() - startTime
    }
}
