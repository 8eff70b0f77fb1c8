/*
 * Contract for float-view handling in two halves: lifecycle entry points fed by
 * FVActivityLifecycleCallbacks, and direct operations that show a view from an FVIntent or find
 * and remove views per Activity, where a view is keyed by its tag.
 */
package com.renmera.commonui.view.floatview.manager

import android.app.Activity
import com.renmera.commonui.view.floatview.widget.LKAbsFloatView

/**
 * 悬浮窗管理接口
 */
interface IFloatViewManager {

    /**
     * Activity resume 时由生命周期回调调用，再分到 [onMainActivityResume]、[onActivityResume]、[onActivityBackResume]
     */
    fun dispatchOnActivityResumed(activity: Activity?)

    /**
     * 应用启动页首次 resume
     */
    fun onMainActivityResume(activity: Activity?)

    /**
     * 页面首次 resume
     */
    fun onActivityResume(activity: Activity?)

    /**
     * 页面从后台或其他页面返回
     */
    fun onActivityBackResume(activity: Activity?)

    fun onActivityPaused(activity: Activity?)

    fun onActivityStopped(activity: Activity?)

    fun onActivityDestroyed(activity: Activity?)

    /**
     * 在 fvIntent.activity 上显示悬浮窗
     */
    fun attach(fvIntent: FVIntent)

    fun detach(floatView: LKAbsFloatView)

    fun detach(floatViewClass: Class<out LKAbsFloatView>)

    fun detach(tag: String)

    fun detachAll()

    /**
     * The result is typed as LKAbsFloatView, not T, so callers cast it.
     */
    fun <T : LKAbsFloatView?> getFloatView(activity: Activity?, clazz: Class<T>): LKAbsFloatView?

    /**
     * 页面上的悬浮窗，key 为 tag
     */
    fun getFloatViews(activity: Activity?): Map<String, LKAbsFloatView>
}
