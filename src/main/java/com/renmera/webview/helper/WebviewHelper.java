/*
 * Static helpers for the app's X5 WebView pages. They configure settings and the user agent, load
 * URLs with protocol headers, and build the JSON replies sent back through the JS bridge. They
 * also open native screens (photo picker, crop, QR scanner, another WebView, update dialogs),
 * upload images and adjust window brightness, and save a whole-page snapshot. The class holds no
 * instance state. The shared state it uses is the cached user-agent suffix and the
 * AlbumMediaAdapter.mSelectedImage list, which openCropImageActivity reads. Callers are expected
 * to run webviewSettings on a WebView before loading pages into it.
 */
package com.renmera.webview.helper;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.common.business.api.ApiClientCommon;
import com.common.business.bean.QiTokenResult;
import com.common.business.bean.UploadImageInfo;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.event.ELoginEvent;
import com.common.business.permission.FitUtil;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.common.business.photoselector.helper.PhotoAssist;
import com.common.business.router.UrlRouter;
import com.common.business.update.UpdateManager;
import com.common.business.update.UpgradeUtil;
import com.common.business.update.bean.UpgradeVersionDataBean;
import com.common.business.utils.permission.LKActionUtil;
import com.renmera.abtest.AbTestManager;
import com.renmera.fileuploader.manager.PutObjectFromFile;
import com.renmera.log.LeoLog;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.reader.AppGateTagReader;
import com.renmera.net.reader.ParamReader;
import com.renmera.net.utils.ProtocolParamsHelper;
import com.renmera.photoselector.activity.CropImageActivity;
import com.renmera.photoselector.adapter.AlbumMediaAdapter;
import com.renmera.photoselector.util.FileMoveUtils;
import com.renmera.photoselector.util.SaveImgCallBack;
import com.renmera.qrscanner.QRCodeScannerActivity;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.AppFileUtils;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.AppTypeUtil;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.StringUtils;
import com.renmera.sdk.common.utils.StructureU;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.utils.UrlUtils;
import com.renmera.sdk.common.xstate.PhoneInfo;
import com.renmera.webview.R;
import com.renmera.webview.apollo.WebViewSwitchManager;
import com.renmera.webview.config.ConstansWebview;
import com.renmera.webview.core.WVJBWebViewClient;
import com.renmera.webview.page.WebviewActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewHelper {

    private static final String TAG = "WebviewHelper";
    /**
     * Process-wide cache of the app suffix appended to each configured WebView's user agent. Once
     * it holds a non-empty value, that value is reused for every later WebView and is never
     * rebuilt.
     */
    private static String sCustomUserAgent = null;//应用的标记，在user-agent中跟在后面

    /**
     * Applies the app's standard settings to wv and returns its WebSettings, or null when wv is
     * null. The user agent is extended by appending the cached suffix to the engine's current
     * string, so calling this twice on one WebView appends the suffix twice. File access is on for
     * local content, while file-origin scripts are barred from reaching other files or other
     * origins.
     */
    public static WebSettings webviewSettings(Context context, WebView wv) {
        if (wv == null) {
            return null;
        }
        // The device-specific layer workaround runs before any settings are read.
        compatible(wv);
        WebSettings webSettings = wv.getSettings();

        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + getCustomUserAgent(context, ConstansWebview.WEBVIEW_UA_PRE));
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);//不允许file域下的js访问任意来源的内容
        webSettings.setAllowFileAccess(true);//可以允许webview读取本地文件系统
        webSettings.setAllowFileAccessFromFileURLs(false);//不允许在file域下的javascript读取其他file域下的内容
        webSettings.setTextZoom(100);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Caching is switched off only when the remote switch says so; otherwise the engine's
        // default cache mode stays.
        if (WebViewSwitchManager.INSTANCE.getWebviewSettingNoCacheMode()) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }


        //允许Android Studio调试webivew
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && LogUtils.DEBUG) {
            // Remote debugging is enabled only in debug builds on API 19 and up, where this method
            // exists.
            wv.setWebContentsDebuggingEnabled(true);
        }

        return webSettings;
    }

    //兼容问题
    public static void compatible(WebView wv) {
        // Only the model string "M040" (case-insensitive) is forced to software rendering; an
        // empty model skips the check.
        if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.equalsIgnoreCase("M040")) {
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Builds the suffix lazily as prefix/versionName
     * (Android;release;pad|phone;manufacturer;model). For example, prefix "P" gives "P/2.1.0
     * (Android;10;phone;Maker;X1)". When uaPre is empty nothing is built, and the current cache
     * value, possibly null, is returned.
     */
    private static String getCustomUserAgent(Context mContext, String uaPre) {
        if (TextUtils.isEmpty(sCustomUserAgent) && !TextUtils.isEmpty(uaPre)) {
            sCustomUserAgent = uaPre + "/" + AppStatusUtils.getVersionName(mContext) +
                    " (Android;" +
                    Build.VERSION.RELEASE + ';' + (PhoneInfo.isTablet(mContext) ? "pad" : "phone") + ';' +
                    Build.MANUFACTURER + ';' + Build.MODEL + ')';
        }
        return sCustomUserAgent;
    }

    /**
     * 回调H5
     *
     * @param callBack  回调对象
     * @param isSuccess 是否成功
     * @param msg       回调信息
     */
    public static void onlyCallback(WVJBWebViewClient.WVJBResponseCallback callBack, boolean isSuccess, String msg) {
        if (callBack == null) {
            return;
        }
        JSONObject response = new JSONObject();
        boolean isPut = false;
        try {
            response.put("errCode", isSuccess ? 0 : -1);
            if (!TextUtils.isEmpty(msg)) {
                response.put("errMsg", msg);
            }
            // isPut is set only after every put has succeeded, so the finally block rewrites the
            // reply as a failure if any put threw.
            isPut = true;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            //写入失败时按失败返回
            if (!isPut) {
                try {
                    response.put("errCode", -1);
                    if (!TextUtils.isEmpty(msg)) {
                        response.put("errMsg", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        callBack.callback(response);
    }

    /**
     * 回调H5，返回值包含errCode和errMsg，以及value中的各个字段。
     *
     * @param callBack 回调对象
     * @param value    回调到H5的字段
     */
    public static void doCallBack(WVJBWebViewClient.WVJBResponseCallback callBack, Map<String, Object> value) {
        doCallBack(callBack, value, null);
    }

    /**
     * 回调H5，返回值包含errCode和errMsg，和一个对象。
     * <p>
     * callbackName为空时，value中的各个字段直接放入返回值；否则value整体放在callbackName字段下。
     *
     * @param callBack     回调对象
     * @param value        回调到H5的字段
     * @param callbackName 放置value的字段名
     */
    public static void doCallBack(WVJBWebViewClient.WVJBResponseCallback callBack, Map<String, Object> value, String callbackName) {
        if (value == null || callBack == null) {
            return;
        }
        JSONObject response = new JSONObject();
        boolean defaultSuccess = false;  //捕获异常标识
        try {
            if (TextUtils.isEmpty(callbackName)) {
                for (Map.Entry<String, Object> entry : value.entrySet()) {
                    response.put(entry.getKey(), entry.getValue());
                }
            } else {
                response.put(callbackName, value);
            }
            // The status fields are written after the value entries, so a key named errCode or
            // errMsg inside value is overwritten by the status.
            response.put("errCode", 0);
            response.put("errMsg", "操作成功");
            defaultSuccess = true;
            LogUtils.e(TAG, "callBackToH5,final success ");
        } catch (JSONException e) {
            //出现异常时，由finally返回JS失败
        } finally {
            //未成功则返回失败
            if (!defaultSuccess) {
                try {
                    response.put("errCode", -1);
                    response.put("errMsg", "操作失败");
                    LogUtils.e(TAG, "callBackToH5,final 操作失败 ");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "callBackToH5,final JSONObject rp = " + response.toString());
        }
        try {
            // Every reply is also sent as a business log event carrying its full JSON text, before
            // it is delivered.
            JSONObject logArgs = new JSONObject();
            logArgs.put("callback_message", response.toString());
            LeoLog.logBusiness("JSBridge_Native_CallBack_To_H5_Message", logArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.callback(response);
    }

    /**
     * 打开一个网页
     *
     * @param wv
     * @param url 网址
     */
    public static void openUrl(WebView wv, String url) {
        LogUtils.i(TAG, "===============loadUrl url = " + url);
        if (wv == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // This is a substring match, so the host appearing anywhere in the URL, including its
        // query, takes the header path.
        if (url.contains(ConstantsCommonBusiness.RENMERA_TOP_HOST)) {
            Map<String, String> header = new HashMap<>();
            //给H5的URL加协议字段
            ProtocolParamsHelper protocolParamsHelper = new ProtocolParamsHelper();
            List<ParamReader> params = protocolParamsHelper.buildH5ProtocolParams();
            for (ParamReader param : params) {
                String name = param.getKey();
                String value = param.getValue();
                // Parameters with empty values are left out rather than sent as empty headers.
                if (!TextUtils.isEmpty(value)) {
                    header.put(name, value);
                }
            }
            wv.loadUrl(url, header);
        } else {
            wv.loadUrl(url);
        }
    }

    /**
     * Turns on pinch zoom without on-screen controls in setting, then loads html as UTF-8 text.
     * setting must be non-null; only wv is checked.
     */
    public static void loadHtml(WebView wv, WebSettings setting, String html) {
        if (wv == null) {
            return;
        }
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        // The null encoding argument means the data is passed as plain text, not base64.
        wv.loadData(html, "text/html; charset=UTF-8", null);
    }




    //解析应用内Scheme
    public static boolean resolveLanviviaScheme(Activity mContext, String url) {
        if (mContext != null && !TextUtils.isEmpty(url)) {
            UrlRouter urlRouter = new UrlRouter(mContext);
            if (urlRouter.isNativeScheme(url)) {
                return urlRouter.router(url);
            }
        }
        return false;
    }

    /**
     * Shows the update notice only when title, content and url are all non-empty; the force flag
     * comes from UpgradeUtil applied to the upgrade type. Always returns null.
     */
    public static Object platformUpdateForUserApp(UpgradeVersionDataBean upgradeVersionDataBean) {
        if (upgradeVersionDataBean == null) {
            return null;
        }
        if (!TextUtils.isEmpty(upgradeVersionDataBean.getTitle()) && !TextUtils.isEmpty(upgradeVersionDataBean.getContent()) && !TextUtils.isEmpty(upgradeVersionDataBean.getUrl())) {
            boolean isForceUpdate = UpgradeUtil.isForceUpdate(upgradeVersionDataBean.getUpgradeType());
            UpdateManager um = UpdateManager.getInstance();
            um.setUpgradeContent(upgradeVersionDataBean.getTitle(), upgradeVersionDataBean.getContent(), upgradeVersionDataBean.getUrl());
            um.setCancleTopActivity(true);
            um.showCodeUpdateNoticeDialog(isForceUpdate);
        }

        return null;
    }

    /**
     * With both arguments empty it runs a plain update check; otherwise it checks using
     * resultmessage and the force flag from isMandatoryUpdate. It returns the update manager's
     * result, or null when the context's activity is already finishing.
     */
    public static Object platformUpdate(Context context, String isMandatoryUpdate, String resultmessage) {
        if (StringUtils.isEmpty(isMandatoryUpdate) && StringUtils.isEmpty(resultmessage)) {
            if (!AppManager.getAppManager().isActivityFinish(context)) {
                return UpdateManager.getInstance().checkUpdateInfo(context, false, true);
            }

        } else {
            if (!AppManager.getAppManager().isActivityFinish(context)) {
                return UpdateManager.getInstance().checkUpdateInfo(context, resultmessage, isForceUpdate(isMandatoryUpdate), true);
            }
        }
        return null;
    }

    /**
     * Only the exact string "1" means a forced update; null, "0" or "true" all return false.
     */
    public static boolean isForceUpdate(String isMandatoryUpdate) {
        if ("1".equals(isMandatoryUpdate)) {
            return true;
        }
        return false;
    }

    /**
     * needResult acts as a flag: 1 asks the scanner to return its result, and any other value does
     * not.
     */
    public static void QRCode(Context context, int needResult, int pageId) {
        QRCodeScannerActivity.goToQrCodeScanner(context, needResult == 1, pageId);
    }

    //退出登录
    public static void platformLogOut(final Activity con) {
        final CustomDialog customDialog = new CustomDialog(con, CustomDialog.NORMAL_TYPE);
        customDialog.show();
        customDialog.setTitle("系统提示");
        customDialog.setContent("确定要退出吗?");
        customDialog.setConfirmListener(new OnDialogConfirmClickListener() {

            @Override
            public void onDialogConfirmClick(View v, CustomDialog customDialog) {
                BusProvider.getInstance().post(new ELoginEvent.LogoutEvent());
                return;
            }
        });
    }

    /**
     * Dials through LKActionUtil unless the context's activity is already finishing.
     */
    public static void callPhone(Context mContext, String callNumber) {
        if (!AppManager.getAppManager().isActivityFinish(mContext)) {
            LKActionUtil.callPhone(mContext, callNumber);
        }
    }

    /**
     * 从相册选择
     * @param con
     * @param photoNum 张数
     * @param compress 是否压缩0不压缩，1压缩
     * @param resultCode
     */
    public static void chooseImageFormAlbum(Activity con, int photoNum, int compress, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("photoNum", photoNum);
        bundle.putInt("compress", compress);
        bundle.putInt("base64", -1); //代表图片不需要返回Base64格式
        LKActionUtil.goToPhotoSelectActivity(con, bundle, resultCode);
    }

    /**
     * Same as chooseImageFormAlbum, plus LKFileID 1 so that videos can be picked as well.
     */
    public static void chooseMediaFormAlbum(Activity con, int photoNum, int compress, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("photoNum", photoNum);
        bundle.putInt("compress", compress);
        bundle.putInt("base64", -1); //代表图片不需要返回Base64格式
        bundle.putInt("LKFileID", 1); //代表兼容视频类文件
        LKActionUtil.goToPhotoSelectActivity(con, bundle, resultCode);
    }

    /**
     * 从相册单选一张图片，用于裁剪
     */
    public static void cropImageFromAlbum(Activity activity, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSingleSelected", true);
        bundle.putInt("compress", 1);
        LKActionUtil.goToPhotoSelectActivity(activity, bundle, resultCode);
    }

    /**
     * 从相册单选一个文件，用于裁剪，兼容视频文件
     *
     * @param activity
     * @param resultCode
     */
    public static void cropImageFromAlbumV2(Activity activity, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSingleSelected", true);
        bundle.putInt("compress", 1); //代表需要压缩
        bundle.putInt("LKFileID", 1); //代表兼容视频文件格式
        LKActionUtil.goToPhotoSelectActivity(activity, bundle, resultCode);
    }

    /**
     * Uses the application context for the toast and skips it when the activity is finishing.
     */
    private static void showToast(Activity con, String content) {
        if (!AppManager.getAppManager().isActivityFinish(con)) {
            ToastUtil.makeText(con.getApplication(), content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将文件内容编码为Base64字符串，文件不存在时返回null
     * @param imgPath
     * @return
     * @throws Exception
     */
    public static String encodeFile2Base64(String imgPath) throws Exception {
        File file = new File(imgPath);
        String base64 = null;
        if (file.exists()) {
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            base64 = new BASE64Encoder().encode(buffer);
        }
        return base64;
    }

    /***
     * 把base64图片数据写入临时文件，返回文件路径
     */
    public static String base64ToBitmap(String base64Data) {
        File picFile = AppFileUtils.getTempPathFile();
        File file = new File(picFile, PhotoAssist.getPhotoFileName());
        try {
            String[] parts = base64Data.split(",");
            byte[] bytes = Base64.decode(parts[1].getBytes(), Base64.DEFAULT);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 压缩图片并返回Base64字符串
     *
     * @param imgFile
     */
    public static String cropImage(File imgFile) {
        String imgPath = FitUtil.file2Uri(imgFile).getPath(); //原始图片路径
        String outPath = imgFile.getPath(); //压缩后路径
        long length = ImageUtils.getImageLength(imgPath);
        int options = 100;
        // Images already within the limit get one pass at factor 1.0 and quality 100 into outPath.
        if (length <= 200) {
            ImageUtils.compress(imgPath, outPath, 1.0, 100);
            BitmapFactory.decodeFile(outPath);
        } else {
            // Larger images are recompressed with factor 0.5 and quality dropping by 10 each pass
            // (90, 80, down to 0) until the reported length is 200 or less. Since options starts
            // at 100, this stops after at most ten passes.
            while (options > 0 && ImageUtils.getImageLength(imgPath) > 200) {
                options = options - 10;
                ImageUtils.compress(imgPath, outPath, 0.5, options);
                BitmapFactory.decodeFile(outPath);
                // After the first pass the loop reads from outPath, so each later pass works on
                // the previous output and the size check measures the newest file.
                imgPath = outPath;
            }
        }
        try {
            return encodeFile2Base64(imgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUrl(String url) {
        if (ConstantsCommonBusiness.debugWebview) {
            //测试使用
            url = "file:///android_asset/demo.html";
        } else {
            if (!StringUtils.isEmpty(AppGateTagReader.getInstance().getValue()) && StringUtils.isEmpty(UrlUtils.getUrlParam(url, "lk-x-tag"))) {
                url = UrlUtils.appendParams(url, "lk-x-tag", AppGateTagReader.getInstance().getValue());
            }
        }
        return url;
    }

    /**
     * Destroys wv, after which the instance must not be used again. Null is ignored.
     */
    public static void releaseWebView(WebView wv) {
        if (wv != null) {
            wv.destroy();
        }
    }

    /**
     * Shows a page's JavaScript dialog message with a single confirm button. Clicking it calls
     * confirm on result, which ends the page's pending dialog call.
     */
    public static void showSystemDialog(Activity mActivity, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    if (result != null) {
                            result.confirm();
                        }
                    }
                });

        builder.setCancelable(true);
        builder.create();
        android.app.AlertDialog alertDialog = builder.show();

        // builder.show() has already displayed the dialog, so the button views exist by this point
        // and can be recoloured.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ff51948a"));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ff51948a"));
    }

    /**
     * Starts WebviewActivity with every key of params copied into the intent extras, typed by
     * name. pullRefresh, showProgress, prefetchLocation and showOptionMenu become booleans,
     * naviBarType and disableShareBtn become ints, and all other keys become strings. For example,
     * {"showProgress":"true","naviBarType":2,"url":"u"} gives the extras true, 2 and "u". A null
     * context or params does nothing.
     */
    public static void goToWebview(Context activity, JSONObject params) {
        if (activity == null || params == null) {
            return;
        }
        Intent mIntent = new Intent(activity, WebviewActivity.class);
        Iterator iterator = params.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key.equals("pullRefresh")
                    || key.equals("showProgress")
                    || key.equals("prefetchLocation")
                    || key.equals("showOptionMenu")
                    ) {
                mIntent.putExtra(key, params.optBoolean(key));
            } else if (key.equals("naviBarType")
                    || key.equals("disableShareBtn")
                    ) {
                mIntent.putExtra(key, params.optInt(key));
            } else {
                mIntent.putExtra(key, params.optString(key));
            }
        }
        activity.startActivity(mIntent);
    }

    /**
     * 打开通用裁剪图片界面
     */
    public static void openCropImageActivity(Activity mContext, int resultCode, int style) {
        Intent mIntent = new Intent(mContext, CropImageActivity.class);
        switch (style) {
            case 0:
                break;
            case 1:
                mIntent.putExtra("aspectRatioX", 1);
                mIntent.putExtra("aspectRatioY", 1);
                break;
            case 3:
                mIntent.putExtra("aspectRatioX", 4);
                mIntent.putExtra("aspectRatioY", 3);
                break;
            default:
                break;
        }

        if (StructureU.sizeBiggerThan(AlbumMediaAdapter.mSelectedImage, 0)) {
            mIntent.putExtra("path", AlbumMediaAdapter.mSelectedImage.get(0));
            mContext.startActivityForResult(mIntent, resultCode);
        }
    }


    /**
     * 单张图片上传
     * @param picPath
     * @param onUploadCompleteListener
     */
    public static void uploadPics(String picPath, final OnUploadCompleteListener onUploadCompleteListener) {
        if(picPath==null||!new File(picPath).exists()){
            LogUtils.e(TAG,"uploadPics,单张图片的文件路径有问题 File.exists == new File(picPath).exists()"+"path == "+picPath);
            if(onUploadCompleteListener!=null){
                onUploadCompleteListener.onUploadComplete(null, false);
            }
            return;
        }
        List<String> pathList = new ArrayList<>();
        pathList.add(picPath);
        uploadPics(pathList,onUploadCompleteListener);
    }


    /**
     * 多张图片上传
     *
     * @param picPath                  图片的地址
     * @param onUploadCompleteListener 上传完成的接口
     */
    public static void uploadPics(final List<String> picPath, final OnUploadCompleteListener onUploadCompleteListener) {
        if (picPath == null || picPath.size() == 0) {
            if (onUploadCompleteListener != null) {
                onUploadCompleteListener.onUploadComplete(null, false);
            }
            try {
                JSONObject logArgs = new JSONObject();
                logArgs.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
                LeoLog.logBusiness("JSBridge_chooseImage_not_call_getQiNiuToken", logArgs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        //需要上传的数量
        final int totalFileNum = picPath.size();
        //存下每一张图片的上传完成情况
        final boolean[] completeFlags = new boolean[totalFileNum];
        //存下上传后的Url结果
        final List<String> urls = new ArrayList<>();
        //记录网络状态
        try {
            JSONObject logArgs = new JSONObject();
            logArgs.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
            LeoLog.logBusiness("JSBridge_chooseImage_network", logArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        boolean isTosuZhijieCheck = AbTestManager.INSTANCE.getAbConfig("Android_fitness_CDN0829_upload", false).booleanValue();
       if(isTosuZhijieCheck){
           //直传方案
           PutObjectFromFile putObjectFromFile = new PutObjectFromFile();
           for (int i = 0; i < totalFileNum; i++) {
               final int finalIndex = i;
               putObjectFromFile.putWithFileName(picPath.get(i), PhotoAssist.getPhotoFileName(), new PutObjectFromFile.UploadCallback() {
                   @Override
                   public void onSuccess(String imgUrl) {
                       // Marks this index done. The loop below returns early while any file is
                       // still pending, so only the callback that completes the set notifies the
                       // listener.
                       completeFlags[finalIndex] = true;
                       urls.add(imgUrl);
                       for (boolean isReady : completeFlags) {
                           if (!isReady) {
                               return;
                           }
                       }
                       if (onUploadCompleteListener != null) {
                           // Example: with 3 files where one fails, urls holds 2 entries and the
                           // flag is false.
                           onUploadCompleteListener.onUploadComplete(urls, urls.size() == totalFileNum);
                       }
                   }

                   @Override
                   public void onFailure() {
                       // A failed file counts as finished but adds no URL, which makes the final
                       // flag false.
                       completeFlags[finalIndex] = true;
                       for (boolean isReady : completeFlags) {
                           if (!isReady) {
                               return;
                           }
                       }
                       if (onUploadCompleteListener != null) {
                           onUploadCompleteListener.onUploadComplete(urls, urls.size() == totalFileNum);
                       }
                   }
               });
           }

       } else {
           //原来方案
           ApiClientCommon.getQiNiuToken(new ApiRequestCallBack<QiTokenResult>() {
               @Override
               public void onSuccess(QiTokenResult response) {
                   //上传七牛
                   final String qiNiuHost = response.getData().getHost();
                   String token = response.getData().getUptoken();
                   for (int i = 0; i < totalFileNum; i++) {
                       String path = picPath.get(i);
                       LogUtils.e(TAG, "uploadPics,多张照片上传path == " + path);
                       final Configuration config = new Configuration.Builder()
                               .useHttps(true)
                               .build();
                       final int fileIndex = i;
                       UploadManager uploadManager = new UploadManager(config);
                       // Each file gets its own UploadManager and a freshly generated file name as
                       // its key.
                       uploadManager.put(path, PhotoAssist.getPhotoFileName(), token, new UpCompletionHandler() {
                           @Override
                           public void complete(String key, ResponseInfo info, JSONObject response) {
                               // A non-OK response is logged with its status code; the file is
                               // still marked done below.
                               if (info != null) {
                                   if (!info.isOK()) {//上传失败直接打点
                                       try {
                                           JSONObject logArgs = new JSONObject();
                                           logArgs.put("statusCode", info.statusCode);
                                           logArgs.put("message", info.toString());
                                           LeoLog.logBusiness("JSBridge_QiNiu_Upload_Error", logArgs);
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }
                               completeFlags[fileIndex] = true;
                               // A URL is built as host + "/" + key only when a response body
                               // exists. A missing body leaves this file without a URL, so the
                               // batch reports false.
                               if (response != null) {
                                   UploadImageInfo imageInfo = JSON.parseObject(response.toString(), UploadImageInfo.class);
                                   imageInfo.setFullUrl(qiNiuHost + "/" + imageInfo.getKey());
                                   imageInfo.setUrl(imageInfo.getKey());
                                   urls.add(imageInfo.getFullUrl());
                               }
                               for (boolean isReady : completeFlags) {
                                   if (!isReady) {
                                       return;
                                   }
                               }
                               if (onUploadCompleteListener != null) {
                                   onUploadCompleteListener.onUploadComplete(urls, urls.size() == totalFileNum);
                               }
                           }
                       }, null);
                   }
               }

               @Override
               public void onError(ApiResponse netModel) {
                   // The token request failed: the listener receives a failure, and the error is
                   // logged together with the network state.
                   super.onError(netModel);
                   if (onUploadCompleteListener != null) {
                       onUploadCompleteListener.onUploadComplete(null, false);
                   }
                   try {
                       JSONObject logArgs = new JSONObject();
                       logArgs.put("callback_method", "onError");
                       logArgs.put("message", netModel.toString());
                       logArgs.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
                       LeoLog.logBusiness("JSBridge_chooseImage_getQiNiuTokenError", logArgs);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   if (onUploadCompleteListener != null) {
                       onUploadCompleteListener.onUploadComplete(urls, false);
                   }
               }

               @Override
               public void onFailure(ApiRequest rq, ApiRequestCallBack rb, Request request) {
                   // A network failure while fetching the token is reported and logged the same
                   // way as onError.
                   super.onFailure(rq, rb, request);
                   if (onUploadCompleteListener != null) {
                       onUploadCompleteListener.onUploadComplete(null, false);
                   }
                   try {
                       JSONObject logArgs = new JSONObject();
                       logArgs.put("callback_method", "onFailure");
                       logArgs.put("message", rq.toString());
                       logArgs.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
                       LeoLog.logBusiness("JSBridge_chooseImage_getQiNiuTokenError", logArgs);
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   if (onUploadCompleteListener != null) {
                       onUploadCompleteListener.onUploadComplete(urls, false);
                   }
               }
           });
       }
    }

    /**
     * 判断当前亮度是否低于最小亮度
     *
     * @param minLuminance
     * @return
     */
    public static boolean isLowerBrightness(Activity mContext, float minLuminance) {
        int nowBrightnessValue = getSystemBrightness(mContext); //获取当前亮度
        LogUtils.e(TAG, "targetBrightness = " + minLuminance);
        float nowBrightnessPercent = nowBrightnessValue / (float) 255;  // 使用比例来表示当前亮度
        LogUtils.e(TAG, "currentBrightness = " + nowBrightnessPercent);
        return nowBrightnessPercent < minLuminance;
    }

    /**
     * 获取当前系统亮度值
     *
     * @return
     */
    private static int getSystemBrightness(Activity mContext) {
        // Falls back to 0 when the system has no brightness setting.
        int brightnessValue = 0;
        try {
            brightnessValue = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightnessValue;
    }

    /**
     * 修改APP亮度
     *
     * @param mContext
     * @param targetBrightness 目标亮度
     */
    public static void changeAppBrightness(Activity mContext, float targetBrightness) {
        Window window = mContext.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (targetBrightness <= 0 || targetBrightness > 1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            lp.screenBrightness = targetBrightness;
        }
        window.setAttributes(lp);
    }

    /**
     * 检查获取存储权限是否具有
     * @param context
     * @param webview
     */
    public static void buildWebViewLongImageAndSave(final Activity context, final WebView webview){
        LkPermissionManager.requestPermission(context, new LkPermissionManager.PermissionResultCallBack() {
            @Override
            public void onGranted(List<String> permissions) {
                actualBuildWebViewLongImageAndSave(webview);
            }

            @Override
            public void onDenied(List<String> permissions) {
                //前往系统设置开启权限
                if (LkPermissionManager.hasAlwaysDeniedPermission(context,LKPermissionConstant.STORAGE)){
                    LkPermissionManager.showSettingDialog(context,"为了您正常使用示例应用，需要您授权我们读取存储权限。");
                }
            }
        },LKPermissionConstant.STORAGE);

    }
    /**
     * 生成长图并保存
     * @param webview 目标WebView
     */
    private static void actualBuildWebViewLongImageAndSave(WebView webview){

        // Measuring with UNSPECIFIED lets the view report its full desired size, and layout
        // resizes the view to that size before drawing.
        webview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        webview.layout(0, 0, webview.getMeasuredWidth(),
                webview.getMeasuredHeight());
        webview.setDrawingCacheEnabled(true);
        webview.buildDrawingCache();
        Bitmap titleBitmap = Bitmap.createBitmap(webview.getMeasuredWidth(),
                webview.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas titleCanvas = new Canvas(titleBitmap);

        Canvas bigImageCanvas = new Canvas(titleBitmap);
        Paint paint = new Paint();
        titleCanvas.drawBitmap(titleBitmap, 0f, webview.getMeasuredHeight(), paint);
        //绘制长图
        float density = webview.getContext().getResources().getDisplayMetrics().density;

        // bigBitmap is sized to the view's current width and height and receives the X5 whole-page
        // snapshot. That snapshot is then drawn, scaled by screen density, onto the canvas backed
        // by titleBitmap, and titleBitmap is the image that gets saved.
        Bitmap bigBitmap = Bitmap.createBitmap(webview.getWidth(),
                webview.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigBitmap);
        bigCanvas.drawColor(ContextCompat.getColor(webview.getContext(), R.color.transparent));
        //仅X5内核下截取整页
        IX5WebViewExtension x5WebViewExtension = webview.getX5WebViewExtension();
        // Without the X5 extension, nothing is captured or saved; the view is only measured and
        // laid out.
        if(x5WebViewExtension != null){
            x5WebViewExtension.snapshotWholePage(bigCanvas,false,false);
            Matrix matrix = new Matrix();
            matrix.setScale(density, density);
            bigImageCanvas.drawBitmap(bigBitmap,matrix,paint);
            //保存图片到本地路径
            FileMoveUtils.INSTANCE.saveBitmap(true, titleBitmap, new SaveImgCallBack() {
                @Override
                public void onSuccess(String filePath) {
                    //通知图库更新
                    webview.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + filePath)));
                    ToastUtil.showLong("保存图片到" + filePath);
                    // Resetting both dimensions to MATCH_PARENT requests a new layout after the
                    // forced measure and layout above.
                    ViewGroup.LayoutParams params = webview.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    webview.setLayoutParams(params);
                }

                @Override
                public void onFail(String errorMsg) {
                }
            });
        }

    }

    /**
     * Routes an upgrade request from the page. In the user app, argu supplies title, content, url
     * and upgradeType, and the notice appears only for module upgrade types; a null argu does
     * nothing. In other apps, resultmessage and isMandatoryUpdate go to platformUpdate, and a null
     * argu runs a plain update check. Any non-null argu must be a JSONObject, or the cast throws
     * ClassCastException.
     */
    public static void moduleUpgrade(Activity mContext, Object argu) {
        if (AppTypeUtil.isUserApp(mContext)) {
            if (argu != null) {
                JSONObject json = (JSONObject) argu;

                String title = json.optString("title");
                String content = json.optString("content");
                String url = json.optString("url");
                String upgradeType = json.optString("upgradeType");

                if (UpgradeUtil.isModuleUpgrade(upgradeType)) {
                    UpgradeVersionDataBean upgradeVersionDataBean = new UpgradeVersionDataBean();
                    upgradeVersionDataBean.setTitle(title);
                    upgradeVersionDataBean.setContent(content);
                    upgradeVersionDataBean.setUrl(url);
                    upgradeVersionDataBean.setUpgradeType(upgradeType);
                    platformUpdateForUserApp(upgradeVersionDataBean);
                }
            }
        } else {
            if (argu != null) {
                JSONObject json = (JSONObject) argu;
                String resultmessage = json.optString("resultmessage");
                String isMandatoryUpdate = json.optString("isMandatoryUpdate");
                LogUtils.i(TAG, "==============appUpdate" + resultmessage + "    " + isMandatoryUpdate);
                platformUpdate(mContext, isMandatoryUpdate, resultmessage);
            } else {
                platformUpdate(mContext, null, null);
            }
        }
    }
}
