/*
 * Serves two "Media" bridge calls. chooseMedia registers this module on the event bus and caches
 * the caller's callback. It then turns the request JSON into integer codes, logs them and starts
 * WukonMediaBridgeActivity with a Bundle. The picked media come back later as a WukonMediaEvent in
 * onEvent, which answers through the cached callback and unregisters, so each choose request is
 * answered at most once. previewMedia stands alone: it routes straight to a video player or an
 * image gallery and uses its callback only when an exception occurs.
 */
package com.renmera.photoselector.bridge

import android.os.Bundle
import android.text.TextUtils
import com.common.business.router.RouterHelper
import com.lanvivia.renmera_bridge.BridgeCallBack
import com.lanvivia.renmera_bridge.BridgeMethod
import com.lanvivia.renmera_bridge.ErrorResult
import com.lanvivia.renmera_bridge.RenmeraBridgeModule
import com.renmera.photoselector.bridge.bean.WukonMediaOutBean
import com.renmera.photoselector.bridge.event.WukonMediaEvent
import com.renmera.photoselector.bridge.util.WukonConstant
import com.renmera.photoselector.util.FileIdManager
import com.renmera.photoselector.util.PhotoSelectorLinkUtil
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.LogUtils
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class WukonMediaBridge : RenmeraBridgeModule() {
    /**
     * Holds the callback of the most recent chooseMedia call. A second call before the result
     * arrives replaces it, so only the latest caller hears back.
     */
    private var mCallBack: BridgeCallBack? = null


    @BridgeMethod(params = arrayOf("sizeType", "mediaType", "count", "maxDuration", "sourceType", "camera", "saveAlbumAuto"), callback = ["tempFiles"], module = "Media")
    fun chooseMedia(jsonObject: JSONObject, callBack: BridgeCallBack?) {
        // The check avoids a second registration when chooseMedia is called again before onEvent
        // has unregistered.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this)
        }
        LogUtils.i(TAG, "chooseMedia, json:$jsonObject")
        PhotoSelectorLinkUtil.startLink("WukonMediaChoose", "ChooseMediaStart", jsonObject)

        // 1.缓存CallBack
        mCallBack = callBack
        // Defaults to 9 items when "count" is absent.
        val count = jsonObject.optInt("count", 9)
        // 2.处理 mediaType
        val mediaTypeArray = jsonObject.optJSONArray("mediaType")
        val mediaTypes = ArrayList<String>()
        // Copies every entry as a string. A missing or empty "mediaType" falls back to just
        // "image".
        if (mediaTypeArray != null && mediaTypeArray.length() > 0) {
            var index = 0
            val len = mediaTypeArray.length()
            if (len > 0) {
                do {
                    val result = mediaTypeArray.optString(index)
                    mediaTypes.add(result)
                    index++
                } while (index < len)
            }
        } else {
            mediaTypes.add("image")
        }
        // Exactly one entry picks one kind: ["image"] gives MEDIA_IMAGE, and any other single
        // value, such as ["video"], gives MEDIA_VIDEO. Two or more entries, such as
        // ["image","video"], give MEDIA_IMAGE_OR_VIDEO whatever they contain.
        val newMediaType: Int = if (mediaTypes.size == 1) {
            if ("image" == mediaTypes[0]) {
                WukonConstant.MEDIA_IMAGE
            } else {
                WukonConstant.MEDIA_VIDEO
            }
        } else {
            WukonConstant.MEDIA_IMAGE_OR_VIDEO
        }


        // 3.处理 sourceType
        val sourceTypeArray = jsonObject.optJSONArray("sourceType")
        val sourceTypes = ArrayList<String>()
        // Same conversion as mediaType, defaulting to "album".
        if (sourceTypeArray != null && sourceTypeArray.length() > 0) {
            var index = 0
            val len = sourceTypeArray.length()
            if (len > 0) {
                do {
                    val result = sourceTypeArray.optString(index)
                    sourceTypes.add(result)
                    index++
                } while (index < len)
            }
        } else {
            sourceTypes.add("album")
        }
        // ["album"] gives ALBUM, and any other single value gives CAMERA. Several entries give
        // ALBUM_OR_CAMERA.
        val newSourceType = if (sourceTypes.size == 1) {
            if ("album" == sourceTypes[0]) {
                WukonConstant.ALBUM
            } else {
                WukonConstant.CAMERA
            }
        } else {
            WukonConstant.ALBUM_OR_CAMERA
        }

        val sizeTypeArray = jsonObject.optJSONArray("sizeType")

        // Only the first element counts: ["compressed","original"] gives COMPRESSED, ["original"]
        // gives ORIGINAL, and a missing or empty array gives COMPRESSED.
        val newSizeType = if (sizeTypeArray == null || sizeTypeArray.length() == 0) {
            WukonConstant.COMPRESSED
        } else {
            val sizeTypeResult = sizeTypeArray.optString(0, "original")
            if ("original" == sizeTypeResult) WukonConstant.ORIGINAL else WukonConstant.COMPRESSED
        }
        // "camera" is passed through as-is; optString yields an empty string when it is absent.
        // maxDuration defaults to 60.
        var camera = jsonObject.optString("camera")
        var maxDuration = jsonObject.optInt("maxDuration", 60)
        // Building the log JSON sits in its own try block, so a failed put is only printed and the
        // activity still starts.
        try {

            val json = JSONObject()
            json.put("wukon_count", count)
            json.put("wukon_mediaType", newMediaType)
            json.put("wukon_sourceType", newSourceType)
            json.put("wukon_sizeType", newSizeType)
            json.put("wukon_camera", camera)
            json.put("wukon_max_duration", maxDuration)
            PhotoSelectorLinkUtil.logBusiness("WukonMediaChoose", "StartWMBActivity", json)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The Bundle carries the same values as the log, plus saveAlbumAuto, which defaults to 2.
        val bundle = Bundle()
        bundle.putInt("wukon_count", count)
        bundle.putInt("wukon_mediaType", newMediaType)
        bundle.putInt("wukon_sourceType", newSourceType)
        bundle.putInt("wukon_sizeType", newSizeType)
        bundle.putString("wukon_camera", camera)
        bundle.putInt("wukon_max_duration", maxDuration)
        bundle.putInt("wukon_saveAlbumAuto", jsonObject.optInt("saveAlbumAuto", 2))
        // Returns right after the launch. The result arrives asynchronously through onEvent.
        WukonMediaBridgeActivity.start(bundle)
    }

    @BridgeMethod(params = arrayOf("current", "sources"), module = "Media")
    fun previewMedia(jsonObject: JSONObject, callBack: BridgeCallBack?) {
        try {
            // Each source is an object with "url" and "type". "current" is the start position for
            // the gallery.
            val sourcesArray = jsonObject.optJSONArray("sources")
            val current = jsonObject.optInt("current")
            val list = ArrayList<String>()
            var type: String = "image"
            sourcesArray.apply {
                val len = length()
                if (len > 0) {
                    var i = 0
                    while (true) {
                        val item = optJSONObject(i)
                        val url = item.optString("url")
                        // The first entry's type decides the whole preview. A video there opens
                        // the single-video player with its url and stops the loop, so every later
                        // entry is ignored.
                        if (i == 0) {
                            type = item.optString("type", "image")
                            if (type == "video") {
                                val bundle = Bundle()
                                bundle.putString("videoUrl", url)
                                RouterHelper.goRouter(AppManager.getAppManager().topActiveActivity, "/video/singleVideoPlayer", bundle)
                                break
                            }
                        }
                        // Later entries whose type differs from the first one's are skipped, so a
                        // mixed list shows only the leading type.
                        if (type == item.optString("type", "image")) {
                            // Urls starting with "LKResource" are file ids that FileIdManager
                            // resolves to local paths. Ids that resolve to an empty path are
                            // dropped.
                            if (url.startsWith("LKResource")) {
                                val realPath = FileIdManager.getPathByFileId(url)
                                LogUtils.e("photodev-media-WukonImageBridge", "realPath = " + realPath)
                                if (!TextUtils.isEmpty(realPath)) list.add(realPath!!)
                            } else {
                                list.add(url)
                            }
                        }
                        i++
                        if (i >= len) break
                    }
                }
            }
            // The gallery opens only for "image". A video was already routed above, and any other
            // type opens nothing.
            if (type == "image") {
                val bundle = Bundle()
                bundle.putBoolean("allow_save_pic", false)
                bundle.putInt("Look_Image_List_Position", current)
                bundle.putStringArrayList("Look_Image_List", list)

                RouterHelper.goRouter(AppManager.getAppManager().topActiveActivity, "/gallery/lookPic", bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack?.onFail(ErrorResult("300", "causeBy $e"))
        }

    }

    @Subscribe
    fun onEvent(event: Any) {
        // Receives every posted event but acts only on choose-media WukonMediaEvents. Other events
        // leave the subscription in place.
        if (event is WukonMediaEvent) {
            if (WukonMediaEvent.TYPE_CHOOSE_MEDIA != event.type) {
                return
            }
            LogUtils.e(TAG, "wukon 回调，isSuccess:${event.isSuccess}|jsonOut:${event.jsonOut}")
            // On success the activity's jsonOut goes to the caller unchanged.
            if (event.isSuccess) {
                try {
                    // 返回结果
                    mCallBack?.apply {
                        onSuccess(event.jsonOut)
                    }
                    val json = JSONObject()
                    json.put("result", event.jsonOut)
                    json.put("callback", if (mCallBack != null) "not null" else "null")
                    PhotoSelectorLinkUtil.logBusiness("WukonMediaChoose", "ChooseMediaSuccess", json)
                    PhotoSelectorLinkUtil.endLink("WukonMediaChoose")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // A failed pick is still delivered through onSuccess, as JSON with an empty
                // tempFiles list, so the caller sees an empty selection instead of an error.
                val resultJson = WukonMediaOutBean.Builder().build()
                mCallBack?.onSuccess(resultJson)
                try {
                    val json = JSONObject()
                    json.put("result", event.jsonOut)
                    json.put("callback", if (mCallBack != null) "not null" else "null")
                    PhotoSelectorLinkUtil.logBusiness("WukonMediaChoose", "ChooseMediaFailed", json)
                    PhotoSelectorLinkUtil.endLink("WukonMediaChoose")
                } catch (e: Exception) {
                    // 日志上报失败不影响回调
                }
            }

            // Unregistering after either outcome means the next chooseMedia has to register again.
            BusProvider.getInstance().unregister(this)
        }
    }

    companion object {
        const val TAG = "photodev-media-WukonMediaBridge"
    }

}
