/*
 * Connects bridge calls from the "Media" module to the app's image and video screens. It previews
 * a list of images, edits one image, and saves an image or video to the photo album. Inputs arrive
 * as a JSONObject with the keys named in each BridgeMethod annotation, and values starting with
 * "LKResource" are resolved to local paths through FileIdManager before use. Editing finishes
 * asynchronously: editImage registers this instance on BusProvider and keeps the callback in
 * mCallBack, then onEvent delivers the WukonMediaEvent result and unregisters. In the branches
 * handled here, the save methods report status 1 or 2 through onSuccess and use onFail only for
 * exceptions thrown synchronously.
 */
package com.renmera.photoselector.bridge

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.common.business.router.RouterHelper
import com.lanvivia.renmera_bridge.BridgeCallBack
import com.lanvivia.renmera_bridge.BridgeMethod
import com.lanvivia.renmera_bridge.ErrorResult
import com.renmera.photoselector.bridge.event.WukonMediaEvent
import com.renmera.photoselector.bridge.util.DownloadUtils
import com.renmera.photoselector.util.FileIdManager
import com.renmera.photoselector.util.FileMoveUtils
import com.renmera.photoselector.util.PhotoSelectOptions
import com.renmera.photoselector.util.PhotoSelectorJumpUtil
import com.renmera.photoselector.util.PhotoSelectorLinkUtil
import com.renmera.photoselector.util.SaveImgCallBack
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.LogUtils
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.Arrays

class WukonImageBridge {

    companion object {
        const val TAG = "devname-media-WukonImageBridge"
    }

    /**
     * Holds the callback of the most recent editImage call until onEvent answers it; a second
     * editImage before the result arrives replaces it, so only the latest caller is answered.
     */
    private var mCallBack: BridgeCallBack? = null

    @BridgeMethod(module = "Media", params = ["urls", "index"])
    fun previewImage(jsonObject: JSONObject, callBack: BridgeCallBack?) {
        // Opens the "WukonPhotoPreview" log trace that endLink closes after navigation.
        PhotoSelectorLinkUtil.startLink("WukonPhotoPreview", "PreviewImageStart", jsonObject)

        val urls = jsonObject.optJSONArray("urls")
        // optInt gives 0 when "index" is missing, so the preview opens at the first image.
        val index = jsonObject.optInt("index")
        // With a missing or empty "urls" array nothing is opened and no callback is made.
        if (urls == null || urls.length() == 0) {
            return
        }
        val list = ArrayList<String>()
        val count = urls.length()
        var i = 0
        // The count guard keeps the do-while from reading index 0 of an empty array; with count 3
        // it visits i = 0, 1, 2 and stops once next reaches 3.
        if (count > 0) {
            do {
                val next = i + 1
                val url = urls.optString(i)
                // A fileId whose path resolves empty is dropped, so urls [a, LKResource-x
                // (unresolved), c] gives list [a, c].
                if (url.startsWith("LKResource")) {
                    val realUrl = FileIdManager.getPathByFileId(url)
                    LogUtils.e(TAG, "realPath = $realUrl")
                    if (!TextUtils.isEmpty(realUrl)) {
                        list.add(realUrl!!)
                    }
                } else {
                    list.add(url)
                }
                i = next
            } while (next < count)
        }
        try {
            val obj = JSONObject()
            obj.put("Look_Image_List_Position", index)
            // Arrays.toString builds a bracketed text form for the log only; the bundle below
            // carries the real list.
            obj.put("Look_Image_List", Arrays.toString(list.toTypedArray()))
            PhotoSelectorLinkUtil.logBusiness("WukonPhotoPreview", "StartLPAct", obj)
        } catch (e: Exception) {
        }
        val bundle = Bundle()
        // The preview screen opens with picture saving turned off.
        bundle.putBoolean("allow_save_pic", false)
        bundle.putInt("Look_Image_List_Position", index)
        bundle.putStringArrayList("Look_Image_List", list)
        RouterHelper.goRouter(AppManager.getAppManager().topActiveActivity, "/gallery/lookPic", bundle)
        PhotoSelectorLinkUtil.endLink("WukonPhotoPreview")
    }

