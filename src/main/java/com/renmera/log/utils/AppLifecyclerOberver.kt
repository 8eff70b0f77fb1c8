/*
 * Observes app start and stop events: it sets the shared app-foreground LiveData to true or false,
 * and writes a foreground or background log entry only when the log option for automatic app
 * lifecycle logging is on.
 */
package com.renmera.log.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renmera.log.LeoLog
import com.renmera.log.LeoLogSdk
import com.renmera.sdk.common.manager.AppManager

class AppLifecyclerOberver : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        // The flag is set before the log call, so it already reads false when the background entry
        // is written.
        AppManager.isAppForegroundLiveData.value = false
        if (LeoLogSdk.getLogOption().isAutoAppLifeLog) {
            LeoLog.logAppBackground()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        AppManager.isAppForegroundLiveData.value = true
        if (LeoLogSdk.getLogOption().isAutoAppLifeLog) {
            LeoLog.logAppForeground()
        }
    }
}
