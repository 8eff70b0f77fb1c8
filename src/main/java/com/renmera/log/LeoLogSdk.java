/*
 * Static entry point of the logging SDK. init validates a LeoLogOption, prepares log storage and
 * builds a LogController with the upload interval. It also registers a process lifecycle observer
 * and activity callbacks. start() then begins the periodic upload schedule and network collection,
 * and stop() undoes start(). State lives in static fields, and sHasSetUp and sStarted enforce that
 * init runs before start. available() is the gate the upload paths call: when the SDK is not yet
 * set up and started, it can build a default option from the build environment and initialize and
 * start itself.
 */
package com.renmera.log;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.common.business.PlatformLoad;
import com.common.business.bizenum.AppEnvEnum;
import com.renmera.log.codeless.AutoLogConfig;
import com.renmera.log.collector.AppInfoCollector;
import com.renmera.log.collector.NetworkInfoCollector;
import com.renmera.log.storage.LogStorage;
import com.renmera.log.utils.AppLifecyclerOberver;
import com.renmera.log.utils.AutoLogActivityLifecycleCallbacks;
import com.renmera.log.utils.DebugLogger;
import com.renmera.net.reader.AppTenantReader;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.manager.SharedPreferencesManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LeoLogSdk {

    private static final String TAG = "LeoLogSdk";
    /**
     * Created once by init, with the interval converted from seconds to milliseconds; start and
     * stop drive its schedule.
     */
    private static LogController logController;
    /**
     * Set only at the very end of init, so an option that fails validation leaves the SDK
     * uninitialized and a later init can still succeed.
     */
    private static boolean sHasSetUp;
    /**
     * True between a successful start and the next stop; together with sHasSetUp it lets
     * available() skip the auto-initialization path.
     */
    private static boolean sStarted;
    /**
     * Stored by init and overwritten with the context from SdkConfig on every getAppContext call.
     */
    private static Context appContext;
    /**
     * Holds the defaults from the static block until init replaces it, so getLogOption returns a
     * non-null option even before init.
     */
    private static LeoLogOption logOption;
    /**
     * Preference key for the enable switch; isLeoLogEnabled reads an absent value as enabled.
     */
    private static final String SP_KEY_LEOLOG_SWITCH = "leologsdk_switch";
    /**
     * Created lazily by insertExtraInfo; a plain HashMap shared through a static field with no
     * locking.
     */
    public static HashMap<String, Object> extraInfoMap;

    /**
     * Only the first successful call changes anything; later calls log an error and return.
     * checkOptionValid throws IllegalArgumentException before any field is assigned.
     */
    public static void init(Context context, LeoLogOption option) {
        if (sHasSetUp) {
            Log.e(TAG, "init--duplicated initialize");
            return;
        }

        checkOptionValid(option);

        logOption = option;

        appContext = context.getApplicationContext();

        DebugLogger.config(logOption.isPrintLog());

        // initialize basic dir
        LogStorage.init(appContext, logOption.getStorageName());

        // Seconds become milliseconds, e.g. 10 s gives 10000 ms; LogController raises anything
        // below 3000 ms to 3000 ms.
        logController = new LogController(appContext, (int) TimeUnit.SECONDS.toMillis(logOption.getUploadIntervalSeconds()));

        // 监听应用前后台切换
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecyclerOberver());
            }
        });

        // CodeLess
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new AutoLogActivityLifecycleCallbacks());
        } else {
            com.renmera.log.utils.DebugLogger.e(TAG, "init---context is not an Application instance!");
        }

        // The codeless package has its own DebugLogger, configured separately with the same print
        // flag.
        com.renmera.log.codeless.util.DebugLogger.config(logOption.isPrintLog());
        AutoLogConfig.sharedInstance().switchAutoTrack(logOption.isEnableAutoTrack());
        AutoLogConfig.sharedInstance().switchFragmentPageEventAutoTrack(logOption.isEnableFragmentPageEventAutoTrack());

        sHasSetUp = true;
    }

    /**
     * 外层插入扩展信息key-value
     */
    public static void insertExtraInfo(String key, Object value) {
        // Putting an existing key replaces its previous value.
        if (extraInfoMap == null) {
            extraInfoMap = new HashMap<>();
        }
        extraInfoMap.put(key, value);
    }

    /**
     * 通过key取对应的value
     */
    public static Object getExtraByKey(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        if (extraInfoMap != null && extraInfoMap.containsKey(key)) {
            return extraInfoMap.get(key);
        }
        return null;
    }

    /**
     * Checks run in order: option non-null, then project name, then storage name;
     * TextUtils.isEmpty treats null and "" alike.
     */
    private static void checkOptionValid(LeoLogOption option) {
        if (option == null) {
            throw new IllegalArgumentException("option argument is required, but got null");
        }

        if (TextUtils.isEmpty(option.getProjectName())) {
            throw new IllegalArgumentException("project name is required, but got empty");
        }

        if (TextUtils.isEmpty(option.getStorageName())) {
            throw new IllegalArgumentException("storage name is required, but got empty");
        }
    }

    /**
     * Reads SdkConfig on every call, so the result is whatever that config holds at the time and
     * may differ from the context stored by init.
     */
    public static Context getAppContext() {
        appContext = SdkConfig.getApplicationContext();
        return appContext;
    }

    /**
     * 上传功能是否可用
     */
    public static boolean available() {
        // Fast path: once set up and started, no preference or app key is read.
        if (sHasSetUp && sStarted) {
            return true;
        }

        // Otherwise auto-initialize only when the stored switch is on, a context exists and the
        // app key is non-empty; e.g. switch on with an empty app key returns false and changes
        // nothing.
        boolean logEnabled = isLeoLogEnabled();
        if (logEnabled && getAppContext() != null
                && !TextUtils.isEmpty(AppInfoCollector.getAppKey())) {
            // If init already ran, its duplicate check makes it return early and only start()
            // takes effect, so after stop() any upload call can restart the SDK.
            initLeoLog();
            return true;
        }
        return false;
    }

    /**
     * Builds a default option with a fixed project name and tenant, a 10 s interval and printing
     * off, adjusts them by environment, then calls init and start. It is synchronized, so
     * concurrent available() callers run it one at a time; a second run ends at the duplicate and
     * already-started checks.
     */
    public static synchronized void initLeoLog() {
        LeoLogSdk.LeoLogOption option = new LeoLogSdk.LeoLogOption();
        option.setPrintLog(false);
        int interval = 10;
        option.setProjectName("lanvivia-frontend-data");
        // 租户ID
        option.setTenantId(AppTenantReader.AppTenantEnum.LEKESYSTEM.getCode());

        String storeName;
        AppEnvEnum appEnvEnum = PlatformLoad.getInstance().getPackEnvEnum();

        //如果业务组件未启动，需要另外取值
        if(appEnvEnum==null){
            String buildType;
            try {
                String className = getAppContext().getPackageName() + ".BuildConfig";
                Class cls;
                cls = Class.forName(className);
                Field field = cls.getDeclaredField("BUILD_TYPE");
                field.setAccessible(true);
                buildType = (String) field.get(null);
            } catch (Exception e) {
                e.printStackTrace();
                buildType = "release";
            }
            appEnvEnum = AppEnvEnum.createWithCode(buildType);
        }

        // DEBUG and SIT give storage "dev", a 3 s interval and console printing. UAT gives "uat"
        // and 5 s. RELEASE and any other value give "release" with the 10 s default.
        switch (appEnvEnum) {
            case ENV_DEBUG:
            case ENV_SIT:
                storeName = "dev";
                option.setPrintLog(true);
                interval = 3;
                break;
            case ENV_UAT:
                storeName = "uat";
                interval = 5;
                break;
            case ENV_RELEASE:
                storeName = "release";
                break;
            default:
                storeName = "release";
                break;
        }
        option.setUploadIntervalSeconds(interval);
        option.setStorageName(storeName);
        // Codeless
        option.setEnableAutoTrack(true);
        option.setEnableFragmentPageEventAutoTrack(true);
        option.setEnableReactNativeAutoTrack(false);
        init(getAppContext(), option);
        start();
    }

    /**
     * 开启日志收集并上传阿里云
     */
    public static void start() {
        // Requires init first, and a second start while running is ignored, so the schedule and
        // network collector start once per start/stop cycle.
        if (!sHasSetUp) {
            com.renmera.log.utils.DebugLogger.e(TAG, "start---not init");
            return;
        }
        if (sStarted) {
            com.renmera.log.utils.DebugLogger.e(TAG, "start---already started");
            return;
        }

        com.renmera.log.utils.DebugLogger.e(TAG, "start---normal");

        if (logController != null) {
            logController.startUploadSchedule();
        }

        NetworkInfoCollector.startCollect(appContext);

        sStarted = true;
    }

    /**
     * 停止日志收集并上传阿里云
     */
    public static void stop() {
        // Mirror of start: ignored before init or when not running.
        if (!sHasSetUp) {
            com.renmera.log.utils.DebugLogger.e(TAG, "stop---not init");
            return;
        }
        if (!sStarted) {
            com.renmera.log.utils.DebugLogger.e(TAG, "stop---already stopped");
            return;
        }

        com.renmera.log.utils.DebugLogger.e(TAG, "stop---normal");

        if (logController != null) {
            logController.stopUploadSchedule();
        }

        NetworkInfoCollector.stopCollect();

        // Clearing this makes available() leave its fast path again.
        sStarted = false;
    }

    public static LeoLogOption getLogOption() {
        return logOption;
    }

    /**
     * 手动触发一次上传
     */
    public static void triggerOneUpload() {
        // Goes through available(), which may auto-initialize first; the upload itself runs on the
        // controller's scheduler thread, not on the caller.
        com.renmera.log.utils.DebugLogger.d(TAG, "triggerOneUpload");

        if (!available()) {
            return;
        }

        if (logController != null) {
            logController.triggerUpload();
        }
    }

    /**
     * 跳过缓存模式,立即上报
     */
    public static void uploadOneImmediately(final Record record) {

        // The controller stores the record and queues an upload of everything pending on its
        // scheduler thread; nothing happens when available() is false.
        if (!available()) {
            return;
        }

        if (logController != null) {
            logController.uploadOneImmediately(record);
        }
    }


    /**
     * 日志配置类
     */
    public static final class LeoLogOption {

        public enum NetworkPolicy {
            WIFI_ONLY, CONNECTED
        }

        /**
         * Default 30 s. RecordDispatcher treats a value of 0 or less as "upload each record
         * immediately" instead of caching.
         */
        private int uploadIntervalSeconds = 30;
        private boolean printLog = false;
        /**
         * Project name and storage name must be non-empty to pass checkOptionValid.
         */
        private String projectName;
        private String storageName;
        private String tenantId;
        private boolean autoAppLifeLog = true;
        private int uploadCountMax;

        private boolean enableAutoTrack;
        private boolean enableFragmentPageEventAutoTrack;
        private boolean enableReactNativeAutoTrack;

        public int getUploadIntervalSeconds() {
            return uploadIntervalSeconds;
        }

        public void setUploadIntervalSeconds(int uploadIntervalSeconds) {
            this.uploadIntervalSeconds = uploadIntervalSeconds;
        }

        public boolean isPrintLog() {
            return printLog;
        }

        public void setPrintLog(boolean printLog) {
            this.printLog = printLog;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getTenantId() {
            return tenantId;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public String getStorageName() {
            return storageName;
        }

        public void setStorageName(String storageName) {
            this.storageName = storageName;
        }

        public boolean isAutoAppLifeLog() {
            return autoAppLifeLog;
        }

        public void setAutoAppLifeLog(boolean autoAppLifeLog) {
            this.autoAppLifeLog = autoAppLifeLog;
        }

        public boolean isEnableAutoTrack() {
            return enableAutoTrack;
        }

        public void setEnableAutoTrack(boolean enableAutoTrack) {
            this.enableAutoTrack = enableAutoTrack;
        }

        public boolean isEnableReactNativeAutoTrack() {
            return enableReactNativeAutoTrack;
        }

        public void setEnableReactNativeAutoTrack(boolean enableReactNativeAutoTrack) {
            this.enableReactNativeAutoTrack = enableReactNativeAutoTrack;
        }

        public boolean isEnableFragmentPageEventAutoTrack() {
            return enableFragmentPageEventAutoTrack;
        }

        public void setEnableFragmentPageEventAutoTrack(boolean enableFragmentPageEventAutoTrack) {
            this.enableFragmentPageEventAutoTrack = enableFragmentPageEventAutoTrack;
        }
    }

    static {
        // Defaults that keep logOption non-null before init; init replaces the whole object, so
        // these values do not carry over to an option passed in later.
        LeoLogOption options = new LeoLogOption();
        options.setPrintLog(false);//true：控制台可以看到LOG打印信息
        options.setUploadIntervalSeconds(30);//表示30秒触发一次上传，除了手动触发
        options.setAutoAppLifeLog(true);//true：自动记录应用前后台切换日志
        logOption = options;
    }

    /**
     * An absent preference counts as enabled, so available() can auto-start the SDK on first use.
     */
    public static boolean isLeoLogEnabled() {
        return SharedPreferencesManager.getInstance().getBoolean(SP_KEY_LEOLOG_SWITCH, true);
    }

    /**
     * Only affects the auto-initialization check in available(); it does not stop an SDK that is
     * already started.
     */
    public static void saveLeoLogEnable(boolean enabled) {
        SharedPreferencesManager.getInstance().setBoolean(SP_KEY_LEOLOG_SWITCH, enabled);
    }
}
