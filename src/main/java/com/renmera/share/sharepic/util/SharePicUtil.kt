/*
 * Helpers for share images and videos. They shrink bitmaps, make photo paths under PATH_PIC,
 * recover an image path from picker or camera intents, and write bitmaps to DCIM or to a temp
 * cache folder. They also download a video before adding it to the album, and render a ViewGroup's
 * children into one scaled bitmap. The only shared state is PATH_PIC, built from AppFileUtils when
 * the object is first used. No helper calls another, so callers chain them as needed.
 */
package com.renmera.share.sharepic.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import com.common.business.base.BaseActivity
import com.common.business.photoselector.helper.PhotoAssist
import com.renmera.photoselector.bridge.util.DownloadTask
import com.renmera.photoselector.bridge.util.IDownloadListener
import com.renmera.sdk.common.utils.AppFileUtils
import com.renmera.sdk.common.utils.AppMediaUtil
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.MediaSaveCallBack
import com.renmera.sdk.common.utils.ToastUtil
import com.renmera.share.bean.CallBack
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Description:分享图片工具类
 */
object SharePicUtil {

    /**
     * app图片资源目录
     */
    private val PATH_PIC = AppFileUtils.getSavePath() + File.separator + "pic" + File.separator


    /**
     * 图片压缩处理
     *
     * @param bitmap
     * 待压缩的图片
     * @return 压缩好的图片
     */
    fun bitmapCompress(bitmap: Bitmap): Bitmap {
        val DIMEN_MAX = Math.sqrt(64000.0)

        // Scaling happens only when a side exceeds the threshold; a 200x200 bitmap is returned as
        // the same instance.
        if (bitmap.width > DIMEN_MAX || bitmap.height > DIMEN_MAX) {
            val matrix = Matrix()
            // The smaller ratio brings the longer side to about 253 px. For example, 1000x500
            // scales by 0.253 to about 253x126.
            val scale = Math.min(
                DIMEN_MAX / bitmap.width,
                DIMEN_MAX / bitmap.height
            ).toFloat()
            matrix.postScale(scale, scale)
            // A filtered, scaled copy is returned, and the source bitmap is left to the caller.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } else {
            return bitmap
        }
    }

    /**
     * 生成新的图片路径
     */
    fun getNewPhotoPath(): String {
        // The name comes from PhotoAssist under PATH_PIC; when FileUtils reports no file there,
        // FileUtils.makeFile is called before the path is returned.
        val photoPath = PATH_PIC + PhotoAssist.getPhotoFileName()
        if (!FileUtils.isFileExist(photoPath)) {
            FileUtils.makeFile(photoPath)
        }
        return photoPath
    }

