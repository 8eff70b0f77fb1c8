/*
 * Gathers the share, save, copy-link and photo-pick actions of a share page into one helper tied
 * to a ComponentActivity's lifecycle. WeChat and WeChat Moments shares go through sharePlatfrom,
 * which fills defaults in the ShareTemp and then either sends a mini-program card or asks for
 * share permissions through SharePlatformCallBack; applyPermissionThenShare builds and fires the
 * ShareAction, and shareListener handles the result. isSharing and isResume, updated by lifecycle
 * events and doOnRestart, decide whether the host closes after the user comes back from the target
 * app. Activity results are routed by request code to handlers that decode a bitmap and pass it to
 * takePhotoCallBack or changeBgCallBack, so those must be set before the pick starts.
 */
package com.renmera.share.sharepic

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.common.business.PlatformIDS
import com.common.business.event.AnalyticsPointEvent
import com.common.business.permission.LKPermissionConstant
import com.common.business.permission.LkPermissionManager
import com.renmera.commonui.utils.SimpleImgLoadUtil
import com.renmera.commonui.utils.image.IImage
import com.renmera.log.linktrace.LKAttribute
import com.renmera.log.linktrace.LKTracer
import com.renmera.photoselector.adapter.AlbumMediaAdapter
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.MMKVManager
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.StringUtils
import com.renmera.sdk.common.utils.ToastUtil
import com.renmera.share.R
import com.renmera.share.bean.CallBack
import com.renmera.share.bean.ShareTemp
import com.renmera.share.event.ShareEvent
import com.renmera.share.sharepic.activity.ShareCropPhotoActivity
import com.renmera.share.sharepic.activity.ShareSingleActivity
import com.renmera.share.sharepic.view.ShareSingleWall
import com.renmera.share.util.ShareBitmapUtil
import com.renmera.share.util.ShareThumbUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.xingin.xhssharesdk.callback.XhsShareCallback
import com.xingin.xhssharesdk.core.XhsShareSdk
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig
import com.xingin.xhssharesdk.model.sharedata.XhsImageInfo
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.xingin.xhssharesdk.model.sharedata.XhsNote
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

/**
 * 分享相关动作统一管理
 *
 * @param shareUrl 复制链接时使用的地址
 */
class ShareActionHelper(var activity: ComponentActivity?, var shareUrl: String = "") : LifecycleEventObserver {
    /**
     * Receives camera shots (flag false) and cropped album images (flag true) from dealFromCarema
     * and dealCropPic.
     */
    private var takePhotoCallBack: ShareSingleWall.ResultCallBack? = null
    /**
     * Receives album picks that skip cropping, from dealFromPhotoAlbum.
     */
    private var changeBgCallBack: ShareSingleWall.ResultCallBack? = null

    /**
     * Rebuilt on each shareToXHS call that has a bitmap; holds the last note handed to
     * XhsShareSdk.
     */
    var xhsNote //小红书的note
            : XhsNote? = null
    /**
     * Never reset between calls, so a ShareTemp without note data reuses the text from an earlier
     * share.
     */
    var xhsContent = ""

    /**
     * Set just before a share is launched; cleared by ON_RESUME or by doOnRestart, so it marks a
     * share that has not yet returned to this page.
     */
    private var isSharing: Boolean = false
    /**
     * True between ON_RESUME and ON_PAUSE; doOnRestart reads it to tell whether the page came back
     * to the foreground.
     */
    private var isResume: Boolean = false

    /**
     * Cleared on ON_DESTROY.
     */
    internal val mDisposables = CompositeDisposable()

    init {
        // If activity is null here, no lifecycle events arrive, and isResume stays false for the
        // helper's whole life.
        activity?.lifecycle?.addObserver(this)
    }

    /**
     * Only resume, pause and destroy are handled; every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            doOnResume()
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            doOnPause()
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            doOnDestory()
        }
    }

    /**
     * The host must call this from its own onRestart. onRestart runs before onResume, so isResume
     * is still false at this point; the 200 ms delay gives onResume time to set it. If the page
     * has not resumed by then, the share is taken to have stayed in the target app, and the
     * activity is closed.
     */
    fun doOnRestart(activity: Activity) {
        if (isSharing) {
            isSharing = false
            // The no-argument Handler binds to the calling thread's looper, so this must run on
            // the main thread.
            Handler().postDelayed({
                if (!isResume) {
                    LogUtils.i("TAG", "分享成功，留在微信")
                    activity.finish()
                }
            }, 200)
        }
    }

