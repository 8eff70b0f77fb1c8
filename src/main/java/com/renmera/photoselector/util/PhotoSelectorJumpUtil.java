/*
 * Starts the photo module's pages. The goToGalleryActivity overloads fill in defaults and reach
 * the six-argument form, which copies the lists into an explicit Intent for
 * GalleryActivityForGlide. editPhoto packs path, options and the trace name into a Bundle and
 * navigates through ARouter to the edit page for a result. Empty input makes either entry a silent
 * no-op.
 */
package com.renmera.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renmera.photoselector.activity.GalleryActivityForGlide;
import com.renmera.photoselector.constant.PhotoCons;
import com.renmera.sdk.common.manager.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图模块的页面跳转：大图浏览（GalleryActivityForGlide）与图片编辑页
 */
public class PhotoSelectorJumpUtil {

    /** 编辑页的请求码，选图页在 onActivityResult 里按它取编辑后的图 */
    public static final int REQUEST_CODE_EDIT_PHOTO = 709;

    /**
     * 浏览图片（type 1：可长按保存）
     */
    public static void goToGalleryActivity(Context context, List<String> imageList, int position) {
        // Defaults to type 1, with no selected list and no folder.
        goToGalleryActivity(context, 1, imageList, position);
    }

    /**
     * 按 type 浏览图片：1、4 浏览，2 选择，5 删除（见 GalleryActivityForGlide）
     */
    public static void goToGalleryActivity(Context context, int type, List<String> imageList, int position) {
        goToGalleryActivity(context, type, imageList, null, null, position);
    }

    /**
     * @param selectImageList type 为 2 时已选的图片，在大图页里勾选/取消
     * @param dirPath         图片所在的文件夹，可以为空
     */
    public static void goToGalleryActivity(Context context, int type, List<String> imageList, List<String> selectImageList,
                                           String dirPath, int position) {
        // Nothing to show, so no page is opened and the caller is not told.
        if (context == null || imageList == null || imageList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, GalleryActivityForGlide.class);
        intent.putExtra(PhotoCons.EXTRA_TYPE, type);
        // 大图页会删改列表，传一份拷贝
        intent.putExtra(PhotoCons.EXTRA_IMAGE_LIST, new ArrayList<>(imageList));
        if (selectImageList != null) {
            intent.putExtra(PhotoCons.EXTRA_SELECT_IMAGE_LIST, (Serializable) new ArrayList<>(selectImageList));
        }
        if (!TextUtils.isEmpty(dirPath)) {
            intent.putExtra(PhotoCons.EXTRA_DIR_PATH, dirPath);
        }
        // 越界的位置从第一张开始
        intent.putExtra(PhotoCons.EXTRA_POSITION, position >= 0 && position < imageList.size() ? position : 0);
        // Starting an activity from a non-Activity context, such as the Application, needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 从当前页面打开图片编辑页（裁剪、贴纸按 options）。
     * 没有 parentTraceName 时编辑结果按 REQUEST_CODE_EDIT_PHOTO 回到当前页面（extra "photoPath"）；
     * 有 parentTraceName（H5 桥发起）时结果作为 WukonMediaEvent 发出
     */
    public static void editPhoto(String photoPath, PhotoSelectOptions options, String parentTraceName) {
        // The edit page is started from the top activity, not from a caller-supplied context, so
        // that activity receives onActivityResult.
        Activity activity = AppManager.getAppManager().getTopActiveActivity();
        if (activity == null || TextUtils.isEmpty(photoPath)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("photoPath", photoPath);
        // options may be null; it is put into the bundle unchanged.
        bundle.putSerializable("PhotoSelectOptions", options);
        bundle.putString("parentTraceName", parentTraceName);
        // needPost is true exactly when parentTraceName is non-empty, which selects event delivery
        // over the activity result.
        bundle.putBoolean("needPost", !TextUtils.isEmpty(parentTraceName));
        // navigation with a request code starts the page for a result when the context is an
        // Activity.
        ARouter.getInstance().build("/photoSelector/editPhotoActivity")
                .with(bundle)
                .navigation(activity, REQUEST_CODE_EDIT_PHOTO);
    }
}
