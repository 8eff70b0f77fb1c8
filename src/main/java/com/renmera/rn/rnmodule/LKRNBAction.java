/*
 * Bridges React Native calls to native photo capture, album picking, photo editing and image
 * upload, and also answers shop-selection, platform-info, logging and sharing calls. selectPhoto
 * and editPhoto copy the call's options into fields and the PhotoSelectOptions singleton, keep the
 * promise, and start a camera, picker or chooser popup. Each activity result reaches
 * mActivityEventListener, which posts a Message to mHandler on the main looper. mHandler either
 * uploads the file paths through uploadPics or Base64-encodes the files, then resolves the kept
 * promise with {photos: [...]}. All of this shares one set of promise and flag fields, so each new
 * call overwrites the state of the one before it.
 */
package com.renmera.rn.rnmodule;

import Decoder.BASE64Encoder;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.common.business.api.ApiClientCommon;
import com.common.business.bean.QiTokenResult;
import com.common.business.bean.UploadImageInfo;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.dialog.CustomDialog;
import com.common.business.event.ESelectShopEvent;
import com.common.business.permission.FitUtil;
import com.common.business.photoselector.helper.PhotoAssist;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.renmera.commonui.R;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.fileuploader.manager.PutObjectFromFile;
import com.renmera.log.LeoLog;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.photoselector.activity.CropImageActivity;
import com.renmera.photoselector.activity.PhotoSelectHelper;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.bean.CallBack;
import com.renmera.photoselector.util.PhotoCommonUtil;
import com.renmera.photoselector.util.PhotoSelectOptions;
import com.renmera.rn.ReactBaseActivity;
import com.renmera.rn.rnmodule.helper.ShareToSNSHelper;
import com.renmera.rn.rnmodule.helper.WriteLogHelper;
import com.renmera.rn.utils.RNConvertUtils;
import com.renmera.rn.utils.RNDataProcessor;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.StructureU;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN Bridge 相机和相册
 */
public class LKRNBAction extends ReactContextBaseJavaModule {
    String TAG = "LKRNBAction";

    /**
     * Handler message codes used as Message.what; the two crop codes carry a file path in msg.obj,
     * while ALBUM_NORMAL carries nothing and the handler reads AlbumMediaAdapter.mSelectedImage
     * instead.
     */
    public static final int ALBUM_CROP = 11111; // 相册图片裁剪
    public static final int ALBUM_NORMAL = 22222;// 从相册选择

    public static final int CAMERA_CROP = 33333; // 拍摄图片裁剪
    public static final int CAMERA_NORMAL = 55555;// 拍摄图片不裁剪

    /**
     * Request codes for startActivityForResult, matched in mActivityEventListener; a
     * PICK_PHOTO_CROP result follows exactly the same path as ConstantsCommonBusiness.PICK_PHOTO.
     */
    public static final int PICK_PHOTO_CROP = 302;//从相册选择裁剪
    public static final int CAMERA_PHOTO_CROP = 502;//拍照后裁剪

    //相片编辑
    public static final int EDIT_PHOTO = 709;

    /**
     * Capture target for the camera; cleared before each camera launch and assigned only once the
     * camera permission is granted, then read back when the TAKE_PHOTO result arrives, since the
     * path is not taken from the result intent.
     */
    private File tempFile;

    /**
     * Settled by the camera path: rejected when capture is cancelled, resolved when a
     * CAMERA_NORMAL or CAMERA_CROP result is returned as Base64 rather than uploaded.
     */
    private Promise promiseCamera;
    /**
     * Held until onEvent receives an ESelectShopEvent; a later selectPhysicalStore call replaces
     * it.
     */
    private Promise promiseSelectStore;

    private int cropRatio;//1:1：0  4:3:2
    /**
     * Resolved by every upload completion and by the album and edit Base64 paths, and then set to
     * null so a second message cannot settle it again.
     */
    private Promise promiseSelectPhoto;
    private Promise promiseQrcode;
    private Promise promiseEditPhoto; //只供编辑处于传递使用

    /**
     * Kept in a field so the click listener built with it can dismiss the same window it belongs
     * to.
     */
    private CustomPopupWindow popupWindow;

    /**
     * Overwritten by every selectPhoto and editPhoto call, where a missing needUpload key gives
     * false, so the initial true holds only until the first such call.
     */
    private boolean needUpload = true;// false代表不上传直接返回base64, true代表上传到七牛

