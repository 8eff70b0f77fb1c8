/*
 * Holds a status record per Activity class and a weak reference to the last resumed Activity, both
 * written by FVActivityLifecycleCallbacks. Records are keyed by class name, so two live instances
 * of one class share a record and the latest event wins.
 */
package com.renmera.commonui.view.floatview.manager

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 记录各 Activity 的生命周期状态，由 [FVActivityLifecycleCallbacks] 更新
 */
object FVActivityLifeCycleManager {

    /**
     * key 为 Activity 类的 canonicalName
     */
    @JvmField
    val ACTIVITY_LIFECYCLE_INFOS: MutableMap<String, FVActivityLifecycleStatusInfo> = HashMap()

    private var resumedActivity: WeakReference<Activity>? = null

    /**
     * canonicalName is null for anonymous and local classes, so the binary name is used then.
     */
    internal fun keyOf(activity: Activity): String = activity.javaClass.canonicalName ?: activity.javaClass.name

    /**
     * 当前处于 resume 状态的 Activity，没有时为 null
     */
    val currentResumedActivity: Activity?
        get() = resumedActivity?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }

    internal fun updateStatus(activity: Activity, status: FVActivityLifeCycleStatus) {
        val info = ACTIVITY_LIFECYCLE_INFOS.getOrPut(keyOf(activity)) { FVActivityLifecycleStatusInfo(status) }
        info.lifeCycleStatus = status
        when (status) {
            FVActivityLifeCycleStatus.RESUME -> resumedActivity = WeakReference(activity)
            // Cleared only if the pausing Activity is the one held, so a late pause of an older
            // page cannot drop a newer resume.
            FVActivityLifeCycleStatus.PAUSE -> if (resumedActivity?.get() === activity) resumedActivity = null
            FVActivityLifeCycleStatus.STOP -> info.isInvokeStopMethod = true
            else -> {}
        }
    }

    internal fun remove(activity: Activity) {
        ACTIVITY_LIFECYCLE_INFOS.remove(keyOf(activity))
        if (resumedActivity?.get() === activity) resumedActivity = null
    }
}
