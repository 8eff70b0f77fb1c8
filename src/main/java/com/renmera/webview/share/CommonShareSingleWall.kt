/*
 * Builds a share page from a JSON share payload in the launching intent: an image, an optional
 * title and a QR-code area. initContentView inflates and binds the views, applies the payload in
 * initView, then starts QR generation. The QR comes either straight from the share link or from a
 * server-issued short URL turned into a mini-program code image. Each network call is kept in
 * mCallSet, and the destroy observer cancels it if it has been executed. appointShareView picks
 * the captured view and whether the QR area shows in it.
 */
package com.renmera.webview.share

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.common.business.api.ApiClientCommon
import com.common.business.bean.BaseBean
import com.common.business.bean.ShortUrlBean
import com.google.gson.Gson
import com.renmera.commonui.utils.image.IImage
import com.renmera.commonui.utils.image.ImageFactory
import com.renmera.commonui.view.RoundConstraintLayout
import com.renmera.net.ApiRequestCallBack
import com.renmera.qrscanner.zxing.action.QRCodeGenerate
import com.renmera.sdk.common.utils.Base64
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.StringUtils
import com.renmera.share.bean.ShareTemp
import com.renmera.share.sharepic.view.ShareQrCodeAndTextViewGroup
import com.renmera.share.sharepic.view.ShareSingleWall
import com.renmera.webview.R
import okhttp3.Call

/**
 * Description: 通用分享单页
 */
class CommonShareSingleWall : ShareSingleWall() {

    private lateinit var rootView: ViewGroup
    private lateinit var qr_code_area: ShareQrCodeAndTextViewGroup
    private lateinit var cl_root: RoundConstraintLayout
    private lateinit var sv_content: ScrollView
    private lateinit var iv_content: ImageView
    private lateinit var tv_title: TextView
    /**
     * Holds every request started here so that the destroy observer can cancel it.
     */
    private val mCallSet = HashSet<Call>()
    private var mActivity: Activity? = null
    /**
     * Stays true when the intent has no "shareData" extra, and is cleared in initView when the
     * payload's link is null or empty.
     */
    private var mShowQrCode = true
    private var shareData: ShareTemp? = null
    private var showQrCodeFromXhs = true


    override fun initContentView(activity: Activity, parent: ViewGroup?, intent: Intent): View {
        rootView = LayoutInflater.from(activity).inflate(R.layout.webview_common_share_single_wall, null) as ViewGroup
        sv_content = rootView.findViewById(R.id.sv_content)
        qr_code_area = rootView.findViewById(R.id.qr_code_area)
        cl_root = rootView.findViewById(R.id.cl_root)
        iv_content = rootView.findViewById(R.id.iv_content)
        tv_title = rootView.findViewById(R.id.tv_title)
        mActivity = activity
        // initView must run first, because sceneLongToShort reads the shareData and mShowQrCode
        // values it sets.
        initView(intent)
        sceneLongToShort()
        return rootView
    }

    private fun initView(intent: Intent) {
        cl_root.setRadius(DisplayUtil.dip2px(12))
        var isThemeColorBottom: Int? = null
        intent.extras?.apply {
            if (containsKey("shareData")) {
                val shareDataStr: String? = get("shareData") as String?
                shareData = Gson().fromJson(shareDataStr, ShareTemp::class.java)
                // For example, a payload without shareCodeLink gives false, and no QR request is
                // ever made.
                mShowQrCode = shareData?.shareCodeLink?.isNotEmpty() ?: false
            }
            if (containsKey("isThemeColorBottom")) {
                isThemeColorBottom = get("isThemeColorBottom") as Int?
            }
        }
        // This is true when shareData is null (null != false) or isLongPic is true, so the title
        // only shows for a non-long picture with a non-empty title.
        if (shareData?.isLongPic != false || StringUtils.isEmpty(shareData?.shareTitle)) {
            tv_title.visibility = View.GONE
            (iv_content.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                topMargin = 0
                leftMargin = 0
                rightMargin = 0
            }
            rootView.findViewById<View>(R.id.divider_view).visibility = View.GONE
            (qr_code_area.layoutParams as ConstraintLayout.LayoutParams).apply {
                // Unsetting topToBottom and pinning the top to v_bottom_area moves the QR area
                // into the bottom area once the divider and title are gone.
                topToBottom = ConstraintLayout.LayoutParams.UNSET
                topToTop = R.id.v_bottom_area
            }
            rootView.findViewById<View>(R.id.content_root_lay).setBackgroundColor(rootView.context.resources.getColor(android.R.color.transparent))
        } else {
            tv_title.visibility = View.VISIBLE
            tv_title.text = shareData?.shareTitle
        }
        shareData?.apply {
            ImageFactory.start()
                    .fromUrl(shareOriginImageUrl)
                    .originSize(IImage.OriginSize.LARGE)
                    .imageview(iv_content).load()
            // Only the value 1 restyles the QR area; other values and an absent extra keep the
            // default style.
            if (isThemeColorBottom != null && isThemeColorBottom!! == 1) {
                qr_code_area.setViewStyle(isThemeColorBottom)
            }
            if (!TextUtils.isEmpty(shareCodeDesc1)) {
                rootView.findViewById<TextView>(R.id.qr_desc_1).text = shareCodeDesc1
            }
            if (!TextUtils.isEmpty(shareCodeDesc2)) {
                rootView.findViewById<TextView>(R.id.qr_desc_2).text = shareCodeDesc2
            }
            if (isLongPic) {
                // A long picture is given a fixed 450dp scroll height, so it scrolls instead of
                // stretching the page.
                sv_content.layoutParams?.height = DisplayUtil.dip2px(450)
            }
        }
    }

