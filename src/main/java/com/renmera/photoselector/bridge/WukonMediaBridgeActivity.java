/*
 * Lets a caller pick or capture images and videos, then reports the outcome as a WukonMediaEvent
 * posted on the Otto bus. start() opens this screen from the application context with the caller's
 * Bundle. onCreate reads the options through scheduleChooseMedia, which either goes straight to
 * the album picker, the photo camera or the video recorder, or shows a CustomPopupWindow offering
 * those choices. Each launched screen returns to onActivityResult, which posts a success event
 * carrying a WukonMediaOutBean JSON string or a failure event, then closes the popup or this
 * screen. tempFile, mediaType and saveAlbumAuto carry state from launch to result and survive
 * recreation.
 */
package com.renmera.photoselector.bridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.permission.LkPermissionManager;
import com.common.business.photoselector.helper.PhotoAssist;
import com.common.business.utils.OrientationPatch;
import com.common.business.utils.permission.LKActionUtil;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.bridge.bean.WukonMediaOutBean;
import com.renmera.photoselector.bridge.event.WukonMediaEvent;
import com.renmera.photoselector.bridge.util.WukonConstant;
import com.renmera.photoselector.loader.AlbumSource;
import com.renmera.photoselector.util.FileIdManager;
import com.renmera.photoselector.util.FileMoveUtils;
import com.renmera.photoselector.util.PhotoSelectorLinkUtil;
import com.renmera.photoselector.util.SaveImgCallBack;
import com.renmera.photoselector.util.UriUtils;
import com.renmera.screenadaptation.util.StatusBarFitUtil;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 选择视频、图片、图片和视频的中间界面
 */
public class WukonMediaBridgeActivity extends AppCompatActivity {

    private static final String TAG = "zhangsan-media-WukonMediaDialogActivity";

    /**
     * Stays null unless scheduleChooseMedia reaches the chooser branch; onDenied and the end of
     * onActivityResult check it to decide whether to finish this screen themselves or let the
     * popup's dismiss listener do it.
     */
    private CustomPopupWindow popupWindow;

    /***
     * 图片、视频选择的数量
     */
    private int count = 1;

    /**
     * 图片、视频选择标志
     */
    private int mediaType = 1;

    /**
     * 选择来源
     */
    private int sourceType = 1;

    /**
     * 拍照的分辨率
     */
    private int sizeType = 1;

    /**
     * 默认后置摄像头
     */
    private String camera = "";

    /**
     * A value of 1 sends photos to the PhotoAssist save path and records video without
     * EXTRA_OUTPUT, so the recorder returns a Uri; any other value writes into the cache
     * directory. scheduleChooseMedia overwrites the default with getInt, which yields 0 when the
     * extra is absent.
     */
    private int saveAlbumAuto = 2;

    /**
     * Limit in seconds, handed to the recorder as EXTRA_DURATION_LIMIT and to the album picker as
     * video_max_duration; 60 is kept when the caller omits it.
     */
    private int maxDuration = 60;

    /**
     * onActivityResult compares against this to route the recorder's result to the duration and
     * thumbnail handling.
     */
    private static final int VIDEO_REQUEST_CODE = 111;

    /**
     * The application context is used, so FLAG_ACTIVITY_NEW_TASK is required for Android to start
     * an activity from outside an activity. A null bundle adds no extras, and scheduleChooseMedia
     * then keeps the field defaults.
     */
    public static void start(Bundle bundle) {

        Context context = SdkConfig.getApplicationContext();

        Intent intent = new Intent(context, WukonMediaBridgeActivity.class);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OrientationPatch.INSTANCE.fix(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photoselect_activity_wukon_media_bridge);

        LogUtils.d(TAG, "onCreate");

        // A fresh start, or a recreation before anything was launched, builds the choices again.
        // Otherwise a picker or camera is still pending, so only the state onActivityResult reads
        // is restored; launching again would open a second picker. popupWindow is not rebuilt, so
        // after recreation it is null and onActivityResult finishes directly.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("wukon_launched")) {
            scheduleChooseMedia();
        } else {
            launched = true;
            String tempPath = savedInstanceState.getString("wukon_temp_file");
            tempFile = tempPath == null ? null : new File(tempPath);
            mediaType = savedInstanceState.getInt("wukon_mediaType", mediaType);
            saveAlbumAuto = savedInstanceState.getInt("wukon_saveAlbumAuto", saveAlbumAuto);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys mirror those read back in onCreate. count, sourceType and sizeType are not saved
        // because result handling does not read them.
        outState.putBoolean("wukon_launched", launched);
        if (tempFile != null) {
            outState.putString("wukon_temp_file", tempFile.getPath());
        }
        outState.putInt("wukon_mediaType", mediaType);
        outState.putInt("wukon_saveAlbumAuto", saveAlbumAuto);
    }

