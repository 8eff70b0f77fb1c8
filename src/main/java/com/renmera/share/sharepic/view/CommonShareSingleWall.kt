/*
 * Builds a share page from a JSON ShareTemp passed in the intent: a remote image, an optional
 * title and a bottom QR code area. initContentView inflates the layout and binds the views, then
 * applies the share data through initView. It then starts a chain of two requests: the share URL
 * is shortened, and on success the short URL is sent as the scene for a mini program code whose
 * Base64 image fills iv_qrcode. Each request's Call is kept in mCallSet so the lifecycle observer
 * can cancel it on destroy. appointShareView returns the scroll view as the area to share, after
 * squaring its corners and showing or hiding the QR area.
 */
package com.renmera.share.sharepic.view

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
import com.alibaba.fastjson.JSON
import com.common.business.api.ApiClientCommon
import com.common.business.bean.BaseBean
import com.common.business.bean.ShortUrlBean
import com.renmera.commonui.utils.image.IImage
import com.renmera.commonui.utils.image.ImageFactory
import com.renmera.commonui.view.RoundConstraintLayout
import com.renmera.net.ApiRequestCallBack
import com.renmera.sdk.common.utils.Base64
import com.renmera.sdk.common.utils.DisplayUtil
import com.renmera.sdk.common.utils.StringUtils
import com.renmera.share.R
import com.renmera.share.bean.ShareTemp
import okhttp3.Call

class CommonShareSingleWall : ShareSingleWall() {

    private lateinit var rootView: ViewGroup
    private lateinit var sv_content: ScrollView
    private lateinit var qr_code_area: ShareQrCodeAndTextViewGroup
    private lateinit var cl_root: RoundConstraintLayout
    private lateinit var iv_content: ImageView
    private lateinit var tv_title: TextView
    /**
     * Parsed from the intent's shareData extra. It stays null when the extra is absent, which
     * hides the title and skips the image load.
     */
    private var shareData: ShareTemp? = null
    private var mActivity: Activity? = null
    /**
     * Holds the requests started by sceneLongToShort and getQrCode. Entries are added but never
     * removed, and the set is only read when cancelling on destroy.
     */
    private var mCallSet = HashSet<Call>()
    /**
     * Starts true, so with no shareData extra the QR area stays visible. It is set false when
     * shareCodeLink is null or empty, which also stops the short-URL and QR requests.
     */
    private var mShowQrCode : Boolean = true
    override fun getTitle(): String {
        return "通用分享页"
    }

    override fun initContentView(activity: Activity, parent: ViewGroup?, intent: Intent): View {
        rootView = LayoutInflater.from(activity).inflate(R.layout.share_common_share_single_wall, null) as ViewGroup
        sv_content = rootView.findViewById(R.id.sv_content)
        qr_code_area = rootView.findViewById(R.id.qr_code_area)
        cl_root = rootView.findViewById(R.id.cl_root)
        iv_content = rootView.findViewById(R.id.iv_content)
        tv_title = rootView.findViewById(R.id.tv_title)
        mActivity = activity
        // initView must run before sceneLongToShort, because it sets shareData and mShowQrCode,
        // which sceneLongToShort reads.
        initView(intent);
        //长链转短链
        sceneLongToShort();

        return rootView
    }

    private fun initView(intent: Intent) {
        cl_root.setRadius(DisplayUtil.dip2px(12))
        val bundle = intent.extras
        if (bundle != null) {
            if (bundle.containsKey("shareData")) {
                // The extra must be a String holding JSON; the cast fails for any other type.
                shareData = JSON.parseObject(bundle.get("shareData") as String, ShareTemp::class.java)
                mShowQrCode = !shareData?.shareCodeLink.isNullOrEmpty()
            }
        }
        // Layout used for missing data, long pictures or a blank title: the title and divider are
        // hidden and the image spans the full width with no margins. The QR area is re-anchored to
        // the top of v_bottom_area, and the content background becomes transparent. For example,
        // isLongPic true with a non-empty title still takes this branch.
        if (shareData == null || shareData!!.isLongPic || StringUtils.isEmpty(shareData!!.shareTitle)) {
            tv_title.visibility = View.GONE
            var params = iv_content.layoutParams as ConstraintLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.topMargin = 0
            params.leftMargin = 0
            params.rightMargin = 0
            rootView.findViewById<View>(R.id.divider_view).visibility = View.GONE
            var qrparams = qr_code_area.layoutParams as ConstraintLayout.LayoutParams
            qrparams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            qrparams.topToTop = R.id.v_bottom_area
            rootView.findViewById<View>(R.id.content_root_lay).setBackgroundColor(rootView.context.resources.getColor(android.R.color.transparent))
        } else {
            tv_title.visibility = View.VISIBLE
            tv_title.text = shareData!!.shareTitle
        }
        if (shareData != null) {
            ImageFactory.start().fromUrl(shareData!!.shareOriginImageUrl).originSize(IImage.OriginSize.LARGE).imageview(iv_content).load()
            bundle?.apply {
                if (bundle.containsKey("isThemeColorBottom")) {
                    // Only the value 1 changes the QR area style; a missing, null or other value
                    // leaves the default style.
                    val isThemeColorBottom = bundle["isThemeColorBottom"] as Int?
                    if (isThemeColorBottom != null) {
                        if (isThemeColorBottom == 1) {
                            qr_code_area.setViewStyle(isThemeColorBottom);
                        }
                    }
                }
            }

            // Each description text is replaced only when non-empty; otherwise the layout's own
            // text stays.
            if (!TextUtils.isEmpty(shareData!!.shareCodeDesc1)) {
                rootView.findViewById<TextView>(R.id.qr_desc_1).text = shareData!!.shareCodeDesc1
            }
            if (!TextUtils.isEmpty(shareData!!.shareCodeDesc2)) {
                rootView.findViewById<TextView>(R.id.qr_desc_2).text = shareData!!.shareCodeDesc2
            }
            if (shareData!!.isLongPic) {
                // Long pictures get a fixed 450dp scroll view, so the image scrolls inside it
                // instead of growing the page.
                sv_content.layoutParams.height = DisplayUtil.dip2px(450)
            }
        }
    }