    @BridgeMethod(module = "Media", callback = ["tempFilePath"], params = ["src", "needCrop", "needStick", "cropRatios", "recommendCrop", "recommendCropRatio"])
    fun editImage(jsonObject: JSONObject, callBack: BridgeCallBack?) {
        PhotoSelectorLinkUtil.startLink("WukonPhotoEdit", "EditImageStart", jsonObject)
        LogUtils.i("devname-media-WukonMediaBridge", "editImage")
        // The check stops a repeated editImage from registering twice; onEvent unregisters after
        // each edit result, so every new edit registers again here.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this)
        }
        mCallBack = callBack
        val options = PhotoSelectOptions.getInstance()
        // Each option is written on every call with an explicit default (crop on, stick off, ratio
        // 0, no recommended crop). A key missing from this request therefore never keeps a value
        // from an earlier request; cropRatios becomes null when absent.
        options.needCrop = jsonObject.optBoolean("needCrop", true)
        options.needStick = jsonObject.optBoolean("needStick", false)
        options.cropRatios = jsonObject.optJSONArray("cropRatios")
        options.recommendCropRatio = jsonObject.optInt("recommendCropRatio", 0)
        options.recommendCrop = jsonObject.optBoolean("recommendCrop", false)
        var realUrl = jsonObject.optString("src", "")
        if (realUrl.startsWith("LKResource")) {
            realUrl = FileIdManager.getPathByFileId(realUrl)
        }
        // Only launches the editor; the edited result returns later as a WukonMediaEvent handled
        // by onEvent.
        PhotoSelectorJumpUtil.editPhoto(realUrl, options, "WukonPhotoEdit")

