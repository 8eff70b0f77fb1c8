/*
 * Reads two A/B test switches for web pages, and each switch is off unless the config lookup
 * returns exactly true.
 */
package com.renmera.webview.util

import com.renmera.abtest.AbTestManager

object WebAbTestUtil {

    fun openWebSlideConflict(): Boolean {
        // Comparing with true makes any null or non-Boolean result count as false.
        return AbTestManager.getAbConfig("Android_fitness_web_slide_conflict_feature", false) == true
    }

    /**
     * 离线包优化
     */
    fun openH5PreFetchOptimize(): Boolean {
        return AbTestManager.getAbConfig("Android_fitness_offlinepkg_muti_newpreload_feature", false) == true
    }
}
