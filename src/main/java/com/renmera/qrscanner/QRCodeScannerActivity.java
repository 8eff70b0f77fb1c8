/*
 * Runs a QR scanning screen on top of a scanner base class. The screen reads its launch extras,
 * checks camera permission on every resume and toggles the torch. It also decodes photos picked
 * from the album on a background task. Camera and album results both end in handleResult(String,
 * Bitmap), which logs timing data. It then sends the string to a door-opening route, a mini
 * program, the calling screen or the generic URL router. A delayed runnable posted in onCreate
 * logs an exception event after ten seconds unless onDestroy removes it first. pauseCount,
 * isTorchOn and cameraPermissionBeforeEnterPage feed both log payloads.
 */
package com.renmera.qrscanner;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.common.business.api.ApiClientRiskControlVoice;
import com.common.business.base.BaseActivity;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogCancleClickListener;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.manager.UserInfoManager;
import com.common.business.risk.IRiskControlResumeAction;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.common.business.utils.PermissionUtil;
import com.common.business.utils.WechatXCXUtils;
import com.common.business.utils.permission.LKActionUtil;
import com.google.zxing.Result;
import com.renmera.commonui.view.TopLayout;
import com.renmera.log.LeoLog;
import com.renmera.log.annotation.Logable;
import com.renmera.log.linktrace.ApiLinkTraceNode;
import com.renmera.log.linktrace.LKLinkTrace;
import com.renmera.log.utils.InOutDurationUtil;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.SystemErrorEnum;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.qrscanner.bizenum.QrCodeTypeEnum;
import com.renmera.qrscanner.event.EQrCodeEvent;
import com.renmera.qrscanner.growingio.QRCodeScanAnalysisUtil;
import com.renmera.qrscanner.utils.AppBaseInfoUtil;
import com.renmera.qrscanner.utils.TimeAnalysisUtil;
import com.renmera.qrscanner.zxing.BaseScannerActivity;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.qrscanner.zxing.utils.QRCodeDecoder;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.utils.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

@Logable(id = "QRScanner")
public class QRCodeScannerActivity extends BaseScannerActivity implements IRiskControlResumeAction {

    /**
     * Request code used by startActivityForResult when needResult is true, so callers match it in
     * their own onActivityResult.
     */
    public static final int KEY_QRCODE_REQUEST_CODE = 60000;

    /**
     * Extra key under which the decoded string is returned in the result intent.
     */
    public static final String KEY_QRCODE_RESULT_STRING = "resultString";
    /**
     * Int extra that goToQrCodeScanner adds only when the type is above 0; initView turns it into
     * mQrCodeTypeEnum.
     */
    public static final String KEY_QRCODE_PAGE_TYPE = "type";
    /**
     * This and the album key are sent as ints, not booleans; initView treats only the value 1 as
     * true.
     */
    public static final String KEY_QRCODE_NEED_RESULT = "needResult";
    public static final String KEY_QRCODE_NEED_ALBUM = "needAlbum";

    /**
     * Stays null when no type extra was sent, and then the needResult branches post no bus event.
     */
    QrCodeTypeEnum mQrCodeTypeEnum = null;

    TopLayout top_layout;
    ImageView iv_flashlight;

    private String qrcodeResult;
    private boolean needResult = false;
    /**
     * Set only by the torch methods and reset in onPause; reported as torchStata, 1 or 0.
     */
    private boolean isTorchOn = false;

    /**
     * Only checkPermission writes this, and only to 1, so it stays 1 for the activity's life once
     * any resume finds the permission denied.
     */
    private int cameraPermissionBeforeEnterPage = 0;//进入扫码页，相机权限，0代表开启，1代表关闭

    /**
     * Incremented on each onPause; any value above 0 is reported as scanWasDisrupted.
     */
    private int pauseCount = 0;

    /**
     * Created lazily on the first denied check, then reused on later resumes.
     */
    private CustomDialog permissionDialog;

    /**
     * A field, not a local, because the resume runnable reads it after the asynchronous risk check
     * completes.
     */
    private String openCode;

