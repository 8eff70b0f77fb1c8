/*
 * Shapes the reply for an upload. The Builder fills one Data with status, media urls and a cover
 * url, and build serializes that Data on its own through JsonUtils.
 */
package com.renmera.photoselector.bridge.bean

import com.renmera.sdk.common.independent.gson.JsonUtils

class WukonUploadOutBean {
    companion object {
        const val SUCCESS = 1
        const val FAILED = 2
    }

    var result: Data? = null

    class Data {
        /**
         * Starts as FAILED, so a builder that never calls setStatus(SUCCESS) reports failure.
         */
        var status: Int = FAILED
        var mediaUrl: String? = null
        var coverUrl: String? = null
        var mediaUrls: List<String>? = null
    }

    class Builder {
        private val data = Data()
        fun setMediaUrl(meidaUrl: String?): Builder {
            data.mediaUrl = meidaUrl
            return this
        }

        fun setMediaUrls(urls: List<String>): Builder {
            data.mediaUrls = urls
            return this
        }

        fun setCoverUrl(coverUrl: String?): Builder {
            data.coverUrl = coverUrl
            return this
        }

        fun setStatus(status: Int): Builder {
            data.status = status
            return this
        }

        fun build(): String {
            // Serializes data itself, so status and the urls sit at the top level of the JSON
            // rather than under "result".
            return JsonUtils.beanToJson(data)
        }
    }

}
