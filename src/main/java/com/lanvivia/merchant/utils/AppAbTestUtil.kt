/*
 * Reads an AB-test switch from AbTestManager, off by default.
 */
package com.lanvivia.merchant.utils

import com.renmera.abtest.AbTestManager

/**
 * 类名 AB测试开关
 *
 */
object AppAbTestUtil {

    /**
     * 刷新商户 token 失败（非登录失效的错误）时是否也重新选择商户
     */
    fun refreshMtokenOptimize(): Boolean {
        // Comparing with true makes any other result, null included, count as off.
        return AbTestManager.getAbConfig("Android_merchant_refresh_mtoken_optimize", false) == true
    }
}