    /**
     * 10000 ms means the exception log fires 10 seconds after onCreate if the page is still alive.
     */
    private static final int SCAN_FAIL_THRESHOLD = 10000;//扫码失败上报时间阈值，单位ms
    private Handler logFailHandler = new Handler();
    /**
     * Runs on the main-thread handler and builds the exception payload from the same shared state
     * that handleResult reports.
     */
    private Runnable logFailRun = new Runnable() {
        @Override
        public void run() {
            String appVersion = AppBaseInfoUtil.getVersionName(QRCodeScannerActivity.this);
            // Reads the counter under the same key that handleResult reads, so both logs report
            // the same callback count.
            int qrCodeIdentifyCount = mSP.getInteger("QRSCAN_CALLBACK_COUNT_KEY");
            HashMap<String, Object> objectMap = new HashMap<>();
            objectMap.put("platform", "Android" + android.os.Build.VERSION.RELEASE);
            objectMap.put("OS", android.os.Build.MODEL);
            objectMap.put("appVersion", appVersion);
            objectMap.put("cameraPermissionBeforeEnterPage", cameraPermissionBeforeEnterPage);
            // Labels the camera's A/B flag as "after" when set and "before" otherwise.
            objectMap.put("type", CameraManager.get().isAbTest() ? "after" : "before");
            objectMap.put("isSupportZoom", CameraManager.get().isSupportZoom());
            objectMap.put("scanWasDisrupted", pauseCount > 0);
            objectMap.put("torchStata", isTorchOn ? 1 : 0);
            // The count is joined with a unit suffix, so this field is a string while the success
            // log sends a number.
            objectMap.put("qrCodeIdentifyCount", qrCodeIdentifyCount + "次");//扫码回调次数
            final String qrScanScene = "auto_focus_300ms_and_zxing_fallback";
            LeoLog.logBusiness("scan_qr_code_exception", qrScanScene, new JSONObject(objectMap));
        }
    };

    /**
     * Handles only PICK_PHOTO results. It reads the static selection set of the album adapter and
     * does nothing if that set is empty. For each path it stores picPath and starts a decode task.
     * gotoAlbum asks for single selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConstantsCommonBusiness.PICK_PHOTO) {
            if (AlbumMediaAdapter.mSelectedImage.size() > 0) {
                // The spinner is dismissed either by the task's onPostExecute or by onDestroy.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage("正在识别中");
                mProgressDialog.show();
                Iterator iterator = AlbumMediaAdapter.mSelectedImage.iterator();
                while (iterator.hasNext()) {
                    // Each task reads activity.picPath later, inside doInBackground, rather than
                    // capturing the value here.
                    picPath = (String) iterator.next();
                    InnerAsyncTask task = new InnerAsyncTask(this);
                    task.execute();
                }
            }
        }
    }

    /**
     * Written by onActivityResult on the main thread and read by InnerAsyncTask on its background
     * thread.
     */
    private String picPath;
    private ProgressDialog mProgressDialog;

    /**
     * Static, with only a weak reference, so a pending decode does not keep a destroyed activity
     * alive. It returns null when the activity is already gone.
     */
    private static class InnerAsyncTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<QRCodeScannerActivity> mWeakReference;

