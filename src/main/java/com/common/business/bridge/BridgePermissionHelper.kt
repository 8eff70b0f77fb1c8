/*
 * Reports this app's permission state to web pages and opens prompts or settings for them.
 * getAppAuthorizeSetting checks each PERMISSIONS entry for granted state and for an asked flag
 * kept in a private SharedPreferences file under the page-side name, then adds notification state.
 * requestPermissionIfNeed sets that flag before it requests, and whether the user grants or
 * denies, its callback receives a fresh getAppAuthorizeSetting. Work runs from the top active
 * activity when there is one.
 */
package com.common.business.bridge

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.common.business.permission.LKPermissionConstant
import com.common.business.permission.LkPermissionManager
import com.common.business.utils.PermissionUtil
import com.renmera.sdk.common.config.SdkConfig
import com.renmera.sdk.common.manager.AppManager
import org.json.JSONObject

/**
 * H5/小程序查询和打开 App 权限：
 * - getAppAuthorizeSetting 返回 cameraAuthorized、locationAuthorized、microphoneAuthorized、albumAuthorized、
 *   notificationAuthorized，值为 authorized / denied / not determined（还没申请过）；
 * - openAppAuthorizeSetting 时，还能弹系统申请框的权限先直接申请（requestPermissionIfNeed），
 *   否则打开通知设置或应用详情页。
 */
object BridgePermissionHelper {

    private const val AUTHORIZED = "authorized"
    private const val DENIED = "denied"
    private const val NOT_DETERMINED = "not determined"

    private const val SP_NAME = "bridge_permission"

    /**
     * 前端的权限名 -> 返回字段名和系统权限
     */
    private val PERMISSIONS = linkedMapOf(
        "camera" to ("cameraAuthorized" to LKPermissionConstant.CAREMA),
        "location" to ("locationAuthorized" to LKPermissionConstant.LOCATION),
        "microphone" to ("microphoneAuthorized" to arrayOf(Manifest.permission.RECORD_AUDIO)),
        "album" to ("albumAuthorized" to LKPermissionConstant.STORAGE)
    )

    fun interface ResultCallback {
        fun onResult(result: JSONObject)
    }

    fun getAppAuthorizeSetting(): JSONObject {
        val context = context()
        val result = JSONObject()
        // The linked map keeps the keys in declared order: camera, location, microphone, album,
        // then notification last.
        for ((name, value) in PERMISSIONS) {
            result.put(value.first, status(context, name, value.second))
        }
        // Notifications have no asked flag, so the answer is only authorized or denied.
        val notice = NotificationManagerCompat.from(context).areNotificationsEnabled()
        result.put("notificationAuthorized", if (notice) AUTHORIZED else DENIED)
        return result
    }

    /**
     * params.permission 是还能弹出系统申请框的权限（没申请过，或拒绝过但没有勾选"不再询问"）时发起申请，
     * 申请结束后把最新的 getAppAuthorizeSetting 回调出去，返回 true；其他情况返回 false，由调用方去打开设置
     */
    fun requestPermissionIfNeed(params: JSONObject?, callback: ResultCallback?): Boolean {
        // Null params, or a name that is not a key of PERMISSIONS, returns false.
        val name = params?.optString("permission", "") ?: return false
        val permissions = PERMISSIONS[name]?.second ?: return false
        val activity = AppManager.getAppManager().topActiveActivity ?: return false
        // Already granted means a prompt cannot help, so false.
        if (LkPermissionManager.checkHasPermission(activity, *permissions)) {
            return false
        }
        // A name never asked means the system prompt will show; once asked, the rationale is true
        // only after a denial without "don't ask again". Example: asked before, with every
        // rationale false, means the prompt is blocked, so false is returned.
        val canAsk = !hasAsked(activity, name) ||
                permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        if (!canAsk) {
            return false
        }
        // Marked before requesting, so a later status reads denied rather than not determined if
        // the permission stays ungranted.
        markAsked(activity, name)
        LkPermissionManager.requestPermission(activity, object : LkPermissionManager.PermissionResultCallBack {
            override fun onGranted(list: List<String>?) {
                callback?.onResult(getAppAuthorizeSetting())
            }

            override fun onDenied(list: List<String>?) {
                callback?.onResult(getAppAuthorizeSetting())
            }
        }, false, *permissions)
        return true
    }

    /**
     * 打开本应用的通知设置，8.0 以下打开应用详情页
     */
    fun openNoticeSetting() {
        val context = AppManager.getAppManager().topActiveActivity ?: context()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            // A non-activity context, such as the fallback application context, needs the new-task
            // flag to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else {
            PermissionUtil.toApplicationDetailsSettings(context)
        }
    }

    /**
     * 打开本应用的系统详情页
     */
    fun openSystemSetting() {
        PermissionUtil.toApplicationDetailsSettings(AppManager.getAppManager().topActiveActivity ?: context())
    }

    private fun status(context: Context, name: String, permissions: Array<String>): String {
        // A group counts as authorized only when all its permissions are granted; for example, one
        // of two granted reads denied once asked, or not determined if never asked.
        val granted = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        return when {
            granted -> AUTHORIZED
            hasAsked(context, name) -> DENIED
            else -> NOT_DETERMINED
        }
    }

    private fun hasAsked(context: Context, name: String): Boolean =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(name, false)

    private fun markAsked(context: Context, name: String) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(name, true).apply()
    }

    /**
     * Prefers the top active activity and uses the application context only when there is none.
     */
    private fun context(): Context =
        AppManager.getAppManager().topActiveActivity ?: SdkConfig.getApplicationContext()
}