    /**
     * Set only by a numeric needCrop of exactly 1; editPhoto forces it to false.
     */
    private boolean needCrop = false;

    /**
     * When true, a TAKE_PHOTO result goes to the edit screen instead of straight to mHandler;
     * selectPhoto reads it from PhotoSelectOptions.isNeedEdit(), and editPhoto forces it to true.
     */
    private boolean needEditPhoto = false;

    /**
     * Written only by editPhoto and forwarded in the edit-screen bundle, so a later selectPhoto
     * that routes to editing reuses the values from the last editPhoto call.
     */
    private String schedule_id;
    private int coach_id;


    /**
     * Both registrations are needed before any call: the bus registration lets onEvent see
     * ESelectShopEvent, and the listener is the only route by which camera, picker, crop and edit
     * results come back here.
     */
    public LKRNBAction(ReactApplicationContext reactContext) {
        super(reactContext);
        LogUtils.i(TAG, "=======================LKRNBAction init reactContext = " + reactContext);
        BusProvider.getInstance().register(this);
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Balances the bus registration made in the constructor.
        BusProvider.getInstance().unregister(this);
    }

    @ReactMethod
    public void scanQRCode(Promise promise) {
    }


    /**
     * Only stores the promise. It is settled later by onEvent when an ESelectShopEvent arrives on
     * the bus. A null promise returns without any reply; a null activity rejects.
     */
    @ReactMethod
    public void selectPhysicalStore(Promise promise) {
        LogUtils.i(TAG, "===================ReactMethod selectPhysicalStore");
        if (promise == null) {
            LogUtils.e(TAG, "promise is null");
            return;
        }
        if (getCurrentActivity() == null) {
            LogUtils.e(TAG, "currentActivity is null");
            promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getDesc());
            return;
        }

