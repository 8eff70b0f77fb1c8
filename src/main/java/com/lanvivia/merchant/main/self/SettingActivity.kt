/*
 * Runs the merchant settings screen: it routes row clicks to update checks, cache cleaning,
 * protocol pages, permission and message settings, and a logout dialog. On creation it registers
 * on the event bus, wires the click listeners and shows the version and cache size. It then asks
 * the server whether the user is a store manager, and only then reveals the message row. A hidden
 * path counts rapid taps on the version row to show build details. A bus event carrying a scanned
 * QR string downloads a code-push bundle and reports progress in a dialog. onDestroy dismisses
 * both dialogs and unregisters from the bus, so the registration made in onCreate is always
 * undone.
 */
package com.lanvivia.merchant.main.self

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.common.business.base.BaseActivity
import com.common.business.config.WebViewUrl
import com.common.business.dialog.CustomDialog
import com.common.business.dialog.PromptDialog
import com.common.business.event.ELoginEvent
import com.common.business.permission.LkPermissionManager
import com.common.business.router.UrlRouter
import com.common.business.update.UpdateManager
import com.igexin.sdk.PushManager
import com.lanvivia.merchant.R
import com.lanvivia.merchant.api.ApiMerchant
import com.lanvivia.merchant.main.message.bean.MerchantUserDetailResponse
import com.renmera.codepush.CodePushUpdateManager
import com.renmera.codepush.LKCodePush
import com.renmera.codepush.LKCodePushReactPackage
import com.renmera.commonui.view.TopLayout
import com.renmera.log.annotation.Logable
import com.renmera.net.ApiRequestCallBack
import com.renmera.qrscanner.QRCodeScannerActivity
import com.renmera.qrscanner.event.EQrCodeEvent
import com.renmera.sdk.common.independent.otto.BusProvider
import com.renmera.sdk.common.manager.DataCleanManager
import com.renmera.sdk.common.manager.MMKVManager
import com.renmera.sdk.common.utils.CacheUtils
import com.renmera.sdk.common.utils.LogUtils

import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

