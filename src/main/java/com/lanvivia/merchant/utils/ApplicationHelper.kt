package com.lanvivia.merchant.utils

/**
 * 应用进程内的启动状态
 */
object ApplicationHelper {

    /**
     * 本进程里 SplashActivity 是否已启动过：没有经过启动页（如被推送、路由直接拉起）的进程里为 false
     */
    @Volatile
    var splashStarted: Boolean = false
}
