package com.renmera.photoselector.bridge

import com.lanvivia.renmera_bridge.BridgeCallBack
import com.lanvivia.renmera_bridge.BridgeMethod
import com.lanvivia.renmera_bridge.ErrorResult
import com.renmera.fileuploader.manager.FileUploadManager
import com.renmera.fileuploader.manager.VideoInfo
import com.renmera.fileuploader.manager.VideoUploadManager
import com.renmera.photoselector.bridge.bean.WukonUploadOutBean
import com.renmera.photoselector.bridge.util.FileParser
import com.renmera.photoselector.util.FileIdManager
import com.renmera.photoselector.util.PhotoSelectorLinkUtil
import com.renmera.sdk.common.utils.LogUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * 文件上传能力
 */
class WukonFileUploadBridge {
    companion object {
        /**
         * Log tag used by the two success log lines.
         */
        const val TAG = "alexchen-media-WukonFileUploadBridge"
        /**
         * Error code for every upload failure in this class; only the missing-sources case in
         * uploadFiles uses 14100 instead.
         */
        const val UPLOAD_FAIL = "14103"
    }

    /**
     * Single-file entry point: it checks filePath, resolves it with getRealPath, then sends an
     * image to uploadPics with uploadMore false, so the success JSON holds one mediaUrl, or sends
     * a video to uploadVideo; any other type fails.
     */
    @BridgeMethod(module = "UploadFile", params = ["filePath", "poster"], callback = ["mediaUrl", "coverUrl", "status"])
    fun uploadFile(jsonObject: JSONObject, callBack: BridgeCallBack?) {
        // Opens the business link that the success paths of uploadPics and uploadVideo close with
        // endLink.
        PhotoSelectorLinkUtil.startLink("WukonMediaUpload", "UploadMediaStart", jsonObject)
        val fileId = jsonObject.optString("filePath")
        jsonObject.optString("poster")
        if (fileId.isNullOrEmpty()) {
            callBack?.onFail(ErrorResult(UPLOAD_FAIL, "文件上传失败"))
            try {
                val logJson = JSONObject()
                logJson.put("reason", "fileId is null")
                PhotoSelectorLinkUtil.logBusiness("WukonMediaUpload", "UploadMediaErr", logJson)
            } catch (e: Exception) {
            }
            return
        }
        val realPath: String = getRealPath(fileId)
        // Empty here means the FileIdManager lookup returned null or an empty path.
        if (realPath.isEmpty()) {
            callBack?.onFail(ErrorResult(UPLOAD_FAIL, "文件上传失败"))
            try {
                val logJson = JSONObject()
                logJson.put("fileId", fileId)
                logJson.put("reason", "realPath is null")
                PhotoSelectorLinkUtil.logBusiness("WukonMediaUpload", "UploadMediaErr", logJson)
            } catch (e: Exception) {
            }
            return
        }
        // Type detection is given the original fileId, not the resolved realPath.
        if (FileParser.isImageFile(fileId)) {
            // Wrapping the one path in a list lets the batch image uploader handle a single image
            // as well.
            val picPaths: MutableList<String> = ArrayList()
            picPaths.add(realPath)
            uploadPics(picPaths, callBack, false)
        } else if (FileParser.isVideoFile(fileId)) {
            uploadVideo(realPath, callBack)
        } else {
            callBack?.onFail(ErrorResult(UPLOAD_FAIL, "文件上传失败"))
            try {
                val logJson = JSONObject()
                logJson.put("fileId", fileId)
                logJson.put("realPath", realPath)
                logJson.put("reason", "media type illegal")
                PhotoSelectorLinkUtil.logBusiness("WukonMediaUpload", "UploadMediaErr", logJson)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Batch entry point: each element of sources has a url and an optional type that defaults to
     * "image". Only image entries are collected, other types are skipped, and all collected paths
     * go to one uploadPics call with uploadMore true.
     */
    @BridgeMethod(module = "UploadFile", params = ["sources"])
    fun uploadFiles(jsonObject: JSONObject, callBack: BridgeCallBack?) {
        val sources: JSONArray? = jsonObject.optJSONArray("sources")
        // A missing or empty array fails before any upload, and no link is started on this path.
        if (sources == null || sources.length() <= 0) {
            callBack?.onFail(
                ErrorResult(
                    "14100",
                    "缺少必要的参数：[xxx]"
                )
            )
            return
        }
        val picPaths = mutableListOf<String>()
        val length: Int = sources.length()
        var i = 0
        while (i < length) {
            val jsonBean = sources.optJSONObject(i)
            var realPath = jsonBean.optString("url")
            val type: String? = jsonBean.optString("type", "image")
            if ("image" == type) {
                val url: String = jsonBean.optString("url", "")
                if (url.startsWith("LKResource")) {
                    realPath = FileIdManager.getPathByFileId(jsonBean.optString("url", ""))
                }
                picPaths.add(realPath)
            }

            i++
        }
        // If every entry was a non-image type, an empty list is passed on, and the outcome then
        // depends on FileUploadManager.
        uploadPics(picPaths, callBack, true)
    }

    /**
     * Returns "" for null or empty input and for a failed id lookup, so callers only need to test
     * isEmpty.
     */
    private fun getRealPath(filePath: String?): String {
        if (filePath.isNullOrEmpty()) return ""

        var realPath = filePath ?: ""

        // 处理特殊标识符
        if (realPath.startsWith("LKResource")) {
            realPath = FileIdManager.getPathByFileId(filePath) ?: ""
        } else if (realPath.startsWith("file")) {
            realPath = realPath.replaceFirst("file://", "")
        }

        return realPath
    }

    /**
     * Uploads the paths and builds the reply in the completion lambda. uploadMore picks the shape:
     * false reports only the first URL as mediaUrl, and true builds a mediaUrls array of
     * {mediaUrl, type:"image"} objects.
     */
    private fun uploadPics(
        picPaths: MutableList<String>,
        callBack: BridgeCallBack?,
        uploadMore: Boolean = false
    ) {
        try {
            // Shadows the list parameter inside this block only, turning it into a log string such
            // as "[/a.jpg, /b.jpg]".
            val picPaths: String = java.util.Arrays.toString(picPaths.toTypedArray())
            val logJson = JSONObject()
            logJson.put("picPaths", picPaths)
            PhotoSelectorLinkUtil.logBusiness("WukonMediaUpload", "UploadMediaPic", logJson)
        } catch (e: Exception) {
        }

        // The upload counts as failed when the returned list is null or empty, or when succeed is
        // false.
        FileUploadManager.getInstance().uploadPics("WukonMediaUpload", picPaths
        ) { urls: MutableList<String?>?, succeed: Boolean ->
            if (urls.isNullOrEmpty() || !succeed) {
                if (callBack != null) {
                    callBack.onFail(ErrorResult(UPLOAD_FAIL, "文件上传失败"))
                }
                try {
                    val logJson = JSONObject()
                    logJson.put("succeed", succeed)
                    // Records "urls is true" when the list was null or empty, and "urls is false"
                    // otherwise.
                    logJson.put("reason", "urls is " + urls.isNullOrEmpty())
                    PhotoSelectorLinkUtil.logBusiness(
                        "WukonMediaUpload",
                        "UploadMediaPicErr",
                        logJson
                    )
                } catch (e: Exception) {
                }
            } else {
                val jsonResult = JSONObject()
                if (!uploadMore) {
                    jsonResult.put("mediaUrl", urls[0])
                } else {
                    // Always true at this point, because an empty list was already handled as a
                    // failure.
                    if (urls.size > 0) {
                        val jsonArray = JSONArray()
                        for (url in urls) {
                            val imageSources = JSONObject()
                            imageSources.put("mediaUrl", url)
                            imageSources.put("type", "image")
                            jsonArray.put(imageSources)
                        }
                        jsonResult.put("mediaUrls", jsonArray)
                    }
                }
                // The status field is added for both result shapes.
                jsonResult.put("status", WukonUploadOutBean.SUCCESS)

                // delivered becomes true right after onSuccess returns. If onSuccess itself
                // throws, the catch sends the result once more. If only the logging or endLink
                // throws, nothing is sent again.
                var delivered = false
                try {
                    if (callBack != null) {
                        callBack.onSuccess(jsonResult)
                    }
                    delivered = true
                    val logJson = JSONObject()
                    logJson.put("jsonResult", jsonResult)
                    PhotoSelectorLinkUtil.logBusiness(
                        "WukonMediaUpload",
                        "UploadMediaPicSuccess",
                        logJson
                    )
                    // Failure paths do not call endLink.
                    PhotoSelectorLinkUtil.endLink("WukonMediaUpload")
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (callBack != null && !delivered) {
                        callBack.onSuccess(jsonResult)
                    }
                }
                LogUtils.e(TAG + "", "图片上传成功！！！")
            }
        }
    }

    /**
     * Uploads one video through VideoUploadManager. Compression and upload failures both become
     * UPLOAD_FAIL with the manager's message, and success returns a WukonUploadOutBean with the
     * CDN video and cover URLs.
     */
    private fun uploadVideo(realPath: String, callBack: BridgeCallBack?) {
        try {
            val logJson = JSONObject()
            logJson.put("realPath", realPath)
            PhotoSelectorLinkUtil.logBusiness("WukonMediaUpload", "UploadMediaVideo", logJson)
        } catch (e: Exception) {
        }
        VideoUploadManager.getInstance()
            .uploadVideo(realPath, object : VideoUploadManager.TaskCallBack {
                // Progress is not passed on to the bridge caller.
                override fun onProgress(type: Int, progress: Int) {
                }

                override fun onCompressFail(msg: String?) {
                    // msg may be null and is passed through as the error message.
                    if (callBack != null) {
                        callBack.onFail(
                            ErrorResult(UPLOAD_FAIL, msg)
                        )
                    }
                    try {
                        val logJson = JSONObject()
                        logJson.put("reason", "onCompressFail, $msg")
                        PhotoSelectorLinkUtil.logBusiness(
                            "WukonMediaUpload",
                            "UploadMediaVideoErr",
                            logJson
                        )
                    } catch (e: Exception) {
                    }
                }

                override fun onUploadFail(msg: String?) {
                    if (callBack != null) {
                        callBack.onFail(
                            ErrorResult(UPLOAD_FAIL, msg)
                        )
                    }
                    try {
                        val logJson = JSONObject()
                        logJson.put("reason", "onUploadFail, $msg")
                        PhotoSelectorLinkUtil.logBusiness(
                            "WukonMediaUpload",
                            "UploadMediaVideoErr",
                            logJson
                        )
                    } catch (e: Exception) {
                    }
                }

                override fun onSuccess(videoInfo: VideoInfo?) {
                    LogUtils.e(TAG + "", videoInfo.toString())
                    // If videoInfo is null, both URLs are null and success is still reported.
                    val result = WukonUploadOutBean.Builder()
                        .setMediaUrl(videoInfo?.videoCDNUrl)
                        .setCoverUrl(videoInfo?.videoCoverCDNUrl)
                        .setStatus(WukonUploadOutBean.SUCCESS)
                        .build()
                    // Unlike the image path, this call is outside any try, so an exception from
                    // the callback leaves this method before the logging runs.
                    if (callBack != null) {
                        callBack.onSuccess(result)
                    }
                    try {
                        val logJson = JSONObject()
                        logJson.put("jsonResult", result)
                        PhotoSelectorLinkUtil.logBusiness(
                            "WukonMediaUpload",
                            "UploadMediaVideoSuccess",
                            logJson
                        )
                        // Closes the link that uploadFile opened with startLink.
                        PhotoSelectorLinkUtil.endLink("WukonMediaUpload")
                    } catch (e: Exception) {
                    }
                }
            })
    }
}