    private fun doOnResume() {
        // Clearing isSharing here means that a later doOnRestart without a new share does nothing.
        isSharing = false
        isResume = true
    }

    private fun doOnPause() {
        isResume = false
    }

    private fun doOnDestory() {
        // Dropping the activity makes the shareListener callbacks skip their broadcast and
        // finish() once the page is gone.
        mDisposables.clear()
        activity = null
    }

    /**
     * resultCode is not consulted. Each handler decides from what it finds: the static album
     * selection, the camera file or the crop intent extra. Codes that are not listed are ignored.
     */
    fun doOnActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, cameraFile: File?) {
        when (requestCode) {
            REQUEST_CODE_PHOTO_ALBUM -> dealFromPhotoAlbum(activity, false, data)
            REQUEST_CODE_CAREMA -> dealFromCarema(activity, cameraFile)
            REQUEST_CODE_PHOTO_ALBUM_AND_CROP -> dealFromPhotoAlbum(activity, true, data)
            REQUEST_SELECT_IMAGE_REQUEST_CODE -> dealCropPic(activity, data)
        }
    }

    /**
     * 保存图片到相册
     */
    fun saveToPic(activity: Activity, bitmap: Bitmap?, callBack: CallBack<Boolean>) {
        // Saving is left to SaveToPicCallBack, which runs once the storage permission request
        // settles.
        val saveToPicCallBack = SaveToPicCallBack(bitmap, this, activity, callBack)
        LkPermissionManager.requestPermission(activity, saveToPicCallBack, *LKPermissionConstant.STORAGE)
    }

    /**
     * 保存视频到相册
     *
     * @param activity
     * @param videoUrl
     * @param callBack
     */
    fun saveVideo(activity: Activity, videoUrl: String?, callBack: CallBack<Boolean>) {
        // A null or empty URL reports false right away, with no permission prompt.
        if (videoUrl.isNullOrEmpty()) {
            callBack.result(false)
            return
        }

        val saveVideoCallBack = SaveVideoCallBack(activity, videoUrl, callBack)
        LkPermissionManager.requestPermission(activity, saveVideoCallBack, *LKPermissionConstant.STORAGE)
    }

    /**
     * 分享到小红书
     */
    fun shareToXHS(activity: Activity, bitmap: Bitmap?, shareData: ShareTemp?, callBack: CallBack<Boolean>) {
        // A null bitmap skips the note entirely, yet the callback below still reports true.
        if (bitmap != null) {
            val file: File = savePicToCache(activity, bitmap)
            XhsShareGlobalConfig().setNeedRegisterReceiverWithOutsideActivity(true)

            //小红书
            if (shareData?.xHSProgramParamsBean?.xhsShareBean?.data?.size ?: 0 > 0) {
                // A missing content becomes an empty string.
                this.xhsContent = shareData?.xHSProgramParamsBean?.xhsShareBean?.data?.get(0)?.shareContent?.content?.toString() ?: ""
            }

            // Both bounds must be present before the content is formatted. For example, "from %s
            // to %s" with start "A" and end "B" becomes "from A to B". Content without "%s" is
            // kept as it is.
            val start = shareData?.xHSProgramParamsBean?.paramStart
            val end = shareData?.xHSProgramParamsBean?.paramEnd
            if (this.xhsContent.contains("%s") && start != null && end != null) {
                this.xhsContent = String.format(this.xhsContent, start, end)
            }
            xhsNote = XhsNote()
            // getOrNull(0) gives a null title when the data list is empty, rather than throwing.
            xhsNote!!.title = shareData?.xHSProgramParamsBean?.xhsShareBean?.data?.getOrNull(0)?.shareContent?.title
            xhsNote!!.content = this.xhsContent
            xhsNote!!.imageInfo = XhsImageInfo(listOf(XhsImageResourceBean(file)))
            // The callback is registered before shareNote so the SDK has a receiver for the
            // result; both handlers are empty, so results are dropped.
            setXhsCallBack()
            XhsShareSdk.shareNote(activity, xhsNote)
        }
        callBack.result(true)
    }

    fun setXhsCallBack() {
        XhsShareSdk.setShareCallback(object : XhsShareCallback {

            override fun onShareResult(resultCode: String?) {
            }

            override fun onShareResultError(errorCode: String?) {
            }

        })
    }

    //压缩保存图片
    fun savePicToCache(context: Context, bitmap: Bitmap?): File {
        // Writes to a fixed name in the helper's activity external cache, so each call replaces
        // the previous image. The context parameter is not used for the location.
        var fos: FileOutputStream? = null
        val file = File(activity?.externalCacheDir, "file_xhs_share.png")
        // The old file is deleted first, so the append-mode stream below starts from an empty
        // file.
        if (file.exists()) {
            file.delete()
        }

        try {
            fos = FileOutputStream(file, true)
            // PNG ignores the quality value; the 100 only satisfies the signature.
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The File is returned even when compression or the stream failed, so it may be missing or
        // empty.
        return file
    }

    /**
     * 分享到微信朋友圈
     *
     * @param activity
     * @param bitmap
     */
    fun shareToWXCircle(activity: Activity, bitmap: Bitmap?, shareData: ShareTemp?, callBack: CallBack<Boolean>) {
        // true only means the share was started; the real outcome arrives later through
        // shareListener and the posted ShareEvent.
        sharePlatfrom(activity, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, shareData)
        callBack.result(true)
    }


    /**
     * 分享到微信朋友
     *
     * @param activity
     * @param bitmap
     */
    fun shareToWX(activity: Activity, bitmap: Bitmap?, shareData: ShareTemp?, callBack: CallBack<Boolean>) {
        // Same as shareToWXCircle, except that this platform can turn into a mini-program share
        // inside sharePlatfrom.
        sharePlatfrom(activity, bitmap, SHARE_MEDIA.WEIXIN, shareData)
        callBack.result(true)
    }

    /**
     * 保存到粘贴板
     *
     * @param activity
     */
    fun copy2Board(activity: Activity, callBack: CallBack<Boolean>) {
        // With the default empty shareUrl, an empty string is put on the clipboard and the success
        // toast still shows.
        val cm: ClipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        cm.text = shareUrl
        ToastUtil.showLong("链接已复制成功！")
        callBack.result(true)
    }


    /**
     * 分享统一方法
     * @param activity
     * @param bitmap
     * @param platform
     */
    private fun sharePlatfrom(activity: Activity, bitmap: Bitmap?, platform: SHARE_MEDIA, shareData: ShareTemp?) {
        // Null fields are filled in place on the caller's ShareTemp, so later code and the
        // analytics map see non-null strings. A null shareData skips all four steps.
        if (shareData?.shareTitle == null) {
            shareData?.shareTitle = "分享"
        }
        if (shareData?.shareUrl == null) {
            shareData?.shareUrl = ""
        }
        if (shareData?.content == null) {
            shareData?.content = ""
        }
        if (shareData?.imageUrl == null) {
            shareData?.imageUrl = ""
        }

        //小程序分享
        if (platform == SHARE_MEDIA.WEIXIN && shareData?.wxminiProgramParamsBean != null) {
            shareWXMiniPro(activity, shareData!!)
            return
        }
        // The span is handed to SharePlatformCallBack, which ends up owning its lifetime.
        val reportSpan = LKTracer.startSpan("ShareRequestPermissions")
        val shareToCallBack = SharePlatformCallBack(reportSpan, this, activity, bitmap, platform, shareData)
        // The share itself waits until the permission request settles.
        LkPermissionManager.requestPermission(activity, shareToCallBack, *LKPermissionConstant.SHARE_PERMISSION)
    }

    /**
     * 按图片来源分情况分享
     * 1、 传入的图片分享
     * 2、 网络图url分享
     * 3、 本地图片的路径分享
     * 4、 只用图标分享
     * 有分享链接时以网页形式分享
     *
     * @param activity
     * @param bitmap
     */
    internal fun applyPermissionThenShare(activity: Activity, bitmap: Bitmap?, platform: SHARE_MEDIA, shareData: ShareTemp?) {
        // Chooses the media in priority order: a given bitmap, then imageUrl, then imagePth, then
        // the bundled icon. The "imageType" attribute records the choice as 4, 3, 2 or 1.
        val shareToWXOrCircle = LKTracer.startSpan("ShareToWXOrCircle")
        var action: ShareAction?
        if (bitmap == null) {
            val image: UMImage
            // Because sharePlatfrom turns a null imageUrl into "", isEmpty is the test for whether
            // a URL exists.
            if (shareData != null && !TextUtils.isEmpty(shareData.imageUrl)) {
                shareToWXOrCircle.addAttribute(LKAttribute.of("imageType", "3"))
                image = UMImage(activity, shareData.imageUrl)
                //设置分享缩略图
                ShareThumbUtil.setNetImgUrlThumb(activity, shareData.imageUrl, image)
            } else if (shareData != null && !TextUtils.isEmpty(shareData.imagePth)) {
                shareToWXOrCircle.addAttribute(LKAttribute.of("imageType", "2"))
                // decodeFile returns null for a missing or unreadable path, and that null bitmap
                // is still wrapped in the UMImage.
                val bitmapFromCamera = BitmapFactory.decodeFile(shareData.imagePth)
                image = UMImage(activity, bitmapFromCamera)
                val file = File(shareData.imagePth)
                if (file.exists()) {
                    //设置分享缩略图
                    ShareThumbUtil.setPathImgThumb(activity, file.path, image)
                }
            } else {
                shareToWXOrCircle.addAttribute(LKAttribute.of("imageType", "1"))
                image = UMImage(activity, R.drawable.share_renmera_icon)
            }
            // Moments with shareType 2 sends only the image, even when a shareUrl is present.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE && shareData?.shareType == 2) {
                shareToWXOrCircle.addAttribute(LKAttribute.of("shareDesc", "wx circle for image"))
                action = ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(image)
            } else
            //有分享链接时用网页分享
                if (!TextUtils.isEmpty(shareData?.shareUrl)) {
                    val url: String
                    if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        shareToWXOrCircle.addAttribute(LKAttribute.of("shareDesc", "wx circle for url"))
                    } else {
                        shareToWXOrCircle.addAttribute(LKAttribute.of("shareDesc", "wx for url"))
                    }
                    url = shareData!!.shareUrl
                    val web = UMWeb(url)
                    web.title = shareData.shareTitle
                    web.setThumb(image)
                    web.description = shareData.content
                    action = ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(web)
                } else {
                    shareToWXOrCircle.addAttribute(LKAttribute.of("shareDesc", "wx for url"))
                    action = ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(image)
                }
        } else {
            shareToWXOrCircle.addAttribute(LKAttribute.of("imageType", "4"))
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                shareToWXOrCircle.addAttribute(LKAttribute.of("shareDesc", "wx circle for image"))
            } else {
                shareToWXOrCircle.addAttribute(LKAttribute.of("shareDesc", "wx for image"))
            }
            // The full bitmap also serves as its own thumbnail.
            val image = UMImage(activity, bitmap)
            image.setThumb(image)
            action = ShareAction(activity).setPlatform(platform).setCallback(shareListener).withMedia(image)
        }
        // Set before the share starts so that the doOnRestart that follows the return treats this
        // as a finished share.
        isSharing = true
        // Posts one "share" analytics event per attempt, made before the outcome is known.
        // pageTitle falls back to the activity title and pageName to the activity class name; url
        // is added only when webUrl is set.
        shareData?.let {
            val hashMap = HashMap<String, String>()
            if (TextUtils.isEmpty(shareData.pageTitle)) {
                hashMap["pageTitle"] = activity.title.toString()
            } else {
                hashMap["pageTitle"] = shareData.pageTitle
            }
            if (TextUtils.isEmpty(shareData.pageName)) {
                hashMap["pageName"] = activity.javaClass.name
            } else {
                hashMap["pageName"] = shareData.pageName
            }
            if (!TextUtils.isEmpty(shareData.webUrl)) {
                hashMap["url"] = shareData.webUrl
            }

            hashMap["shareChannel"]= platform.toString()
            hashMap["shareTitle"]= shareData.shareTitle
            hashMap["shareLink"]= shareData.shareUrl
            hashMap["shareDescribe"]= shareData.content
            hashMap["shareIcon"]= shareData.imageUrl

            BusProvider.getInstance().post(AnalyticsPointEvent("share", hashMap))
        }
        // The span ends once the share is launched, not when the result arrives.
        action?.share()
        shareToWXOrCircle?.end()
    }


    /**
     * Reads the helper's activity field, not the activity passed to the share call, so after
     * destroy the callbacks still post events but do not touch the page.
     */
    private val shareListener: UMShareListener = object : UMShareListener {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA?) {}

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA?) {
            // The broadcast has only a plain action string and no component, so it reaches
            // receivers registered for "share success".
            val intent = Intent()
            intent.action = "share success"
            activity?.sendBroadcast(intent)
            val shareEvent = ShareEvent.ShareSuccess(platform)
            BusProvider.getInstance().post(shareEvent)
            // The isFinishing check avoids a second finish() when the page is already closing, for
            // example after doOnRestart closed it.
            if (activity != null && !activity!!.isFinishing) {
                activity?.finish()
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            // Unlike success and cancel, an error sends no broadcast and calls finish() without
            // checking isFinishing.
            ToastUtil.showShort("分享失败")
            //发送消息
            val shareEvent = ShareEvent.ShareFailed(platform, "分享失败")
            BusProvider.getInstance().post(shareEvent)
            activity?.finish()
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA?) {
            // Cancel is reported as a ShareFailed event carrying the cancel text, alongside a
            // "share fail" broadcast.
            ToastUtil.showShort("分享取消")
            val intent = Intent()
            intent.action = "share fail"
            activity?.sendBroadcast(intent)
            //发送消息
            val shareEvent = ShareEvent.ShareFailed(platform, "分享取消")
            BusProvider.getInstance().post(shareEvent)
            if (activity != null && !activity!!.isFinishing) {
                activity?.finish()
            }
        }
    }

    /**
     * The pick comes from the static AlbumMediaAdapter.mSelectedImage, not from the result intent,
     * and only its first entry is used, as a file path. An empty or null selection ends the call.
     */
    private fun dealFromPhotoAlbum(activity: Activity, isCrop: Boolean, data: Intent?) {
        if (AlbumMediaAdapter.mSelectedImage == null || AlbumMediaAdapter.mSelectedImage.size == 0) {
            return
        }
        val inputUri = AlbumMediaAdapter.mSelectedImage[0]
        if (isCrop) {
            // The crop screen answers with REQUEST_SELECT_IMAGE_REQUEST_CODE, which sends its
            // result on to dealCropPic. The IS_FROM_TODAY_SHARE flag is passed through only when
            // the incoming intent carries it.
            val intent = Intent(activity, ShareCropPhotoActivity::class.java)
            if (data != null && data.getBooleanExtra("IS_FROM_TODAY_SHARE", false)) {
                intent.putExtra("IS_FROM_TODAY_SHARE", true)
            }
            intent.putExtra("com.yalantis.ucrop.InputUri", inputUri)
            intent.putExtra("bottomLine", 1)
            activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE_REQUEST_CODE)
        } else {
            // Without cropping, the decoded image goes to changeBgCallBack. A failed decode or a
            // missing callback drops it silently.
            val photoAlbumBitmap = BitmapFactory.decodeFile(inputUri)
            if (photoAlbumBitmap != null && changeBgCallBack != null) {
                changeBgCallBack!!.result(inputUri, photoAlbumBitmap)
            }
        }
    }

    /**
     * Compresses the camera file in place at quality 80, then decodes it in the completion
     * callback. A null cameraFile does nothing.
     */
    private fun dealFromCarema(activity: Activity, cameraFile: File?) {
        var cameraBitmap: Bitmap? = null
        if (cameraFile != null) {
            val targetPath = cameraFile.path
            ShareBitmapUtil.compressImageFile(activity.applicationContext, targetPath, targetPath, 80,
                object : CallBack<String> {

                    override fun result(path: String?) {
                        // 压缩完成后读取图片
                        cameraBitmap = BitmapFactory.decodeFile(cameraFile.path)
                        if (cameraBitmap != null && takePhotoCallBack != null) {
                            takePhotoCallBack!!.result(cameraFile.path, cameraBitmap!!, false)
                        }
                    }

                }
            )
        }
    }


    fun getTakePhotoCallBack(): ShareSingleWall.ResultCallBack? {
        return takePhotoCallBack
    }

    fun setTakePhotoCallBack(takePhotoCallBack: ShareSingleWall.ResultCallBack?) {
        this.takePhotoCallBack = takePhotoCallBack
    }

    /**
     * The crop output is read as a file path from the extra. A missing extra becomes "", which
     * decodeFile cannot read, so nothing is delivered.
     */
    private fun dealCropPic(activity: Activity, data: Intent?) {
        data?.let {
            var selectedPath = data.getStringExtra("com.yalantis.ucrop.OutputUri") ?: ""
            val bitmap = BitmapFactory.decodeFile(selectedPath)

            if (bitmap != null && getTakePhotoCallBack() != null) {
                getTakePhotoCallBack()?.result(selectedPath, bitmap, true)
            }
        }
    }


    fun getChangeBgCallBack(): ShareSingleWall.ResultCallBack? {
        return changeBgCallBack
    }

    fun setChangeBgCallBack(changeBgCallBack: ShareSingleWall.ResultCallBack?) {
        this.changeBgCallBack = changeBgCallBack
    }

    /**
     * 分享微信小程序
     * @param activity
     */
    private fun shareWXMiniPro(activity: Activity, shareData: ShareTemp) {
        // The MMKV flag is written before the params check, so it is set even when the function
        // returns early on the next line.
        val wxMiniPrTrace = LKTracer.startSpan("ShareToWXMiniPro")
        MMKVManager.getInstance().setBoolean("share_wx_mini_pro", true)
        val wxMiniProgramParams = shareData?.wxminiProgramParamsBean ?: return
        // The API is created and registered with the release app id on every call.
        val wxApi = WXAPIFactory.createWXAPI(activity, PlatformIDS.WX_APPID_RELEASE)
        wxApi.registerApp(PlatformIDS.WX_APPID_RELEASE)


        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = wxMiniProgramParams?.wxMiniProWebPageUrl // 兼容低版本的网页链接
        miniProgramObj.userName = wxMiniProgramParams?.wxMiniProUserName // 小程序原始id
        miniProgramObj.path = wxMiniProgramParams?.wxMiniProPath //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        // The !! cannot fail here, because the elvis return above already ruled out null.
        miniProgramObj.withShareTicket = wxMiniProgramParams!!.wxMiniProShareTicket
        miniProgramObj.miniprogramType =
            wxMiniProgramParams.wxMiniProType // 正式版:0，测试版:1，体验版:2
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = shareData?.shareTitle

        // Exactly one request is sent whatever happens. When the cover load fails, the listener
        // sends with the bundled icon as thumbnail. When it succeeds, the listener only ends the
        // span and returns false, so the 100x100 target below sends with the loaded cover.
        val options: RequestOptions = RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        Glide.with(SdkConfig.getApplicationContext())
            .asBitmap().load(
                SimpleImgLoadUtil
                    .handleUrl(IImage.OriginSize.NORMAL, wxMiniProgramParams.wxMiniProImageUrl)
            ).apply(options).listener(object : RequestListener<Bitmap?> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                    // 封面加载失败时使用默认图标分享
                    BitmapFactory.decodeResource(activity.resources, R.drawable.share_renmera_icon)?.let {
                        msg.setThumbImage(it)
                    }
                    val req = SendMessageToWX.Req()
                    // The current millisecond timestamp serves as the request's transaction id.
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    // Only the chat scene is used, so mini-program cards never go to Moments.
                    req.scene = SendMessageToWX.Req.WXSceneSession // 目前支持会话
                    wxApi.sendReq(req)
                    wxMiniPrTrace?.end()
                    // Returning false lets Glide go on to the target's failure handling as well,
                    // which SimpleTarget leaves empty.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    wxMiniPrTrace?.end()
                    return false
                }

            }).into(object : SimpleTarget<Bitmap?>(100, 100) {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap?>?) {
                    resource?.let {
                        msg.setThumbImage(resource)
                    }
                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    req.scene = SendMessageToWX.Req.WXSceneSession // 目前支持会话
                    wxApi.sendReq(req)
                }
            })
    }

    /**
     * These codes must stay distinct, because doOnActivityResult routes by them, and the crop
     * screen answers with REQUEST_SELECT_IMAGE_REQUEST_CODE.
     */
    companion object {
        const val REQUEST_CODE_CAREMA = 0
        const val REQUEST_CODE_PHOTO_ALBUM = 1
        const val REQUEST_CODE_PHOTO_ALBUM_AND_CROP = 2
        const val REQUEST_SELECT_IMAGE_REQUEST_CODE = 3

        /**
         * 打开单图分享页
         */
        fun startShareSingleActivity(activity: Activity, shareRouterUrl: String, shareTemp: ShareTemp) {
            // The ShareTemp travels as a fastjson string under "shareData". shareRouterUrl is
            // added only when it is non-empty, so the receiver must treat it as optional.
            val intent = Intent(activity, ShareSingleActivity::class.java)
            val bundle = Bundle()
            bundle.putString("shareData", JSON.toJSONString(shareTemp))
            if (!StringUtils.isEmpty(shareRouterUrl)) {
                bundle.putString("shareRouterUrl", shareRouterUrl)
            }
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

}
