/*
 * Groups the Android permission arrays, request codes and dialog tip strings used by
 * LkPermissionManager. Its storage settings dialog tests STORAGE and shows
 * STORAGE_SETTING_DIALOG_TIP.
 */
package com.common.business.permission;

import android.Manifest;

public class LKPermissionConstant {
    public static final String[] CAREMA =
            new String[]{
                    //相机
                    Manifest.permission.CAMERA};
    /**
     * Holds the same two permissions as SHARE_PERMISSION in reverse order. getTitleContent and
     * getDescContent key only on the write permission, so either array produces one title line and
     * one description paragraph.
     */
    public static final String[] STORAGE =
            new String[]{
                    //文件，图片，视频存储
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //日历
    public static String[] CALENDAR = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};


    //分享
    public static String[] SHARE_PERMISSION = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    public static final int REQUEST_CODE_SHARE = 2;

    public static final int REQUEST_CODE_SETTING = 1;

    /**
     * A single string rather than an array, so it fits the one-permission checkHasPermission
     * overload.
     */
    public static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    public static final String STORAGE_SETTING_DIALOG_TIP = "为了您正常使用示例应用，需要您授权我们读取存储权限。";

    public static final String CAREMA_SETTING_DIALOG_TIP = "您拒绝了系统授权摄像头权限，将不能正常使用相机。请在应用权限中打开权限";

    public static final String PHONE_APPLY_DIALOG_TIP = "为了您安全正常使用示例应用，需要您授权我们读取本机识别码。";

    public static final String LOCATION_SETTING_DIALOG_TIP = "示例应用需要您的位置信息，为您提供准确的服务";

    public static final String PHONE_STATE_SETTING_DIALOG_TIP = "未取得您的使用权限，示例应用无法开启，请在应用权限设置中打开权限";
    public static String[] LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
}
