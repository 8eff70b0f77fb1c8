/*
 * Shows a bottom share sheet over an optional content view supplied by a routed
 * ShareSingleWallService, and hands each chosen channel to ShareActionHelper. onCreate parses the
 * ShareTemp JSON from the intent in initData, may embed the wall's view, sets up the channel list
 * in initView, and then builds the helper with the final share URL. On an item click, the wall's
 * chosen view is captured to a bitmap after a short delay and passed to the helper for that
 * channel, while a tracking event is built from LOG_TAG_HEAD. The wall can also ask for a photo
 * from the camera or album, and those results return through onActivityResult to the helper
 * together with cameraFile.
 */
package com.renmera.share.sharepic.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.common.business.base.BaseActivity
import com.common.business.photoselector.helper.PhotoAssist
import com.common.business.utils.onClick
import com.common.business.utils.permission.LKActionUtil
import com.google.gson.Gson
import com.renmera.commonui.view.CustomPopupWindow
import com.renmera.log.ThirdLog
import com.renmera.log.linktrace.LKSpan
import com.renmera.log.linktrace.LKTracer
import com.renmera.net.ApiRequestCallBack
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.StringUtils
import com.renmera.share.R
import com.renmera.share.api.ApiClientShare
import com.renmera.share.bean.CallBack
import com.renmera.share.bean.ShareTemp
import com.renmera.share.sharepic.ShareActionHelper
import com.renmera.share.sharepic.ShareSingleWallService
import com.renmera.share.sharepic.bean.XhsShareBean
import com.renmera.share.sharepic.util.SharePicUtil
import com.renmera.share.sharepic.view.LKAllShareWayBottomView
import com.renmera.share.sharepic.view.ShareSingleWall
import com.umeng.commonsdk.UMConfigure
import com.xingin.xhssharesdk.core.XhsShareSdk

import java.io.File

import kotlinx.android.synthetic.main.share_act_share_single.*

import org.json.JSONObject

class ShareSingleActivity : BaseActivity(), LKAllShareWayBottomView.OnShareItemClickListener {

