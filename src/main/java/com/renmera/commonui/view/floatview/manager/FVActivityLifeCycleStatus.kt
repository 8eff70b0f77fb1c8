/*
 * Destroy has no value: onActivityDestroyed removes the record instead.
 */
package com.renmera.commonui.view.floatview.manager

/**
 * Activity 最近一次经过的生命周期
 */
enum class FVActivityLifeCycleStatus {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP
}
