/*
 * Connects web-page calls in the "SocialShare" bridge module to native sharing. Each public entry
 * point stores the caller's BridgeCallBack in mCallBack, takes the top active activity from
 * AppManager, and turns the JSON parameters into a ShareTemp or a Bundle. That data then goes
 * either to a share screen (the router preview, ShareSingleActivity or
 * ShareManager.goToShareActivity) or straight to one channel through ShareManager with a
 * UMShareListener. The preview, both menu flows and the mini-program path call registerResultEvent
 * first, so onEvent later gets ShareEvent.ShareSuccess or ShareFailed from the bus, reports it to
 * mCallBack and unregisters. Direct link and picture shares instead report through the listener to
 * the callback passed in. Because mCallBack is a single field, a later bridge call replaces the
 * callback that a still-pending bus result will be sent to.
 */
package com.renmera.share.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.common.business.base.BaseActivity
import com.common.business.router.RouterHelper
import com.common.business.utils.permission.LKActionUtil
import com.google.gson.Gson
import com.lanvivia.renmera_bridge.BridgeCallBack
import com.lanvivia.renmera_bridge.BridgeMethod
import com.lanvivia.renmera_bridge.ErrorResult
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.AppManager
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtil
import com.renmera.sdk.common.utils.UrlUtils
import com.renmera.share.ShareActivity
import com.renmera.share.bean.ShareTemp
import com.renmera.share.event.ShareEvent
import com.renmera.share.sharepic.activity.ShareSingleActivity
import com.renmera.share.util.ShareManager
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

class ShareBridge {
    /**
     * Overwritten by every public entry point and read only by onEvent, so bus results always go
     * to the most recent caller.
     */
    private var mCallBack: BridgeCallBack? = null

    /**
     * H5 分享全类型，兼容多类型多接口
     * @param json
     * @param callback
     */
    @BridgeMethod(
        module = "SocialShare",
        callback = ["success"],
        params =
        [
            "title", "desc", "link", "imgUrl", "showMenu", "showShareMask", "shareType", "channel",
            "beforeShareUIType",
            "preImageInfo", "preImageInfo.imageUrl", "preImageInfo.useDefaultQRArea", "preImageInfo.qrTitle",
            "preImageInfo.qrSubTitle", "preImageInfo.qrUrl", "preImageInfo.pageTitle", "preImageInfo.isSupportClubShare",
            "wxMiniPro", "wxMiniPro.wxMiniProId", "wxMiniPro.wxMiniProType", "wxMiniPro.wxMiniProShareTicket", "wxMiniPro.wxMiniProUserName",
            "wxMiniPro.wxMiniProWebPageUrl", "wxMiniPro.wxMiniProPath", "wxMiniPro.wxMiniProImageUrl", "shareAPIVersionCode",
            "shareStyle", "isLongPic", "shareCodeLink", "shareCodeDesc1", "shareCodeDesc2",
            "shareOriginImageUrl",
            "h5Code",
            "source", "sharePlatforms"
        ]
    )

    /**
     * Routes in order: a beforeShareUIType of "1" with a preImageInfo object goes to the preview;
     * otherwise a shareAPIVersionCode of 1 goes to scheduleSharePro, and any other value goes to
     * scheduleShare. For example, {"beforeShareUIType":"1"} without preImageInfo falls through to
     * the version check.
     */
    public fun shareAllType(json: JSONObject, callback: BridgeCallBack) {
        LogUtils.e(TAG, "shareAllType，json: $json")
        // 全渠道分享 callback
        mCallBack = callback

        val activity = AppManager.getAppManager().getTopActiveActivity()
        // optString turns a numeric 1 into "1", and a missing key gives an empty string, which
        // never matches.
        val beforeShareUIType = json.optString("beforeShareUIType")
        // 【FIXME】分享出图的预览场景
        if ("1" == beforeShareUIType) {
            val preImageInfo = json.optJSONObject("preImageInfo")
            if (preImageInfo != null) {
                scheduleSharePreview(activity, preImageInfo)
                // Returning here skips the version routing; the preview screen's result comes back
                // through onEvent, not through the callback.
                return
            }
        }

        //【FIXME】新全渠道，默认0为旧接口兼容，1为新接口
        val shareAPIVersionCode = json.optInt("shareAPIVersionCode", 0)
        // A missing or non-numeric value reads as the default 0, so callers that omit it get the
        // older path.
        if (shareAPIVersionCode == 1) {
            scheduleSharePro(activity, json, callback)
        } else {
            scheduleShare(activity, json, callback)
        }
    }

