/*
 * Response model for a list of share gather items, each with a display name and an integer outer
 * type. The companion object holds type codes as string constants.
 */
package com.renmera.share.sharepic.bean

import com.renmera.net.model.CommonResponse
import java.io.Serializable

data class ShareGatherPageResponse(
    val data: List<Data>
) : CommonResponse() {
    companion object {
        /**
         * 今日运动
         */
        const val Type_JINRIYUNDONG = "0"
        /**
         * 团课
         */
        const val Type_TUANKE = "1"
        /**
         * 跑步
         */
        const val Type_PAOBU = "4"
    }
    data class Data(
        val itemName: String,
        val outerType: Int
    ) : Serializable {
    }
}
