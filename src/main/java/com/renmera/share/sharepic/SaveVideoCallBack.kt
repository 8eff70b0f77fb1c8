/*
 * Holds the activity, the URL and callBack until an asynchronous storage-permission request
 * finishes. After a grant, SharePicUtil.saveVideoToPhotoAlbum answers callBack; after a denial,
 * this class answers it with false itself.
 */
package com.renmera.share.sharepic

import android.app.Activity
import com.common.business.permission.LKPermissionConstant
import com.common.business.permission.LkPermissionManager
import com.renmera.share.bean.CallBack
import com.renmera.share.sharepic.util.SharePicUtil

/**
 * 存储权限的结果：授权后下载视频存进相册，结果经 callBack 回传；未授权回调 false（永久拒绝时弹去设置的对话框）
 */
class SaveVideoCallBack(
    private val activity: Activity,
    private val videoUrl: String,
    private val callBack: CallBack<Boolean>
) : LkPermissionManager.PermissionResultCallBack {

    override fun onGranted(permissions: MutableList<String>?) {
        SharePicUtil.saveVideoToPhotoAlbum(activity, videoUrl, callBack)
    }

    override fun onDenied(permissions: MutableList<String>?) {
        // False is reported before the settings dialog check, so the caller hears the denial
        // whether or not the dialog follows.
        callBack.result(false)
        if (LkPermissionManager.hasAlwaysDeniedPermission(activity, *LKPermissionConstant.STORAGE)) {
            LkPermissionManager.showSettingDialog(activity, LKPermissionConstant.STORAGE_SETTING_DIALOG_TIP)
        }
    }
}
