package com.common.business.bean

/**
 * description 公共Bean
 */
data class BaseBean<T>(
    val code: Int?,
    var data: T,
    val msg: Any?
)
