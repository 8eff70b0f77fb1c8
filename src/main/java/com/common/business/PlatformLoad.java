/*
 * Starts the app's platform services, first on the calling thread and then on a worker thread.
 * initPlatform must run first. It stores the context, debug flag and environment that the private
 * init steps read, and returns early for empty or unsupported environments, leaving those fields
 * unset. On the calling thread it sets up the environment, logging, crash guard, channel, hosts
 * and the network SDK. Only after that is the background task queued, which configures the SDK
 * cache, user info, image loading and updates, and caches version info. Static helpers set up the
 * X5 web engine and the API MAC address, and detect HarmonyOS and 64-bit ABI support.
 */
package com.common.business;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.common.business.bizenum.AppEnvEnum;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.config.UrlConstant;
import com.common.business.imageload.ImageLoadConfig;
import com.common.business.manager.UserInfoManager;
import com.common.business.safemode.Cockroach;
import com.common.business.update.UpdateManager;
import com.common.business.utils.ExecutorManger;
import com.common.business.utils.HostChangeUtil;
import com.renmera.net.api.ApiConstant;
import com.renmera.net.api.ApiSDK;
import com.renmera.net.reader.AppEnvReader;
import com.renmera.net.reader.AppTenantReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.CrashUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.SdkLog;
import com.renmera.sdk.common.xstate.PhoneInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.lang.reflect.Method;

/**
 * 平台化Helper
 */
public class PlatformLoad {
    public static final String TAG = "PlatformHelper";
    private boolean isDebug;//是否是debug
    private AppEnvEnum packEnvEnum;
    /**
     * These three fields are set only by initPlatform once the environment passes its checks, so
     * appContext is null before that.
     */
    private Context appContext;
    private static PlatformLoad sInstance;
    public static String APP_KEY = "fitness";
    public static String APP_PATH_ROOT = "RenmeraFitness";

    /**
     * Description:单例
     */
    public static PlatformLoad getInstance() {
        // The whole check runs under the class lock, so concurrent first calls still create at
        // most one instance.
        synchronized (PlatformLoad.class) {
            if (sInstance == null) {
                synchronized (PlatformLoad.class) {
                    if (sInstance == null) {
                        sInstance = new PlatformLoad();
                    }
                }
            }
        }
        return sInstance;
    }


