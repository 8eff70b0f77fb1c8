package com.renmera.login.model.bean

import com.common.business.bean.UserInfoBean
import com.renmera.net.model.CommonResponse

/**
 * getPassportInfo 的返回：data 即登录用户的会员详情（id、phone、real_name、created_at 等），
 * 与 UserInfoManager 保存的 UserInfoDetail 同一形状，登录页直接把它存进去。
 */
data class PassportInfoBeanNew(
    val data: UserInfoBean.UserInfoDetail?
) : CommonResponse()
