/*
 * Checks a server for a newer app version, shows an update prompt through a shared dialog queue,
 * downloads the package on a background thread into private storage, and hands it to the system
 * installer. The check methods call the network client, and on success updateCore or doUpdate fill
 * title, detail and apkUrl before calling showCodeUpdateNoticeDialog. Its confirm button switches
 * the same dialog to a progress view and starts the download runnable, which posts progress and
 * completion messages to a main-thread handler that updates the dialog and enables install.
 * Closing sets a volatile flag that the download loop checks. Non-forced prompts store today's
 * date under the configured key, so automatic checks show them once a day at most, and init must
 * run first to set that key.
 */
package com.common.business.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.common.business.PlatformLoad;
import com.common.business.R;
import com.common.business.api.ApiInfoForJava;
import com.common.business.bean.UpdateInfoResult;
import com.common.business.dialog2.SuspendQueue;
import com.common.business.permission.FitUtil;
import com.common.business.update.api.ApiClientUpgrade;
import com.common.business.update.bean.UpgradeVersionDataBean;
import com.common.business.update.bean.UpgradeVersionResponse;
import com.common.business.update.dialog.CustomeBaseDialogUpdateAll;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.factory.HttpFactory;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.AppPrivateStorageUtil;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.AppTypeUtil;
import com.renmera.sdk.common.utils.DateUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Only the preference key and request code are static, so dialog, progress and flags belong to one
 * instance and are not shared between instances.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * Set by setUpgradeContent or doUpdate and read by the download runnable; while it is empty,
     * showCodeUpdateNoticeDialog shows nothing.
     */
    private String apkUrl = null;
    /**
     * Percent from 0 to 100, written by the download thread and read by the main-thread handler.
     */
    private int progress;
    private Thread downLoadThread;//下载任务的线程
    private CustomeBaseDialogUpdateAll customeBaseDialogUpdate;
    private static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE;


    /**
     * Set only by doUpdate; decides whether showNoticeDialog skips the once-a-day limit and which
     * branch showDownloadTipsDialog takes.
     */
    private boolean isForceUp = false;
    private String title, detail;
    /**
     * Simple class name of the Activity that started the latest check.
     */
    private String from;

    /**
     * Together with isForceUp, decides in doUpdate whether any dialog is shown.
     */
    private boolean isActive = false;

    /**
     * Must run before any automatic check, because the once-a-day test reads preferences under
     * SOFTUPDATEKEY; it also removes a package left in private storage.
     */
    public static void init(String softUpdateKey, int write_external_storage_request_code) {
        SOFTUPDATEKEY = softUpdateKey;
        WRITE_EXTERNAL_STORAGE_REQUEST_CODE = write_external_storage_request_code;
        //删除私有目录中的apk文件
        deleteApkFile();
    }

    /**
     * 升级接口初始化
     *
     * @param softUpdateKey                      升级记录key
     * @param write_external_storage_request_code 写外部存储权限的请求code
     * @param styleId                            未使用
     */
    public static void init(String softUpdateKey, int write_external_storage_request_code, int styleId) {
        SOFTUPDATEKEY = softUpdateKey;

        WRITE_EXTERNAL_STORAGE_REQUEST_CODE = write_external_storage_request_code;
        //删除私有目录中的apk文件
        deleteApkFile();
    }

    private UpdateManager() {

    }

    /**
     * Returns a new object on every call, so state set on one instance is not seen through another
     * call.
     */
    public static UpdateManager getInstance() {
        return new UpdateManager();
    }

    //下载文件保存的路径
    private final String savePath = AppPrivateStorageUtil.getApkDownloadSavePath();

    /**
     * Message codes handled by mHandler: a progress tick and the end of the download.
     */
    private final int DOWN_UPDATE = 1;
    private final int DOWN_OVER = 2;

    /**
     * Becomes true only once the handler processes DOWN_OVER, and it goes back to false on every
     * progress tick, so the confirm buttons install only after a finished download.
     */
    private boolean DOWN_OK;

    /**
     * Bound to the main looper so the download thread's messages update the dialog on the UI
     * thread; the WeakReference is dereferenced at once, so the field holds the handler itself.
     */
    private Handler mHandler = new WeakReference<>(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    DOWN_OK = false;
                    // Shows the current percent; for example, progress 42 gives the label "升级中
                    // 42%".
                    customeBaseDialogUpdate.setProgress(progress);
                    customeBaseDialogUpdate.setProgressText("升级中 " + progress + "%");
                    break;
                case DOWN_OVER:
                    // Fills the bar, relabels the button for install and enables it.
                    DOWN_OK = true;
                    customeBaseDialogUpdate.setProgress(100);
                    customeBaseDialogUpdate.setProgressText("安装");
                    customeBaseDialogUpdate.setConfirmBtnAble(true);
                    break;
                default:
                    break;
            }
        }
    }).get();

    /**
     * Body of the download thread that downloadApk starts; it reads apkUrl and interceptFlag from
     * this instance.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length, and then the
                // progress below stays 0.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);

                // mkdir creates only the last directory level of savePath.
                if (!file.exists()) {
                    file.mkdir();
                }

                // Target file name comes from AppPrivateStorageUtil, not from savePath, and
                // opening the stream replaces any earlier file of that name.
                String apkFile = AppPrivateStorageUtil.getApkDownloadFileName();

                File ApkFile = new File(apkFile);
                fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte buf[] = new byte[1024];//每次从流中读取的1024字节

                // Reads one buffer at a time, posting a progress tick for each; for example, 1024
                // of 4096 bytes read gives progress 25.
                do {
                    int numread = is.read(buf);//读取 buf
                    count += numread;
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;//占比
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of -1 marks end of stream, so the loop sends DOWN_OVER and stops
                    // before writing.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);//写进文件
                } while (!interceptFlag);//点击取消就停止下载.

                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (customeBaseDialogUpdate != null) {
                            customeBaseDialogUpdate.setProgressText("下载失败");
                            customeBaseDialogUpdate.setCloseImgVisible(View.VISIBLE);
                        }
                    }
                });
            } finally {
                // Streams and connection are released on every path, including after a cancel or
                // an exception.
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                if (conn != null) conn.disconnect();
            }
        }
    };

    /**
     * volatile because the main thread sets it on close while the download thread reads it after
     * each written chunk; a cancelled loop sends no DOWN_OVER, so install stays disabled.
     */
    private volatile boolean interceptFlag = false;
    /**
     * When true, closing the dialog also finishes the top Activity through dealWithCloseButton.
     */
    private boolean cancleTopActivity = false;//记录是否关闭栈顶Activity的点击

    /**
     * doneRequest runs once after the version request ends, whether it succeeds, returns an error
     * or fails.
     */
    public interface UpdateListener {

        public void doneRequest();
    }

    private static String SOFTUPDATEKEY;
    /**
     * Shared queue that orders this dialog with others; dialogs are added once and displayed
     * through showNext.
     */
    private SuspendQueue suspendQueue = SuspendQueue.getInstance();

    public void setContext(Context context) {
    }

    /**
     * 已上报版本号的记录key
     */
    private String VERSION_RECORD_KEY = "VERSION_RECORD_KEY";

    /**
     * 检查更新
     */
    public Call checkUpdateInfo(Context context, boolean userClick) {
        // Passes no listener and leaves cancleTopActivity as it is, false on a new instance.
        return checkUpdateInfo(context, userClick, null);
    }

    /**
     * 检查更新, 并设置关闭弹窗时是否关闭栈顶页面
     */
    public Call checkUpdateInfo(Context context, boolean userClick, boolean cancleTopActivity) {
        // Stored before the request so updateCore passes it on to the dialog.
        this.cancleTopActivity = cancleTopActivity;
        return checkUpdateInfo(context, userClick, null);
    }

    /**
     * 检查更新, 请求结束后回调listener
     */
    public Call checkUpdateInfo(final Context context, final boolean userClick, final UpdateListener listener) {
        // Dialogs need an Activity, so any other Context type throws at once.
        if (!(context instanceof Activity)) {
            throw new UnsupportedOperationException("contextType must be Activity");
        }
        from = context.getClass().getSimpleName();
        // Cleared so a cancel from an earlier download does not end a new one.
        interceptFlag = false;
        return ApiClientUpgrade.getNewVersionInfo(new ApiRequestCallBack<UpgradeVersionResponse>() {
            @Override
            public void onSuccess(UpgradeVersionResponse success) {
                if (success != null && success.data != null) {
                    updateCore(context, success.data, userClick);
                }

                // For user apps, reports the current version name only when it differs from the
                // stored one; the value is stored only after the report succeeds, so a failed
                // report is sent again on the next check.
                if (AppTypeUtil.isUserApp(context)) {
                    final String currentVersionCodeName = AppStatusUtils.getVersionName(context);
                    String lastVersionCodeName = SharedPreferencesManager.getInstance().getString(VERSION_RECORD_KEY);
                    // 当前版本与上次记录的版本不同才上报
                    if (!TextUtils.isEmpty(currentVersionCodeName) && !currentVersionCodeName.equals(lastVersionCodeName)) {
                        ApiClientUpgrade.recordAppVersion(new ApiRequestCallBack<String>() {
                            @Override
                            public void onSuccess(String success) {
                                // 当前版本记录成功, 更新成现有版本
                                SharedPreferencesManager.getInstance().setString(VERSION_RECORD_KEY, currentVersionCodeName);
                            }
                        });
                    }
                }

                // Called after updateCore has queued any dialog.
                if (listener != null) {
                    listener.doneRequest();
                }
            }

            @Override
            public void onError(ApiResponse response) {
                super.onError(response);
                if (listener != null) {
                    listener.doneRequest();
                }
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callBack, Request request) {
                super.onFailure(apiRequest, callBack, request);
                if (listener != null) {
                    listener.doneRequest();
                }
            }
        });
    }

    /**
     * 根据升级对象升级
     */
    public void updateCore(Context context, UpgradeVersionDataBean response) {
        // Treated as not user-triggered, so the once-a-day limit applies.
        updateCore(context, response, false);
    }

    /**
     * 升级主逻辑
     *
     * @param userClick 如果是用户主动检查更新, 就忽略掉一天弹窗一次的限制
     */
    private void updateCore(Context context, UpgradeVersionDataBean response, boolean userClick) {
        // Any empty title, content or url means no update; the toast appears only when the user
        // started the check.
        String title = response.title;
        String content = response.content;
        String url = response.url;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(url)) {
            if (userClick) {
                ToastUtil.makeText(context, "已是最新版本", Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Type "1" (forced) always shows the prompt; "2" shows it when the user clicked or when
        // the stored date differs from today's yyyy-MM-dd string; other types show nothing.
        if (UpgradeUtil.needUpgradeByOpenApp(response.upgradeType)) {
            boolean forceUp = UpgradeUtil.isForceUpdate(response.upgradeType);
            if (forceUp) {
                setUpgradeContent(title, content, url);
                setCancleTopActivity(cancleTopActivity);
                showCodeUpdateNoticeDialog(forceUp);
            } else {
                if (userClick) {
                    setUpgradeContent(title, content, url);
                    setCancleTopActivity(cancleTopActivity);
                    showCodeUpdateNoticeDialog(forceUp);
                } else {
                    if (!SharedPreferencesManager.getInstance().getString(SOFTUPDATEKEY).equals(DateUtil.getFormatTime(new Date(), "yyyy-MM-dd"))) {
                        setUpgradeContent(title, content, url);
                        setCancleTopActivity(cancleTopActivity);
                        showCodeUpdateNoticeDialog(forceUp);
                    }
                }
            }
        }
    }

    /**
     * <p>
     * 描述：删除私有目录中的apk文件
     * </p>
     */
    private static void deleteApkFile() {
        // deleteFile removes a file by name from the app's private files directory; its result is
        // only logged, and exceptions are logged and swallowed.
        LogUtils.d(TAG, "deleteApkFile");
        String filename = "";
        try {
            filename = AppPrivateStorageUtil.getApkFileName();
            LogUtils.d(TAG, "私有目录中的" + filename + "删除成功？" + SdkConfig.getApplicationContext().deleteFile(filename));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "私有目录中的apk文件报了异常");
        }
    }

    /**
     * 使用指定的升级文案和强制升级标记检查更新
     */
    public Call checkUpdateInfo(Context context, final String message, final boolean isForceUpdate, final boolean cancleTopActivity) {
        // Uses the other version endpoint, replaces the server's forced flag and content with the
        // caller's values, and routes the result through doUpdate as a non-user code update.
        if (!(context instanceof Activity)) {
            throw new UnsupportedOperationException("contextType must be Activity");
        }
        from = context.getClass().getSimpleName();
        interceptFlag = false;

        this.cancleTopActivity = cancleTopActivity;
        return getVersionInfo(new ApiRequestCallBack<UpdateInfoResult>() {
            @Override
            public void onSuccess(UpdateInfoResult success) {
                if (success != null && success.getData() != null) {
                    UpdateInfoResult.UpdateInfo info = success.getData();
                    info.setForceUpdate(isForceUpdate);
                    info.setContent(message);
                    doUpdate(info, false, true);
                }
            }
        });
    }

    /**
     * 设置新版本信息
     *
     * @param content 升级内容
     * @param apkUrl  下载apk的url
     */
    public void setUpgradeContent(String title, String content, String apkUrl) {
        // The show methods return early when these fields are empty, so this must come first.
        this.title = title;
        this.detail = content;
        this.apkUrl = apkUrl;
    }

    public void setCancleTopActivity(boolean cancleTopActivity) {
        this.cancleTopActivity = cancleTopActivity;
    }

    /**
     * Shows a prompt only when the info is active or forced and has content and url; title is
     * checked later by showCodeUpdateNoticeDialog.
     */
    private void doUpdate(UpdateInfoResult.UpdateInfo info, boolean userClick, boolean isCodeUpdate) {
        if (info == null) {
            return;
        }

        isForceUp = info.isForceUpdate();
        isActive = info.isActive();

        LogUtils.i(TAG, "================SystemErrorUpdateAppEvent 5 isForceUp = " + isForceUp + " isActive = " + isActive + " isCodeUpdate = " + isCodeUpdate);
        if (isActive || isForceUp) {
            apkUrl = info.getUrl();
            detail = info.getContent();
            title = info.getTitle();
            LogUtils.i(TAG, " detail" + detail + " apkurl" + apkUrl + " title" + title + " isActive" + isActive + " isForceUp" + isForceUp);
            if (!TextUtils.isEmpty(detail) && !TextUtils.isEmpty(apkUrl)) {
                // The code path always shows the prompt; showNoticeDialog adds the daily limit.
                if (isCodeUpdate) {
                    showCodeUpdateNoticeDialog(isForceUp);
                } else {
                    showNoticeDialog(userClick);
                }
            }
        } else {
            if (userClick) {
                ToastUtil.makeText(SdkConfig.getApplicationContext(), "已是最新版本", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * openApp更新弹窗
     */
    public void showNoticeDialog(boolean userClick) {

        // Forced updates skip the daily limit; for a non-forced update, only an automatic check
        // applies it.
        if (!isForceUp) {

            if (!userClick) {
                // 非强制升级且非用户主动检查时, 当天只提示一次
                if (SharedPreferencesManager.getInstance().getString(SOFTUPDATEKEY).equals(DateUtil.getFormatTime(new Date(), "yyyy-MM-dd"))) {
                    return;
                }
            }
        }

        // Creates the dialog on the top Activity and queues it once; later calls reuse it.
        if (customeBaseDialogUpdate == null) {
            customeBaseDialogUpdate = new CustomeBaseDialogUpdateAll(AppManager.getAppManager().getTopActiveActivity(), title, detail);
            suspendQueue.add(customeBaseDialogUpdate);
        }

        showCodeUpdateNoticeDialog(isForceUp);
    }

    /**
     * Turns the shared dialog into a progress view with no cancel and no close icon; the icon
     * returns only on download failure.
     */
    public void showDownLoadDialog(final boolean isCodeType) {
        Activity currentActivity = AppManager.getAppManager().getTopActiveActivity();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail)) {
            return;
        }

        if (customeBaseDialogUpdate == null) {
            customeBaseDialogUpdate = new CustomeBaseDialogUpdateAll(currentActivity, title, detail);
            suspendQueue.add(customeBaseDialogUpdate);
        }
        customeBaseDialogUpdate.showProgressview();
        customeBaseDialogUpdate.setCancleble(false);
        customeBaseDialogUpdate.setCloseImgVisible(View.GONE);
        customeBaseDialogUpdate.setMyCustomDialogListener(new CustomeBaseDialogUpdateAll.MyCustomBaseDialogListener() {

            @Override
            public void confirmClick() {
                // Install runs only after DOWN_OVER; earlier taps do nothing.
                if (DOWN_OK) {
                    installApk();
                    customeBaseDialogUpdate.dismissSuspend();
                    suspendQueue.showNext();
                }
            }

            @Override
            public void closeClick() {
                // Stops the download loop; the dialog is dismissed and the queue advanced only
                // when isCodeType is true.
                interceptFlag = true;
                if (isCodeType) {
                    customeBaseDialogUpdate.dismissSuspend();
                    suspendQueue.showNext();
                }
                dealWithCloseButton(cancleTopActivity);
            }
        });

        // Shown only while the top Activity is alive.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            customeBaseDialogUpdate.showSuspend();
        }
    }

    /**
     * Finishes the top Activity only when asked and when the stack holds more than one, so the
     * last Activity stays open.
     */
    private void dealWithCloseButton(boolean cancleTopActivity) {
        if (cancleTopActivity) {
            Activity topAct = AppManager.getAppManager().getTopActiveActivity();
            if (topAct != null && !topAct.isFinishing()) {
                if (AppManager.getAppManager().getActivityStack().size() > 1) {
                    topAct.finish();
                }
            }
        }
    }


    /**
     * 显示升级提示弹窗
     */
    public void showCodeUpdateNoticeDialog(final boolean isForceUp) {

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail) || TextUtils.isEmpty(apkUrl)) {
            return;
        }

        if (customeBaseDialogUpdate == null) {
            customeBaseDialogUpdate = new CustomeBaseDialogUpdateAll(AppManager.getAppManager().getTopActiveActivity(), title, detail);
            suspendQueue.add(customeBaseDialogUpdate);
        }
        customeBaseDialogUpdate.showContentview();//显示内容版视图
        // Forced prompts hide close and cancel so only confirm remains; non-forced prompts record
        // today's date, marking the prompt as shown today.
        if (isForceUp) {
            customeBaseDialogUpdate.setCloseImgVisible(View.GONE);
            customeBaseDialogUpdate.setCancleBtnVisible(false);
        } else {
            SharedPreferencesManager.getInstance().setString(SOFTUPDATEKEY, DateUtil.getFormatTime(new Date(), "yyyy-MM-dd"));
        }
        customeBaseDialogUpdate.setCanceledOnTouchOutside(false);
        customeBaseDialogUpdate.setCancleble(false);
        customeBaseDialogUpdate.setMyCustomDialogListener(new CustomeBaseDialogUpdateAll.MyCustomBaseDialogListener() {

            @Override
            public void confirmClick() {
                // Order matters: show the progress view, clear the cancel flag, then start the
                // thread, so an earlier close does not end the new loop at once.
                showDownLoadDialog(true);
                interceptFlag = false;
                downloadApk();
            }

            @Override
            public void closeClick() {
                customeBaseDialogUpdate.dismissSuspend();
                dealWithCloseButton(cancleTopActivity);
            }
        });

        // The queue decides when this dialog appears relative to others.
        suspendQueue.showNext();
    }

    /**
     * 给用户的提示, 请稍等
     */
    public void showDownloadTipsDialog() {
        // Same progress view as showDownLoadDialog, but close calls dismiss directly and always
        // advances the queue.
        Activity currentActivity = AppManager.getAppManager().getTopActiveActivity();
        if (customeBaseDialogUpdate == null) {
            customeBaseDialogUpdate = new CustomeBaseDialogUpdateAll(currentActivity, title, detail);
            suspendQueue.add(customeBaseDialogUpdate);
        }
        customeBaseDialogUpdate.setCloseImgVisible(View.GONE);
        customeBaseDialogUpdate.showProgressview();
        customeBaseDialogUpdate.setCancleble(false);

        customeBaseDialogUpdate.setDialogListener(new CustomeBaseDialogUpdateAll.MyCustomBaseDialogListener() {

            @Override
            public void confirmClick() {
                if (DOWN_OK) {
                    installApk();
                    suspendQueue.showNext();
                }
            }

            @Override
            public void closeClick() {
                interceptFlag = true;
                customeBaseDialogUpdate.dismiss();
                suspendQueue.showNext();
                dealWithCloseButton(cancleTopActivity);
            }
        });

        // Both branches make the dialog non-cancelable; non-forced also records today's date and
        // sets a cancel listener that resets progress to 0.
        if (isForceUp) {
            customeBaseDialogUpdate.setCancelable(false);
        } else {
            SharedPreferencesManager.getInstance().setString(SOFTUPDATEKEY, DateUtil.getFormatTime(new Date(), "yyyy-MM-dd"));
            customeBaseDialogUpdate.setCancelable(false);
            customeBaseDialogUpdate.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (customeBaseDialogUpdate != null) {
                        progress = 0;
                        customeBaseDialogUpdate.setProgress(progress);
                    }
                    customeBaseDialogUpdate.dismissSuspend();
                    suspendQueue.showNext();
                }
            });
        }
        if (currentActivity != null && !currentActivity.isFinishing()) {
            customeBaseDialogUpdate.showSuspend();
        }
    }

    /**
     * Starts a new thread on every call, running mdownApkRunnable with the current apkUrl.
     */
    private void downloadApk() {
        LogUtils.d(TAG, "savePath:" + savePath);
        LogUtils.d(TAG, "saveFileName:" + AppPrivateStorageUtil.getApkDownloadFileName());
        LogUtils.d(TAG, "apkUrl:" + apkUrl);
        if (customeBaseDialogUpdate != null) {
            customeBaseDialogUpdate.setProgressDrawable(ContextCompat.getDrawable(SdkConfig.getApplicationContext(), R.drawable.progress_horizontal02));
        }
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装apk
     */
    public void installApk() {
        // Does nothing until the download has written the file.
        File apkfile = new File(AppPrivateStorageUtil.getApkDownloadFileName());
        if (!apkfile.exists()) {
            return;
        }

        // Below Android N the private file gets mode 755 so the installer can read it; newer
        // versions use the URI permission grant below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                Runtime.getRuntime().exec("chmod 755 " + apkfile).waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // NEW_TASK is needed because the application context starts the activity; READ_URI
            // permission lets the installer open the URI from FitUtil.file2Uri.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FitUtil.file2Uri(apkfile), "application/vnd.android.package-archive");
            SdkConfig.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLong("如无法正常更新，请前往应用市场更新");
        }
    }

    /**
     * 卸载
     */
    public void uninstall(Context context) {
        // ACTION_DELETE with this app's package: URI asks the system to uninstall this app.
        String rawPackageString = "package:" + context.getPackageName();
        Uri packageURI = Uri.parse(rawPackageString);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    /**
     * 获取版本信息
     */
    public static Call getVersionInfo(ApiRequestCallBack<UpdateInfoResult> callback) {
        // Posts the client code, the version name stored under "versionName" and platform type
        // "2".
        ApiInfoForJava apiInfo = new ApiInfoForJava("app/api/dubbo/v1/version/getVersionInfo");
        HashMap params = new HashMap<>();
        params.put("clientCode", PlatformLoad.APP_KEY);
        params.put("versionCode", SharedPreferencesManager.getInstance().getString("versionName"));
        params.put("platformType", "2");
        return HttpFactory.getInstance().post(apiInfo, params, callback);
    }
}
