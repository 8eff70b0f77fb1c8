/*
 * Handles the outcome of the storage request made before a share. Each outcome first marks and
 * ends reportSpan, so the span stops before the share or dialog starts. Then either sharing
 * continues through helper or the storage-settings dialog opens. A null reportSpan skips only the
 * tracing.
 */
package com.renmera.share.sharepic

import android.app.Activity
import android.graphics.Bitmap
import com.common.business.permission.LkPermissionManager
import com.renmera.log.linktrace.LKSpan
import com.renmera.share.bean.ShareTemp
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享前申请存储权限的结果：授权后交给 helper 分享到 platform；拒绝时弹去设置的对话框。
 * reportSpan 记录这次申请，在结果里结束
 */
class SharePlatformCallBack(
    private val reportSpan: LKSpan?,
    private val helper: ShareActionHelper,
    private val activity: Activity,
    private val bitmap: Bitmap?,
    private val platform: SHARE_MEDIA,
    private val shareData: ShareTemp?
) : LkPermissionManager.PermissionResultCallBack {

    override fun onGranted(permissions: MutableList<String>?) {
        reportSpan?.setStatus(LKSpan.StatusCode.OK)
        reportSpan?.end()
        // bitmap and shareData are passed through unchanged and may be null; nothing here checks
        // them.
        helper.applyPermissionThenShare(activity, bitmap, platform, shareData)
    }

    override fun onDenied(permissions: MutableList<String>?) {
        reportSpan?.setStatus(LKSpan.StatusCode.ERROR)
        reportSpan?.end()
        // Nothing goes back to the caller on denial; the dialog is the only visible effect.
        LkPermissionManager.showStoragePerssionSettingDialog(activity)
    }
}
