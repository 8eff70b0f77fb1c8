/*
 * Describes one float view to show: its class, arguments, launch mode, type, tag and target
 * Activity. The Activity is resolved once, while the object is being constructed, from the resumed
 * Activity or else the app manager's top active one; with neither, construction throws
 * IllegalStateException, before build or clone can set any field. build marks a manual launch and
 * clone rebuilds one from a GlobalFloatViewInfo for automatic restore.
 */
package com.renmera.commonui.view.floatview.manager

import android.app.Activity
import android.os.Bundle
import com.renmera.commonui.view.floatview.LKFV
import com.renmera.commonui.view.floatview.utils.FV_TAG
import com.renmera.commonui.view.floatview.widget.LKAbsFloatView
import com.renmera.sdk.common.manager.AppManager

/**
 * 启动一个悬浮窗的参数
 *
 * @param targetClass 悬浮窗类，需有无参构造方法
 */
class FVIntent(val targetClass: Class<out LKAbsFloatView>) {

    var bundle: Bundle? = null

    var mode: FVLaunchMode = FVLaunchMode.SINGLE_INSTANCE

    var type: Int = LKFV.FV_TYPE_NORMAL

    private var customTag: String? = null

    /**
     * 悬浮窗的唯一标识，默认同一 type 的悬浮窗 tag 相同
     */
    var tag: String
        get() = customTag ?: (FV_TAG + type)
        set(value) {
            // Once set, the custom tag wins over the type-based default, even if type changes
            // later.
            customTag = value
        }

    /**
     * true：用户手动启动（LKFV.launchFloating）；false：进入页面时自动恢复
     */
    var manualAttach: Boolean = false

    /**
     * 悬浮窗显示在哪个 Activity 上：当前 resume 的页面，没有时取页面栈顶仍存活的页面
     */
    val activity: Activity = FVActivityLifeCycleManager.currentResumedActivity
        ?: AppManager.getAppManager().topActiveActivity
        ?: throw IllegalStateException("没有可以显示悬浮窗的Activity")

    companion object {

        /**
         * 手动启动的悬浮窗
         */
        @JvmStatic
        fun build(targetClass: Class<out LKAbsFloatView>, bundle: Bundle?, mode: FVLaunchMode, type: Int): FVIntent {
            return FVIntent(targetClass).apply {
                this.bundle = bundle
                this.mode = mode
                this.type = type
                this.manualAttach = true
            }
        }

        /**
         * 按全局悬浮窗信息在当前页面上恢复悬浮窗
         */
        @JvmStatic
        fun clone(info: GlobalFloatViewInfo): FVIntent {
            return FVIntent(info.targetClass).apply {
                this.bundle = info.bundle
                this.mode = info.mode
                this.type = info.type
                // Copying the saved tag keeps a restored view under the same key as before, custom
                // tag included.
                this.tag = info.tag
                this.manualAttach = false
            }
        }
    }
}
