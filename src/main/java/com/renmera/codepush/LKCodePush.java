/*
 * React Native native module, registered as "LPCodePush", that answers configuration queries from
 * JavaScript and decides whether to download a newer JS bundle. checkIfNeedUpdate compares the
 * server's version with the stored bundle version, chooses a patch or a full download, and passes
 * the work to the shared CodePushUpdateManager on a background thread. The updateType it records
 * decides what loadedFinished does with a ready bundle: mode 1 reloads at once, and mode 3 keeps
 * the path until an APPLifeEvent reports the app went to the background. The constructor
 * subscribes the module to the event bus, and onCatalystInstanceDestroy unsubscribes it.
 */
package com.renmera.codepush;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.renmera.log.LeoLogSdk;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.AppStatusUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LKCodePush extends ReactContextBaseJavaModule {

    public static final String TAG = "LPCodePush";

    /*
     * 1: 更新bundle后立即重新加载
     * 3: 更新bundle后，等APP进入后台时重新加载
     * 0: 不做任何操作
     */
    private int updateType = 0;

    /**
     * Same manager instance the package holds; downloads lock on it so that setting its listener
     * and starting a download happen as one step.
     */
    private CodePushUpdateManager mUpdateManager;

    //调用js模块的上下文环境，也可以很方便的调用js模块
    private ReactApplicationContext reactContext;

    /**
     * Most recently constructed module; getInstance returns null until a module has been created.
     */
    private static LKCodePush lkCodePush;

    /**
     * Bundle path saved by loadedFinished in mode 3 and reloaded by onEvent when the app leaves
     * the foreground.
     */
    private String bundleFile;

    /**
     * initServer calls LKCodePushReactPackage.getInstance(), which throws if no application
     * context was set, so the package must be initialised before this module is built.
     */
    public LKCodePush(ReactApplicationContext reactApplicationContext, CodePushUpdateManager mUpdateManager) {
        super(reactApplicationContext);
        this.mUpdateManager = mUpdateManager;
        this.reactContext = reactApplicationContext;
        BusProvider.getInstance().register(this);
        lkCodePush = this;
        initServer();
    }


    public static LKCodePush getInstance() {
        return lkCodePush;
    }

    @Override
    public String getName() {
        return "LPCodePush";
    }

    @ReactMethod
    public void getServerUrl(Promise promise) {
        // Rejects with code 4001 and logs when no server address has been set, for example when
        // initServer met a build type it does not map.
        if (TextUtils.isEmpty(CodePushConstants.CODEPUSH_SERVER)) {
            promise.reject("4001", "not found serverUrl");
            CodePushLogUtils.log(4001, "not found serverUrl");
        } else {
            promise.resolve(CodePushConstants.CODEPUSH_SERVER);
        }
    }


    @ReactMethod
    public void getAppKey(Promise promise) {
        promise.resolve(LKCodePushReactPackage.appkey);
    }

    @ReactMethod
    public void getContainerCode(Promise promise) {
        promise.resolve(LKCodePushReactPackage.containerCode);
    }

    @ReactMethod
    public void getContainerVersionCode(Promise promise) {
        // Returns the container version passed to LKCodePushReactPackage.getInstance(context,
        // containerVersion, codePushpkgCode).
        promise.resolve(CodePushConstants.DEFAULT_CONTAINR_VERSION);
    }

    @ReactMethod
    public void getModuleCode(Promise promise) {
        promise.resolve("codepush");
    }

    /**
     * @param promise
     * @describe 获取appkey, 客户端版本, 容器编码, 容器版本, 模块编码
     */
    @ReactMethod
    public void getConfiguration(Promise promise) {
        // Any failure, such as the package lookup throwing, rejects with 4001 instead of resolving
        // a partial map.
        try {
            PackageInfo info = getReactApplicationContext().getPackageManager().getPackageInfo(
                    getReactApplicationContext().getPackageName(), 0);
            WritableMap configMap = Arguments.createMap();
            configMap.putString("appkey", LKCodePushReactPackage.appkey);
            configMap.putString("appversion", info.versionName);
            configMap.putInt("buildVersion", info.versionCode);
            configMap.putString("containerCode", LKCodePushReactPackage.containerCode);
            configMap.putString("containerVersionCode", CodePushConstants.DEFAULT_CONTAINR_VERSION);
            configMap.putString("moduleCode", "codepush");
            promise.resolve(configMap);

        } catch (Exception e) {
            promise.reject(new CodePusLogException(4001, "not found configuration"));
            CodePushLogUtils.log(4001, "not found configuration");

        }
    }


    /**
     * @param installType 1 立即安装 3 进入后台安装
     * @param loadType
     * @param params
     * @param promise
     */
    @ReactMethod
    public void checkIfNeedUpdate(int installType, final int loadType,
                                  final ReadableMap params, final Promise promise) {

        try {
            // The mode is recorded before the version check, so a call that finds no update still
            // replaces any pending mode 3.
            this.updateType = installType;
            final JSONObject jsonParams = CodePushUtils.convertReadableToJsonObject(params);
            Log.e("codePush", "oldVersion is ===" + LKCodePushReactPackage.getInstance().getCurrentBundleVersion());

            // Keeps the parsed server parameters on the package singleton for later readers.
            LKCodePushReactPackage.getInstance().setArgs(jsonParams);

            //增量包服务器地址
            String patchUrl = jsonParams.optString("patch7zUrl");
            //新版本号
            String newVerson = jsonParams.optString("pkgVersionCode");

            // Logs the query, then downloads only when all of these hold: the new version is
            // non-empty, the "codePush_enable" preference is true, "fileMd5Code" is present, and
            // the new version differs from and compares above the current one. With current
            // "1.3.1", a new "1.3.5" downloads, while "1.3.1" or "1.2.0" resolves without
            // downloading.
            CodePushLogUtils.log(CodePushConstants.EventCode_CodePush_QUERY, CodePushConstants.EventName_CodePush_QUERY);
            //只有配置了jspatchUrl地址，才能补丁更新的策略，否则只能全量更新
            if (!TextUtils.isEmpty(newVerson) && SharedPreferencesManager.getInstance().getBoolean("codePush_enable")

                    && !LKCodePushReactPackage.getInstance().getCurrentBundleVersion().equals(newVerson) && !TextUtils.isEmpty(jsonParams.optString("fileMd5Code"))

                    && AppStatusUtils.compareVersion(LKCodePushReactPackage.getInstance().getCurrentBundleVersion(), newVerson) < 0) {
                // Uses a patch only when a patch URL exists and patchVersionMatch accepts it;
                // otherwise a full package is requested.
                boolean allowDownloadPatchFile = false;
                //如果补丁地址存在并且本地已经有old版本的情况下才可以下载patch文件进行合并
                if (!TextUtils.isEmpty(patchUrl) && patchVersionMatch(patchUrl, jsonParams)) {
                    allowDownloadPatchFile = true;
                }

                CodePushLogUtils.log(CodePushConstants.EventCode_CodePush_DOWNLOAD, CodePushConstants.EventName_CodePush_DOWNLOAD);

                downloadPackage(jsonParams, allowDownloadPatchFile);
                // Resolves as soon as the download is scheduled, so JavaScript never learns
                // whether the download succeeded.
                promise.resolve("");
            } else {
                Log.w("codePush", "不需要更新codepush");
                promise.resolve("");
            }

        } catch (Exception ex) {
            // Exceptions, for example from converting the parameters, reject the promise and are
            // logged.
            promise.reject(ex);
            CodePushLogUtils.logError("checkIfNeedUpdate unKnow exception");
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onCatalystInstanceDestroy();
    }

    /**
     * Acts only when the app leaves the foreground in mode 3. The mode is reset first, so each
     * pending bundle reloads once. If no bundle has arrived yet, the mode is still consumed and a
     * later loadedFinished will not reload.
     */
    @Subscribe
    public void onEvent(APPLifeEvent event) {
        if (!event.isFront()) {
            if (this.updateType == 3) {
                this.updateType = 0;
                if (!TextUtils.isEmpty(this.bundleFile)) {
                    CodePushUtils.reloadBundle(this.reactContext, this.bundleFile);
                }
            }
        }
    }

    /**
     * Sets the global server address from the build type stored through setCode. A build type
     * other than the four cases leaves the current value unchanged.
     */
    private void initServer() {
        if (LKCodePushReactPackage.getInstance() != null) {
            String buildType = LKCodePushReactPackage.getInstance().getBuildType();
            switch (buildType) {
                case "debug":
                    CodePushConstants.CODEPUSH_SERVER = "https://test-node-lens.example";
                    break;
                case "sit":
                    CodePushConstants.CODEPUSH_SERVER = "https://sit-node-lens.example";
                    break;
                case "uat":
                    CodePushConstants.CODEPUSH_SERVER = "https://uat-lens.example";
                    break;
                case "release":
                    CodePushConstants.CODEPUSH_SERVER = "https://lens.example";
                    break;
            }
        }
    }


    /**
     * 加载完包
     *
     * @param bundleName
     */
    public void loadedFinished(String bundleName) {
        // In mode 1 it reloads immediately, records the active version as extra log info, and
        // resets the mode. In mode 3 it stores the path for onEvent. In mode 0 it ignores the
        // bundle.
        if (this.updateType == 1) {
            //update bundle file and reload now
            CodePushUtils.reloadBundle(reactContext, bundleName);
            LeoLogSdk.insertExtraInfo("RNBundleVersion", LKCodePushReactPackage.getInstance().getCurrentBundleVersion());
            this.updateType = 0;
        } else if (this.updateType == 3) {
            this.bundleFile = bundleName;
        }
    }

    /**
     * Allows a patch only when a current bundle already exists in the work folder and the patch
     * URL contains the target version. For example, version "1.3.5" with a URL that includes
     * "1.3.5" returns true.
     */
    private boolean patchVersionMatch(String pathcUrl, JSONObject jsonParams) {
        String pkgVersionCode = jsonParams.optString("pkgVersionCode");
        String currentFilePath = CodePushUtils.getBundleFolderPath(mUpdateManager.getWorkFolderPath(), "index.android.bundle");
        File currentFile = new File(currentFilePath);
        if (currentFile.exists() && !TextUtils.isEmpty(pkgVersionCode)) {
            return pathcUrl.contains(pkgVersionCode);
        } else {
            return false;
        }
    }


    /**
     * Overload for ordinary updates that is never green and has a listener that only logs
     * failures.
     */
    public void downloadPackage(final JSONObject updateInfoBean, final boolean isDownloadPatchFile) {
        downloadPackage(updateInfoBean, isDownloadPatchFile, false, new CodePushUpdateManager.CodePushUpdateListener() {
            @Override
            public void onFailed(String errorMsg) {
                CodePushLogUtils.logError(errorMsg);
            }

            @Override
            public void onSuccess() {

            }
        });
    }


    /**
     * downloadPackage
     *
     * @param updateInfoBean
     */
    public void downloadPackage(final JSONObject updateInfoBean, final boolean isDownloadPatchFile, final boolean isGreen, final CodePushUpdateManager.CodePushUpdateListener listener) {
        // Runs on the shared thread pool so several downloads can be queued. The lock on
        // mUpdateManager stops a concurrent call from replacing the listener while a download is
        // in progress. Exceptions are logged, and the listener is not called from here.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    synchronized (mUpdateManager) {
                        mUpdateManager.setListener(listener);
                        mUpdateManager.downloadPackage(updateInfoBean, isDownloadPatchFile, isGreen);
                    }
                } catch (Exception e) {
                    CodePushLogUtils.logError("unKnow exception");
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
