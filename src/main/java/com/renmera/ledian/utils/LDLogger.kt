/*
 * Logs through android.util.Log under tags prefixed with "LeDian-", so the tag Net becomes
 * LeDian-Net; d checks SdkConfig.isDebug() on every call, while e never checks it.
 */
package com.renmera.ledian.utils

import android.util.Log
import com.renmera.sdk.common.config.SdkConfig

/**
 * 乐点日志：调试信息只在 debug 包打印，错误总是打印
 */
object LDLogger {

    private const val PREFIX = "LeDian-"

    fun d(tag: String, msg: String) {
        if (SdkConfig.isDebug()) {
            Log.d(PREFIX + tag, msg)
        }
    }

    fun e(tag: String, msg: String) {
        Log.e(PREFIX + tag, msg)
    }
}