    /**
     * H5 全渠道分享 (新接口调用统一入口)，兼容多图多图接口
     * @param json
     * @param callback
     */
    @BridgeMethod(
        module = "SocialShare",
        callback = ["success"],
        params =
        [
            "title", "desc", "link", "imgUrl", "showMenu", "showShareMask", "shareType", "channel",
            "beforeShareUIType",
            "preImageInfo", "preImageInfo.imageUrl", "preImageInfo.useDefaultQRArea", "preImageInfo.qrTitle",
            "preImageInfo.qrSubTitle", "preImageInfo.qrUrl", "preImageInfo.pageTitle", "preImageInfo.isSupportClubShare",
            "wxMiniPro", "wxMiniPro.wxMiniProId", "wxMiniPro.wxMiniProType", "wxMiniPro.wxMiniProShareTicket", "wxMiniPro.wxMiniProUserName",
            "wxMiniPro.wxMiniProWebPageUrl", "wxMiniPro.wxMiniProPath", "wxMiniPro.wxMiniProImageUrl", "shareAPIVersionCode",
            "shareStyle", "isLongPic", "shareCodeLink", "shareCodeDesc1", "shareCodeDesc2",
            "shareOriginImageUrl",
            "h5Code",
            "source"
        ]
    )


    /**
     * Always opens the new menu screen, whatever showMenu or shareAPIVersionCode say.
     */
    public fun showShareWithMenu(json: JSONObject, callback: BridgeCallBack) {
        LogUtils.e(TAG, "showShareWithMenu，json: $json")
        // 全渠道分享 callback
        mCallBack = callback

        val activity = AppManager.getAppManager().getTopActiveActivity()
        performMenuSharePro(activity, json)
    }

    /**
     * H5 小程序分享 (新接口)
     * @param json
     * @param callback
     */
    @BridgeMethod(
        module = "SocialShare",
        callback = ["success"],
        params =
        [
            "title", "desc", "link", "imgUrl", "showMenu", "showShareMask", "shareType", "channel",
            "beforeShareUIType",
            "preImageInfo", "preImageInfo.imageUrl", "preImageInfo.useDefaultQRArea", "preImageInfo.qrTitle",
            "preImageInfo.qrSubTitle", "preImageInfo.qrUrl", "preImageInfo.pageTitle", "preImageInfo.isSupportClubShare",
            "wxMiniPro", "wxMiniPro.wxMiniProId", "wxMiniPro.wxMiniProType", "wxMiniPro.wxMiniProShareTicket", "wxMiniPro.wxMiniProUserName",
            "wxMiniPro.wxMiniProWebPageUrl", "wxMiniPro.wxMiniProPath", "wxMiniPro.wxMiniProImageUrl", "shareAPIVersionCode",
            "shareStyle", "isLongPic", "shareCodeLink", "shareCodeDesc1", "shareCodeDesc2",
            "shareOriginImageUrl",
            "h5Code",
            "source"
        ]
    )

    /**
     * Builds the ShareTemp itself instead of calling parseCommonParams, so shareType and shareUrl
     * are left unset and only page, image, title, description and source are filled before the
     * mini-program share.
     */
    public fun shareMiniProgram(json: JSONObject, callback: BridgeCallBack) {
        LogUtils.e(TAG, "shareMiniProgram，json: $json")
        // 全渠道分享 callback
        mCallBack = callback

        val activity = AppManager.getAppManager().getTopActiveActivity()
        val shareTemp = ShareTemp()
        shareTemp.pageTitle = activity.title.toString()
        shareTemp.pageName = activity.javaClass.name
        if (activity is BaseActivity) {
            shareTemp.webUrl = activity.getUrl()
        }
        shareTemp.imageUrl = json.optString("imgUrl")
        // Title and description are passed through UrlUtils.strDecode, as in the other parsers.
        shareTemp.shareTitle = UrlUtils.strDecode(json.optString("title"))
        shareTemp.content = UrlUtils.strDecode(json.optString("desc"))
        // source
        shareTemp.source = json.optString("source", "")

        performMiniProShare(activity, shareTemp, json)
    }