    private fun sceneLongToShort(){
        // Nothing is requested when the QR area is off or there is no share URL.
        if(!mShowQrCode) return;
        var shareUrl = shareData?.shareUrl
        if(shareUrl.isNullOrEmpty()) return;

        val call = ApiClientCommon.generateShortUrl(shareUrl,object : ApiRequestCallBack<BaseBean<ShortUrlBean>>() {
            override fun onSuccess(response: BaseBean<ShortUrlBean>?) {
                val result = response?.data
                result?.apply {
                    // Because apply is inline, this return leaves onSuccess. No QR request is made
                    // once the activity is gone or finishing, or when the short URL is null or
                    // empty.
                    if (mActivity == null || mActivity?.isFinishing == true) return;
                    val shortUrl = result.shortUrl
                    if (shortUrl != null && shortUrl.length > 0) {
                        //短链，直接获取二维码
                        getQrCode(shortUrl);
                    }
                    Unit
                }
            }
        })
        mCallSet.add(call)
    }

    private fun getQrCode(scene: String) {
        // build flavor of this package
        val flavor = "sit"
        // With flavor fixed to "sit", this chain always yields env "trial".
        val env = if (flavor == "debug") {
            "develop"
        } else if (flavor == "uat" || flavor == "sit") {
            "trial"
        } else if (flavor == "release") {
            "release"
        } else {
            ""
        }
        // Sends the short URL as the scene together with the app id and env. The response data is
        // then treated as Base64-encoded image bytes.
        val call = ApiClientCommon.findWeChatMiniProgramCode(scene, "YOUR_WECHAT_MINI_PROGRAM_APP_ID", env, object : ApiRequestCallBack<BaseBean<String>>() {
            override fun onSuccess(response: BaseBean<String>?) {
                if (!StringUtils.isEmpty(response?.data)) {
                    // Empty data or a finishing activity leaves iv_qrcode unchanged.
                    if (mActivity == null || mActivity?.isFinishing == true) return;
                    val decodeStr: ByteArray = Base64.decode(response?.data)
                    // decodeByteArray returns null for bytes that are not an image, and passing
                    // null to setImageBitmap clears the ImageView.
                    val bitmap = BitmapFactory.decodeByteArray(decodeStr, 0, decodeStr.size)
                    rootView.findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmap)
                }
            }
        })
        mCallSet.add(call)
    }

    override fun initData() {

    }

    /**
     * 操作按钮区域View
     */
    override fun operationList(): List<View> {
        return emptyList();
    }

    override fun appointShareView(): ViewGroup {
        // Sets the radius to 0 and syncs the QR area visibility with mShowQrCode before returning
        // sv_content as the share region. Nothing here restores the 12dp radius set in initView.
        cl_root.setRadius(0);//隐藏圆角
        if (mShowQrCode) {
            appointShareGoneView()?.visibility = View.VISIBLE//显示二维码、底部文案区域
        } else {
            appointShareGoneView()?.visibility = View.GONE//隐藏二维码、底部文案区域
        }
        return sv_content
    }

    /**
     * 底部二维码区域，指定的内容区域的下方，可以指定该区域的隐藏
     */
    override fun appointShareGoneView(): ViewGroup {
        return qr_code_area
    }

    override fun registerLifecycleObserver(): LifecycleObserver {
        // The observer cancels requests on ON_DESTROY, but only those whose isExecuted is true.
        // Calls not yet executed are left alone, and the set is not cleared.
        return object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                if(mCallSet.size > 0){
                    for (call in mCallSet) {
                        if(call.isExecuted){
                            call.cancel()
                        }
                    }
                }
            }
        }
    }

}