    /**
     * Root trace span, opened in onCreate and ended in onDestroy.
     */
    private var parentSpan: LKSpan? = null
    /**
     * Created on the first type-1 wall request and reused after that.
     */
    private var popupWindow: CustomPopupWindow? = null
    /**
     * Target file for a camera capture. It is set before the camera launches and passed to the
     * helper in onActivityResult.
     */
    var cameraFile: File? = null
    /**
     * Built at the end of onCreate. onRestart, item clicks and activity results all use it.
     */
    lateinit var helper: ShareActionHelper
    /**
     * Set once XHS share data exists, either from the intent or from the query in showXHSIcon.
     * initView reads it to add the XHS channel.
     */
    var isShowXHSIcon = false
    var shareData: ShareTemp? = null
    /**
     * Non-null only when the router service is a ShareSingleWallService. It turns on save-picture
     * and supplies the view to capture.
     */
    var mShareSingleWall: ShareSingleWall? = null
    /**
     * Stays "" unless ShareTemp has a non-empty shareUrl. An empty value hides copy-link and drops
     * the "link_" prefix.
     */
    var shareUrl = ""
    /**
     * Suffix for tracking event names. Click tracking is skipped while it is empty.
     */
    var bottomLogName = ""
    /**
     * Event prefixes kept in the order the channels are added, so a clicked position indexes its
     * prefix. For example, with XHS shown, saving enabled and a URL, it holds xiaohongshu_,
     * wechat_, wechat_moments_, save_picture_, link_.
     */
    val LOG_TAG_HEAD = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.alpha_in_100, 0)
        setContentView(R.layout.share_act_share_single)
        parentSpan = LKTracer.startSpan("SharePage", true)
        // Initializes the analytics SDK only if it is not already initialized. Each branch records
        // a one-off span showing which path ran.
        if (UMConfigure.isInit) {
            LogUtils.e("ShareSA", "友盟已初始化")
            LKTracer.startSpan("um-initialized").end()
        } else {
            UMConfigure.init(SdkConfig.getApplicationContext(), "YOUR_UMENG_APP_KEY", null, UMConfigure.DEVICE_TYPE_PHONE, "")
            LogUtils.e("ShareSA", "友盟未初始化，执行初始化")
            LKTracer.startSpan("um-uninitialized").end()
        }
        // Order matters. initData fills shareUrl and the wall before initView reads them, and the
        // helper is built last with the final shareUrl.
        initData()
        initView()
        helper = ShareActionHelper(this, shareUrl)
    }

    override fun onRestart() {
        super.onRestart()
        helper.doOnRestart(this)
    }

    override fun onDestroy() {
        parentSpan?.end()
        super.onDestroy()

    }

    private fun initData() {
        val extras = intent.extras
        extras?.let {
            if (it.containsKey(SHARE_DATA)) {
                // The extra holds the ShareTemp as a JSON string. A null string makes Gson return
                // null, which leaves shareData null.
                val shareDataStr = it.get(SHARE_DATA) as String?
                shareData = Gson().fromJson(shareDataStr, ShareTemp::class.java)

                // If the intent already carries XHS data, the icon shows at once. Otherwise the
                // data is queried by scene code, and the icon appears when the reply arrives.
                if (shareData?.xHSProgramParamsBean?.isShowXhs == true) {
                    if (shareData?.xHSProgramParamsBean?.xhsShareBean?.data != null) {
                        isShowXHSIcon = true
                        initView()
                    } else {
                        showXHSIcon(shareData?.xHSProgramParamsBean?.xhsSceneCode)
                    }
                }
                shareData?.let {
                    // Empty values keep the "" defaults.
                    if (!StringUtils.isEmpty(it.shareUrl)) shareUrl = it.shareUrl
                    if (!StringUtils.isEmpty(it.source)) bottomLogName = it.source
                }
            }
        }
        val shareRouterUrl = extras?.getString(SHARE_ROUTER_URL)
        ll_content.removeAllViews()
        // The wall is embedded only for shareStyle 1 with a positive API version and a router URL.
        // Otherwise the content area stays empty and no bitmap is captured when sharing.
        if (shareData != null && shareData!!.shareStyle == 1
                && shareData!!.shareAPIVersionCode!! > 0
                && !StringUtils.isEmpty(shareRouterUrl)) {
            // ARouter resolves the path to an instance. Anything that is not a
            // ShareSingleWallService is ignored.
            val service = ARouter.getInstance().build(shareRouterUrl)
                    .navigation()
            if (service is ShareSingleWallService) {
                mShareSingleWall = service.getShareSingleWall()
                // Gives the wall a way to request photos (see outCallBack).
                mShareSingleWall?.setOutCallBack(outCallBack)
                if (mShareSingleWall?.requestMatchParent() == true) {
                    // Lets the wall take the full height instead of the layout's default.
                    ll_content.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                val contentView = mShareSingleWall?.initContentView(this, ll_content, intent)
                if (contentView != null) {
                    // Swallow clicks so they don't reach the outside frame
                    contentView.onClick {

                    }
                }
                ll_content.addView(contentView)
                // A wall that returns an observer receives this activity's lifecycle events.
                mShareSingleWall?.registerLifecycleObserver()?.let {
                    lifecycle.addObserver(it)
                }
            }

        }

    }

    /**
     * Can run more than once: from onCreate, and again when XHS data becomes available. For that
     * reason the listeners and options are set again and LOG_TAG_HEAD is rebuilt each time.
     */
    private fun initView() {
        shareview.setOnShareItemClickListener(this)
        iv_close.onClick {
            finish()
        }
        fl_share_outside_frame.onClick { finish() }
        // Saving is offered when there is a wall to capture or shareType is 1. shareType 3 marks a
        // video.
        val showSave = mShareSingleWall != null || (shareData?.shareType == 1)
        val video = (shareData?.shareType == 3)
        val data: LKAllShareWayBottomView.BottomCustomData = LKAllShareWayBottomView.BottomCustomData()
        if (isShowXHSIcon) {
            // The XHS badge uses the first entry's icon, or "" when there is none.
            data.xhsLogoTopRightUrl = shareData?.xHSProgramParamsBean?.xhsShareBean?.data?.firstOrNull()?.icon ?: ""
            data.showXhs = true
            val jsonobj = JSONObject()
            // The browse event is logged only when source is set. Sources not listed are logged
            // without a page key.
            shareData?.source?.let {
                when (it) {
                    "medal_single" -> jsonobj.put("page", "分享勋章")
                    "picture_group_course" -> jsonobj.put("page", "团课照片")
                    "today_mysportdata" -> jsonobj.put("page", "今日运动")

                }
                jsonobj.put("channel", "小红书")
                ThirdLog.logTrack("share_channel_browse", jsonobj)
            }
        }
        data.needPostFeed = false
        data.isCopyUrl = !StringUtils.isEmpty(shareUrl)
        data.isSaveLocal = showSave
        data.isVideo = video
        data.videoUrl = shareData?.videoUrl
        shareview.showFeedOption(data)

        // Cleared because initView can run again; without this, prefixes would repeat and
        // positions would shift.
        LOG_TAG_HEAD.clear()

        if (data.showXhs) {
            LOG_TAG_HEAD.add("xiaohongshu_")
        }
        LOG_TAG_HEAD.add("wechat_")
        LOG_TAG_HEAD.add("wechat_moments_")
        if (showSave) {
            LOG_TAG_HEAD.add("save_picture_")
        }

        if (!StringUtils.isEmpty(shareUrl)) {
            LOG_TAG_HEAD.add("link_")
        }

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.alpha_out_100)
        // Clears the XHS share callback when the page closes.
        XhsShareSdk.setShareCallback(null)
    }

    /**
     * item 点击事件，通过[ShareItemBean.getChannelName]来区分是哪个渠道
     */
    override fun itemClick(shareItemBean: LKAllShareWayBottomView.ShareItemBean, pos: Int) {

        LKTracer.startSpan("ShareItemClick")
                .setStatus(LKSpan.StatusCode.OK)
                ?.end()

        // The wall is told about the channel first, before its view is captured.
        mShareSingleWall?.onShareItemClicked(shareItemBean.channelName)
        val mShareContentView = mShareSingleWall?.appointShareView()
        var bitmap: Bitmap? = null

        // Capture and dispatch run 200 ms later on the main thread. The tracking below runs at
        // once, before the share.
        ll_content?.postDelayed({
            // With no wall, or no view chosen by it, bitmap is null and the helper receives null.
            bitmap = if (mShareSingleWall != null) {
                val scaleFactor = mShareSingleWall!!.bitmapScaleFactor()
                mShareContentView?.let { SharePicUtil.getBitmapByshotScrollView(it, scaleFactor) }
            } else {
                null
            }

            // The share result is ignored.
            val callBack = object : CallBack<Boolean> {
                override fun result(result: Boolean) {
                }
            }
            when (shareItemBean.channelName) {
                LKAllShareWayBottomView.XHS -> helper.shareToXHS(this@ShareSingleActivity, bitmap, shareData, callBack)
                LKAllShareWayBottomView.WEIXIN -> helper.shareToWX(this@ShareSingleActivity, bitmap, shareData, callBack)
                LKAllShareWayBottomView.WEIXIN_CIRCLE -> helper.shareToWXCircle(this@ShareSingleActivity, bitmap, shareData, callBack)
                LKAllShareWayBottomView.COPY_URL -> helper.copy2Board(this@ShareSingleActivity, callBack)
                LKAllShareWayBottomView.SAVE_PIC -> helper.saveToPic(this@ShareSingleActivity, bitmap, callBack)
                // Shows a loading dialog, then closes the page when the helper runs the completion
                // block, unless the page is already finishing.
                LKAllShareWayBottomView.SAVE_VIDEO -> {
                    showLoadingDialog()
                    helper.saveVideo(this@ShareSingleActivity, shareItemBean.videoUrl) {
                        hideLoadingDialog()
                        if (!this.isFinishing) {
                            this.finish()
                        }
                    }
                }
            }
        }, 200)
        // Tracking needs a position inside LOG_TAG_HEAD and a non-empty bottomLogName. For
        // example, pos 1 with source "x" and no XHS logs "wechat_moments_x", since prefix 0 is
        // "wechat_".
        if (pos + 1 <= LOG_TAG_HEAD.size && !StringUtils.isEmpty(bottomLogName)) {
            val obj = JSONObject()
            LOG_TAG_HEAD[pos]?.let {
                if (it.equals("xiaohongshu_")) {
                    shareData?.source?.let {
                        when (it) {
                            "medal_single" -> obj.put("page", "分享勋章")
                            "picture_group_course" -> obj.put("page", "团课照片")
                            "today_mysportdata" -> obj.put("page", "今日运动")
                            else -> {}
                        }
                    }
                    // XHS clicks also carry the first entry's title, which is null when there is
                    // no entry.
                    obj.put("title", shareData?.xHSProgramParamsBean?.xhsShareBean?.data?.firstOrNull()?.shareContent?.title)
                }
                ThirdLog.logTrack(it + bottomLogName, obj)
            }
        }
    }

    /**
     * Queries XHS data for the scene. On a reply whose first entry has channel XIAOHONGSHU, it
     * stores the reply in shareData and runs initView again; any other reply leaves the icon
     * hidden.
     */
    fun showXHSIcon(xhsSceneCode: String?) {
        pend(ApiClientShare.queryXHSShareData(xhsSceneCode, object : ApiRequestCallBack<XhsShareBean>() {
            override fun onSuccess(response: XhsShareBean?) {
                // The size check guards the read of index 0.
                if (response?.data != null && response.data.size > 0 && response.data[0]?.channel.equals("XIAOHONGSHU")) {
                    shareData?.xHSProgramParamsBean?.xhsShareBean = response
                    isShowXHSIcon = true
                    initView()
                }
            }
        }))
    }

    /**
     * Handles wall requests by type: 1 shows a camera/album popup, 2 opens the album on the
     * change-background callback, and 3 opens the album with crop. Each type first stores the
     * wall's callback in the helper, so the result from onActivityResult can reach it. Other types
     * are ignored.
     */
    private val outCallBack = object : ShareSingleWall.OutCallBack {
        override fun registRequire(type: Int, callBack: ShareSingleWall.ResultCallBack) {
            when (type) {
                1 -> {
                    helper.setTakePhotoCallBack(callBack)
                    if (popupWindow == null)
                        popupWindow = CustomPopupWindow(this@ShareSingleActivity, itemsOnClick, 3)
                    popupWindow?.showPopupWindow(fl_root)
                    // Keeps the page behind the popup fully opaque.
                    popupWindow?.backgroundAlpha(1.0f)
                }
                2 -> {

                    helper.setChangeBgCallBack(callBack)
                    val bundle: Bundle = Bundle()
                    // One photo, with compress set to 0.
                    bundle.putInt("photoNum", 1)
                    bundle.putInt("compress", 0)
                    bundle.putBoolean("IS_FROM_GROUP_SHARE", false)
                    LKActionUtil.goToPhotoSelectActivity(this@ShareSingleActivity, bundle, ShareActionHelper.REQUEST_CODE_PHOTO_ALBUM)
                }
                3 -> {
                    helper.setTakePhotoCallBack(callBack)
                    val bundle: Bundle = Bundle()
                    bundle.putInt("photoNum", 1)
                    bundle.putInt("compress", 0)
                    bundle.putBoolean("IS_FROM_GROUP_SHARE", false)
                    // Differs from type 2 by this flag and by the crop request code.
                    bundle.putBoolean("IS_FROM_TODAY_SHARE", true)
                    LKActionUtil.goToPhotoSelectActivity(this@ShareSingleActivity, bundle, ShareActionHelper.REQUEST_CODE_PHOTO_ALBUM_AND_CROP)
                }
            }
        }
    }

    /**
     * 处理弹出显示内容、点击事件等逻辑
     */
    var itemsOnClick: View.OnClickListener = View.OnClickListener { v ->
        popupWindow?.dismiss()
        // tv_popup1 opens the camera with a new file kept in cameraFile. tv_popup2 opens the album
        // with crop. Any other id only dismisses the popup.
        when (v.id) {
            R.id.tv_popup1 -> {
                cameraFile = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName())
                LKActionUtil.goToCamera(this@ShareSingleActivity, cameraFile, ShareActionHelper.REQUEST_CODE_CAREMA)
            }
            R.id.tv_popup2 -> {
                val bundle: Bundle = Bundle()
                bundle.putInt("photoNum", 1)
                bundle.putInt("compress", 0)
                bundle.putBoolean("IS_FROM_GROUP_SHARE", false)
                LKActionUtil.goToPhotoSelectActivity(this@ShareSingleActivity, bundle, ShareActionHelper.REQUEST_CODE_PHOTO_ALBUM_AND_CROP)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reaches the helper. Cancelled results are dropped, and the stored wall
        // callback is never called.
        when (resultCode) {
            RESULT_OK -> {
                helper.doOnActivityResult(this@ShareSingleActivity, requestCode, resultCode, data, cameraFile)

            }
        }
    }


    override fun needWhiteStatusBar(): Boolean {
        return false
    }

    companion object {
        /**
         * Intent extra keys. IS_THEME_COLOR_BOTTOM is not read in this class.
         */
        const val SHARE_ROUTER_URL = "shareRouterUrl"
        const val SHARE_DATA = "shareData"
        const val IS_THEME_COLOR_BOTTOM = "isThemeColorBottom"
    }
}
