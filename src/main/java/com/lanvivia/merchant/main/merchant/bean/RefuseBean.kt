/*
 * Response model whose data field holds a single string, like AcceptBean.
 */
package com.lanvivia.merchant.main.merchant.bean

import com.renmera.net.model.CommonResponse

data class RefuseBean(
    val data: String
):CommonResponse()