    /**
     * H5 分享 (新接口调用统一入口)
     * @param json
     * @param callback
     */
    @BridgeMethod(
        module = "SocialShare",
        callback = ["success"],
        params =
        [
            "title", "desc", "link", "imgUrl", "showMenu", "showShareMask", "shareType", "channel",
            "beforeShareUIType",
            "preImageInfo", "preImageInfo.imageUrl", "preImageInfo.useDefaultQRArea", "preImageInfo.qrTitle",
            "preImageInfo.qrSubTitle", "preImageInfo.qrUrl", "preImageInfo.pageTitle", "preImageInfo.isSupportClubShare",
            "wxMiniPro", "wxMiniPro.wxMiniProId", "wxMiniPro.wxMiniProType", "wxMiniPro.wxMiniProShareTicket", "wxMiniPro.wxMiniProUserName",
            "wxMiniPro.wxMiniProWebPageUrl", "wxMiniPro.wxMiniProPath", "wxMiniPro.wxMiniProImageUrl", "shareAPIVersionCode",
            "shareStyle", "isLongPic", "shareCodeLink", "shareCodeDesc1", "shareCodeDesc2",
            "shareOriginImageUrl",
            "h5Code",
            "source"
        ]
    )

    /**
     * Skips the menu and beforeShareUIType checks and shares straight to the requested channel.
     */
    public fun share(json: JSONObject, callback: BridgeCallBack) {
        LogUtils.e(TAG, "share，json: $json")
        // 全渠道分享 callback
        mCallBack = callback

        val activity = AppManager.getAppManager().getTopActiveActivity()
        performChannelShare(activity, json, callback)
    }

    /**
     * H5 分享 分享出图预览
     * @param preImageInfo
     */
    private fun scheduleSharePreview(activity: Activity, preImageInfo: JSONObject) {
        // Registered before the router call, so the preview's result event can reach onEvent.
        registerResultEvent()
        val pageTitle = preImageInfo.optString("pageTitle")
        // isSupportClubShare defaults to true when absent, while useDefaultQRArea below defaults
        // to false.
        val isSupportClubShare = preImageInfo.optBoolean("isSupportClubShare", true)
        val imageUrl = preImageInfo.optString("imageUrl")
        val useDefaultQRArea = preImageInfo.optBoolean("useDefaultQRArea")
        val qrTitle = preImageInfo.optString("qrTitle")
        val qrSubTitle = preImageInfo.optString("qrSubTitle")
        val qrUrl = preImageInfo.optString("qrUrl")

        val bundle = Bundle()
        bundle.putString("pageTitle", pageTitle)
        bundle.putBoolean("isSupportClubShare", isSupportClubShare)
        bundle.putString("imageUrl", imageUrl)
        bundle.putString("qrTitle", qrTitle)
        bundle.putString("qrSubTitle", qrSubTitle)
        bundle.putString("qrUrl", qrUrl)
        bundle.putBoolean("useDefaultQRArea", useDefaultQRArea)
        // These Bundle keys are the only data the preview route receives; renaming one here breaks
        // it on the receiving side.
        RouterHelper.goRouter(activity, "/share/shareOnePic", bundle)
        LogUtils.e(TAG, "shareAllType 旧的分享预览结束")

    }

    /**
     * 新逻辑
     */
    private fun scheduleSharePro(activity: Activity, json: JSONObject, callback: BridgeCallBack) {
        LogUtils.e(TAG, "scheduleSharePro")
        // A missing showMenu counts as true, so the menu is shown unless the page sends false.
        val showMenu = json.optBoolean("showMenu", true)
        if (showMenu) {
            // 新分享弹框
            performMenuSharePro(activity, json)
        } else {
            // 全渠道分享
            performChannelShare(activity, json, callback)
        }
    }

    /**
     * 旧逻辑兼容
     */
    private fun scheduleShare(activity: Activity, json: JSONObject, callback: BridgeCallBack) {
        LogUtils.e(TAG, "scheduleShare")
        val showMenu = json.optBoolean("showMenu", true)
        if (showMenu) {
            performMenuShare(activity, json)
        } else {
            performChannelShare(activity, json, callback)
        }
    }


