package com.renmera.photoselector.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.AppMediaUtil
import java.io.File

object FileMoveUtils {

    /**
     * 保存图片到系统相册
     */
    fun saveImageToPhotosAlbum(bitmap: Bitmap, context: Context, callBack: SaveImgCallBack) {
        AppMediaUtil.saveImageToAlbum(context, bitmap, callBack)
    }

    /**
     * 保存本地图片到系统相册
     */
    fun saveImagePathToPhotosAlbum(file: File, context: Context, callBack: SaveImgCallBack) {
        AppMediaUtil.saveImageToAlbum(context, file, callBack)
    }

    /**
     * 保存bitmap
     *
     * @param saveAlbum 是否保存到系统相册
     * @param bitmap    bitmap资源
     * @param callBack  保存结果监听
     */
    fun saveBitmap(saveAlbum: Boolean, bitmap: Bitmap, callBack: SaveImgCallBack) {
        if (saveAlbum) {
            //保存图片到系统相册
            val topActivity = AppManager.getAppManager().topActiveActivity
            saveImageToPhotosAlbum(bitmap, topActivity, callBack)
        } else {
            // Without album save the bitmap goes to app-private storage.
            saveBitmapPrivate(bitmap, callBack)
        }
    }

    /**
     * 保存图片到私有相册
     */
    fun saveBitmapPrivate(bitmap: Bitmap, callBack: SaveImgCallBack) {
        AppMediaUtil.saveImageSecret(bitmap, callBack)
    }

    /**
     * 获取视频信息实体类
     *
     * @param context      上下文
     * @param videoFile    原视频
     * @param timeMillis   当前时间戳
     */
    fun getVideoContentValues(context: Context, videoFile: File, timeMillis: Long): ContentValues {
        val values = ContentValues()
        // timeMillis (milliseconds) fills the taken, modified and added times, so pass the one time value
        // for all three.
        values.put(MediaStore.Video.Media.TITLE, videoFile.name)
        //视频文件名
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.name)
        //视频格式
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        //视频拍摄的时间
        values.put(MediaStore.Video.Media.DATE_TAKEN, timeMillis)
        //视频最后被修改的时间
        values.put(MediaStore.Video.Media.DATE_MODIFIED, timeMillis / 1000)
        //视频的添加时间
        values.put(MediaStore.Video.Media.DATE_ADDED, timeMillis / 1000)
        //视频数据存放的路径
        values.put(MediaStore.Video.Media.DATA, videoFile.absolutePath)
        //视频的大小
        values.put(MediaStore.Video.Media.SIZE, videoFile.length())
        return values
    }

    /**
     * 保存视频到系统相册
     *
     * @param destFile 需要保存的视频文件
     * @param callBack 保存结果监听
     */
    fun saveVideoToPhotosAlbum(destFile: File, context: Context, callBack: SaveImgCallBack?) {
        // callBack may be null here, unlike the image save methods.
        AppMediaUtil.saveVideoToAlbum(context, destFile, callBack)
    }
}
