/*
 * Downloads a video from a URL into the app's save directory, then saves it to the system photo
 * album using the top active activity, and reports the outcome to the bridge callback as JSON.
 * Every outcome, failure included, goes through callBack.onSuccess, with status 1 for success or 2
 * for failure.
 */
package com.renmera.photoselector.bridge.util

import com.lanvivia.renmera_bridge.BridgeCallBack
import com.renmera.photoselector.util.FileMoveUtils
import com.renmera.photoselector.util.SaveImgCallBack
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.AppFileUtils
import org.json.JSONObject
import java.io.File

object DownloadUtils {

    fun downLoadVideo(url: String, callBack: BridgeCallBack?) {
        try {
            val savePathFile = AppFileUtils.getSavePathFile()
            // The file name is everything after the last slash, so "a/b/c.mp4" gives "c.mp4"; with
            // no slash, lastIndexOf returns -1 and the whole URL is used.
            val fileName = url.substring(url.lastIndexOf("/") + 1)
            //生成的文件path
            val file = File(savePathFile, fileName)
            DownloadTask(url, file.path, object : IDownloadListener {
                override fun onSuccess() {
                    val jsonObject = JSONObject()
                    //保存文件到系统相册
                    val topActivity = AppManager.getAppManager().topActiveActivity
                    FileMoveUtils.saveVideoToPhotosAlbum(file, topActivity, object : SaveImgCallBack {
                        override fun onFail(causeBy: String?) {
                            //下载失败
                            jsonObject.put("status", 2)
                            jsonObject.put("msg", causeBy)
                            callBack?.onSuccess(jsonObject)
                        }

                        override fun onSuccess(path: String?) {
                            //下载成功
                            jsonObject.put("status", 1)
                            callBack?.onSuccess(jsonObject)
                        }
                    })
                }

                override fun onFail() = failCallBack(callBack)
            }).execute()

        } catch (e: Exception) { //未知异常
            // Exceptions thrown while building or starting the task land here and report status 2
            // with no message.
            failCallBack(callBack)
        }
    }

    /**
     * 下载失败
     */
    private fun failCallBack(callBack: BridgeCallBack?) {
        val jsonObject = JSONObject()
        jsonObject.put("status", 2)
        callBack?.onSuccess(jsonObject)
    }

}
