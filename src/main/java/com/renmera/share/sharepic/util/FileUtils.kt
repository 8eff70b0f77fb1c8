/*
 * Path helpers that treat a null or empty path as failure instead of throwing, plus a delegate
 * that resolves a content Uri to a path.
 */
package com.renmera.share.sharepic.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.renmera.photoselector.util.PathUtils
import java.io.File
import java.io.IOException

/**
 * 分享图片用到的文件工具
 */
object FileUtils {

    /**
     * 路径上是否有文件或目录
     */
    fun isFileExist(path: String?): Boolean {
        // True for directories as well, while isFileExists below needs a regular file.
        return !TextUtils.isEmpty(path) && File(path!!).exists()
    }

    /**
     * 路径上是否是一个文件
     */
    fun isFileExists(path: String?): Boolean {
        return !TextUtils.isEmpty(path) && File(path!!).isFile
    }

    /**
     * 建出空文件（连同上级目录），成功或已存在时返回 true
     */
    fun makeFile(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val file = File(path!!)
        if (file.isFile) {
            return true
        }
        // The result of mkdirs is ignored; if the directory is still missing, createNewFile throws
        // IOException and false is returned.
        file.parentFile?.mkdirs()
        return try {
            // Returns false, not true, when a directory already occupies the path.
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * uri 对应的文件路径，取不到时返回 null
     */
    fun getPath(context: Context, uri: Uri): String? {
        return PathUtils.getPath(context, uri)
    }
}
