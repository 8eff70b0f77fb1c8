package com.lanvivia.merchant.main.message.bean

import java.util.ArrayList

//商家消息
data class MerchantInfoBean(
    var code: Int?,
    var data: ArrayList<ShopListBean>?,
    var msg: String?,
    var page: Any?,
    var success: Boolean?
)
