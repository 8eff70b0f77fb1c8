/*
 * Saves bitmaps, image files and video files either into the shared media store (the system
 * gallery) or into app-owned folders, and reports the outcome through a MediaSaveCallBack. Album
 * saves insert a MediaStore row, stream bytes into the returned content URI and then ask the media
 * scanner to index the result. App saves write a timestamped PNG straight to a File.
 * initAppMediaPath sets the shared appName, which the imagePath and videoPath getters read on
 * every call, so it must run before saving for the per-app subfolder to be used.
 */
package com.renmera.sdk.common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.media.MediaScannerConnection.OnScanCompletedListener
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.renmera.sdk.common.manager.AppManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object AppMediaUtil {
    const val TAG = "AppMediaUtil"
    /**
     * The path getters read this each time they are called; null or empty means no per-app
     * subfolder.
     */
    private var appName: String? = null

    fun initAppMediaPath(appName: String) {
        this.appName = appName
    }

    /**
     * Relative gallery folder: a fixed subfolder under Pictures, plus appName as a further level
     * when set, e.g. appName "demo" gives Pictures/LeKe/demo.
     */
    private val imagePath: String
        get() = if (appName.isNullOrEmpty()) Environment.DIRECTORY_PICTURES + "/LeKe" else Environment.DIRECTORY_PICTURES + "/LeKe/" + appName
    private val videoPath: String
        get() = if (appName.isNullOrEmpty()) Environment.DIRECTORY_MOVIES + "/LeKe" else Environment.DIRECTORY_MOVIES + "/LeKe/" + appName

    /**
     * Dispatches on saveAlbum: the album path needs a Context and uses AppManager's top active
     * activity, while the app path needs none.
     */
    fun saveImage(bitmap: Bitmap, saveAlbum: Boolean, callBack: MediaSaveCallBack) {
        if (saveAlbum) {
            val topActivity = AppManager.getAppManager().topActiveActivity
            saveImageToAlbum(topActivity, bitmap, callBack)
        } else {
            saveImageToApp(bitmap, callBack)
        }
    }

    /**
     * android 10 这种方式不允许直接使用文件路径进行操作，而应该使用uri对文件进行操作
     */
    fun saveImageToAlbum(context: Context, bitmap: Bitmap, callBack: MediaSaveCallBack? = null) {
        var outputStream: OutputStream? = null
        try {
            var uri: Uri? = null
            // From Android 10 the row carries RELATIVE_PATH, so the image lands in imagePath;
            // older versions insert an empty row, so imagePath is not applied there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.RELATIVE_PATH, imagePath)
                val external =
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                uri = context.contentResolver.insert(external, values)
            } else {
                uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ContentValues()
                )
            }
            // A null URI from insert gives a null string here, which counts as empty, so the
            // method reports failure and returns; the finally block still runs.
            if (TextUtils.isEmpty(uri?.toString())) {
                callBack?.onFail("图片保存路径失效或不存在")
                return
            }
            outputStream = uri?.let { context.contentResolver.openOutputStream(it) }
            // Encodes as JPEG at quality 90; a false result from compress goes to the failure
            // callback.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)) {
                // Success reports the path component of the content URI, not a filesystem path,
                // and the same value is handed to the media scanner.
                callBack?.onSuccess(uri?.path)
                notify(context, uri?.path)
            } else {
                callBack?.onFail("图片存储失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack?.onFail("图片存储失败")
        } finally {
            SilentCloseUtil.closeSilently(outputStream)
        }
    }

    /**
     * Convenience form of the File overload with no callback.
     */
    fun savaImageToAlbum(context: Context, file: File) {
        saveImageToAlbum(context, file, null)
    }

    fun saveImageToAlbum(context: Context, file: File, callBack: MediaSaveCallBack?) {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            var uri: Uri? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.RELATIVE_PATH, imagePath)
                val external =
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                uri = context.contentResolver.insert(external, values)
            } else {
                uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ContentValues()
                )
            }
            if (TextUtils.isEmpty(uri?.toString())) {
                callBack?.onFail("图片保存路径失效或不存在")
                return
            }
            // Bytes are copied raw from the file, so the stored image keeps the file's own format
            // with no re-encoding.
            outputStream = uri?.let { context.contentResolver.openOutputStream(it) }
            inputStream = FileInputStream(file)
            val buffer = ByteArray(1024)
            var count: Int
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((inputStream.read(buffer).also { count = it }) != -1) {
                outputStream?.write(buffer, 0, count)
            }
            // The callback and the scan run before the flush; both streams are closed in finally
            // either way.
            callBack?.onSuccess(uri?.path)
            notify(context, uri?.path)
            outputStream?.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            callBack?.onFail("图片存储失败")
        } finally {
            SilentCloseUtil.closeSilently(outputStream)
            SilentCloseUtil.closeSilently(inputStream)
        }
    }

    fun saveImageToApp(bitmap: Bitmap, callBack: MediaSaveCallBack?) {
        var outputStream: OutputStream? = null
        try {
            // The name comes from the millisecond clock, so two saves in the same millisecond get
            // the same name and FileOutputStream overwrites the first file.
            val fileName = "img_" + System.currentTimeMillis() + ".png"
            val saveDir = AppFileUtils.getSavePathFile()
            val img = File(saveDir, fileName)
            outputStream = FileOutputStream(img)
            // PNG is lossless, so the quality value 80 has no effect; the file goes under
            // AppFileUtils.getSavePathFile().
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream)) {
                callBack?.onSuccess(img.path)
            } else {
                callBack?.onFail("result is false")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack?.onFail("causeBy " + e.message)
        } finally {
            SilentCloseUtil.closeSilently(outputStream)
        }
    }

    fun saveImageSecret(bitmap: Bitmap, callBack: MediaSaveCallBack?) {
        var outputStream: OutputStream? = null
        try {
            val fileName = "img_" + System.currentTimeMillis() + ".png"
            // Writes into a .private subfolder of the directory from
            // AppFileUtils.getAppSecretFile(true), creating that subfolder on first use.
            val dir = File(AppFileUtils.getAppSecretFile(true), ".private")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val img = File(dir, fileName)
            outputStream = FileOutputStream(img)
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream)) {
                callBack?.onSuccess(img.path)
            } else {
                callBack?.onFail("result is false")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack?.onFail("causeBy " + e.message)
        } finally {
            SilentCloseUtil.closeSilently(outputStream)
        }
    }

    /**
     * 保存视频到相册
     */
    fun saveVideoToAlbum(
        context: Context,
        destFile: File,
        callBack: MediaSaveCallBack?
    ) {
        // One ContentValues instance is reused: it holds the insert columns and is later cleared
        // to carry the IS_PENDING update.
        val values = ContentValues()
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, videoPath)
            values.put(MediaStore.Video.Media.TITLE, destFile.name)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, destFile.name)
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // DATE_ADDED takes seconds while DATE_TAKEN takes milliseconds, e.g. a clock of
            // 1234567 ms stores 1234 and 1234567.
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
            // Marks the row pending, so it stays hidden from other apps until the update after the
            // copy sets it to 0.
            values.put(MediaStore.Video.Media.IS_PENDING, 1)
            val uriExternal =
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            uri = context.contentResolver.insert(uriExternal, values)
        } else {
            values.put(MediaStore.Video.Media.DISPLAY_NAME, destFile.name)
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            // Below Q the DATA column points the row at destFile itself, so the existing file is
            // registered in place.
            values.put(MediaStore.Video.Media.DATA, destFile.absolutePath)
            uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        // Proceeds only when a row was created and its URI path differs from the file path;
        // otherwise reports that the file already exists. Below Q the row already refers to
        // destFile, so nothing is copied.
        if (uri != null && destFile.absolutePath != uri.path) {
            var outputStream: OutputStream? = null
            var inputStream: InputStream? = null
            try {
                // Only Q and above copy bytes; older versions go straight to the success report.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    outputStream = context.contentResolver.openOutputStream(uri)
                    inputStream = FileInputStream(destFile)
                    val buffer = ByteArray(4096)
                    var len: Int
                    // A copy error removes the row and reports failure.
                    while ((inputStream.read(buffer).also { len = it }) > 0) {
                        outputStream?.write(buffer, 0, len)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Deletes the half-written row so no empty or partial entry is left in the
                // gallery.
                context.contentResolver.delete(uri, null, null)
                callBack?.onFail("视频存储失败")
                return
            } finally {
                SilentCloseUtil.closeSilently(outputStream)
                SilentCloseUtil.closeSilently(inputStream)
            }
            // 写入完成后取消待定状态，使其在相册中可见
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear()
                values.put(MediaStore.Video.Media.IS_PENDING, 0)
                context.contentResolver.update(uri, values, null, null)
            }
            // A URI with no path is reported as an empty string.
            callBack?.onSuccess(uri.path ?: "")
            notify(context, uri.path)
        } else {
            callBack?.onFail("该文件已存在")
        }
    }

    /**
     * Asks the media scanner to index one path with no MIME type hint; completion is only logged.
     */
    private fun notify(context: Context, filePath: String?) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(filePath),
            null,
            OnScanCompletedListener { path, uri ->
                LogUtils.i(
                    "AppMediaUtil",
                    "资源刷新成功路径为$path"
                )
            })
    }
}
