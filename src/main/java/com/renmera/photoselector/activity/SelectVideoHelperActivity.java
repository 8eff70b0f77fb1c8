/*
 * Invisible helper screen that lets a caller pick a video and hand it to the upload manager. The
 * static entry point stores the upload callback and asks for storage permission; on approval it
 * starts this activity with the maximum duration. The activity opens the selector route in video
 * mode for a result. Each chosen path is passed to VideoUploadManager, and a return without a
 * result cancels the selection.
 */
package com.renmera.photoselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.renmera.fileuploader.manager.VideoInfo;
import com.renmera.fileuploader.manager.VideoUploadManager;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;

import java.util.List;

public class SelectVideoHelperActivity extends AppCompatActivity {


    /**
     * Request code that matches the selector's result in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 300;

    /**
     * The callback is stored before the permission request, so both the grant and the deny paths
     * act on it; a denial cancels the selection straight away.
     */
    public static void selectVideoPhotoAlbumThenUpload(final Activity context, final int video_max_duration, VideoUploadManager.WVJBResponseCallback callback) {
        VideoUploadManager.getInstance().setCallback(callback);
        LkPermissionManager.requestPermission(context, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onGranted(List<String> sucessfulList) {
                Intent intent = new Intent(context, SelectVideoHelperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("video_max_duration", video_max_duration);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> faildList) {
                VideoUploadManager.getInstance().cancelSelectVideo();
                // 用户拒绝，又勾选了不再提示， 显示去设置的Dialog
                if (LkPermissionManager.hasAlwaysDeniedPermission(context, LKPermissionConstant.STORAGE)) {
                    LkPermissionManager.showSettingDialog(context, "为了您正常使用示例应用，需要您授权我们读取存储权限。");
                }
            }
        }, LKPermissionConstant.STORAGE);
    }

    /**
     * Set in onActivityResult, which Android delivers before the following onResume, so that
     * resume can tell a picked video from a cancel.
     */
    boolean has_select_video = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No transition and a translucent status bar keep this helper screen from showing.
        overridePendingTransition(0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVideoSelected", true);

        Bundle tempBundle = getIntent().getExtras();
        if (tempBundle != null) {
            bundle.putInt("video_max_duration", tempBundle.getInt("video_max_duration"));
        }
        if (savedInstanceState != null) {
            // The selector launched by the earlier instance is still open; wait for its result.
            firstResume = false;
            return;
        }
        // Opens the selector in video mode, passing the maximum duration when the intent has one.
        ARouter.getInstance().build("/photoSelector/home")
                .with(bundle)
                .navigation(this, REQUEST_CODE_SELECT_VIDEO);
    }


    /**
     * The first resume comes right after the selector is launched; any later resume without a
     * result means the user came back without choosing.
     */
    boolean firstResume = true;
    @Override
    protected void onResume() {
        super.onResume();
        // Cancels the upload flow and closes when the selector returned without a successful pick.
        if(!firstResume && !has_select_video){
            //也就是说 如果 不是第一次进入oResume 说明没有选择图片
            VideoUploadManager.getInstance().cancelSelectVideo();
            finish();
        }
        firstResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code counts as a selection.
        if( resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_VIDEO ){
            has_select_video = true;

            // Paths come from the adapter's static selection rather than the result intent; each
            // one becomes a VideoInfo handed to the upload manager.
            for (String path : AlbumMediaAdapter.mSelectedImage) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.videoOriginPath = path;
                VideoUploadManager.getInstance().afterSelectVideo(this, videoInfo);
            }
            finish();
        }



    }
}
