/*
 * Reads bundled assets: one method copies an asset byte for byte to a filesystem path, and the
 * other returns an asset's whole contents as a String.
 */
package com.common.business.filemanager

import android.content.Context
import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileUtils {

    companion object {
        /**
         * Does nothing when either path is null or empty, or when the target already exists, so an
         * existing file is never overwritten; an IOException from opening or copying goes to the
         * caller.
         */
        fun copyAssetsFile(context: Context, zipPath: String?, targetPath: String?) {
            if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(targetPath)) {
                val target = File(targetPath)
                if (target.exists()) {
                    return
                }

                // Creates missing parent directories so FileOutputStream can create the target
                // file.
                target.parentFile.mkdirs()
                val bis = BufferedInputStream(context.assets.open(zipPath))
                bis.use { inputStream ->
                    val bos = BufferedOutputStream(FileOutputStream(target))
                    bos.use { outputStream ->
                        val buffer = ByteArray(8192)
                        var count: Int
                        // read returns -1 only at end of stream; each pass writes exactly the
                        // count bytes just read, because the last chunk is usually shorter than
                        // 8192.
                        while (inputStream.read(buffer).also { count = it } != -1) {
                            outputStream.write(buffer, 0, count)
                        }
                    }

                }
            }
        }


        fun readAssetsFile(context: Context, zipPath: String?): String? {
            if (TextUtils.isEmpty(zipPath)) {
                return null
            } else {
                try {
                    val input = context.assets.open(zipPath!!)
                    val output = ByteArrayOutputStream()
                    val buffer = ByteArray(1024)
                    var length: Int
                    input.use {
                        while (input.read(buffer).also { length = it } != -1) {
                            output.write(buffer, 0, length)
                        }
                    }
                    input.close()
                    // Decodes the collected bytes with the platform default charset.
                    val result = output.toString()
                    output.close()
                    return result
                } catch (e: IOException) {
                    e.printStackTrace()
                    return null
                }
            }
        }
    }
}