    /**
     * Description: 初始化平台化
     *
     * @param context
     * @param packEnv 包的环境
     */
    public void initPlatform(Context context, String packEnv) {
        // A null or empty environment code skips all setup and leaves every field at its default.
        if (TextUtils.isEmpty(packEnv)) {
            return;
        }
        AppEnvEnum currentEnv = AppEnvEnum.createWithCode(packEnv);
        LogUtils.i(TAG, "===============initPlatform isDebug = " + currentEnv.isDebug() + " isSupport = " + currentEnv.isSupport());
        /********不支持的环境不需要初始化平台化*******/
        if (!currentEnv.isSupport()) {
            // Unsupported environments stop before any field is set, so getPackEnvEnum still falls
            // back to release.
            return;
        }
        // These assignments must come before initBusiness, which reads packEnvEnum, isDebug and
        // appContext.
        this.appContext = context;
        this.isDebug = currentEnv.isDebug();
        this.packEnvEnum = currentEnv;
        /******初始化主线程相关*******/
        initBusiness(packEnv);
        /*****initApplication of Child Threads*******/
        ExecutorManger.getInstance().executorService().execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions from background setup are reported through CrashUtil instead of
                // propagating, and any steps after the failing one in initWorkBusiness are
                // skipped.
                try {
                    initWorkBusiness();
                } catch (Exception e) {
                    CrashUtil.postCatchedException(e, "fitnessapplication 初始化 子线程错误");
                }
            }
        });

    }

    /**
     * Description:工作子线程相关初始化
     */
    private void initWorkBusiness() {
        //初始化配置
        SdkConfig.getSdkConfig().init(appContext).setAppCachePath(APP_PATH_ROOT).setDebug(isDebug);
        UserInfoManager.getInstance().init();
        ResponseUIManager.getInstance(appContext).init();
        ImageLoadConfig.initialize(2, appContext);
        UpdateManager.init("UPDATE_PER_DAY", ConstantsCommonBusiness.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        // Runs last on the worker, so a failure in an earlier step means version info is not
        // cached.
        getVersion();
    }

    public AppEnvEnum getPackEnvEnum() {
        // Falls back to release whenever no environment has been stored, for example before
        // initPlatform runs or after it rejects a code.
        if (this.packEnvEnum == null) {
            return AppEnvEnum.ENV_RELEASE;
        } else {

            return this.packEnvEnum;
        }
    }

    /**
     * 设置打包编译环境
     *
     * @param packEnvEnum 包的环境值
     */
    public void setPackEnvEnum(AppEnvEnum packEnvEnum) {
        // A null argument is ignored, so the current value, or the release fallback, stays in
        // place.
        if (packEnvEnum == null) {
            return;
        }
        this.packEnvEnum = packEnvEnum;
    }


    /**
     * Description:主线程相关初始化
     *
     * @param h5Host
     */
    private void initBusiness(String h5Host) {
        //初始化配置
        AppEnvReader.getInstance().setValue(packEnvEnum.getCode());
        // Log printing for both LogUtils and SdkLog is switched by the environment's debug flag.
        LogUtils.setPrintLog(isDebug);
        SdkLog.setPrintLog(isDebug);
        SharedPreferencesManager.getInstance();                   // 配置sp
        Cockroach.install(appContext, null);

        // The channel must be read before initApiSDK, which copies
        // ConstantsCommonBusiness.APP_CHANNEL into ApiSDK.
        initAppChannel();
        // Host checking runs twice, first with the debug flag and then with the environment code
        // passed in as h5Host.
        HostChangeUtil.checkHost(isDebug);
        HostChangeUtil.checkHost(h5Host);
        initApiSDK();

    }

    /**
     * Behaves the same as the two-argument overload with no listener.
     */
    public static void initX5Web(Context context) {
        initX5Web(context, null);
    }

    /**
     * Registers log-only download and install callbacks, then starts X5 initialization, and only
     * onCoreInitFinished reaches the optional listener.
     */
    public static void initX5Web(Context context, final X5WebListener listener) {
        //x5内核初始化接口
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功
                LogUtils.i("PlatformHelper-webview-init", "=================== onViewInitFinished, isX5:" + isX5);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtils.i("PlatformHelper-webview-init", "=================== onCoreInitFinished");
                // The listener is null when the one-argument overload is used.
                if (listener != null) {
                    listener.onCoreInitFinished();
                }
            }
        };

        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int i) {
                LogUtils.i("PlatformHelper-webview-init", "=================== onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtils.i("PlatformHelper-webview-init", "=================== onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                LogUtils.i("PlatformHelper-webview-init", "=================== onDownloadProgress:" + progress);
            }
        });
        // The TBS listener is registered before this call, so progress reported during
        // initialization is logged.
        QbSdk.initX5Environment(context, cb);

    }

    /**
     * Description:初始化网络框架
     */
    private void initApiSDK() {
        PhoneInfo.resetbaseInfo(appContext);
        // The public host is assigned before syncInit, so the SDK is initialized with the platform
        // API host already set.
        ApiConstant.PUBLIC_HOST = UrlConstant.HOST_PLATFORM_API;
        ApiSDK.syncInit(appContext);
        ApiSDK.setAppKey(APP_KEY);
        ApiSDK.setAppVersion(AppStatusUtils.getVersionName(appContext));
        // Concatenating with an empty string turns the numeric version code into text, so 120
        // becomes "120".
        ApiSDK.setAppBuild(AppStatusUtils.getVersionCode(appContext) + "");
        ApiSDK.setAppChannel(ConstantsCommonBusiness.APP_CHANNEL);
        ApiSDK.setTenantId(AppTenantReader.AppTenantEnum.OLDSYSTEM.getCode());

    }

    /**
     * Description: appAPI网络请求SDK
     */
    public static void setApiSdkMac(Context mContext) {
        // Kept out of initApiSDK, so the MAC address is set only when a caller invokes this.
        ApiSDK.setAppMac(PhoneInfo.getLocalMacAddress(mContext));
    }

    /**
     * Description: 获取appChannel
     */
    private void initAppChannel() {
        //渠道号
        try {
            // Walle reads the channel that was written into the APK's signing block at packaging
            // time.
            String appChannel = WalleChannelReader.getChannel(appContext.getApplicationContext());
            // An empty channel or a failed read both fall back to "renmera".
            ConstantsCommonBusiness.APP_CHANNEL = TextUtils.isEmpty(appChannel) ? "renmera" : appChannel;
        } catch (Exception e) {
            e.printStackTrace();
            ConstantsCommonBusiness.APP_CHANNEL = "renmera";
        }
    }

    /**
     * Description: 获取版本号
     */
    private void getVersion() {
        SharedPreferencesManager spManager = SharedPreferencesManager.getInstance();
        PackageManager pm = appContext.getPackageManager();
        PackageInfo pi;
        try {
            // Flag 0 requests only basic package info. versionCode is stored as text, so 35
            // becomes "35". A missing package only prints the stack trace and stores nothing.
            pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            spManager.setString("versionName", pi.versionName);
            spManager.setString("versionCode", pi.versionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为harmonyOS系统
     */
    public static boolean isHarmonyOS() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");
            ClassLoader classLoader = buildExClass.getClassLoader();
            System.out.println("classLoader: " + classLoader);
            // Continues only when the class has a non-null loader with no parent; a null loader or
            // one with a parent yields false.
            if(classLoader == null || classLoader.getParent() != null){
                return false;
            }
            // The Class object is passed as the receiver, which works only if getOsBrand is
            // static, and only the exact string "harmony" gives true.
            return "harmony".equals(getOsBrand.invoke(buildExClass));
        } catch (ClassNotFoundException e) {
            LogUtils.e("harmony", "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.e("harmony", "NoSuchMethodException");
        } catch (Exception x) {
            LogUtils.e("harmony", "other exception");
        }
        return false;
    }

    /**
     * 函数说明：cpu 是否支持 armV8
     *
     * @return 是 true   否 false
     */
    public static boolean isSupportArmV8() {
        boolean is64BitABI = false;
        // SUPPORTED_64_BIT_ABIS exists only from Lollipop on, so older devices always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Any non-empty list counts, whatever ABIs it names.
                if (Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                    is64BitABI = true;
                }
            } catch (Exception e) {
                is64BitABI = false;
            }
        }
        return is64BitABI;
    }

    /**
     * Callback for initX5Web, invoked when the X5 core reports that it has finished initializing.
     */
    public interface X5WebListener {
        void onCoreInitFinished();
    }
}