    /**
     * 从返回的 Intent 中解析图片路径，失败时返回空串
     */
    fun retrievePath(context: Context, sourceIntent: Intent?, dataIntent: Intent?): String? {
        // The data intent's URI is tried first, then the source intent's EXTRA_OUTPUT URI; retVal
        // carries the result between the two stages.
        var retVal: String? = null
        try {
            if (dataIntent != null) {
                val uri = dataIntent.data
                retVal = if (uri != null) FileUtils.getPath(context, uri) else null
                // Returns at once only when the resolved path names an existing file; otherwise
                // the failure is logged and the source intent is tried.
                if (FileUtils.isFileExists(retVal)) {
                    return retVal
                }
                Log.w(
                    BaseActivity.TAG,
                    String.format(
                        "retrievePath failed from dataIntent:%s, extras:%s",
                        dataIntent, dataIntent.extras
                    )
                )
            }
            if (sourceIntent != null) {
                val uri = sourceIntent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
                if (uri != null) {
                    val scheme = uri.scheme
                    // Only file-scheme output URIs yield a path; other schemes leave retVal as the
                    // data intent step set it, which may be null.
                    if (scheme != null && scheme.startsWith(ContentResolver.SCHEME_FILE)) {
                        retVal = uri.path
                    }
                }
                if (!TextUtils.isEmpty(retVal)) {
                    val file = File(retVal!!)
                    // A missing file is only logged, and the path is still returned.
                    if (!file.exists() || !file.isFile) {
                        Log.w(
                            BaseActivity.TAG,
                            String.format("retrievePath file not found from sourceIntent path:%s", retVal)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception yields an empty string, whereas finding no path yields null.
            return ""
        }

        return retVal
    }

    /**
     * 保存图片到相册
     */
    @Throws(IOException::class)
    fun savePicToPhotoAlbumOld(context: Context, bitmap: Bitmap) {
        val filename = PhotoAssist.getPhotoFileName()

        // The PNG goes into the public DCIM directory and replaces any file of the same name.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath + File.separator + filename)
        if (file.exists()) {
            file.delete()
        }
        try {
            FileOutputStream(file).use { outputStream ->
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)) {
                    outputStream.flush()
                    outputStream.close()

                    // The media scan broadcast is sent only when compress reports success, so the
                    // gallery can index the new file.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(file)
                    context.sendBroadcast(intent)
                }
            }
        } catch (e: FileNotFoundException) {
            // Write failures are printed and swallowed here rather than rethrown.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }




    /**
     * 保存图片到相册
     */
    fun savePicToPhotoAlbum(context: Context, bitmap: Bitmap) {
        AppMediaUtil.saveImageToAlbum(context, bitmap)
    }

    /**
     * 保存视频到相册
     */
    fun saveVideoToPhotoAlbum(activity: Activity, videoUrl: String, callBack: CallBack<Boolean>) {
        try {
            val path = AppFileUtils.getSavePathFile()
            // The file name is the text after the last slash, so "a/b.mp4" gives "b.mp4"; a URL
            // without a slash is used whole because lastIndexOf returns -1.
            val fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1)
            val file = File(path, fileName)

            // The download must finish before the album save starts. callBack gets true only after
            // both succeed, and false on a download failure, a save failure or an exception while
            // building the task.
            val downloadTask = DownloadTask(videoUrl, file.path, object : IDownloadListener {
                override fun onSuccess() {

                    AppMediaUtil.saveVideoToAlbum(activity, file, object : MediaSaveCallBack {
                        override fun onFail(causeBy: String?) {
                            callBack.result(false)
                        }

                        override fun onSuccess(path: String?) {
                            ToastUtil.showShort("视频已保存至相册")
                            callBack.result(true)
                        }
                    })
                }

                override fun onFail() {
                    callBack.result(false)
                }
            })

            downloadTask.execute()
        }catch (e:Exception){
            callBack.result(false)
        }

    }

    /**
     * 创建临时文件
     * 保存图片到临时文件，分享用
     * @param context
     * @param bitmap
     */
    @Throws(IOException::class)
    fun savePicToPhotoToTempDir(context: Context, bitmap: Bitmap): String? {
        val filename = PhotoAssist.getPhotoFileName()

        // Files go under tempPic in the external cache directory, which is created when absent.
        val path = context.externalCacheDir?.absolutePath + "/tempPic/"
        val dirFile = File(path)
        if (!dirFile.exists()) {
            dirFile.mkdirs()
        }
        val localPath = path + filename

        LogUtils.d("888", "localPath:$localPath")


        val file = File(localPath)
        if (file.exists()) {
            // Any file left from an earlier write with the same name is removed first.
            file.delete()
        }
        try {
            FileOutputStream(file).use { outputStream ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    // A false compress result becomes an IOException so the catch below returns
                    // null.
                    throw IOException("compress failed:$localPath")
                }
                outputStream.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            LogUtils.d("888", "FileNotFoundException:$localPath")
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtils.d("888", "IOException:$localPath")
            return null
        }


        // The path is returned only after the file was written; a failed write gives null.
        return localPath
    }


    /**
     * 局部截屏
     */
    fun getBitmapByshotScrollView(viewContainer: ViewGroup, factor: Float): Bitmap? {
        var scale = factor
        var bp: Bitmap? = null
        // Height is the sum of the children's heights, not the container's height, so stacked
        // scroll content is captured in full.
        var bpHeight = 0
        val parentChildCount = viewContainer.childCount
        if (parentChildCount > 0) {
            var i = -1
            while (++i < parentChildCount) {
                bpHeight += viewContainer.getChildAt(i).height
            }
        }

        // 像素总数过大时逐步缩小比例
        while (viewContainer.width * (bpHeight * scale) * scale > 10000000) {
            // Each pass lowers scale by 0.1 until width times height times scale squared is at
            // most 10,000,000. Width 1080, height 10000 and factor 1.0 give 10.8M, so scale ends
            // at 0.9, giving about 8.75M.
            scale -= 0.1f
        }

        // When the children have no height, no bitmap is made and null is returned.
        if (bpHeight > 0) {
            // RGB_565 stores no alpha channel, and the scaled dimensions are truncated to whole
            // pixels.
            bp = Bitmap.createBitmap(
                    (viewContainer.width * scale).toInt(), (bpHeight * scale).toInt(),
                    Bitmap.Config.RGB_565
            )
            val canvas = Canvas(bp!!)
            // Scaling the canvas lets the container draw at its layout size while filling the
            // smaller bitmap.
            canvas.scale(scale, scale)
            if (bp!!.isRecycled) {
                return null
            }
            viewContainer.draw(canvas)

        }
        return bp

    }

    /**
     * 获取系统状态栏的高度
     */
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform status bar dimen by name; an identifier of zero means it was not
        // found, and -1 is returned instead of a height.
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else -1
    }
}
