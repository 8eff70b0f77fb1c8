/*
 * ReactPackage that provides the LKCodePush module and holds process-wide singletons: the settings
 * store and an update manager rooted at the app's files directory. Call appContext or the
 * three-argument getInstance before anything else. The first getInstance builds these objects and
 * reports the bundle path and version in use. getJsBundlePath chooses between the cached bundle
 * recorded in settings and the bundle built into assets, and it resets the stored configuration
 * whenever it falls back to assets.
 */
package com.renmera.codepush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.renmera.sdk.common.utils.AppStatusUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LKCodePushReactPackage implements ReactPackage {
    private static LKCodePushReactPackage mInstance;

    private static SettingsManager mSettingsManager;
    private static CodePushUpdateManager mUpdateManager;

    /**
     * Values that LKCodePush returns to JavaScript as the app key and container code.
     */
    public static String appkey = "coach";
    public static String containerCode = "coach_android";


    private static Context mContext;

    /**
     * Build type set through setCode and read by LKCodePush.initServer to choose the server.
     */
    private String code;

    private JSONObject args;

    public static void appContext(Context context) {
        mContext = context;
    }

    /**
     * @param context          getApplicationContext work path
     * @param containerVersion 工程容器版本
     * @param codePushpkgCode  工程容器版本对应的bundle版本
     * @return LKCodePushReactPackage
     */
    public static LKCodePushReactPackage getInstance(Context context, String containerVersion, String codePushpkgCode) {
        // Overwrites the global default container and bundle versions on every call, even after
        // the singleton exists, so later version comparisons use the latest values.
        mContext = context;
        CodePushConstants.DEFAULT_CONTAINR_VERSION = containerVersion;
        CodePushConstants.DEFAULT_BUNDLE_VERSION = codePushpkgCode;
        return getInstance();
    }

    public static LKCodePushReactPackage getInstance() {
        // Fails fast because SettingsManager and the files directory both need a context.
        if (mContext == null) {
            throw new RuntimeException("method appContext must init first,please check you application");
        }
        if (mInstance == null) {
            mInstance = new LKCodePushReactPackage();
            mSettingsManager = new SettingsManager(mContext);
            mUpdateManager = new CodePushUpdateManager(mContext.getFilesDir().getAbsolutePath());
            //首次加载时上报bundle路径和版本
            try {
                JSONObject reportJson = new JSONObject();
                // Working out the path for the first-load report can itself reset stored settings
                // through saveJson when it falls back to assets.
                reportJson.put("bundlePath", mInstance.getJsBundlePath(CodePushConstants.DEFAULT_BUNDLE_VERSION));
                reportJson.put("bundleVersion", mInstance.getCurrentBundleVersion());
                CodePushLogUtils.log(CodePushConstants.EventCode_CodePush_FIRSTLOAD, CodePushConstants.EventName_CodePush_FIRSTLOAD, reportJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mInstance;
    }


    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call builds a new module, which also replaces LKCodePush's static instance.
        modules.add(new LKCodePush(reactContext, mUpdateManager));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }


    /**
     * Returns the stored bundle path, or null when useInnerPath decides the built-in bundle must
     * be used or reading the settings fails.
     */
    public String getJsBundle() {

        try {
            //setting缓存入口
            String path = mSettingsManager.getBundlePath();
            Log.e("codepush", "the path is " + path);
            if (useInnerPath(path)) {
                return null;
            }
            return path;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("codepush", "the path is " + null);
            return null;
        }
    }

    public String getJsBundlePath(String localContainerBundleVersion) {
        try {
            // When the cached version is empty or not newer than the container's built-in version,
            // the cache is used only after a scan result; otherwise it is used whenever
            // getJsBundle returns a path. For example, a stored "1.3.1" against a built-in "1.3.5"
            // falls back to assets unless a scan was recorded.
            String oldVersion = getCurrentBundleVersion();

            Log.d("codePush", "getJsBundlePath the oldVersion is " + oldVersion);


            //缓存bundle版本比容器自带的bundle版本新时使用缓存bundle，否则只有扫码结果存在时才使用缓存，其余情况使用asset中自带的bundle
            if (TextUtils.isEmpty(oldVersion) || AppStatusUtils.compareVersion(oldVersion, localContainerBundleVersion) <= 0) {
                if (mSettingsManager == null || !mSettingsManager.hasScanResult() || TextUtils.isEmpty(getJsBundle())) {
                    // Saving an empty object clears the stored path and container version and sets
                    // the bundle version to DEFAULT_BUNDLE_VERSION.
                    saveJson(new JSONObject());
                    return "assets://index.android.bundle";
                } else {
                    return getJsBundle();
                }
            } else {
                if (!TextUtils.isEmpty(getJsBundle())) {
                    Log.d("codePush", "LKCodePushReactPackage.getInstance().getJsBundle() is not empty");
                    return getJsBundle();
                } else {
                    saveJson(new JSONObject());
                    return "assets://index.android.bundle";
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("codePush", "getJsBundlePath Exception " + e.getMessage());
        }
        // Reached only after an exception, and loads the asset bundle.
        return "assets://index.android.bundle";
    }


    /**
     * Returns true when the path is empty or the file is missing. A scan result always keeps the
     * cache. Otherwise, when the built-in version is higher than the stored one, it deletes the
     * codepush folder and clears settings before returning true.
     */
    private boolean useInnerPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return true;
        }
        if (mSettingsManager.hasScanResult()) {
            return false;
        }

        String oldVersion = mSettingsManager.getBundleVersion();
        if (AppStatusUtils.compareVersion(CodePushConstants.DEFAULT_BUNDLE_VERSION, oldVersion) > 0) {

            //如果当前包是1.3.5,而原来的是1.3.1的先清除老包。

            FileUtils.deleteFileAtPathSilently(mUpdateManager.getCodePushPath());
            mSettingsManager.clearWorkCache();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears only the stored settings, not the downloaded files, and then reloads from the asset
     * bundle.
     */
    public void clearCodePushCache() {
        if (mSettingsManager != null) {
            mSettingsManager.clearWorkCache();
        }
        CodePushUtils.reloadBundle(mContext, "assets://index.android.bundle");
    }

    /**
     * 把服务器返回的json保存
     *
     * @param jsonObject
     */
    public void saveJson(JSONObject jsonObject) {
        if (mSettingsManager != null) {
            mSettingsManager.putConfigJson(jsonObject);
        }

    }


    /**
     * Falls back to the built-in default when settings are unavailable; SettingsManager uses the
     * same default when no version is stored.
     */
    public String getCurrentBundleVersion() {
        return mSettingsManager != null ? mSettingsManager.getBundleVersion() : CodePushConstants.DEFAULT_BUNDLE_VERSION;
    }

    public void setHasScan(boolean hasScan) {
        if (mSettingsManager != null) {
            mSettingsManager.setHasScanResult(hasScan);
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBuildType() {
        return code;
    }

    public JSONObject getArgs() {
        return args;
    }

    public void setArgs(JSONObject args) {
        this.args = args;
    }
}
