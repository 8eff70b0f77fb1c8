/*
 * Turns the storage permission result into a single Boolean on callBack: onGranted saves the
 * bitmap on an io thread and reports on the main thread, and onDenied reports false. If the
 * subscription added to helper.mDisposables is disposed before the save finishes, neither branch
 * runs and callBack receives nothing.
 */
package com.renmera.share.sharepic

import android.app.Activity
import android.graphics.Bitmap
import com.common.business.permission.LKPermissionConstant
import com.common.business.permission.LkPermissionManager
import com.renmera.sdk.common.utils.ToastUtil
import com.renmera.share.bean.CallBack
import com.renmera.share.sharepic.util.SharePicUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 存储权限的结果：授权后在 io 线程把图片存进相册，主线程提示并回调 true；
 * 没有图片或未授权回调 false（永久拒绝时弹去设置的对话框）
 */
class SaveToPicCallBack(
    private val bitmap: Bitmap?,
    private val helper: ShareActionHelper,
    private val activity: Activity,
    private val callBack: CallBack<Boolean>
) : LkPermissionManager.PermissionResultCallBack {

    override fun onGranted(permissions: MutableList<String>?) {
        val bmp = bitmap
        if (bmp == null) {
            callBack.result(false)
            return
        }
        // 订阅交给 helper 管理，页面销毁时一并取消
        helper.mDisposables.add(Observable.fromCallable {
            // An exception thrown by the save becomes the error branch below, which shows the
            // failure toast and reports false.
            SharePicUtil.savePicToPhotoAlbum(activity, bmp)
            true
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtil.showShort("图片已保存到相册")
                callBack.result(true)
            }, {
                ToastUtil.showShort("图片保存失败")
                callBack.result(false)
            }))
    }

    override fun onDenied(permissions: MutableList<String>?) {
        // False is reported before the settings dialog is considered, so the caller is not held
        // until the user answers it.
        callBack.result(false)
        if (LkPermissionManager.hasAlwaysDeniedPermission(activity, *LKPermissionConstant.STORAGE)) {
            LkPermissionManager.showSettingDialog(activity, LKPermissionConstant.STORAGE_SETTING_DIALOG_TIP)
        }
    }
}