        try {
            val obj = JSONObject()
            // Logs both the incoming src and the resolved path so a fileId can be matched to its
            // file.
            obj.put("fileId", jsonObject.optString("src", ""))
            obj.put("path", realUrl)
            PhotoSelectorLinkUtil.logBusiness("WukonPhotoEdit", "StartEPAct", obj)
        } catch (e: Exception) {
        }
    }

    @BridgeMethod(module = "Media", callback = ["status"], params = ["filePath"])
    fun saveImageToPhotosAlbum(jsonObject: JSONObject, callBack: BridgeCallBack?) {
        try {
            val obj = JSONObject()
            // The top active activity serves as context for the permission check, Glide and the
            // album save.
            val mActivity = AppManager.getAppManager().topActiveActivity
            // Below Android Q, writing to shared storage needs WRITE_EXTERNAL_STORAGE. When it is
            // missing, the request is shown and status 2 is returned at once without waiting for
            // the user, so the caller must call again after granting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                obj.put("msg", "没有权限")
                obj.put("status", 2)
                callBack?.onSuccess(obj)
                return
            }
            val filePath = jsonObject.optString("filePath", "")
            // http and https URLs are downloaded as a Bitmap by Glide and then saved; every other
            // non-empty value is treated as a local path or fileId.
            if (!TextUtils.isEmpty(filePath) && filePath.startsWith("http")) {
                Glide.with(mActivity)
                        .asBitmap()
                        .load(filePath)
                        .into(object : SimpleTarget<Bitmap>() {
                            // These callbacks run after the surrounding try has returned, so an
                            // exception thrown inside them is not handled by the catch below.
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                FileMoveUtils.saveImageToPhotosAlbum(resource, mActivity, object : SaveImgCallBack {
                                    override fun onSuccess(path: String?) {
                                        obj.put("status", 1)
                                        callBack?.onSuccess(obj)
                                    }

                                    override fun onFail(causeBy: String?) {
                                        obj.put("status", 2)
                                        obj.put("msg", "causeBy:$causeBy")
                                        callBack?.onSuccess(obj)
                                    }
                                })
                            }

                            // A failed download is still reported through onSuccess, with status
                            // 2.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                obj.put("status", 2)
                                obj.put("msg", "causeBy:load failed")
                                callBack?.onSuccess(obj)
                            }

                        })
            } else {
                var path = filePath
                if (!TextUtils.isEmpty(filePath)) {
                    // 兼容uri 和 fileId 的判断
                    if (filePath.startsWith("file")) {
                        path = filePath.replaceFirst("file://", "")
                    } else if (filePath.startsWith("LKResource")) {
                        val realUrl = FileIdManager.getPathByFileId(filePath)
                        path = realUrl ?: ""
                    }
                    val file = File(path)
                    if (!file.exists()) {
                        obj.put("status", 2)
                        obj.put("msg", "当前文件检索不到")
                        callBack?.onSuccess(obj)
                        return
                    }
                    // Copies the existing file into the album; the result arrives through
                    // SaveImgCallBack.
                    FileMoveUtils.saveImagePathToPhotosAlbum(file, mActivity, object : SaveImgCallBack {
                        override fun onSuccess(path: String?) {
                            obj.put("status", 1)
                            callBack?.onSuccess(obj)
                        }

                        override fun onFail(causeBy: String?) {
                            obj.put("status", 2)
                            obj.put("msg", "causeBy:$causeBy")
                            callBack?.onSuccess(obj)
                        }
                    })
                } else {
                    // Reached only when filePath is empty.
                    obj.put("status", 2)
                    obj.put("msg", "当前path不符合规范")
                    callBack?.onSuccess(obj)
                }

            }
        } catch (e: Exception) {
            // Reports code "300" only for exceptions thrown before the asynchronous work starts;
            // with a null callBack the exception is not even printed.
            callBack?.let {
                e.printStackTrace()
                it.onFail(ErrorResult("300", "causeBy ${e.message}"))
            }
        }
    }

    /**
     * 保存视频兼容androidQ
     * @param jsonObject JSONObject
     * @param callBack BridgeCallBack?
     */
    @BridgeMethod(module = "Media", callback = ["status"], params = ["filePath"])
    fun saveVideoToPhotosAlbum(jsonObject: JSONObject, callBack: BridgeCallBack?) {
        try {
            val obj = JSONObject()
            val mActivity = AppManager.getAppManager().topActiveActivity
            // Same permission gate as for images: status 2 is returned immediately after the
            // request is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
                obj.put("msg", "没有权限")
                obj.put("status", 2)
                callBack?.onSuccess(obj)
                return
            }
            val filePath = jsonObject.optString("filePath", "")
            if (!TextUtils.isEmpty(filePath) && filePath.startsWith("http")) {
                // Remote videos go to DownloadUtils, which receives callBack directly, so that
                // helper decides how and when the caller is answered.
                DownloadUtils.downLoadVideo(filePath, callBack)
            } else {
                if (!TextUtils.isEmpty(filePath)) {
                    var path = filePath
                    if (filePath.startsWith("file")) {
                        path = filePath.replaceFirst("file://", "")
                    } else if (filePath.startsWith("LKResource")) {
                        path = FileIdManager.getPathByFileId(filePath)
                    }
                    // Because run is inline, the return inside it leaves saveVideoToPhotosAlbum
                    // itself, so a non-empty path never reaches the empty-path reply below.
                    run {
                        FileMoveUtils.saveVideoToPhotosAlbum(File(path), mActivity, object : SaveImgCallBack {
                            override fun onSuccess(path: String?) {
                                // Unlike the image save, this writes status and msg into the
                                // caller's own jsonObject and returns it, so the reply also echoes
                                // the original filePath.
                                jsonObject.put("status", 1)
                                callBack?.onSuccess(jsonObject)
                            }

                            override fun onFail(causeBy: String?) {
                                jsonObject.put("status", 2)
                                jsonObject.put("msg", causeBy)
                                callBack?.onSuccess(jsonObject)
                            }

                        })
                        return
                    }
                }
                // Reached only when filePath is empty.
                obj.put("msg", "路径为空")
                obj.put("status", 2)
                callBack?.onSuccess(obj)
            }
        } catch (e: Exception) {
            callBack?.let {
                e.printStackTrace()
                it.onFail(ErrorResult("300", "causeBy ${e.message}"))
            }
        }
    }

    @Subscribe
    fun onEvent(event: Any) {
        if (event is WukonMediaEvent) {
            // Non-edit media events return before unregistering, so the subscription stays active
            // until an edit result arrives.
            if (WukonMediaEvent.TYPE_EDIT_IMAGE != event.type) {
                return
            }
            LogUtils.e(TAG, "wukon 回调，isSuccess:" + event.isSuccess + "|jsonOut:" + event.jsonOut)
            // On success jsonOut is passed to the caller unchanged; on failure it is wrapped as
            // the message of an ErrorResult with code "300".
            if (event.isSuccess) {
                mCallBack?.onSuccess(event.jsonOut)
                try {
                    val obj = JSONObject()
                    obj.put("result", event.jsonOut)
                    // Records whether a callback was still held when the result arrived.
                    obj.put("callback", if (mCallBack!= null) "not null" else "null")
                    PhotoSelectorLinkUtil.logBusiness("WukonPhotoEdit", "EditImageSuccess", obj)
                    PhotoSelectorLinkUtil.endLink("WukonPhotoEdit")
                } catch (e: Exception) {
                }
            } else {
                mCallBack?.onFail(ErrorResult("300", "causeBy ${event.jsonOut}"))
                try {
                    val obj = JSONObject()
                    obj.put("result", event.jsonOut)
                    obj.put("callback", if (mCallBack!= null) "not null" else "null")
                    PhotoSelectorLinkUtil.logBusiness("WukonPhotoEdit", "EditImageFailed", obj)
                    PhotoSelectorLinkUtil.endLink("WukonPhotoEdit")
                } catch (e: Exception) {
                }
            }
            // Unregisters after any edit result, success or failure, so the next editImage call
            // must register again.
            BusProvider.getInstance().unregister(this)
        }
    }
}
