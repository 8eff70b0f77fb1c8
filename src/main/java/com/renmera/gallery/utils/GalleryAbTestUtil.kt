/*
 * Exposes one A/B config flag as a plain boolean.
 */
package com.renmera.gallery.utils

import com.renmera.abtest.AbTestManager

/**
 * 类名 AB测试开关
 *
 */
object GalleryAbTestUtil {

    /**
     * 私教 预约抢约按钮
     */
    fun openCoachAppointJump(): Boolean {
        // Comparing with true turns a null result into false.
        return AbTestManager.getAbConfig("Android_fitness_coachdetail_bottombtn_jump_feature", false) == true
    }
}
