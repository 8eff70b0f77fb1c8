/*
 * Response model whose data field holds a single string, extending CommonResponse.
 */
package com.lanvivia.merchant.main.merchant.bean

import com.renmera.net.model.CommonResponse

data class AcceptBean(
    val data: String
) : CommonResponse()
