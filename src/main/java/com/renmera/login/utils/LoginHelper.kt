/*
 * Holds two global mutable login flags, starting false and true.
 */
package com.renmera.login.utils

class LoginHelper {
    companion object instance {
        var loginJumpIntercept: Boolean = false
        /**
         * 登录过程的状态值。
         */
        var onLoginProgress: Boolean = true
    }
}
