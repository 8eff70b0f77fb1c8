package com.renmera.commonui.view.floatview.manager

import android.os.Bundle
import com.renmera.commonui.view.floatview.widget.LKAbsFloatView

/**
 * 全局悬浮窗信息：进入其他页面时用它重新构建同一个悬浮窗
 *
 * @param countTime 倒计时悬浮窗剩余的秒数，其他悬浮窗为 Long.MAX_VALUE
 */
class GlobalFloatViewInfo(
    val targetClass: Class<out LKAbsFloatView>,
    val type: Int,
    val tag: String,
    val mode: FVLaunchMode,
    val bundle: Bundle?,
    var countTime: Long
)
