/*
 * Static helpers for the float view package. They write logs under tags prefixed with "LKFV-",
 * read the current orientation from the SDK application context, and check launch activities. The
 * launch check finds the activity's class in the lifecycle record table kept by
 * FVActivityLifeCycleManager, so it depends on that manager having recorded the activity first.
 */
package com.renmera.commonui.view.floatview.utils

import android.app.Activity
import android.content.res.Configuration

import com.renmera.commonui.view.floatview.manager.FVActivityLifeCycleManager
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.utils.LogUtils

class FVUtil {
    companion object {

        private const val DEBUG = true

        /**
         * With the default empty tag, the log tag is just "LKFV-".
         */
        fun logI(tag: String = "", msg: String) {
            LogUtils.i("LKFV-$tag", msg)
        }

        fun logE(tag: String = "", msg: String) {
            LogUtils.e("LKFV-$tag", msg)
        }

        /**
         * Both this check and isPortrait return false when the orientation is undefined.
         */
        fun isLandscape(): Boolean {
            return SdkConfig.getApplicationContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        val isPortrait: Boolean get() {
            return SdkConfig.getApplicationContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }

        /**
         * Returns false when no lifecycle record exists for the activity's canonical class name,
         * even if it is the launcher activity.
         */
        fun isOnlyFirstLaunchActivity(activity: Activity): Boolean {
            // 是Launcher 且 activity的stop方法没有被调用过
            val isMainActivity = isMainLaunchActivity(activity)
            val activityStatusInfo = FVActivityLifeCycleManager.ACTIVITY_LIFECYCLE_INFOS.get(activity.javaClass.canonicalName)
            return activityStatusInfo != null && isMainActivity && !activityStatusInfo.isInvokeStopMethod
        }

        /**
         * Compares the component name strings of this activity and the package's launch intent. It
         * returns false when the package has no launch intent or the intent has no component.
         */
        fun isMainLaunchActivity(activity: Activity): Boolean {
            val resolveIntent = activity.application.packageManager.getLaunchIntentForPackage(activity.packageName)
                    ?: return false
            val component = resolveIntent.component
            val compareComponentName = activity.componentName
            return component != null && compareComponentName.toString() == component.toString()
        }
    }
}
