/*
 * Response model holding one share background image record: its id, image URL, abstract text and
 * description.
 */
package com.renmera.share.sharepic.bean

import com.renmera.net.model.CommonResponse
import java.io.Serializable

data class ShareBgImgResponse(
    val data: Data
) : CommonResponse() {
    data class Data(
        val abstracts: String, // abstract
        val describes: String,
        val id: Int,
        val imgUrl: String
    ) : Serializable {
    }
}
