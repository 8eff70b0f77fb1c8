/*
 * Mints resource IDs for file paths and keeps one shared map from each ID back to its path;
 * generateFileIdAndPut creates and stores an ID, getPathByFileId resolves it, clearAll empties the
 * map.
 */
package com.renmera.photoselector.util

import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.Md5Util

object FileIdManager {

    private const val TAG = "devtag-media-FileIdManager"

    private const val LK_TEM_FILE_PROTOCOL = "LKResource://temp_"

    private const val LK_STORE_FILE_PROTOCOL = "LKResource://store_"

    private var mFileId2PathMap: HashMap<String, String> = HashMap()

    fun clearAll() {
        mFileId2PathMap.clear()
    }

    fun getPathByFileId(fileId: String?): String? {
        if (fileId.isNullOrEmpty()) {
            return null
        }
        if (mFileId2PathMap.containsKey(fileId)) {
            return mFileId2PathMap[fileId]
        }
        return null
    }

    fun putPathByFileId(fileId: String?, path: String) {
        if (fileId.isNullOrEmpty()) {
            LogUtils.e(TAG, "putPathByFileId, fileId illegal, path = $path")
            return
        }
        // The first path stored for an ID wins; later puts with the same ID are ignored.
        if (!mFileId2PathMap.containsKey(fileId)) {
            mFileId2PathMap[fileId] = path
        }
    }

    fun generateFileIdAndPut(path: String?, isTemp: Boolean): String? {
        if (path.isNullOrEmpty()) {
            return null
        }
        val fileId = generateFileId(path, isTemp)
        putPathByFileId(fileId, path)
        return fileId
    }

    private fun generateFileId(path: String?, isTemp: Boolean): String? {
        if (path.isNullOrEmpty()) {
            return null
        }
        // The extension is the text after the last dot, lowercased, so "/a/b/Photo.JPG" gives
        // "jpg"; with no dot the whole path is used.
        val fileType = path.substring(path.lastIndexOf(".") + 1).toLowerCase()
        val timeStamp = System.currentTimeMillis().toString()
        // Appending the current time in milliseconds gives the same path a different ID when
        // called in a different millisecond.
        val pathUnique: StringBuilder = StringBuilder(path).append(timeStamp)
        val fileProtocol = if (isTemp) {
            LK_TEM_FILE_PROTOCOL
        } else {
            LK_STORE_FILE_PROTOCOL
        }
        // The ID is the temp or store prefix, then the MD5 of path plus time, a dot and the
        // extension.
        val fileId = StringBuilder(fileProtocol).append(Md5Util.MD5(pathUnique.toString())).append(".").append(fileType).toString()
        LogUtils.e(TAG, "generateFileId, pathUnique:$pathUnique|fileId:$fileId")
        return fileId
    }


}
