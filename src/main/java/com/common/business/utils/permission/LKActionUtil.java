/*
 * Wraps user actions that need a confirmation or a runtime permission first: dialling a number,
 * opening the photo selector, saving a remote image and taking a photo with the system camera.
 * Each public entry point asks LkPermissionManager for a permission and does the real work only
 * inside the onGranted callback, so nothing runs until the user answers. The camera path chains
 * two requests, camera first and storage second, before building the capture intent. On denial, a
 * dialog pointing to the settings is shown only when the manager reports the permission as always
 * denied; an ordinary denial does nothing.
 */
package com.common.business.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.permission.FitUtil;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.common.business.photoselector.SavePicTask;
import com.renmera.sdk.common.utils.ToastUtil;

import java.io.File;
import java.util.List;

public class LKActionUtil {

    /**
     * Shows a confirmation dialog with the number as its content and starts the dialer only when
     * the user confirms; dismissing the dialog places no call.
     */
    public static void callPhone(final Context context, final String phoneNumber) {
        CustomDialog customDialog = new CustomDialog(context, CustomDialog.NORMAL_TYPE);
        customDialog.show();
        customDialog.setTitle("拨打电话");
        customDialog.setContent(phoneNumber);
        customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
            @Override
            public void onDialogConfirmClick(View view, CustomDialog dialog) {
                Intent intent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + phoneNumber));
                // NEW_TASK is needed because the context may be a non-Activity context, such as
                // the application, and starting an activity from one requires this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The route is opened with navigation(activity, requestCode), so the picker's result comes
     * back to this activity's onActivityResult under the same request code.
     */
    public static void  goToPhotoSelectActivity(final Activity activity,final Bundle bundle,final int requestCode){
        LkPermissionManager.requestPermission(activity, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                ARouter.getInstance().build("/photoSelector/home").with(bundle).navigation(activity, requestCode);
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                // A plain denial is ignored so the user can be asked again later; the settings
                // dialog only appears once the system will no longer show its own prompt.
                if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.STORAGE)) {
                    // 显示提醒授权对话框
                    LkPermissionManager.showSettingDialog(activity, "为了您正常使用星河健身，需要您授权我们读取存储权限。");
                }
            }
        }, LKPermissionConstant.STORAGE);
    }

    /**
     * Needs storage permission because actualSavePic writes the downloaded image to the device.
     */
    public static void savePic(final Activity context,final String imageUrl){
        LkPermissionManager.requestPermission(context, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                actualSavePic(context,imageUrl);
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                if (LkPermissionManager.hasAlwaysDeniedPermission(context, LKPermissionConstant.STORAGE)) {
                    // 显示提醒授权对话框
                    LkPermissionManager.showSettingDialog(context, "为了您正常使用星河健身，需要您授权我们读取存储权限。");
                }
            }
        }, LKPermissionConstant.STORAGE);
    }

    /**
     * SavePicTask reports through its listener; the toast text depends only on whether the
     * returned path is null.
     */
    private static void actualSavePic(Activity context, String imageUrl ){
        new SavePicTask(context, imageUrl, new SavePicTask.CompleteListener() {
            @Override
            public void complete(String imagePath) {
                // A null path is taken as failure, and any non-null path is shown to the user as
                // the saved location.
                if (imagePath != null) {
                    ToastUtil.showShort("图片已保存到:" + imagePath);
                } else {
                    ToastUtil.showShort("图片保存失败");
                }
            }
        }).execute();
    }

    /**
     * 去相机
     * @param activity
     * @param image
     * @param requestCode
     */
    public static void goToCamera(final Activity activity, final File image, final int requestCode){
        // Same flow as the four-argument overload, with no extra bundle added to the camera
        // intent.
        goToCamera(activity, image, null, requestCode);
    }

    /**
     * The camera permission is requested first; only after it is granted does
     * applyStorePermissionThenGotoCarema ask for storage, so a camera denial never triggers the
     * storage prompt.
     */
    public static void goToCamera(final Activity activity, final File image,final Bundle bundle, final int requestCode){
        LkPermissionManager.requestPermission(activity, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                applyStorePermissionThenGotoCarema(activity,image,bundle,requestCode);
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.CAREMA)) {
                    // 显示提醒授权对话框
                    LkPermissionManager.showSettingDialog(activity, "您拒绝了系统授权摄像头权限，将不能正常使用相机。请在应用权限中打开权限");
                }
            }
        }, LKPermissionConstant.CAREMA);
    }


    /**
     * Second step of the camera flow; the camera permission is already granted when this runs.
     */
    private static void applyStorePermissionThenGotoCarema(final Activity activity, final File image,final Bundle bundle, final int requestCode){
        LkPermissionManager.requestPermission(activity, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                goToActualCarema(activity,image,bundle,requestCode);
            }

            @Override
            public void onDenied(List<String> permissionsDenied) {
                if (LkPermissionManager.hasAlwaysDeniedPermission(activity, LKPermissionConstant.STORAGE)) {
                    // 显示提醒授权对话框
                    LkPermissionManager.showSettingDialog(activity, "为了您正常使用星河健身，需要您授权我们读取存储权限。");
                }
            }
        }, LKPermissionConstant.STORAGE);
    }

    /**
     * EXTRA_OUTPUT asks the camera app to write the full picture to the URI built from the
     * caller's file, and the read grant flag is set on that intent; the caller reads the file in
     * onActivityResult under requestCode.
     */
    private static void goToActualCarema(Activity activity,File image,Bundle bundle, int requestCode){

        // 添加系统相机跳转
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // 转换URI
        Uri imgUri = FitUtil.file2Uri(activity, image);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        // The caller's extras are merged in after EXTRA_OUTPUT; a bundle holding that same key
        // would replace the output URI.
        if(bundle != null){
            cameraIntent.putExtras(bundle);
        }
        activity.startActivityForResult(cameraIntent, requestCode);
    }

}
