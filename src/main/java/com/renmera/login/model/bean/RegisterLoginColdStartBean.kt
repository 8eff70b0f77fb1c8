package com.renmera.login.model.bean

import com.renmera.net.model.CommonResponse

/**
 * NEED_COOL_BOOT（注册/登录后是否需要冷启动引导）的返回，只用到公共字段。
 */
class RegisterLoginColdStartBean : CommonResponse()