        InnerAsyncTask(QRCodeScannerActivity acticvity) {
            mWeakReference = new WeakReference<>(acticvity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            QRCodeScannerActivity activity = mWeakReference.get();
            if (activity == null) {
                return null;
            }

            // Loads the image for decoding; the result may be null, in which case no size is
            // logged.
            Bitmap bitmap = QRCodeDecoder.getUsableImage(activity.getApplicationContext(), activity.picPath);
            if (bitmap != null) {
                LogUtils.i(BaseActivity.TAG, "===========btimap 1 width = " + bitmap.getWidth() + " heigt = " + bitmap.getHeight());
            }

            // The decoded string, possibly null or empty, goes to onPostExecute; an empty value
            // later takes the scan-failure branch.
            String str = QRCodeDecoder.syncDecodeQRCode(bitmap);

            LogUtils.i(BaseActivity.TAG, "============str = " + str);

            return str;
        }

        /**
         * Runs on the main thread. It skips everything if the activity is gone or finishing,
         * otherwise it closes the spinner. It then sends the album result through handleResult
         * with no bitmap, so album and camera results are routed the same way.
         */
        @Override
        protected void onPostExecute(String str) {
            QRCodeScannerActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
                activity.mProgressDialog.dismiss();
            }

            activity.handleResult(str, null);
        }
    }

    /**
     * Removing logFailRun here stops the ten-second exception log from firing after the page has
     * closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        logFailHandler.removeCallbacks(logFailRun);
    }

    /**
     * The link trace starts before initView, so the traceMethod call in handleResult and the
     * ApiLinkTraceNode in hookOpenDoorLand attach to this "OpenDoorActive" trace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LKLinkTrace.INSTANCE.start("OpenDoorActive");
        logScanEnter();

        initView();
        logFailHandler.postDelayed(logFailRun, SCAN_FAIL_THRESHOLD);
    }

    /**
     * Marks page entry for duration tracking and logs an enter event under the same
     * "OpenDoorActive" name.
     */
    public void logScanEnter() {
        InOutDurationUtil.INSTANCE.enter("OpenDoorActive");
        LeoLog.logBusiness("OpenDoorActive", "OpenDoorActive", "enter", null);

    }

    /**
     * Checking on every resume means that coming back from the settings screen with the permission
     * granted dismisses the dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPermission();
    }

    /**
     * When the camera permission is denied, it records 1 for the logs and builds the dialog once.
     * Confirm opens the app detail settings and cancel only dismisses. Title, content and button
     * texts are set after show() on each display. When the permission is granted, any dialog still
     * showing is closed.
     */
    private void checkPermission() {
        int permissionState = PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionState == PermissionChecker.PERMISSION_DENIED) {
            cameraPermissionBeforeEnterPage = 1;
            if (permissionDialog == null) {
                permissionDialog = new CustomDialog(this, 0);
                permissionDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                    @Override
                    public void onDialogConfirmClick(View view, CustomDialog dialog) {
                        dialog.dismiss();
                        PermissionUtil.gotoAppDetailSettingIntent(QRCodeScannerActivity.this);
                    }
                });
                permissionDialog.setCancleListener(new OnDialogCancleClickListener() {
                    @Override
                    public void onDialogCancleClick(View view, CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            permissionDialog.show();
            permissionDialog.setTitle("温馨提示");
            permissionDialog.setContent("扫一扫功能需要获取您的相机权限");
            permissionDialog.setConfirmText("设置权限");
            permissionDialog.setCancelText("取消");
            permissionDialog.setCanceledOnTouchOutside(false);
        } else {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }
    }

    /**
     * Inflated with a null parent; the base class places the returned view into its own layout.
     */
    @Override
    public View setCustomView() {
        return getLayoutInflater().inflate(R.layout.qrscanner_activity_qr_code_sub, null);
    }

    /**
     * Binds the title bar and flashlight icon. The click listener is attached only if the device
     * reports the camera-flash feature, so elsewhere the icon does nothing. Any exception from the
     * camera parameter calls is caught and printed here.
     */
    private void initFindViewById() {
        top_layout = (TopLayout) $(R.id.top_layout);
        iv_flashlight = (ImageView) $(R.id.iv_flashlight);
        boolean isSupportFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (isSupportFlash) {
            iv_flashlight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isTorchOn) {
                            turnOffFlashLight();
                        } else {
                            turnOnFlashLight();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Puts the icon and flag back to "off" so that both start in that state when the page returns,
     * and counts the interruption.
     */
    @Override
    protected void onPause() {
        super.onPause();
        iv_flashlight.setImageResource(R.mipmap.flashlight_off);
        isTorchOn = false;
        pauseCount++;
    }

    /**
     * Camera decode path: a null Result is ignored, otherwise its text is passed to the string
     * overload.
     */
    @Override
    public void handleResult(Result result, Bitmap barcode) {
        if (null != result) {
            handleResult(result.getText(), barcode);
        }
    }

    /**
     * Asks the photo selector for one uncompressed image; the result comes back to
     * onActivityResult with PICK_PHOTO.
     */
    @Override
    public void gotoAlbum() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSingleSelected", true);
        bundle.putInt("compress", 0);// 不压缩
        LKActionUtil.goToPhotoSelectActivity(this, bundle, ConstantsCommonBusiness.PICK_PHOTO);
    }

    /**
     * Called from the risk-check failure path in hookOpenDoorLand.
     */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Changes the mode only when a camera is open, its mode is not already off and off is
     * supported. Otherwise the icon and isTorchOn stay as they are.
     */
    private void turnOffFlashLight() {
        Camera camera = CameraManager.get().getCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String flashMode = parameters.getFlashMode();
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                iv_flashlight.setImageResource(R.mipmap.flashlight_off);
                isTorchOn = false;
            }
        }
    }

    /**
     * Mirror of turnOffFlashLight. It sets torch mode only if torch is supported and not already
     * active, and only then flips the icon and isTorchOn to on.
     */
    private void turnOnFlashLight() {
        Camera camera = CameraManager.get().getCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String flashMode = parameters.getFlashMode();
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                iv_flashlight.setImageResource(R.mipmap.flashlight_on);
                isTorchOn = true;
            }
        }
    }

    /**
     * Without extras the defaults stay in place: the type enum is null, needResult is false and
     * album visibility is left to the base class. For example, a needResult extra of 1 gives true,
     * while 0 or any other value gives false. Views are bound after the extras are read.
     */
    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(KEY_QRCODE_PAGE_TYPE)) {
                int typeValue = bundle.getInt(KEY_QRCODE_PAGE_TYPE);
                mQrCodeTypeEnum = QrCodeTypeEnum.createWithCode(typeValue);
            }
            if (bundle.containsKey(KEY_QRCODE_NEED_RESULT)) {
                needResult = 1 == bundle.getInt(KEY_QRCODE_NEED_RESULT, 0);
            }
            if (bundle.containsKey(KEY_QRCODE_NEED_ALBUM)) {
                setAlbumVisible(1 == bundle.getInt(KEY_QRCODE_NEED_ALBUM, 0));
            }

        }
        initFindViewById();
    }


    /**
     * Receives every decoded string, whether from the camera or the album. It first logs trace and
     * timing data, then picks a destination: a "02" door code, door-landing and body-test URLs
     * (which depend on the app type), and finally the caller result or the generic router.
     */
    @Override
    public void handleResult(String str, Bitmap barcode) {
        try {
            // A JSONException while building the trace object is printed, and handling continues.
            JSONObject traceJsonObj = new JSONObject();
            traceJsonObj.put("qrcode_result", str);
            LKLinkTrace.INSTANCE.traceMethod("OpenDoorActive", traceJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Durations are measured from qrScanOnCreateTimeStamp and a stored first-callback time.
        // For example, onCreate at 1000, first callback at 1800 and this call at 2300 give init
        // 800 ms, identify 500 ms and total 1300 ms.
        long callBackTimeStamp = TimeAnalysisUtil.getCurrentTime();
        int callbackCount = mSP.getInteger("QRSCAN_CALLBACK_COUNT_KEY");
        LogUtils.d("SCAN_TEST_LOG", "扫码识别count:" + callbackCount);
        LogUtils.d("SCAN_TEST_LOG", "handleResult时间戳:" + TimeAnalysisUtil.getCurrentTime());
        long firstScanFallCallBackTimeStamp = mSP.getLong("QRSCAN_FIRST_SCAN_FALL_CALLBACK_TIME_STAMP_KEY");

        String appVersion = AppBaseInfoUtil.getVersionName(this);
        HashMap<String, String> objectMap = new HashMap<>();
        objectMap.put("platform", "Android" + android.os.Build.VERSION.RELEASE);
        objectMap.put("OS", android.os.Build.MODEL);
        objectMap.put("appVersion", appVersion);
        objectMap.put("qrCodeString", str);
        long qrCodeInitDurationTime = firstScanFallCallBackTimeStamp - qrScanOnCreateTimeStamp;
        objectMap.put("qrCodeInitDurationTime", qrCodeInitDurationTime + "ms");
        long qrCodeIdentifyDurationTime = callBackTimeStamp - firstScanFallCallBackTimeStamp;
        objectMap.put("qrCodeIdentifyDurationTime", qrCodeIdentifyDurationTime + "ms");
        objectMap.put("qrCodeIdentifyCount", callbackCount + "次");
        long qrCodeTotalDurationTime = callBackTimeStamp - qrScanOnCreateTimeStamp;
        objectMap.put("qrCodeTotalDurationTime", qrCodeTotalDurationTime + "ms");
        objectMap.put("cameraPermissionBeforeEnterPage", cameraPermissionBeforeEnterPage + "");

        // Debug-prints each analytics field before the map is sent.
        Set<String> keys = objectMap.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();

            LogUtils.d("SCAN_TEST_LOG", "key=" + key + " value=" + objectMap.get(key));
        }
        QRCodeScanAnalysisUtil.analysisQRCodeScan(objectMap);

        // Second payload with numeric values instead of strings, plus the camera, zoom,
        // interruption and torch fields that the analytics map lacks.
        HashMap<String, Object> data = new HashMap<>();
        data.put("platform", "Android" + android.os.Build.VERSION.RELEASE);
        data.put("OS", android.os.Build.MODEL);
        data.put("appVersion", appVersion);
        data.put("qrCodeString", str);
        data.put("qrCodeInitDurationTime", qrCodeInitDurationTime);
        data.put("qrCodeIdentifyDurationTime", qrCodeIdentifyDurationTime);
        data.put("qrCodeIdentifyCount", callbackCount);//扫码回调次数
        data.put("qrCodeTotalDurationTime", qrCodeTotalDurationTime);
        data.put("cameraPermissionBeforeEnterPage", cameraPermissionBeforeEnterPage);//进入相机页面时，相机权限，0代表开启，1代表关闭
        data.put("type", CameraManager.get().isAbTest() ? "after" : "before");
        data.put("isSupportZoom", CameraManager.get().isSupportZoom());
        data.put("scanWasDisrupted", pauseCount > 0);
        data.put("torchStata", isTorchOn ? 1 : 0);
        LeoLog.logBusiness("scan_qr_code_optimize", "auto_focus_300ms_and_zxing_fallback", new JSONObject(data));

        LogUtils.i(TAG, "================resultString = " + str);
        // 扫描失败
        if (TextUtils.isEmpty(str)) {
            if (needResult) {
                if (mQrCodeTypeEnum != null) {
                    BusProvider.getInstance().post(new EQrCodeEvent.CodeStringEvent("", mQrCodeTypeEnum.getCode()));
                }
                finish();
            } else {
                showToast("扫描失败");
            }
        } else {
            // Checked before the app-type branches, so any string beginning with "02" is sent as a
            // door code in both apps. The whole string becomes the opencode value.
            if (str.startsWith("02")) {
                //二维码开门
                String nativeString = "fitnessapp://app.fitclub.example/platform/runningscan?opencode=" + str;
                UrlRouter router = new UrlRouter(this);
                router.router(nativeString);
                finish();
                return;
            }
            //会员端
            if (AppBaseInfoUtil.isUserApp(this)) {
                // Returns at once while the risk check runs. The page routes to the door screen
                // and closes only when the runnable is called on success.
                if (str.contains("/multiple/land/door.html?opencode=")) {
                    //E开门落地页
                    openCode = UrlUtils.getUrlParam(str, "opencode");
                    hookOpenDoorLand(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            String uri = "fitnessapp://app.fitclub.example/openDoorCode/scanDoorQRCodeEnter?opencode=" + openCode;
                            UrlRouter urlRouter = new UrlRouter(QRCodeScannerActivity.this);
                            urlRouter.router(uri);
                            QRCodeScannerActivity.this.finish();
                        }
                    });
                    return;
                }
                // Only the uuid query value is passed to the mini-program page path.
                if (str.contains("fitclub.example/fit-juice/bodyTest/index")) {
                    //智能体测扫码
                    String uuid = UrlUtils.getUrlParam(str, "uuid");
                    WechatXCXUtils.gotoWechat(this, "MINI_PROGRAM_ORIGINAL_ID", "/pages/bodyTest/index?uuid=" + uuid);
                    finish();
                    return;
                }
            } else {
                //非会员端
                if (str.contains("/multiple/land/door.html?opencode=")) {
                    openCode = UrlUtils.getUrlParam(str, "opencode");
                    String uri = "coachapp://app.fitclub.example/openDoorCode/scanDoorQRCodeEnter?opencode=" + openCode;
                    LogUtils.d(TAG, "开门落地页的Native路由=" + uri);
                    UrlRouter urlRouter = new UrlRouter(QRCodeScannerActivity.this);
                    urlRouter.router(uri);
                    QRCodeScannerActivity.this.finish();
                    return;
                }
            }

            // Fallback for any string not matched above. With needResult, it posts the bus event
            // when a type exists and returns the string as RESULT_OK. Otherwise it tries the
            // router and finishes only if routing succeeded, leaving the page open with a toast on
            // failure.
            if (needResult) {
                if (mQrCodeTypeEnum != null) {
                    BusProvider.getInstance().post(new EQrCodeEvent.CodeStringEvent(str, mQrCodeTypeEnum.getCode()));
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_QRCODE_RESULT_STRING, str);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                UrlRouter urlRouter = new UrlRouter(this);
                boolean isSuccess = urlRouter.router(str);
                if (isSuccess) {
                    finish();
                } else {
                    ToastUtil.showLong("无法跳转链接:" + str, this);
                }
            }
        }
    }

    /**
     * Needs a logged-in user; otherwise loginCheck opens login and finishes, so resumeRunnable
     * never runs. The loading dialog shown here is hidden by the runnable on success, or directly
     * in the error and failure callbacks.
     */
    private void hookOpenDoorLand(final Runnable resumeRunnable) {
        if (!loginCheck()) {
            return;
        }
        showLoadingDialog();
        pend(ApiClientRiskControlVoice.openDoorRiskCheck(openCode, new ApiRequestCallBack<Object>(new ApiLinkTraceNode("OpenDoorActive")) {
            @Override
            public void onSuccess(Object response) {
                resumeRunnable.run();
            }

            @Override
            public void onError(ApiResponse netModel) {
                hideLoadingDialog();
                // The voice-verification error code is not handled further here. The general
                // risk-control code shows a toast and keeps the page open, and any other code
                // shows a toast and closes the page.
                if (netModel.getCode() != SystemErrorEnum.ERROR_RISK_CONTROL_VOICE_VERIFY.getCode()) {
                    riskCheckFailure(netModel.getCode() == SystemErrorEnum.ERROR_RISK_CONTROL.getCode());
                }

            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callback, Request okHttpRequest) {
                hideLoadingDialog();
                riskCheckFailure(false);

            }

            // isDialog true means the page stays open after the toast; false closes it through
            // finishActivity.
            private void riskCheckFailure(boolean isDialog) {
                ToastUtil.show("开门失败啦~", Toast.LENGTH_LONG, getApplicationContext());
                if (!isDialog) {
                    finishActivity();
                }

            }
        }));
    }

    /**
     * Sends the user to login with this class name and finishes, so the scan has to be started
     * again after login.
     */
    private boolean loginCheck() {
        if (!UserInfoManager.isLogin()) {
            RouterHelper.goToLogin(this, getClass().getName());
            this.finish();
            return false;
        }
        return true;
    }

    /**
     * Restarts preview and decoding through the base class handler so scanning continues after a
     * risk-control step.
     */
    @Override
    public void riskControlResume() {
        handler.restartPreviewAndDecode();
    }

    /**
     * 打开扫一扫页面，显示相册按钮
     *
     * @param type 扫一扫类型，大于0时才传入页面
     */
    public static void goToQrCodeScanner(Context activity, boolean needResult, int type) {
        // Same as the four-argument overload with the album button shown.
        goToQrCodeScanner(activity, needResult, type, true);
    }

    /**
     * @param type       扫一扫类型，大于0时才传入页面
     * @param needAlbum 是否显示相册按钮
     */
    public static void goToQrCodeScanner(Context activity, boolean needResult, int type, boolean needAlbum) {
        if (activity != null) {
            Intent intent = new Intent(activity, QRCodeScannerActivity.class);
            if (type > 0) {
                intent.putExtra(QRCodeScannerActivity.KEY_QRCODE_PAGE_TYPE, type);
            }
            intent.putExtra(QRCodeScannerActivity.KEY_QRCODE_NEED_RESULT, needResult ? 1 : 0);
            intent.putExtra(QRCodeScannerActivity.KEY_QRCODE_NEED_ALBUM, needAlbum ? 1 : 0);
            if (needResult) {
                ((Activity) activity).startActivityForResult(intent, KEY_QRCODE_REQUEST_CODE);
            } else {
                activity.startActivity(intent);
            }
        }

    }
}