    /**
     * 解析 wx 小程序分享数据
     */
    private fun parseWXMiniProParams(json: JSONObject): ShareTemp.WXMINIProgramParamsBean? {
        // Returns null when wxMiniPro is absent or not an object; missing inner fields come back
        // as an empty string, false or 0.
        val jsonWxMiniPro = json.optJSONObject("wxMiniPro")
        if (jsonWxMiniPro != null) {
            val wxminiProgramParamsBean = ShareTemp.WXMINIProgramParamsBean()
            wxminiProgramParamsBean.wxMiniProWebPageUrl = jsonWxMiniPro.optString("wxMiniProWebPageUrl")
            wxminiProgramParamsBean.wxMiniProUserName = jsonWxMiniPro.optString("wxMiniProUserName")
            wxminiProgramParamsBean.wxMiniProPath = jsonWxMiniPro.optString("wxMiniProPath")
            wxminiProgramParamsBean.wxMiniProImageUrl = jsonWxMiniPro.optString("wxMiniProImageUrl")
            wxminiProgramParamsBean.wxMiniProShareTicket = jsonWxMiniPro.optBoolean("wxMiniProShareTicket") // 分享时是否带上 shareTicket
            wxminiProgramParamsBean.wxMiniProType = jsonWxMiniPro.optInt("wxMiniProType")
            return wxminiProgramParamsBean
        }
        return null
    }

    /**
     * 解析通用分享数据
     */
    private fun parseCommonParams(activity: Activity, json: JSONObject): ShareTemp {
        val shareTemp = ShareTemp()
        shareTemp.pageTitle = activity.title.toString()
        shareTemp.pageName = activity.javaClass.name
        if (activity is BaseActivity) {
            shareTemp.webUrl = activity.getUrl()
        }
        // shareType defaults to 0; performChannelShare treats 0 as a link, 2 as a mini program and
        // anything else as a picture.
        shareTemp.shareType = json.optInt("shareType", 0)
        // With shareType 1 the link is not read, so shareUrl stays unset.
        if (shareTemp.shareType != 1) {
            shareTemp.shareUrl = json.optString("link")
        }
        shareTemp.imageUrl = json.optString("imgUrl")
        shareTemp.shareTitle = UrlUtils.strDecode(json.optString("title"))
        shareTemp.content = UrlUtils.strDecode(json.optString("desc"))
        return shareTemp
    }