    /**
     * Set by onActivityResult before it dismisses the popup, so the dismiss listener does not post
     * a second, failing event after the real result.
     */
    private boolean resultPosted = false;

    /** Whether a picker or camera was started; a page recreated before that shows its choices again. */
    private boolean launched = false;

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The two-argument startActivityForResult in openCamera reaches this overload through
        // Activity, so the flag is set before the recorder opens.
        launched = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 选择媒体文件的过程，弹出Popup选择相机、图库还是视频
     */
    private void scheduleChooseMedia() {

        // Without extras every field keeps its default. An individual missing int reads as 0 and
        // camera as null, which the "front".equals checks treat as the rear camera.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            count = bundle.getInt("wukon_count");
            mediaType = bundle.getInt("wukon_mediaType");
            sourceType = bundle.getInt("wukon_sourceType");
            sizeType = bundle.getInt("wukon_sizeType");
            camera = bundle.getString("wukon_camera");
            maxDuration = bundle.getInt("wukon_max_duration", 60);
            saveAlbumAuto = bundle.getInt("wukon_saveAlbumAuto");

            LogUtils.i(TAG, "count = " + count + ", mediaType = " + mediaType + ", sourceType = " + sourceType + ", sizeType = " + sizeType);
        }

        /***
         * 如果为直接录制视频，则直接打开录像
         */
        if (mediaType == WukonConstant.MEDIA_VIDEO && sourceType == WukonConstant.CAMERA) {

            // Direct recording skips the business log and the chooser; popupWindow stays null, so
            // a permission denial closes the screen.
            openCamera();
            return;
        }

