/*
 * Application lifecycle callbacks that first update FVActivityLifeCycleManager and then notify
 * FloatViewManager.INSTANCE. Because the status is written first, during a resume FloatViewManager
 * sees this Activity as current and its record already shows whether it stopped earlier. Create
 * and start only update the status; saving instance state does nothing.
 */
package com.renmera.commonui.view.floatview.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 记录 Activity 生命周期状态，并把 resume、pause、stop、destroy 分发给 [FloatViewManager]
 */
class FVActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        FVActivityLifeCycleManager.updateStatus(activity, FVActivityLifeCycleStatus.CREATE)
    }

    override fun onActivityStarted(activity: Activity) {
        FVActivityLifeCycleManager.updateStatus(activity, FVActivityLifeCycleStatus.START)
    }

    override fun onActivityResumed(activity: Activity) {
        FVActivityLifeCycleManager.updateStatus(activity, FVActivityLifeCycleStatus.RESUME)
        FloatViewManager.INSTANCE.dispatchOnActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        FVActivityLifeCycleManager.updateStatus(activity, FVActivityLifeCycleStatus.PAUSE)
        FloatViewManager.INSTANCE.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        FVActivityLifeCycleManager.updateStatus(activity, FVActivityLifeCycleStatus.STOP)
        FloatViewManager.INSTANCE.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The record is removed before the manager hears of the destroy, so currentResumedActivity
        // no longer returns this Activity during that call.
        FVActivityLifeCycleManager.remove(activity)
        FloatViewManager.INSTANCE.onActivityDestroyed(activity)
    }
}