    /**
     * 新分享弹框
     */
    private fun performMenuSharePro(activity: Activity, json: JSONObject) {
        // Registered first, because ShareSingleActivity's outcome reaches the page only through
        // the bus event.
        registerResultEvent()
        // 弹窗分享
        val shareTemp = ShareTemp()
        shareTemp.imageUrl = json.optString("imgUrl")
        shareTemp.isLongPic = json.optBoolean("isLongPic", false)
        shareTemp.shareTitle = UrlUtils.strDecode(json.optString("title"))
        shareTemp.content = UrlUtils.strDecode(json.optString("desc"))
        shareTemp.shareCodeDesc1 = UrlUtils.strDecode(json.optString("shareCodeDesc1"))
        shareTemp.shareCodeDesc2 = UrlUtils.strDecode(json.optString("shareCodeDesc2"))
        val shareType = json.optInt("shareType", 0)
        if (shareType != 1) {
            shareTemp.shareUrl = json.optString("link", "")
        }
        shareTemp.shareType = shareType
        shareTemp.shareCodeLink = json.optString("shareCodeLink", "")

        // Set to 1 whatever the page sent, which marks this data as coming from the new menu flow.
        shareTemp.shareAPIVersionCode = 1
        shareTemp.shareStyle = json.optInt("shareStyle", 0)
        shareTemp.source = json.optString("source", "")
        shareTemp.shareOriginImageUrl = json.optString("shareOriginImageUrl", "")
        shareTemp.h5Code = json.optBoolean("h5Code")
        shareTemp.pageTitle = activity.title.toString()
        shareTemp.pageName = activity.javaClass.name
        // Unlike parseCommonParams, webUrl is not filled here.
        shareTemp.inBottom = false // 不在底部

        // 小红书数据
        val sharePlatformsStr = json.optString("sharePlatforms")
        if (!TextUtils.isEmpty(sharePlatformsStr)) {
            // Wraps the array text as the data field so Gson can read it into XhsShareBean; for
            // example, [{"channel":"XIAOHONGSHU"}] becomes {data:[{"channel":"XIAOHONGSHU"}]}.
            // Text that fails to parse makes fromJson throw, and nothing here catches it.
            val sharePlatforms = "{data:$sharePlatformsStr}"
            val xhsShareBean = Gson().fromJson<com.renmera.share.sharepic.bean.XhsShareBean>(sharePlatforms, com.renmera.share.sharepic.bean.XhsShareBean::class.java)
            // Only the first entry's channel is checked; Xiaohongshu is enabled only when that
            // first entry is XIAOHONGSHU.
            if (xhsShareBean != null
                && xhsShareBean.data != null
                && xhsShareBean.data.isNotEmpty()
                && "XIAOHONGSHU" == xhsShareBean.data[0].channel
            ) {
                shareTemp.xHSProgramParamsBean.isShowXhs = true
                shareTemp.xHSProgramParamsBean.xhsShareBean = xhsShareBean
            }
        }

        // 小程序数据
        val wxminiProgramParamsBean = parseWXMiniProParams(json)
        if (wxminiProgramParamsBean != null) {
            // Mini-program data is attached whenever wxMiniPro is present, whatever the shareType.
            shareTemp.wxminiProgramParamsBean = wxminiProgramParamsBean
        }

        val intent = Intent(activity, ShareSingleActivity::class.java)
        val bundle = Bundle()
        // The whole ShareTemp is serialized with fastjson and sent as a string under "shareData".
        bundle.putString("shareData", JSON.toJSONString(shareTemp))
        bundle.putString("shareRouterUrl", "/web/commonShareService")
        bundle.putInt("isThemeColorBottom", 1)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * 路由打开分享弹窗
     */
    private fun performMenuShare(activity: Activity, json: JSONObject) {
        registerResultEvent()
        // 弹窗分享
        val shareTemp = parseCommonParams(activity, json)
        // In this flow, mini-program parameters are attached only when shareType is 2.
        if (shareTemp.shareType == 2) {
            val wxminiProgramParamsBean = parseWXMiniProParams(json)
            if (wxminiProgramParamsBean != null) {
                shareTemp.wxminiProgramParamsBean = wxminiProgramParamsBean
            }
        }
        // showShareMask defaults to true when absent.
        var showMask = json.optBoolean("showShareMask", true)
        ShareManager.goToShareActivity(activity, shareTemp, false, true, showMask)
    }

    /**
     * 新全渠道分享
     * 指定渠道进行分享，不弹分享弹窗
     * 根据选择的渠道分别处理
     */
    private fun performChannelShare(activity: Activity, json: JSONObject, callback: BridgeCallBack) { // 参数解析
        // Used by the direct-share paths; the menu is never shown here.
        val shareTemp = parseCommonParams(activity, json)
        // source
        shareTemp.source = json.optString("source", "")
        // 指定渠道
        val channel = json.optString("channel")
        // The channel string is mapped to a SHARE_MEDIA here; the link and picture branches stop
        // silently when this mapping gives null.
        val shareMedia = ShareActivity.parseShareChannel(channel)

        // The mini-program branch ignores the channel and the callback parameter; its result comes
        // back through the bus and mCallBack.
        if (shareTemp.shareType == 2) { // 小程序
            performMiniProShare(activity, shareTemp, json)
        } else if (shareTemp.shareType == 0) { // 链接
            performLinkShare(callback, shareTemp, shareMedia)
        } else {
            // 图片
            if ("Albumn" == channel) {
                // With the "Albumn" channel the image URL is saved instead of shared, and no
                // callback is invoked on this path.
                LKActionUtil.savePic(activity, json.optString("imgUrl"))
            } else {
                performPictureShare(callback, shareTemp, shareMedia)
            }
        }
    }

    /**
     * 小程序分享
     */
    private fun performMiniProShare(activity: Activity, shareData: ShareTemp, json: JSONObject) {
        // Registration lets the mini-program result reach mCallBack through onEvent.
        registerResultEvent()
        val wxminiProgramParamsBean = parseWXMiniProParams(json)
        if (wxminiProgramParamsBean != null) {
            shareData.wxminiProgramParamsBean = wxminiProgramParamsBean
        }
        ShareManager.shareWXMiniPro(activity, shareData)
    }

    /**
     * 链接分享
     * @param shareMedia
     */
    private fun performLinkShare(callback: BridgeCallBack, shareData: ShareTemp, shareMedia: SHARE_MEDIA?) {
        // A null channel returns without calling the callback, so the page gets no reply.
        if (shareMedia == null) {
            return
        }

        // The top activity is looked up again here rather than passed in, and runOnUiThread starts
        // the share on the main thread whatever thread the bridge call came from.
        val activity = AppManager.getAppManager().getTopActiveActivity()
        activity.runOnUiThread {
            ShareManager.performLinkShare(
                activity,
                true,
                shareMedia,
                shareData,
                object : UMShareListener {
                    override fun onStart(share_media: SHARE_MEDIA) {

                    }

                    // Success shows a toast and answers the page with {"success":true}.
                    override fun onResult(platform: SHARE_MEDIA) {
                        ToastUtil.showShort("分享成功")
                        doCallback(callback, true, "分享成功")
                        LogUtils.i(TAG, "link share callback onResult, success.")
                    }

                    // A cancel is reported to the page as a failure with the same message as an
                    // error, but without a toast.
                    override fun onCancel(platform: SHARE_MEDIA) {
                        doCallback(callback, false, "分享失败")
                        LogUtils.i(TAG, "link share callback onCancel.")
                    }

                    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                        ToastUtil.showShort("分享失败")
                        doCallback(callback, false, "分享失败")
                        LogUtils.i(TAG, "link share callback onError, failed.")
                    }
                })
        }
    }