        /***
         * 日志记录
         */
        try {
            JSONObject paramsJsonObject = new JSONObject();
            paramsJsonObject.put("wukon_count", count);
            paramsJsonObject.put("wukon_mediaType", mediaType);
            paramsJsonObject.put("wukon_sourceType", sourceType);
            paramsJsonObject.put("wukon_sizeType", sizeType);
            paramsJsonObject.put("wukon_camera", camera);
            PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "CreateWMBActivity", paramsJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /***
         * 只从相册中选择
         */
        if (sourceType == WukonConstant.ALBUM) {
            // Album only: chooseMediaFromAlbum maps mediaType to image, video or both.
            chooseMediaFromAlbum(count, mediaType, ConstantsCommonBusiness.PICK_PHOTO);
            return;
        }

        /***
         * 只从相机中选择
         */
        if (sourceType == WukonConstant.CAMERA) {
            // Camera only for images: the front camera is requested only when the camera extra is
            // exactly "front".
            chooseImageFromCamera("front".equals(camera));
            return;
        }

        /***
         * 以下是显示Dialog选项的逻辑
         */
        boolean isVideoDialog = mediaType == WukonConstant.MEDIA_IMAGE_OR_VIDEO;
        // Reached only when sourceType is neither ALBUM nor CAMERA. With both images and videos
        // allowed the popup has 5 rows: a blank first row, 拍照, 录像, 选择照片, 选择视频, which clickListener
        // maps through tv_popup1 to tv_popup4. Otherwise it has 3 rows.
        popupWindow = new CustomPopupWindow(this, clickListener, isVideoDialog ? 5 : 3);

        if (isVideoDialog) {
            /***
             * 多显示一个视频选择
             */
            popupWindow.setPopup0Text("");
            popupWindow.setPopup1Text("拍照");
            popupWindow.setPopup2Text("录像");
            popupWindow.setPopup3Text("选择照片");
            popupWindow.setPopup4Text("选择视频");
        } else {
            // In the 3-row popup only the first choice is relabelled; the second keeps
            // CustomPopupWindow's own text, and clickListener sends it to the album.
            popupWindow.setPopup1Text("相机");
        }

        // Only ALBUM_OR_CAMERA shows the popup and wires the dismiss listener; any other remaining
        // sourceType goes to the photo camera below without showing it.
        if (sourceType == WukonConstant.ALBUM_OR_CAMERA) {

            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA");

            PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ShowDialog");

            // A dismissal with no result already posted reports a failure. It then closes this
            // screen with no transition animation.
            popupWindow.setOnDismissListener(() -> {
                LogUtils.d(TAG, "dismiss dialog");

                PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "DismissDialog");

                if (!resultPosted) {
                    callFail();
                }

                // Dismissal is how this screen closes in both cases: when the user dismisses the
                // popup, and when onActivityResult calls dismiss after posting a result.
                finish();

                /**
                 * 去除activity重叠的动画
                 */
                overridePendingTransition(0, 0);
            });

            /***
             * 等待页面布局完成后再显示弹窗
             */
            View container = findViewById(R.id.wukon_container);
            // Posting defers the show until the container has been laid out and attached, so the
            // popup has a valid anchor. The finishing check keeps it from opening on a screen that
            // is already closing.
            container.post(() -> {

                if (isFinishing() || isDestroyed()) return;

                popupWindow.showPopupWindow(findViewById(R.id.wukon_container));
            });

        } else if (sourceType == WukonConstant.ALBUM) {

            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALUMB");

            PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ChooseImageFromAlbum");

            chooseImageFromAlbum(count, sizeType, ConstantsCommonBusiness.PICK_PHOTO);
        } else {

            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.CAMERA");

            PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ChooseImageFromCamera");

            // Cleared so a stale file from an earlier attempt is never reported;
            // chooseImageFromCamera assigns a new one.
            tempFile = null;

            chooseImageFromCamera("front".equals(camera));
        }
    }

    private void openCamera() {

        // The recorder starts only after CAMERA is granted; onDenied decides whether to stay or
        // close.
        LkPermissionManager.requestPermission(this, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onGranted(List<String> grantedPermissionList) {

                Intent takeVieoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                takeVieoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);

                // The recording goes under cache/Camera. The FileProvider authority is the package
                // name plus ".fileprovider", so the manifest provider must declare it with a path
                // covering this directory.
                File file = new File(getCacheDir().getPath(), "Camera");
                if (!file.exists()) {
                    file.mkdirs();
                }

                // With saveAlbumAuto other than 1 the recorder writes to tempFile through a
                // content Uri, named VID_ plus the local date and time and .mp4. With 1, tempFile
                // is left as it was and the result must come back as a Uri in the returned Intent.
                if (saveAlbumAuto != 1) {

                    String fileName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
                    File fileTarget = new File(file.getPath() + File.separator + fileName);
                    tempFile = fileTarget;
                    Uri contentUri = FileProvider.getUriForFile(WukonMediaBridgeActivity.this, getPackageName() + ".fileprovider", fileTarget);
                    takeVieoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                }

                startActivityForResult(takeVieoIntent, VIDEO_REQUEST_CODE);

            }

            @Override
            public void onDenied(List<String> deniedPermissionList) {

                ToastUtil.showShort("需要必要的权限才能进一步操作");

                // If the popup is showing, the screen stays open so the user can pick another
                // option. In direct-record mode nothing else is visible, so failure is reported
                // and the screen closes.
                if (popupWindow == null) {
                    callFail();
                    finish();
                }
            }
        }, new String[]{Manifest.permission.CAMERA});
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        /***
         * 开启沉浸式状态栏
         */
        StatusBarFitUtil.fitImmersionAndCutoutScreen(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.d(TAG, "onDestroy");
    }

    /**
     * Handles popup rows by view id; a row with no matching id, such as the blank first row, does
     * nothing here.
     */
    private View.OnClickListener clickListener = v -> {
        if (v.getId() == com.renmera.commonui.R.id.tv_popup1) {
            LogUtils.d(TAG, "show dialog and choose camera");

            PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ChooseImageFromCamera");

            // With saveAlbumAuto equal to 1, openCamera does not set tempFile again, so it stays
            // null and the video result is read from the returned Uri.
            tempFile = null;

            if (mediaType == WukonConstant.MEDIA_VIDEO) {
                openCamera();
            } else {
                chooseImageFromCamera("front".equals(camera));
            }

        } else if (v.getId() == com.renmera.commonui.R.id.tv_popup2) {
            // In the 5-row layout the second row is 录像 and opens the recorder. In the 3-row layout
            // it opens the album with the caller's count and mediaType.
            if (mediaType == WukonConstant.MEDIA_IMAGE_OR_VIDEO) {
                openCamera();
            } else {
                chooseMediaFromAlbum(count, mediaType, ConstantsCommonBusiness.PICK_PHOTO);
            }

        } else if (v.getId() == com.renmera.commonui.R.id.tv_popup3) {
            chooseMediaFromAlbum(count, mediaType, ConstantsCommonBusiness.PICK_PHOTO);

        } else if (v.getId() == com.renmera.commonui.R.id.tv_popup4) {

            // 选择视频 always picks exactly one video, whatever count the caller asked for.
            chooseMediaFromAlbum(1, WukonConstant.MEDIA_VIDEO, ConstantsCommonBusiness.PICK_PHOTO);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d(TAG, "onActivityResult, requestCode:" + requestCode + "|resultCode:" + resultCode);

        // Any result code other than RESULT_OK is treated as a cancellation and reported as a
        // failure below.
        if (resultCode == RESULT_OK) {
            if (requestCode == ConstantsCommonBusiness.TAKE_PHOTO) {
                LogUtils.e(TAG, "onActivityResult, requestCode == TAKE_PHOTO");

                try {
                    /***
                     * 记录日志
                     */
                    JSONObject paramsJsonObject = new JSONObject();
                    paramsJsonObject.put("action", "takePhoto");
                    paramsJsonObject.put("tempFile", tempFile == null ? "null" : tempFile.getAbsolutePath());
                    paramsJsonObject.put("result", "ok");
                    PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ChooseMediaResult", paramsJsonObject);
                }catch (Exception e){}

                // The camera has written to tempFile; a null file, for example one lost across
                // recreation, cannot be reported and counts as a failure.
                if (tempFile != null) {

                    List<String> paths = new ArrayList<>();
                    paths.add(tempFile.getPath());
                    callSuccess(paths);
                } else {
                    callFail();
                }
            }

            if (requestCode == ConstantsCommonBusiness.PICK_PHOTO) {
                LogUtils.e(TAG, "onActivityResult, requestCode == PICK_PHOTO");

                try {
                    /***
                     * 记录日志
                     */
                    JSONObject paramsJsonObject = new JSONObject();
                    paramsJsonObject.put("action", "pickPhoto");
                    paramsJsonObject.put("result", "ok");
                    PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ChooseMediaResult", paramsJsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The picker's result Intent is not read; the selection comes from
                // AlbumMediaAdapter.resultMap.
                callSuccess();
            }

            if (requestCode == VIDEO_REQUEST_CODE) {

                // A returned Uri is required only when EXTRA_OUTPUT did not point the recording
                // at tempFile. Without it the result is reported as a failure.
                if ((tempFile == null || saveAlbumAuto == 1) && (data == null || data.getData() == null)) {
                    callFail();
                } else {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        // This mirrors the test above: the same saveAlbumAuto and tempFile check
                        // picks the file path or the returned Uri as the source.
                        if (tempFile != null && saveAlbumAuto != 1) {
                            media.setDataSource(tempFile.getPath());
                        } else {
                            media.setDataSource(this, data.getData());
                        }
                        String time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // The duration metadata is in milliseconds and is rounded to whole
                        // seconds, for example "12500" becomes 12.5 and then 13. A missing value
                        // makes Long.parseLong throw, which the catch below turns into a failure.
                        long duration = Math.round(Long.parseLong(time) / 1000f);
                        // The frame returned here becomes the thumbnail, saved privately by
                        // FileMoveUtils before the event is built.
                        Bitmap bitmap = media.getFrameAtTime();

                        // The success payload holds one video entry whose path and thumbnail path
                        // are ids registered through FileIdManager, not raw paths.
                        FileMoveUtils.INSTANCE.saveBitmapPrivate(bitmap, new SaveImgCallBack() {

                            @Override
                            public void onSuccess(String savePath) {
                                WukonMediaOutBean.Builder builder = new WukonMediaOutBean.Builder();
                                WukonMediaOutBean.TempFile mediaFile = new WukonMediaOutBean.TempFile();
                                if (tempFile != null && saveAlbumAuto != 1) {
                                    mediaFile.setPath(FileIdManager.INSTANCE.generateFileIdAndPut(tempFile.getAbsolutePath(), true));
                                } else {
                                    // The returned Uri is resolved to an absolute path before an
                                    // id is generated for it.
                                    mediaFile.setPath(FileIdManager.INSTANCE.generateFileIdAndPut(UriUtils.getImageAbsolutePath(WukonMediaBridgeActivity.this, data.getData()), true));
                                }
                                mediaFile.setFileType("video");
                                mediaFile.setDuration(duration);
                                mediaFile.setThumbTempFilePath(FileIdManager.INSTANCE.generateFileIdAndPut(savePath, true));
                                builder.addTempFile(mediaFile);
                                String fileListChooseResult = builder.build();
                                /**
                                 * 将结果发出
                                 */
                                WukonMediaEvent wukonMediaEvent = new WukonMediaEvent(WukonMediaEvent.TYPE_CHOOSE_MEDIA, true, fileListChooseResult);
                                BusProvider.getInstance().post(wukonMediaEvent);
                            }

                            @Override
                            public void onFail(String causedBy) {
                                callFail();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        callFail();
                    } finally {
                        try {
                            media.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "onActivityResult, RESULT_CANCELED");

            // On cancellation each request code logs its own action and posts a failure; the popup
            // and screen are closed after these checks.
            if (requestCode == ConstantsCommonBusiness.TAKE_PHOTO) {

                try {
                    /***
                     * 记录日志
                     */
                    JSONObject paramsJsonObject = new JSONObject();
                    paramsJsonObject.put("action", "takePhoto");
                    paramsJsonObject.put("result", "canceled");
                    PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ChooseMediaResult", paramsJsonObject);
                }catch (Exception e){}

                callFail();
            }

            if (requestCode == ConstantsCommonBusiness.PICK_PHOTO) {
                try {

                    JSONObject paramsJsonObject = new JSONObject();
                    paramsJsonObject.put("action", "pickPhoto");
                    paramsJsonObject.put("result", "canceled");
                    PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ChooseMediaResult", paramsJsonObject);
                }catch (Exception e){}


                callFail();
            }

            if (requestCode == VIDEO_REQUEST_CODE) {
                LogUtils.e(TAG, "onActivityResult, fail requestCode == VIDEO_REQUEST_CODE");
                callFail();
            }
        }

        /***
         * 选择完成，关闭弹出框
         */
        resultPosted = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            finish();
        }
    }

    /**
     * Reads the static selection map filled by AlbumMediaAdapter. When the map is null the event
     * still reports success, with an empty list; entries follow the map's value order.
     */
    private void callSuccess() {

        WukonMediaOutBean.Builder builder = new WukonMediaOutBean.Builder();

        if (AlbumMediaAdapter.resultMap != null) {
            for (WukonMediaOutBean.TempFile mediaFile : AlbumMediaAdapter.resultMap.values()) {
                builder.addTempFile(mediaFile);
            }
        }

        String fileListChooseResult = builder.build();

        /**
         * 将结果发出
         */
        WukonMediaEvent wukonMediaEvent = new WukonMediaEvent(WukonMediaEvent.TYPE_CHOOSE_MEDIA, true, fileListChooseResult);
        BusProvider.getInstance().post(wukonMediaEvent);
    }

    /**
     * Each path is added with the current mediaType. The only caller shown passes one photo path.
     */
    private void callSuccess(List<String> tempFilePathList) {

        WukonMediaOutBean.Builder builder = new WukonMediaOutBean.Builder();

        for (String tempFilePath : tempFilePathList) {
            builder.setTempFile(tempFilePath, mediaType);
        }

        String fileListChooseResult = builder.build();

        /**
         * 将结果发出
         */
        WukonMediaEvent wukonMediaEvent = new WukonMediaEvent(WukonMediaEvent.TYPE_CHOOSE_MEDIA, true, fileListChooseResult);
        BusProvider.getInstance().post(wukonMediaEvent);
    }

    /**
     * A failure carries no payload; subscribers see only the false flag.
     */
    private void callFail() {
        WukonMediaEvent wukonMediaEvent = new WukonMediaEvent(WukonMediaEvent.TYPE_CHOOSE_MEDIA, false, null);
        BusProvider.getInstance().post(wukonMediaEvent);
    }

    /**
     * Output location shared between launching the camera or recorder and handling its result;
     * onSaveInstanceState keeps its path across recreation.
     */
    private File tempFile;

    /**
     * 调用相机
     */
    private void chooseImageFromCamera(boolean isKey) {

        PhotoSelectorLinkUtil.Companion.logBusiness("WukonMediaChoose", "ChooseImageFromCamera");

        // Both branches use a PhotoAssist-generated name. With 1 the file goes to the PhotoAssist
        // save path; otherwise it goes into the app cache directory.
        if (saveAlbumAuto == 1) {
            String fileName = PhotoAssist.getPhotoFileName();
            File jpegFile = PhotoAssist.getSavePath(fileName);
            tempFile = jpegFile;
        } else {
            tempFile = new File(getCacheDir().getPath() + File.separator + PhotoAssist.getPhotoFileName());
        }
        Bundle extras = new Bundle();
        // 1 为前置摄像头，0 为后置摄像头
        if (isKey) {
            extras.putInt("android.intent.extras.CAMERA_FACING", 1);
        } else {
            extras.putInt("android.intent.extras.CAMERA_FACING", 0);
        }
        // LKActionUtil receives the file and TAKE_PHOTO, so the result arrives in onActivityResult
        // with that code and is read from tempFile.
        LKActionUtil.goToCamera(this, tempFile, extras, ConstantsCommonBusiness.TAKE_PHOTO);
    }

    /**
     * 调用系统相册
     */
    private void chooseImageFromAlbum(int photoNum, int isNeedCompress, int requestCode) {
        Bundle extras = new Bundle();
        extras.putInt("photoNum", photoNum);
        extras.putInt("compress", isNeedCompress);
        extras.putInt("base64", -1);
        extras.putString("key_parent_trace_name","WukonMediaChoose");
        LKActionUtil.goToPhotoSelectActivity(this, extras, requestCode);
    }

    /**
     * 调用系统相册--选择视频
     */
    private void chooseVideoFromAlbum(int requestCode) {
        // A single video is requested with the isVideoSelected flag, under the same trace name as
        // the other pickers.
        Bundle extras = new Bundle();
        extras.putInt("photoNum", 1);
        extras.putBoolean("isVideoSelected", true);
        extras.putString("key_parent_trace_name","WukonMediaChoose");
        LKActionUtil.goToPhotoSelectActivity(this, extras, requestCode);
    }

    /**
     * 调用系统相册--可选择图片和视频
     */
    private void chooseMediaFromAlbum(int photoNum,int mediaType,int requestCode){
        // This local sourceType hides the field of the same name. Video maps to VIDEO, both to
        // ALL, and any other mediaType, including 0 from a missing extra, falls back to IMG.
        int sourceType = AlbumSource.IMG;

        if (mediaType == WukonConstant.MEDIA_VIDEO) {
            sourceType = AlbumSource.VIDEO;
        }else if (mediaType == WukonConstant.MEDIA_IMAGE_OR_VIDEO) {
            sourceType = AlbumSource.ALL;
        }

        Bundle extras = new Bundle();
        extras.putInt("photoNum", photoNum);
        extras.putInt("source_mode",sourceType);
        // The duration limit is sent even for image-only picking, where it has no video to apply
        // to.
        extras.putInt("video_max_duration",maxDuration);
        extras.putString("key_parent_trace_name","WukonMediaChoose");
        LKActionUtil.goToPhotoSelectActivity(this, extras, requestCode);
    }
}
