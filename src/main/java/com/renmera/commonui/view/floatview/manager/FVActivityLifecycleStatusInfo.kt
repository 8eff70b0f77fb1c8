package com.renmera.commonui.view.floatview.manager

/**
 * 一个 Activity 类的生命周期状态
 */
class FVActivityLifecycleStatusInfo(
    var lifeCycleStatus: FVActivityLifeCycleStatus
) {
    /**
     * 是否已经执行过 onStop：执行过之后的 resume 是从后台或其他页面返回
     */
    var isInvokeStopMethod: Boolean = false
}