    /**
     * 图片分享
     * @param shareMedia
     */
    private fun performPictureShare(callback: BridgeCallBack, shareData: ShareTemp, shareMedia: SHARE_MEDIA?) {
        // Same early return as performLinkShare: with no channel, the page gets no reply.
        if (shareMedia == null) {
            return
        }

        val activity = AppManager.getAppManager().getTopActiveActivity()
        activity.runOnUiThread {
            ShareManager.performPictureShare(
                activity,
                true,
                shareMedia,
                shareData,
                object : UMShareListener {
                    override fun onStart(share_media: SHARE_MEDIA) {

                    }

                    // Picture results are handled the same way as link results.
                    override fun onResult(platform: SHARE_MEDIA) {
                        ToastUtil.showShort("分享成功")
                        doCallback(callback, true, "分享成功")
                        LogUtils.i(TAG, "picture share callback onResult, success.")
                    }

                    override fun onCancel(platform: SHARE_MEDIA) {
                        doCallback(callback, false, "分享失败")
                        LogUtils.i(TAG, "picture share callback onCancel.")
                    }

                    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                        ToastUtil.showShort("分享失败")
                        doCallback(callback, false, "分享失败")
                        LogUtils.i(TAG, "picture share callback onResult, failed.")
                    }
                })
        }
    }

    /**
     * On success, calls onSuccess with {"success":true}; on failure, calls onFail with error code
     * "300" and errMsg. A null callback, such as an mCallBack never set, is ignored.
     */
    fun doCallback(callback: BridgeCallBack?, isSuccess: Boolean, errMsg: String?) {
        if (callback == null) {
            return
        }
        val jsonObject = JSONObject()
        if (isSuccess) {
            try {
                jsonObject.put("success", true)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            callback.onSuccess(jsonObject)
        } else {
            callback.onFail(ErrorResult("300", errMsg))
        }
    }

    private fun registerResultEvent() {
        // The isRegistered check stops repeated share calls from registering twice; the
        // registration lasts until a success or failure event arrives.
        if (!BusProvider.getInstance().isRegistered(this)) {
            LogUtils.i(TAG, "ShareBridge 绑定回调事件")
            BusProvider.getInstance().register(this)
        }
    }

    /**
     * Receives every event posted on the bus, but only ShareSuccess and ShareFailed act; other
     * events leave the registration in place.
     */
    @Subscribe
    fun onEvent(event: Any) {
        // 分享环节
        if (event is ShareEvent.ShareSuccess) {
            LogUtils.i(TAG, "ShareBridge 分享成功回调")
            doCallback(mCallBack, true, "分享成功")
            // Unregistering after the first result keeps later share events from another page from
            // being sent to this callback.
            BusProvider.getInstance().unregister(this)
            LogUtils.i(TAG, "ShareBridge 解绑回调事件")
            return
        }

        if (event is ShareEvent.ShareFailed) {
            LogUtils.i(TAG, "ShareBridge 分享失败回调")
            // The event's failedMsg becomes the error message sent to the page.
            doCallback(mCallBack, false, event.failedMsg)
            BusProvider.getInstance().unregister(this)
            LogUtils.i(TAG, "ShareBridge 解绑回调事件")
            return
        }
    }

    companion object {

        const val TAG = "ShareBridge-WebviewCore"
    }
}
