/*
 * Holds a shortened URL with its source URL and expiry, read by Gson from JSON fields of the same
 * names.
 */
package com.common.business.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShortUrlBean(
    @SerializedName("expireDuration")
    var expireDuration: Any? = null,
    @SerializedName("shortUrl")
    var shortUrl: String? = "",
    @SerializedName("sourceUrl")
    var sourceUrl: Any? = null
) :Serializable