@Logable(id = "Settings")
class SettingActivity : BaseActivity() {
    /**
     * The logout dialog, built once in onCreate and reused on every logout tap.
     */
    private var mDialog: Dialog? = null
    /**
     * Holds the bundle-download dialog so the download listener can update its text later.
     */
    private var codePushDialog: CustomDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Registration is needed so onEvent receives scan results; it is undone in onDestroy.
        BusProvider.getInstance().register(this)
        initView()
        initData()
        mDialog = LogoutDialog(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.logout_tv -> {
                mDialog?.show()
            }
            R.id.version_lay -> {
                // Every tap checks for updates, and the same tap also counts toward the hidden
                // version dialog.
                checkUpdate()
                showVersionDialogIfNeed()
            }
            R.id.clean_lay -> {
                cleanCache()
            }
            R.id.protocol_lay -> {
                UrlRouter(this).router(WebViewUrl.protocol_merchant)
            }
            R.id.third_protocol_lay -> {
                //第三方协议
                UrlRouter(this).router(URL_THIRD_PROTOCOL)
            }
            R.id.personal_protocol_lay -> {
                //个人信息保护声明
                UrlRouter(this).router(URL_PERSONAL_PROTOCOL)
            }
            R.id.about_lay -> {
                UrlRouter(this).router(URL_ABOUT)
            }
            R.id.permission_lay -> {
                // 权限设置
                UrlRouter(this).router(URL_PERMISSION)
            }
            R.id.message_lay -> {
                // 消息授权
                UrlRouter(this).router(URL_MESSAGE_SETTING)
            }
        }
    }

    private fun checkUpdate() {
        pend(UpdateManager.getInstance().checkUpdateInfo(
            this,
            true
        ) { LogUtils.d("skdskd", "MainActivity执行获取弹窗接口") })
    }

    private fun cleanCache() {
        // 清除缓存
        if (CacheUtils.cleanApplicationData(this)) {
            // After a successful clean, the size shown is reset to the formatted zero value rather
            // than measured again.
            findViewById<TextView>(R.id.size_tv).text = DataCleanManager.getFormatSize((0).toDouble())
            // A dialog is only shown while the activity is still alive, so none is attached to a
            // finishing window.
            if (!isFinishing) {
                val dialog = PromptDialog(this)
                dialog.setContent("缓存已清空")
                dialog.show()
            }
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.logout_tv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.about_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.personal_protocol_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.third_protocol_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.protocol_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.permission_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.clean_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.version_lay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.message_lay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_setting_version).text =
            "v" + calculateProductVersion()
        // Shows the disk cache size measured once at creation; it is only refreshed by cleanCache.
        findViewById<TextView>(R.id.size_tv).text = CacheUtils.calcDiskCacheSize(this)

        if ("product" != "product") {
            findViewById<TopLayout>(R.id.top_layout).setUi(View.GONE)
            findViewById<TopLayout>(R.id.top_layout).setTopLayoutClickCallBack(TopLayout.TopLayoutClickCallBack { v ->
                if (v.id == R.id.iv_function) {    //右边图标
                    openQRCode()
                }
            })
        }
    }

    /**
     * Chooses which version string to display by comparing the app version with the current
     * code-push bundle version part by part. The first unequal part decides. For example, app
     * 2.8.0 against bundle 2.9.1 gives 8 vs 9 = -1, so the bundle version is shown. Against bundle
     * 2.7.5 it gives 8 vs 7 = 1, so the app version is shown. Equal versions give 0, which also
     * returns the bundle string.
     */
    private fun calculateProductVersion(): String {
        val currentBundleVersion = LKCodePushReactPackage.getInstance().currentBundleVersion
        val appVersion = "2.8.0"
        val appVersionArray = appVersion.split(".")
        val bundleVersionArray = currentBundleVersion.split(".")
        // Both strings must have exactly three dot-separated parts; otherwise the app version is
        // used without comparing.
        if (appVersionArray.size != 3 || bundleVersionArray.size != 3) {
            LogUtils.e("devuser-version", "version parse error, use app version. appVersion:${appVersion}, bundleVersion:${currentBundleVersion}")
            return appVersion
        }
        // The weighted totals below only feed the log line; the result comes from the part-by-part
        // comparison.
        val appVersionWithFactor = appVersionArray[0].toInt() * 100000 + appVersionArray[1].toInt() * 10000 + appVersionArray[2].toInt() * 1000
        val bundleVersionWithFactor = bundleVersionArray[0].toInt() * 100000 + bundleVersionArray[1].toInt() * 10000 + bundleVersionArray[2].toInt() * 1000

        LogUtils.e("devuser-version", "appVersion:${appVersion}, bundleVersion:${currentBundleVersion}, appVersionWithFactor:${appVersionWithFactor}, bundleVersionWithFactor:${bundleVersionWithFactor}")

        val versionCompare = appVersionArray.zip(bundleVersionArray)
            .map { it.first.toInt().compareTo(it.second.toInt()) }
            .firstOrNull { it != 0 } ?: 0
        return if (versionCompare > 0) {
            appVersion
        } else {
            currentBundleVersion
        }
    }


    /**
     * The three fields below form the hidden tap counter used by showVersionDialogIfNeed.
     */
    private var mClickCount = 0
    private var mLastClickTime = 0L
    private val mClickIntervalTime = 300L

    /**
     * Counts version-row taps that come less than 300 ms apart. The first tap always counts,
     * because mClickCount is 0. A slower tap resets the count to 0 without counting itself, so the
     * next tap starts over at 1. For example, taps at 0, 200, 400, 600 and 800 ms reach 5, and the
     * dialog opens. A pause of 300 ms or more anywhere restarts the count.
     */
    private fun showVersionDialogIfNeed() {
        val currentTime = System.currentTimeMillis()
        val lastClickInterval = currentTime - mLastClickTime
        // The time is stored before the check, so each interval is measured from the previous tap
        // whether or not it counted.
        mLastClickTime = currentTime
        if (mClickCount == 0 || lastClickInterval < mClickIntervalTime) {
            mClickCount++
            LogUtils.e("devuser-version", "快速点击，mClickCount:${mClickCount}")
            if (mClickCount >= 5) {
                // The count is reset before showing the dialog, so the next dialog again needs
                // five quick taps.
                mClickCount = 0
                doShowVersionDialog()
            }
        } else {
            LogUtils.e("devuser-version", "快速点击，当前mClickCount:${mClickCount}，重置为0")
            mClickCount = 0
        }
    }

    private fun doShowVersionDialog() {
        val codePushVersion = "bundle: ${LKCodePushReactPackage.getInstance().currentBundleVersion}\n"
        val content = "app: 2.8.0\n${codePushVersion}wukon: 2.6.0"
        val dialog = CustomDialog(this, CustomDialog.NORMAL_TYPE)
        // The dialog is shown before its content is set; this follows the order used elsewhere in
        // this file for CustomDialog.
        dialog.show()
        dialog.setContent(content)
        dialog.showCancelButton(false)
    }

    /**
     * Fetches the user detail for the merchant id stored in MMKV. The message row is made visible
     * only when isStoreManage is exactly true. A null response, null data, false or null leave the
     * row's visibility as the layout defines it.
     */
    private fun checkUserRole() {
        pend(ApiMerchant.getMerchantUserDetailInfo(MMKVManager.getInstance().getString("merchant_id"), object : ApiRequestCallBack<MerchantUserDetailResponse>() {
            override fun onSuccess(data: MerchantUserDetailResponse?) {
                var isStoreManager = false
                data?.data?.let {
                    isStoreManager = it.isStoreManage == true
                }
                if (isStoreManager) {
                    findViewById<RelativeLayout>(R.id.message_lay).visibility = View.VISIBLE
                }
            }
        }))
    }

    @Subscribe
    fun onEvent(codeStringEvent: EQrCodeEvent.CodeStringEvent) {
        // Empty or null scan strings are ignored; any other string is treated as the bundle
        // download address.
        if (!TextUtils.isEmpty(codeStringEvent.codeString)) {
            val versionInfo = JSONObject()
            try {
                versionInfo.put("file7zUrl", codeStringEvent.codeString)
                LogUtils.e("codepush", codeStringEvent.codeString)
                codePushDialog = CustomDialog(this, CustomDialog.NORMAL_TYPE)
                codePushDialog?.let { it.show() }
                codePushDialog?.setTitle("下载中")
                codePushDialog?.showCancelButton(false)
                codePushDialog?.setContent("扫码完成，Bundle包正在下载中")
                // The listener updates the dialog through resetDialogContent. On success it marks
                // the bundle as coming from a scan and asks for a restart; on failure it shows the
                // reported description.
                LKCodePush.getInstance().downloadPackage(versionInfo, false, true, object : CodePushUpdateManager.CodePushUpdateListener {
                    override fun onSuccess() {
                        LogUtils.i("codePush", "onSuccess")
                        LKCodePushReactPackage.getInstance().setHasScan(true)
                        resetDialogContent("下载成功，请重启app")
                    }

                    override fun onFailed(description: String?) {
                        resetDialogContent(description)
                    }
                })
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    private fun resetDialogContent(content: String?) {
        // Posts to the main thread so the dialog is updated there whichever thread the download
        // listener is called on.
        runOnUiThread {
            // A null description is shown as empty text, and nothing happens if the dialog was
            // already cleared in onDestroy.
            codePushDialog?.let { it.setContent(content ?: "") }
        }
    }

    private fun openQRCode() {
        // Asks for the camera permission; the scanner only opens once it is granted.
        LkPermissionManager.requestPermission(this, object : LkPermissionManager.PermissionResultCallBack {
            override fun onGranted(permissions: MutableList<String>) {
                gotoScanActivity()
            }

            override fun onDenied(permissions: MutableList<String>) {
                // The settings dialog appears only when the camera permission was denied
                // permanently; an ordinary denial does nothing.
                if (LkPermissionManager.hasAlwaysDeniedPermission(this@SettingActivity, Manifest.permission.CAMERA)) {
                    LkPermissionManager.showSettingDialog(this@SettingActivity, "您拒绝了系统授权摄像头权限，将不能正常使用相机。请在应用权限中打开权限")
                }
            }
        }, Manifest.permission.CAMERA)

    }

    fun gotoScanActivity() {
        QRCodeScannerActivity.goToQrCodeScanner(this, true, 3)
    }

    private fun initData() {
        checkUserRole()
    }

    override fun onDestroy() {
        // The dialogs are dismissed before super.onDestroy so they are not left attached to a
        // window that is going away.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog?.dismiss()
            mDialog = null
        }
        codePushDialog?.dismiss()
        codePushDialog = null
        super.onDestroy()
        // Unregistering last means bus events can still arrive until the activity has finished
        // tearing down.
        BusProvider.getInstance().unregister(this)
    }


    // 登出操作
    fun logout() {
        PushManager.getInstance().turnOffPush(this)
        PushManager.getInstance().bindAlias(this, "00000000000")
        showToast("退出登录成功")
        BusProvider.getInstance().post(ELoginEvent.LogoutEvent(true))
        finish()
    }

    companion object {
        const val URL_PERMISSION = "merchant://app.merchant.example/platform/permissionSettings"
        const val URL_MESSAGE_SETTING = "merchant://app.merchant.example/wukon/navigateTo?url=MessageSetting"
        const val URL_PERSONAL_PROTOCOL = "https://h5.merchant.example/support/protocolDetail?id=2143"
        const val URL_THIRD_PROTOCOL = "https://h5.merchant.example/support/protocolDetail?id=2144"
        const val URL_ABOUT = "https://h5.merchant.example/render/prod/d/h/s0dqbd/pnJRXSRbqy.html"

        /**
         * 启动设置页面
         */
        fun start(activity: Activity) {
            // Starts the screen as a plain explicit intent with no extras; nothing on this page
            // reads any.
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }


    }


}
