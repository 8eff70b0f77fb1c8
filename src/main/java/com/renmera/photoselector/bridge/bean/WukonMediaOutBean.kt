/*
 * Builds the JSON string handed back for chosen media. The Builder collects TempFile entries,
 * either made from a local path or added ready-made. build wraps that list in Data and serializes
 * it through JsonUtils. With no entries added, the result holds an empty tempFiles list.
 */
package com.renmera.photoselector.bridge.bean

import com.renmera.photoselector.util.FileIdManager
import com.renmera.sdk.common.independent.gson.JsonUtils
import com.renmera.sdk.common.utils.FileUtils

class WukonMediaOutBean {

    class Builder {
        private val tempFiles = arrayListOf<TempFile>()
        /**
         * Stores the FileIdManager id in place of the path, reads the size from the original path,
         * and takes fileType from the suffix of the id.
         */
        fun setTempFile(path: String, mediaType: Int): Builder {
            tempFiles.add(TempFile().apply {
                val filePath = FileIdManager.generateFileIdAndPut(path, true)
                this.path = filePath
                this.size = FileUtils.getFileSize(path)
                this.fileType = getSourType(filePath)
            })
            return this
        }

        fun addTempFile(tempFile: TempFile): Builder {
            tempFiles.add(tempFile)
            return this
        }

        private fun getSourType(path: String?): String {
            return path?.run {
                // The suffix test is case-sensitive: "clip.mp4" gives "video", but "clip.MP4" and
                // a null value give "unKnow".
                if (endsWith("mp4") || endsWith("rmvb") || endsWith("avi") || endsWith("mpeg")) {
                    "video"
                } else if (endsWith("png") || endsWith("jpg") || endsWith("jpeg") || endsWith("bmp")) {
                    "image"
                } else {
                    "unKnow"
                }
            } ?: "unKnow"
        }

        fun build(): String {
            val data = Data().apply {
                // Data takes the builder's own list, so entries keep the order in which they were
                // added.
                this.tempFiles = this@Builder.tempFiles
            }
            return JsonUtils.beanToJson(data)
        }
    }

    class Data {
        var tempFiles: MutableList<TempFile>? = null
    }

    class TempFile {
        var path: String? = null
        var fileType: String? = null
        var size: Long? = null
        /**
         * setTempFile never fills duration or thumbTempFilePath; only entries passed to
         * addTempFile can carry them.
         */
        var duration: Long? = null
        var thumbTempFilePath: String? = null
    }
}
