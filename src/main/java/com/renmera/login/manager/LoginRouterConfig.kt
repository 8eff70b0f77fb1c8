/*
 * Gathers the route path strings for login, settings and debug screens as compile-time constants
 * in the interface's companion, plus one feedback web URL. Callers read them as
 * LoginRouterConfig.NAME.
 */
package com.renmera.login.manager

import com.common.business.config.ConstantsCommonBusiness

/**
 * 登录路由配置
 */

interface LoginRouterConfig {

    companion object {


        //完善个人资料
        const val COMPLETE_INFO = "/login/completeInfo"

        //设置
        const val APP_SETTINGS = "/mine/settings"

        //账户与安全
        const val ACCOUNT_SECURITY = "/login/accountSecurity"


        //系统设置
        const val SYSTEM_SETTING = "/platform/systemeSttings"

        //账户设置
        const val ACCOUNT_SETTING = "/login/accountSettings"

        //消息设置
        const val PUSH_SETTING = "/platform/push"

        //抓取信息
        const val MINE_SETTING_GRAP_INFO = "/app/grapinfo"

        //切换host
        const val CHANGE_HOST = "/app/changeHost"

        //接口调用轨迹
        const val TRACE_MAIN = "/app/traceMain"

        //注销
        const val UNREGISTER = "/login/unregister"



        //新登录注册
        const val NEW_CAPTURE = "/login/NewCapture"

        //忘记密码
        const val FORGET_PWD = "/login/forgetPassword"

        //修改手机号
        const val MODIFY_PHONE = "/login/ModifyPhone"

        //设置密码
        const val SET_PWD = "/login/setPassword"


        val FEEDBACK = ConstantsCommonBusiness.getH5Host() + "/mStation/?#/feedback/"


    }

}