    private fun sceneLongToShort() {
        if (!mShowQrCode) {
            return
        }
        // With h5Code the link is encoded locally and no request is made; the empty scene passed
        // here is not used on that path.
        if (shareData != null && shareData!!.h5Code) {
            if (!shareData?.shareCodeLink.isNullOrBlank()) {
                getQrCode("")
            }
        } else {
            // This also covers shareData being null while mShowQrCode is still at its default of
            // true.
            if (shareData?.shareCodeLink.isNullOrEmpty()) {
                return
            }
            val shortUrlCall = ApiClientCommon.generateShortUrl(shareData?.shareCodeLink, object : ApiRequestCallBack<BaseBean<ShortUrlBean>>() {
                override fun onSuccess(response: BaseBean<ShortUrlBean>?) {
                    response?.data?.apply {
                        // The apply block yields the non-null activity, so the elvis return only
                        // fires when mActivity is null; a finishing activity returns inside the
                        // block.
                        mActivity?.apply {
                            if (this.isFinishing) {
                                return
                            }

                        } ?: return
                        // The short URL becomes the scene of the mini-program code request.
                        shortUrl?.apply {
                            if (shortUrl.isNotEmpty()) {
                                getQrCode(shortUrl)
                            }
                        }
                    }
                }
            })
            mCallSet.add(shortUrlCall)
        }
    }

    private fun getQrCode(scene: String) {
        val qrIV = rootView.findViewById<View>(R.id.iv_qrcode)
        if (shareData != null && shareData!!.h5Code) {
            val bitmap = QRCodeGenerate.generateQRCode(shareData?.shareCodeLink)
            (qrIV as ImageView).setImageBitmap(bitmap)
        } else {
            // mini program version is chosen by the build environment
            val environment = "sit"
            // With environment set to "sit", the second branch sets pathType to "trial".
            var pathType: String = "release"
            if (environment == "debug") {
                pathType = "develop"
            } else if (environment == "uat" || environment == "sit") {
                pathType = "trial"
            } else if (environment == "release") {
                pathType = "release"
            } else {
                pathType = ""
            }
            val call = ApiClientCommon.findWeChatMiniProgramCode(scene, "YOUR_WECHAT_MINI_PROGRAM_APP_ID", pathType, object : ApiRequestCallBack<BaseBean<String?>>() {
                override fun onSuccess(response: BaseBean<String?>?) {
                    // An empty or missing payload leaves the QR image view as it is.
                    if (!StringUtils.isEmpty(response?.data)) {
                        mActivity?.apply {
                            if (this.isFinishing) {
                                return
                            }
                        } ?: return
                        // The server returns the image as Base64 text, which is decoded to bytes
                        // and then to a bitmap.
                        val decode = Base64.decode(response?.data)
                        val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                        (qrIV as ImageView).setImageBitmap(bitmap)
                    }

                }
            })
            // Stored for cancellation on destroy, like the short-URL call.
            mCallSet.add(call)
        }
    }

    override fun getTitle(): String {
        return "通用分享页"
    }


    /**
     * The page adds no extra operation views.
     */
    override fun operationList(): List<View> {
        return emptyList()
    }

    override fun appointShareView(): ViewGroup? {
        // The corners are flattened before capture. Both branches return sv_content and differ
        // only in whether the QR area is visible.
        cl_root.setRadius(0)
        // The QR area is included only when a share link exists and the last clicked channel did
        // not clear showQrCodeFromXhs.
        return if (mShowQrCode && showQrCodeFromXhs) {
            appointShareGoneView()?.visibility = View.VISIBLE
            sv_content
        } else {
            appointShareGoneView()?.visibility = View.GONE
            sv_content
        }
    }

    override fun appointShareGoneView(): ViewGroup? {
        // This is the view that appointShareView shows or hides.
        return qr_code_area
    }


    /**
     * All data is applied in initContentView, so nothing is loaded here.
     */
    override fun initData() {

    }

    override fun onShareItemClicked(channelName: String) {
        super.onShareItemClicked(channelName)
        // The flag is set on every click, so appointShareView sees the value from the most recent
        // channel; only this one channel name hides the QR area.
        showQrCodeFromXhs = if ("小红书" == channelName) false else true

    }

    override fun registerLifecycleObserver(): LifecycleObserver? {
        return object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                if (mCallSet.size > 0) {
                    mCallSet.forEach { c ->
                        if (c.isExecuted) {
                            c.cancel()
                        }
                    }
                }
            }
        }
    }
}
