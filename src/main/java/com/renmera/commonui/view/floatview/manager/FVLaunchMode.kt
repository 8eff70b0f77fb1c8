package com.renmera.commonui.view.floatview.manager

/**
 * 悬浮窗启动模式
 */
enum class FVLaunchMode {
    /**
     * 同一个tag只存在一个悬浮窗，再次手动启动时先移除旧的
     */
    SINGLE_INSTANCE,

    /**
     * 倒计时悬浮窗
     */
    COUNTDOWN
}