        // Replacing the field means an earlier pending promise can no longer be settled by
        // onEvent.
        promiseSelectStore = promise;
    }


    // 写入本地日志
    @ReactMethod
    public void writeLog(ReadableMap config) {
        WriteLogHelper.getInstance().writeLog(config);
    }

    // 分享
    @ReactMethod
    public void shareToSNS(ReadableMap config, Promise promise) {
        ShareToSNSHelper.getInstance().shareToSNS(getCurrentActivity(), config, promise);
    }

    @ReactMethod
    public void openMap(ReadableMap config) {
    }

    /**
     * RN图片选择，支持拍照、相册、裁剪、编辑和上传
     */
    @ReactMethod
    public void selectPhoto(ReadableMap config, final Promise promise) {
        LogUtils.i(TAG, "==============chooseImage");
        if (promise == null) {
            return;
        } else if (config == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }

        // A missing sourceType falls through to the final else branch, which shows the
        // camera-or-album chooser popup.
        int sourceType = RNDataProcessor.getInt(config, "sourceType", ImageSourceTypeEnum.ALBUM_OR_CAMERA.getCode());
        int count = RNDataProcessor.getInt(config, "count", 1);
        // Only read by openCropImageActivity, which maps it to an aspect ratio.
        cropRatio = RNDataProcessor.getInt(config, "cropRatio", 0);
        boolean compress = RNDataProcessor.getBoolean(config, "compress", true);
        boolean isFrontCamera = RNDataProcessor.getBoolean(config, "isFrontCamera", false);// 是否是前置摄像头

        // Read as a number and compared with 1, so 0, 2 or a missing key all leave cropping off.
        double needCropDB = RNDataProcessor.getDouble(config, "needCrop", 0);
        needCrop = needCropDB == 1;

        // Defaults to false here, so a call without needUpload returns Base64 strings instead of
        // uploaded URLs.
        needUpload = RNDataProcessor.getBoolean(config, "needUpload", false);

        LogUtils.i(TAG, "=========count = " + count + "\n compress = " + compress + "\n sourceType = " + sourceType + "\n isFrontCamera = " + isFrontCamera + "\n needCrop = " + needCrop + "\n needUpload = " + needUpload);

        // These options go onto the PhotoSelectOptions singleton rather than into intent extras,
        // so they are shared with whatever reads that singleton.
        double needStick = RNDataProcessor.getDouble(config, "needStick", 0);// 需不需要贴纸
        PhotoSelectOptions.getInstance().setNeedStick(needStick == 1);

        double recommendCrop = RNDataProcessor.getDouble(config, "recommendCrop", 0);// 是否需要提前裁剪成给定比例
        PhotoSelectOptions.getInstance().setRecommendCrop(recommendCrop == 1);

        PhotoSelectOptions.getInstance().setNeedCrop(needCrop);

        // The key is read as spelled; the double is cast to int, so for example 1.9 becomes 1.
        double recommendCropRatioDB = RNDataProcessor.getDouble(config, "recommendCratio", 0);
        PhotoSelectOptions.getInstance().setRecommendCropRatio((int) recommendCropRatioDB);

        List<Double> cropRatios = RNDataProcessor.getList(config, "cropRatios");

        PhotoSelectOptions.getInstance().setCropRatios(cropRatios);

        // Read back after the other options are set; chooseImageFormAlbum checks the same
        // singleton flag to force a single photo.
        needEditPhoto = PhotoSelectOptions.getInstance().isNeedEdit();

        // Kept before the activity check so the result handlers can find it once the picker
        // returns.
        promiseSelectPhoto = promise;
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getDesc());
            return;
        }

        // For the camera, promiseCamera and promiseSelectPhoto point to the same promise: a Base64
        // result resolves it through promiseCamera, and an uploaded result through
        // promiseSelectPhoto.
        if (sourceType == ImageSourceTypeEnum.CAMERA.getCode()) {
            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.CAMERA");
            tempFile = null;
            promiseCamera = promise;
            chooseImageFormCamera(currentActivity);
        } else if (sourceType == ImageSourceTypeEnum.ALBUM.getCode()) {
            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM");
            // The single-select picker uses PICK_PHOTO_CROP, but its result still goes through the
            // ALBUM_NORMAL message like a normal album pick.
            if (needEditPhoto) {  //选择就去编辑，只选一张
                cropImageFromAlbum(currentActivity);
            } else {
                chooseImageFormAlbum(currentActivity, count, compress);
            }
        } else {
            // 默认是相机和相册都有
            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA");
            // tv_popup1 starts the camera and tv_popup2 the album; any click dismisses the popup,
            // so a click on anything else only closes it and leaves the promise pending.
            popupWindow = new CustomPopupWindow(currentActivity,
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.tv_popup1) {// 照
                                tempFile = null;
                                promiseCamera = promise;
                                chooseImageFormCamera(currentActivity);
                            } else if (id == R.id.tv_popup2) {// 选
                                //保存起来等下选择图片的时候
                                promiseSelectPhoto = promise;
                                if (needEditPhoto) {  //选择就去编辑，只选一张
                                    cropImageFromAlbum(currentActivity);
                                } else {
                                    chooseImageFormAlbum(currentActivity, count, compress);
                                }
                            }
                            popupWindow.dismiss();
                        }
                    }, 3);

            // @ReactMethod calls run on the native modules thread, so the popup is shown on the UI
            // thread, anchored to the first child of the content view.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View rootView = ((ViewGroup) (currentActivity.findViewById(android.R.id.content))).getChildAt(0);
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }
    }

    // 专用为编辑接口
    @ReactMethod
    public void editPhoto(ReadableMap config, final Promise promise) {
        LogUtils.i(TAG, "==============chooseImage");
        if (promise == null) {
            return;
        } else if (config == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            return;
        }

        // Same flow as selectPhoto, but with editing forced on, a single photo, and the schedule
        // and coach ids taken from the config.
        int sourceType = RNDataProcessor.getInt(config, "sourceType", ImageSourceTypeEnum.ALBUM_OR_CAMERA.getCode());
        boolean isFrontCamera = RNDataProcessor.getBoolean(config, "isFrontCamera", false);// 是否是前置摄像头

        needUpload = RNDataProcessor.getBoolean(config, "needUpload", false);

        // Defaults are an empty scheduleId and a coachId of 0 when the keys are missing.
        schedule_id = RNDataProcessor.getString(config, "scheduleId", "");

        coach_id = RNDataProcessor.getInt(config, "coachId", 0);

        // Setting needEditPhoto makes a camera capture go to the edit screen; its EDIT_PHOTO
        // result then resolves promiseSelectPhoto.
        needCrop = false;
        needEditPhoto = true;

        // Resolved later by the EDIT_PHOTO or ALBUM_NORMAL handler branch, depending on the
        // source.
        promiseSelectPhoto = promise;
        LogUtils.i(TAG, "=========sourceType = " + sourceType + "\n isFrontCamera = " + isFrontCamera + "\n needUpload = " + needUpload);
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getDesc());
            return;
        }

        // needEditPhoto is true here, so the captured file goes to the edit screen before it is
        // returned.
        if (sourceType == ImageSourceTypeEnum.CAMERA.getCode()) {
            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.CAMERA");
            tempFile = null;
            promiseEditPhoto = promise;
            chooseImageFormCamera(currentActivity);
        } else if (sourceType == ImageSourceTypeEnum.ALBUM.getCode()) {
            promiseEditPhoto = promise;
            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM");
            // The album result arrives as ALBUM_NORMAL and is returned without passing through the
            // edit screen; the count is 1 and compression is off.
            chooseImageFormAlbum(currentActivity, 1, false);
        } else {
            // 默认是相机和相册都有
            LogUtils.d(TAG, "sourceType == ImageSourceTypeEnum.ALBUM_OR_CAMERA");
            popupWindow = new CustomPopupWindow(currentActivity,
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            int id = v.getId();
                            if (id == R.id.tv_popup1) {// 照
                                tempFile = null;
                                promiseEditPhoto = promise;
                                chooseImageFormCamera(currentActivity);
                            } else if (id == R.id.tv_popup2) {// 选
                                //保存起来等下选择图片的时候
                                promiseEditPhoto = promise;
                                chooseImageFormAlbum(currentActivity, 1, false);
                            }
                            popupWindow.dismiss();
                        }
                    }, 3);

            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View rootView = ((ViewGroup) (currentActivity.findViewById(android.R.id.content))).getChildAt(0);
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }
    }

    @ReactMethod
    public void getCoachPlatformInfo(Promise promise) {
        try {
            // Any exception while parsing the stored string, including a value that is not a JSON
            // object, becomes a rejection in the catch block.
            JSONObject platformSwitch = new JSONObject(MMKVManager.getInstance().getString("setting_platform_switch_selected_key"));
            promise.resolve(RNConvertUtils.convertJsonToMap(platformSwitch));

        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getDesc());
        }
    }

    private void chooseImageFormCamera(final Activity activity) {
        // Only a ReactBaseActivity can request the permission; for any other activity type nothing
        // is launched and the promise stays pending.
        if (activity instanceof ReactBaseActivity) {
            ((ReactBaseActivity) activity).requestPermission(Manifest.permission.CAMERA, new Runnable() {
                @Override
                public void run() {
                    Intent intentCapturePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A fresh file for each capture; EXTRA_OUTPUT makes the camera app write the
                    // image there, which is why the result handler reads tempFile rather than the
                    // result intent.
                    tempFile = PhotoAssist.getSavePath(PhotoAssist.getPhotoFileName());
                    LogUtils.i(TAG, "===============chooseImageFormCamera tempFile = " + tempFile);
                    intentCapturePhoto.putExtra(MediaStore.EXTRA_OUTPUT, FitUtil.file2Uri(activity, tempFile));
                    activity.startActivityForResult(intentCapturePhoto, ConstantsCommonBusiness.TAKE_PHOTO);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // On denial only this dialog is shown; no promise is rejected.
                    CustomDialog swipeDialog = new CustomDialog(activity, 0);
                    swipeDialog.show();
                    swipeDialog.setTitle("提示");
                    swipeDialog.setContent("请在权限设置中允许使用相机再继续此功能");
                    swipeDialog.setConfirmText("我知道了");
                    swipeDialog.showCancelButton(false);
                }
            });
        }
    }


    private void cropImageFromAlbum(Activity activity) {
        Intent intent = new Intent(activity, PhotoSelectHelper.class);
        // Single selection with compression flag 1; the result returns under PICK_PHOTO_CROP.
        intent.putExtra("isSingleSelected", true);
        intent.putExtra("compress", 1); // 1的时候执行压缩处理
        activity.startActivityForResult(intent, PICK_PHOTO_CROP);
    }

    /**
     * 从相册中选择照片
     *
     * @param activity     上下文
     * @param photoNum     最多可以选择图片张数
     * @param needComPress 是否需要执行压缩操作
     */
    private void chooseImageFormAlbum(Activity activity, int photoNum, boolean needComPress) {
        Intent intent = new Intent(activity, PhotoSelectHelper.class);
        // Editing allows only one photo, so a requested count of 9 becomes 1 whenever isNeedEdit()
        // is true.
        intent.putExtra("photoNum", (PhotoSelectOptions.getInstance().isNeedEdit() ? 1 : photoNum));
        intent.putExtra("compress", needComPress ? 1 : 0); // 1的时候执行压缩处理
        intent.putExtra("base64", -1);
        activity.startActivityForResult(intent, ConstantsCommonBusiness.PICK_PHOTO);
    }


    private void openCropImageActivity(Activity mContext) {
        Intent intent = new Intent(mContext, CropImageActivity.class);
        // cropRatio 0 gives 1:1 and 2 gives 4:3; any other value, such as 1, puts no aspect extras
        // at all.
        if (cropRatio == 0) {
            intent.putExtra("aspectRatioX", 1);
            intent.putExtra("aspectRatioY", 1);
        } else {
            if (cropRatio == 2) {
                intent.putExtra("aspectRatioX", 4);
                intent.putExtra("aspectRatioY", 3);
            }
        }
        // Crops only the first selected album image; with an empty selection nothing starts, and
        // no SELECT_IMAGE_REQUEST_CODE result will arrive.
        if (StructureU.sizeBiggerThan(AlbumMediaAdapter.mSelectedImage, 0)) {
            intent.putExtra("path", AlbumMediaAdapter.mSelectedImage.get(0));
            mContext.startActivityForResult(intent, ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE);
        }
    }


    /**
     * Turns each activity result into a Message for mHandler, so all later work runs on the main
     * looper; request codes not listed here are ignored.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == ConstantsCommonBusiness.TAKE_PHOTO) {// 获取相机返回
                if (resultCode == Activity.RESULT_OK) {
                    // The edit screen is started for result with EDIT_PHOTO, so its output comes
                    // back through this listener's last branch.
                    if (needEditPhoto) { //需要编辑先走编辑
                        Bundle bundle = new Bundle();
                        bundle.putString("photoPath", tempFile.getPath());
                        bundle.putString("schedule_id", schedule_id);
                        bundle.putInt("coach_id", coach_id);
                        ARouter.getInstance().build("/photoSelector/editPhotoActivity")
                                .with(bundle)
                                .navigation(activity, EDIT_PHOTO);
                    } else {
                        // A plain capture is returned as CAMERA_NORMAL with the tempFile path.
                        Message message = new Message();
                        message.what = CAMERA_NORMAL;
                        message.obj = tempFile.getPath();
                        mHandler.sendMessage(message);
                    }
                } else {
                    // A cancelled or failed capture rejects only promiseCamera, if one is pending.
                    if (promiseCamera != null) {
                        promiseCamera.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), "拍照失败");
                    }
                }
            } else if (requestCode == ConstantsCommonBusiness.PICK_PHOTO || requestCode == PICK_PHOTO_CROP) {//从相册选择
                if (resultCode == Activity.RESULT_OK) {
                    // The message has no payload; the handler takes the selection from
                    // AlbumMediaAdapter.mSelectedImage.
                    final Message message = new Message();
                    message.what = ALBUM_NORMAL;
                    mHandler.sendMessage(message);
                } else {
                    if (promiseSelectPhoto != null) {
                        promiseSelectPhoto.reject(LKRNBErrorCodeEnum.ERROR_HAS_EXCEPTION.getCode(), "图片选择失败");
                    }
                }
            } else if (requestCode == ConstantsCommonBusiness.SELECT_IMAGE_REQUEST_CODE) {// 裁剪返回
                // A cancelled crop or a missing intent sends no message, so the pending promise is
                // not settled.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("savePath");
                    Message message = new Message();
                    message.what = ALBUM_CROP;
                    message.obj = path;
                    mHandler.sendMessage(message);
                }
            } else if (requestCode == CAMERA_PHOTO_CROP) {// 裁剪返回
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getStringExtra("savePath");
                    Message message = new Message();
                    message.what = CAMERA_CROP;
                    message.obj = path;
                    mHandler.sendMessage(message);
                }
            } else if (requestCode == EDIT_PHOTO) {// 编辑图片返回
                // Only an OK result is forwarded, with the edited file path read from the
                // photoPath extra.
                if (resultCode == Activity.RESULT_OK) {
                    Message message = new Message();
                    message.what = EDIT_PHOTO;
                    message.obj = data.getStringExtra("photoPath");
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Each message code is checked with its own if; since the codes differ, one branch runs per
     * message. The result goes to promiseSelectPhoto or promiseCamera as each branch shows.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALBUM_CROP) {// 裁剪后相册图片返回
                String path = (String) msg.obj;
                // If encoding throws, the exception is only printed and the promise stays pending;
                // a missing file encodes to null and is returned as a null entry.
                if (needUpload) {
                    uploadPics(path, new OnUploadCompleteListener() {
                        @Override
                        public void onUploadComplete(List<String> filenames, boolean isCompleted) {
                            if (promiseSelectPhoto != null) {
                                handPhotoResult(filenames, promiseSelectPhoto);
                                promiseSelectPhoto = null;
                            }
                        }
                    });
                } else {
                    try {
                        String fileBase64 = encodeFile2Base64(path);
                        List<String> filenames = new ArrayList<>();
                        filenames.add(fileBase64);
                        if (promiseSelectPhoto != null) {
                            handPhotoResult(filenames, promiseSelectPhoto);
                            promiseSelectPhoto = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (msg.what == ALBUM_NORMAL) {// 获取选择照片结果
                if (needUpload) {
                    // Collections.copy needs a destination at least as long as the source, so the
                    // list is pre-filled with nulls; with 3 selected images it starts as three
                    // nulls that are then overwritten. The copy also fixes the paths before the
                    // static list can change.
                    List<String> paths = new ArrayList<>(Arrays.asList(new String[AlbumMediaAdapter.mSelectedImage.size()]));
                    Collections.copy(paths, AlbumMediaAdapter.mSelectedImage);
                    uploadPics(paths, new OnUploadCompleteListener() {
                        @Override
                        public void onUploadComplete(List<String> filenames, boolean isCompleted) {
                            if (promiseSelectPhoto != null) {
                                handPhotoResult(filenames, promiseSelectPhoto);
                                promiseSelectPhoto = null;
                            }
                        }
                    });
                } else {
                    final List<String> paths = new ArrayList<>(Arrays.asList(new String[AlbumMediaAdapter.mSelectedImage.size()]));
                    Collections.copy(paths, AlbumMediaAdapter.mSelectedImage);
                    final List<String> filenames = new ArrayList<>();  // 用于统一返回值
                    // Missing files and files that fail to encode are skipped, so selecting 3
                    // images with 1 missing returns 2 strings.
                    for (String path : paths) {
                        try {
                            String pathBase64 = encodeFile2Base64(path);
                            if (pathBase64 != null && (!TextUtils.isEmpty(pathBase64))) {
                                filenames.add(pathBase64);// 用于统一返回值
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (promiseSelectPhoto != null) {
                        handPhotoResult(filenames, promiseSelectPhoto);
                        promiseSelectPhoto = null;
                    }
                }
            }
            // Cropped and plain captures are handled alike; the Base64 result resolves
            // promiseCamera, while an upload resolves promiseSelectPhoto.
            if (msg.what == CAMERA_CROP || msg.what == CAMERA_NORMAL) {
                String path = (String) msg.obj;
                if (needUpload) {
                    uploadPics(path, new OnUploadCompleteListener() {
                        @Override
                        public void onUploadComplete(List<String> filenames, boolean isCompleted) {
                            if (promiseSelectPhoto != null) {
                                handPhotoResult(filenames, promiseSelectPhoto);
                                promiseSelectPhoto = null;
                            }
                        }
                    });
                } else {
                    try {
                        String fileBase64 = encodeFile2Base64(path);
                        List<String> filenames = new ArrayList<>();
                        filenames.add(fileBase64);
                        if (promiseCamera != null) {
                            handPhotoResult(filenames, promiseCamera);
                            promiseCamera = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (msg.what == EDIT_PHOTO) {
                String path = (String) msg.obj;
                // The compressed file path comes back in value; an empty value ends the flow
                // without settling the promise.
                PhotoCommonUtil.compressImageFile(getReactApplicationContext(), path, 90, new CallBack<String>() {
                    @Override
                    public void result(String value) {
                        if (StringUtils.isEmpty(value)) {
                            return;
                        }
                        if (needUpload) {
                            uploadPics(value, new OnUploadCompleteListener() {
                                @Override
                                public void onUploadComplete(List<String> filenames, boolean isCompleted) {
                                    if (promiseSelectPhoto != null) {
                                        handPhotoResult(filenames, promiseSelectPhoto);
                                        promiseSelectPhoto = null;
                                    }
                                }
                            });
                        } else {
                            try {
                                String fileBase64 = encodeFile2Base64(value);
                                List<String> filenames = new ArrayList<>();
                                filenames.add(fileBase64);
                                if (promiseSelectPhoto != null) {
                                    handPhotoResult(filenames, promiseSelectPhoto);
                                    promiseSelectPhoto = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        }
    };

    /**
     * Reads the file into one array sized to its length and encodes the whole array; a missing
     * file returns null instead of throwing.
     */
    private static String encodeFile2Base64(String path) throws Exception {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            int len = (int) file.length();
            byte[] buffer = new byte[len];
            fis.read(buffer);
            fis.close();
            BASE64Encoder encoder = new BASE64Encoder();
            return encoder.encode(buffer);
        } else {
            return null;
        }
    }

    // 将图片结果以 {photos: [...]} 的形式返回给 RN
    private void handPhotoResult(List<String> pics, Promise promise) {
        if (promise == null) {
            return;
        }
        WritableArray photos = new WritableNativeArray();
        // A null or empty list still resolves, with {photos: []}; for example ["a", "b"] resolves
        // {photos: ["a", "b"]}.
        if (pics != null && pics.size() > 0) {
            for (String pic : pics) {
                photos.pushString(pic);
                LogUtils.i(TAG, "==============handPickPhotoResult va = " + pic);
            }
        }
        WritableMap map = new WritableNativeMap();
        map.putArray("photos", photos);
        promise.resolve(map);
    }


    @Subscribe
    public void onEvent(Object object) {
        // Every object posted on the bus arrives here; only an ESelectShopEvent with a pending
        // store promise is acted on.
        if (object instanceof ESelectShopEvent) {
            if (promiseSelectStore != null) {
                ESelectShopEvent selectShopEvent = (ESelectShopEvent) object;
                if (selectShopEvent != null) {
                    JSONObject jsonObject = selectShopEvent.getJsonObject();
                    if (jsonObject != null) {
                        // A non-null JSON payload resolves with the converted map; otherwise the
                        // promise is rejected with ERROR_INPUT_DATA. The field is not cleared in
                        // either case.
                        promiseSelectStore.resolve(RNConvertUtils.convertJsonToMap(jsonObject));
                        return;
                    }
                }
                promiseSelectStore.reject(LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getCode(), LKRNBErrorCodeEnum.ERROR_INPUT_DATA.getDesc());
            }

        }
    }


    private void uploadPics(String path, final OnUploadCompleteListener listener) {
        // A null or missing path reports (null, false) at once, without showing the progress
        // dialog; the handlers then resolve {photos: []}.
        if (path == null || (!new File(path).exists())) {
            LogUtils.e(TAG, "uploadPics,单张图片的文件路径有问题 File.exists == new File(picPath).exists()" + "path == " + path);
            if (listener != null) {
                listener.onUploadComplete(null, false);// 统一接口回调异常
            }
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.add(path);
        uploadPics(paths, listener);
    }

    private void uploadPics(final List<String> picPath, final OnUploadCompleteListener listener) {
        // Empty input reports (null, false) the same way, so the caller still resolves its
        // promise.
        if (picPath == null || picPath.size() == 0) {
            if (listener != null) {
                listener.onUploadComplete(null, false);// 统一接口回调异常
            }
            return;
        }
        // One completion flag per input index; urls is shared by all callbacks and fills only with
        // successful results.
        final int totalFileNum = picPath.size();
        final boolean[] completeFlags = new boolean[totalFileNum];
        final List<String> urls = new ArrayList<String>();
        // The dialog is hidden either when the last file answers, or as soon as the token request
        // succeeds or fails.
        showProgressDialog("图片上传中...");
        // The static flag chooses the uploader: PutObjectFromFile when set, otherwise the Qiniu
        // UploadManager with a token from ApiClientCommon.
        if (PutObjectFromFile.Android_fitness_CDN0829_upload) {
            PutObjectFromFile uploader = new PutObjectFromFile();
            for (int i = 0; i < picPath.size(); i++) {
                final int finalI = i;
                // Each file is stored under a newly generated name from PhotoAssist, not under its
                // local file name.
                uploader.putWithFileName(picPath.get(i), PhotoAssist.getPhotoFileName(), new PutObjectFromFile.UploadCallback() {
                    @Override
                    public void onSuccess(String imageurl) {
                        urls.add(imageurl);
                        answered();
                    }

                    @Override
                    public void onFailure() {
                        answered();
                    }

                    /** This file has answered; the last file to answer reports the URLs. */
                    private void answered() {
                        completeFlags[finalI] = true;
                        for (boolean flag : completeFlags) {
                            if (!flag) {
                                return;
                            }
                        }
                        hideProgressDialog();
                        if (listener != null) {
                            // isCompleted compares the URL count with the file count: with 3 files
                            // and 2 successes, urls has 2 entries and the flag is false.
                            listener.onUploadComplete(urls, urls.size() == totalFileNum ? true : false);
                        }
                    }
                });
            }
        } else {
            ApiClientCommon.getQiNiuToken(new ApiRequestCallBack<QiTokenResult>() {
                @Override
                public void onSuccess(QiTokenResult tokenResult) {
                    // The dialog is hidden as soon as the token arrives, before any file finishes
                    // uploading.
                    hideProgressDialog();
                    final String qiHost = tokenResult.getData().getHost();
                    String token = tokenResult.getData().getUptoken();
                    for (int i = 0; i < totalFileNum; i++) {
                        final String path = picPath.get(i);
                        final int finalI = i;
                        LogUtils.e(TAG, "uploadPics,多张照片上传path == " + path);
                        // A separate HTTPS UploadManager is built for each file, all sharing the
                        // one token.
                        Configuration config = new Configuration.Builder().useHttps(true).build();
                        UploadManager uploadManager = new UploadManager(config);
                        uploadManager.put(
                                path, //String filePath
                                PhotoAssist.getPhotoFileName(), //String key
                                token,   //String token
                                new UpCompletionHandler() {
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        // A failed response is logged with its status code, but
                                        // the file is still marked complete below, so one failure
                                        // cannot block the final callback.
                                        if (info != null && !info.isOK()) {
                                            try {
                                                JSONObject logJson = new JSONObject();
                                                logJson.put("statusCode", info.statusCode);
                                                logJson.put("message", info.toString());
                                                LeoLog.logBusiness("RNBridge_QiNiu_Upload_Error", logJson);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // key是上传时填的key，info是七牛返回的状态，res包含图片在七牛上的信息
                                        completeFlags[finalI] = true;
                                        if (res != null) {
                                            String dataString = res.toString();
                                            // The full URL is host + "/" + key; for host "h" and
                                            // key "k.jpg" the returned entry is "h/k.jpg".
                                            UploadImageInfo result = JSON.parseObject(dataString, UploadImageInfo.class);
                                            result.setFullUrl(qiHost + "/" + result.getKey());
                                            result.setUrl(result.getKey());// 只对外部返回地址交给上层组件进行统一处理
                                            urls.add(result.getFullUrl());
                                        }
                                        // The listener fires from the callback that sets the last
                                        // flag, whether or not its res is null. isCompleted is
                                        // true only when every file produced a URL. The URLs
                                        // are in the order the callbacks arrive, not the order
                                        // of picPath.
                                        for (boolean flag : completeFlags) {
                                            if (!flag) {
                                                return;
                                            }
                                        }
                                        if (listener != null) {
                                            listener.onUploadComplete(urls, urls.size() == totalFileNum ? true : false);
                                        }
                                    }
                                }, null);
                    }
                }

                @Override
                public void onError(ApiResponse netModel) {
                    // If the token request fails, nothing is uploaded; the listener gets the
                    // still-empty urls with false, so the caller resolves {photos: []}.
                    super.onError(netModel);
                    hideProgressDialog();
                    if (listener != null) {
                        listener.onUploadComplete(urls, false);
                    }
                }

                @Override
                public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callBack, Request request) {
                    super.onFailure(apiRequest, callBack, request);
                    hideProgressDialog();
                    if (listener != null) {
                        listener.onUploadComplete(urls, false);
                    }
                }
            });
        }
    }


    /**
     * Shared by show and hide; each show replaces the reference, so hide can reach only the latest
     * dialog.
     */
    ProgressDialog dialog;

    /**
     * Posted to the main-looper handler and skipped when there is no activity or it is finishing;
     * the last argument makes the dialog cancelable by the user.
     */
    public void showProgressDialog(final String message) {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {

            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!currentActivity.isFinishing()) {
                            dialog = ProgressDialog.show(currentActivity, null, message,
                                    false, true);
                            dialog.show();
                        }
                    }
                });
            }

        }
    }

    /**
     * Posted to the same handler as showProgressDialog; the main looper runs posts in order, so a
     * hide posted after a show runs after it.
     */
    public void hideProgressDialog() {
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {

            if (mHandler != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!currentActivity.isFinishing()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * filename is null when the input paths were invalid; isCompleted is true only when every file
     * produced a URL.
     */
    public interface OnUploadCompleteListener {
        void onUploadComplete(List<String> filename, boolean isCompleted);
    }


    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name.
        return "LKRNBAction";
    }
}
