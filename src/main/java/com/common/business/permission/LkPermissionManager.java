/*
 * Asks the user for Android runtime permissions, optionally after an explanation dialog whose
 * title and text are built from the requested permission names. requestPermission checks the grant
 * state with ContextCompat. If anything is missing, it either shows a CustomDialog, whose confirm
 * button re-checks and then hands off to allPermissionHasLogic, or goes straight there.
 * allPermissionHasLogic runs the system request through AndPermission and forwards the result to
 * the caller's PermissionResultCallBack. Separate helpers detect permissions that are always
 * denied and show a PermissionTipDialog offering settings, posting a LogGrapEvent on the bus.
 */
package com.common.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.PermissionTipDialog;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.event.LogGrapEvent;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.AppTypeUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LkPermissionManager {

    /**
     * onDenied is only reached through a system request, which follows the dialog when one is
     * shown.
     */
    public interface PermissionResultCallBack {
        void onGranted(List<String> permissions);

        void onDenied(List<String> permissions);
    }

    private static final String TAG = "LkPermissionManager";
    private static CustomDialog customDialog;


    /**
     * 当前权限是否同意
     */
    public static boolean checkHasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission that is not granted, and true only when every one is.
     * An empty argument list skips the loop and returns true.
     */
    public static boolean checkHasPermission(Context context, String... permissions) {
        boolean isAllGared = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return isAllGared;
            }
        }
        isAllGared = true;
        return isAllGared;
    }


    /**
     * @param activity       调用申请权限的activity
     * @param resultCallBcak 权限回调
     * @param permissions    申请的权限
     */

    public static void requestPermission(final Activity activity, final LkPermissionManager.PermissionResultCallBack resultCallBcak, String... permissions) {
        requestPermission(activity, resultCallBcak, true, permissions);
    }

    /**
     * With CAMERA missing and needDialog true, the dialog is shown first. With CAMERA missing and
     * needDialog false, the system request starts at once. With CAMERA already granted, onGranted
     * fires immediately with a copy of the arguments. An empty array counts as granted but gets no
     * callback because of the length check.
     */
    public static void requestPermission(final Activity activity, final LkPermissionManager.PermissionResultCallBack resultCallBcak, boolean needDialog, final String... permissions) {
        if (!checkHasPermission(activity, permissions) && needDialog) {
            final CustomDialog customDialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
            customDialog.show();
            // A permission without a title entry, such as READ_PHONE_STATE, adds nothing, leaving
            // only the fixed prefix. Allowing three lines leaves room for several
            // newline-separated labels.
            customDialog.setTitle("我们需要获取您的" + getTitleContent(permissions));
            customDialog.getTv_title().setMaxLines(3);
            customDialog.setContent(getDescContent(permissions));
            customDialog.showCancelButton(true);
            customDialog.setCancelText("拒绝");
            customDialog.setConfirmText("好的");
            customDialog.setCancelable(true);
            customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View v, CustomDialog dialog) {
                    // Re-checks on confirm because the grant state can change while the dialog is
                    // open. When everything is already granted, the system request is skipped.
                    if (checkHasPermission(activity, permissions)) {
                        if (resultCallBcak != null && permissions.length > 0) {
                            // Copied into an ArrayList so the callback gets a resizable list that
                            // is independent of the varargs array, rather than the fixed-size
                            // Arrays.asList view.
                            List<String> permissionNameList = new ArrayList<>(Arrays.asList(permissions));
                            resultCallBcak.onGranted(permissionNameList);
                        }

                    } else {
                        allPermissionHasLogic(activity, resultCallBcak, permissions);
                    }
                }
            });
        } else if (!checkHasPermission(activity, permissions)) {
            allPermissionHasLogic(activity, resultCallBcak, permissions);
        } else {
            if (resultCallBcak != null && permissions.length > 0) {
                List<String> permissionNameList = new ArrayList<>(Arrays.asList(permissions));
                resultCallBcak.onGranted(permissionNameList);
            }
        }
    }

    /**
     * AndPermission requests the whole array. Each callback receives the list AndPermission
     * reports, not the original array. With a null callback, the result is dropped.
     */
    private static void allPermissionHasLogic(Activity activity, final LkPermissionManager.PermissionResultCallBack resultCallBcak, String[] permissions) {
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (resultCallBcak != null)
                            resultCallBcak.onGranted(permissions);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (resultCallBcak != null)
                            resultCallBcak.onDenied(permissions);
                    }
                })
                .start();
    }

    /**
     * 弹窗 提供去设置功能
     */
    public static void showSettingDialog(Activity context, String message) {
        showSettingDialog(context, message, true);
    }

    /**
     * 弹窗 提供去设置功能
     */
    public static void showSettingDialog(Activity context, String message, boolean canCancleOutSide) {
        // Skipped for a null or finishing activity, so no dialog is attached to a window that is
        // going away.
        if (context != null && !context.isFinishing()) {
            final PermissionTipDialog dialog = new PermissionTipDialog(context);
            dialog.show();
            dialog.setTitle(message);
            dialog.setCanceledOutSide(canCancleOutSide);
            dialog.setActionText("去设置");
            // Posted through the Otto bus every time the settings dialog is actually shown.
            BusProvider.getInstance().post(new LogGrapEvent());
        }
    }


    /**
     * 查询申请权限是否被拒绝 并且点击了不在询问按钮
     * 此时 需要弹窗 提供去设置功能
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        return AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions);
    }


    /**
     * Shows the storage tip only when AndPermission reports the STORAGE permissions as always
     * denied; otherwise it does nothing.
     */
    public static void showStoragePerssionSettingDialog(Activity activity) {
        if (hasAlwaysDeniedPermission(activity, LKPermissionConstant.STORAGE)) {
            showSettingDialog(activity, LKPermissionConstant.STORAGE_SETTING_DIALOG_TIP);
        }
    }


    /**
     * 描述
     */
    public static String getDescContent(String... permissions) {
        // Each matching permission appends one paragraph, and all except the storage text end in a
        // newline. The calendar entry keys on WRITE_CALENDAR only, so CALENDAR yields one
        // paragraph. The storage wording depends on AppTypeUtil.isMerchantApp().
        StringBuffer stringBuffer = new StringBuffer("");
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                stringBuffer.append("为了能及时通知您上课时间、上课地点和课程信息，需要您同意开通日历访问权限，感谢您的理解与支持\n");
            }
            if (Manifest.permission.CAMERA.equals(permission)) {
                stringBuffer.append("允许此权限才能使用二维码扫描、相机拍照功能、拍摄视频等场景\n");
            }
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                stringBuffer.append("允许此权限才能自动定位您当前的位置，并查看距离您最近的团课和门店，以及查看地图门店和您的距离\n");
            }
            if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                stringBuffer.append("该权限用于发送语音消息、拍摄视频等场景\n");
            }
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                if (AppTypeUtil.isMerchantApp()) {
                    stringBuffer.append("允许读取您本地设备上的照片、媒体内容和文件，用于上传图片、扫描二维码等场景");
                } else {
                    stringBuffer.append("该权限用于将发布帖子、分享、截图或其他功能中的图片保存到手机中；读取访问您本地设备上的照片、媒体内容和文件用于浏览、播放、作为封面图；访问相册图片完成扫描二维码等场景");
                }
            }

        }
        return stringBuffer.toString();
    }


    public static String getTitleContent(String... permissions) {
        // Uses the same keys as getDescContent but with short labels, each ending in a newline.
        // For example, STORAGE plus CAMERA gives two lines in request order. Unknown permissions
        // add nothing.
        StringBuffer stringBuffer = new StringBuffer("");
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                stringBuffer.append("日历权限\n");
            }
            if (Manifest.permission.CAMERA.equals(permission)) {
                stringBuffer.append("相机权限\n");
            }
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                stringBuffer.append("定位权限\n");
            }
            if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                stringBuffer.append("麦克风权限\n");
            }
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                stringBuffer.append("本地存储权限\n");
            }

        }
        return stringBuffer.toString();
    }
}
