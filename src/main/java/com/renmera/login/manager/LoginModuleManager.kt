/*
 * Keeps optional overrides for the route paths used by login and settings screens, and each getter
 * returns its override when one is set, otherwise a default path. replacePath writes all twelve
 * fields in one call. The getters read them later. The companion can hold a shared manager, but
 * newInstance only returns it once a caller has assigned instance. Otherwise newInstance builds a
 * new manager, and overrides set on that manager are not seen by later newInstance calls.
 */
package com.renmera.login.manager

class LoginModuleManager {
    companion object {
        /**
         * Public and writable; newInstance returns it only when it is non-null.
         */
        var instance: LoginModuleManager? = null

        // Returns the stored instance, or a fresh one that is not stored
        fun newInstance(): LoginModuleManager {
            return instance ?: LoginModuleManager()
        }
    }

    private var feedback: String? = null
    private var accountSetting: String? = null
    private var systemSetting: String? = null
    private var messageSetting: String? = null
    private var grapInfo: String? = null
    private var changeHost: String? = null
    private var traceMain: String? = null
    private var unregister: String? = null
    private var newCapture: String? = null
    private var forgetPassWord: String? = null
    private var modifyPhone: String? = null
    private var setPassword: String? = null


    /**
     * Overwrites every field, not only the ones passed, because an omitted argument defaults to
     * null and null makes that getter use its default. E.g. replacePath(feedback = "/x") followed
     * by replacePath(unregister = "/y") leaves getFeedbackPath() returning
     * LoginRouterConfig.FEEDBACK again.
     */
    fun replacePath(feedback: String? = null, accountSetting: String? = null, systemSetting: String? = null, messageSetting: String? = null, grapInfo: String? = null, unregister: String? = null,
                    changeHost: String? = null, traceMain: String? = null, newCapture: String? = null, forgetPassWord: String? = null, modifyPhone: String? = null, setPassword: String? = null) {
        this.feedback = feedback
        this.accountSetting = accountSetting
        this.systemSetting = systemSetting
        this.messageSetting = messageSetting
        this.grapInfo = grapInfo
        this.changeHost = changeHost
        this.traceMain = traceMain
        this.unregister = unregister
        this.newCapture = newCapture
        this.forgetPassWord = forgetPassWord
        this.modifyPhone = modifyPhone
        this.setPassword = setPassword
    }

    /**
     * Unlike the other getters, the fallback is a web URL built from the H5 host rather than a
     * route literal.
     */
    fun getFeedbackPath(): String {
        return feedback ?: LoginRouterConfig.FEEDBACK
    }

    /**
     * Each default literal here and in the getters below equals the matching constant in
     * LoginRouterConfig, so a path changed in one place must also change in the other to keep them
     * in step.
     */
    fun getAccountSettingPath(): String {
        return accountSetting ?: "/login/accountSettings"
    }

    fun getSystemSettingPath(): String {
        return systemSetting ?: "/platform/systemeSttings"
    }

    fun getMessageSetting(): String {
        return messageSetting ?: "/platform/push"
    }

    fun getGrapInfo(): String {
        return grapInfo ?: "/app/grapinfo"
    }

    fun getChangeHostPath(): String {
        return changeHost ?: "/app/changeHost"
    }

    fun getTraceMainPath(): String {
        return traceMain ?: "/app/traceMain"
    }

    fun getUnregisterPath(): String {
        return unregister ?: "/login/unregister"
    }

    fun getNewCapture(): String {
        return newCapture ?: "/login/NewCapture"
    }

    fun getForgetPwdPath(): String {
        return forgetPassWord ?: "/login/forgetPassword"
    }

    fun getModifyPhone(): String {
        return modifyPhone ?: "/login/ModifyPhone"
    }

    fun getSetPwdPath(): String {
        return setPassword ?: "/login/setPassword"
    }
}
