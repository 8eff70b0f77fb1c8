/*
 * Process entry point that sets up the app's singletons in a fixed order and builds the React
 * Native host lazily. It keeps third-party SDKs behind a privacy-consent flag and offers a static
 * local logout. onCreate stores the application context statically, hands it to the managers that
 * hold a context, and resolves the environment. It then registers routing, bridge modules, the
 * React Native container and the update services, and finally attaches a foreground observer. SDKs
 * that need consent start only through applyNecessaryPermission, which a boolean guard makes safe
 * to call repeatedly.
 */
package com.lanvivia.merchant.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.PlatformLoad;
import com.common.business.config.ConstantsCommonBusiness;
import com.common.business.bridge.CommonBusinessBridge;
import com.common.business.config.UrlConstant;
import com.common.business.event.AppStatusEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouteTables;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.igexin.sdk.PushManager;
import com.lanvivia.merchant.AppUnreadUtil;
import com.lanvivia.merchant.BuildConfig;
import com.lanvivia.merchant.apollo.ApolloConfigManager;
import com.lanvivia.merchant.bridge.AppCommonBridge;
import com.lanvivia.merchant.bridge.AppUIModule;
import com.lanvivia.merchant.bridge.WukonSystem;
import com.lanvivia.merchant.main.merchant.manager.MerchantManager;
import com.lanvivia.merchant.manager.AppStatusService;
import com.lanvivia.merchant.manager.push.MerchantGTIntentService;
import com.lanvivia.merchant.push.receiver.MerchantPushManager;
import com.lanvivia.merchant.voip.VoipBridge;
import com.lanvivia.renmera_bridge.RenmeraBridgeManager;
import com.renmera.abtest.ABTestBridge;
import com.renmera.bridge.ScannerModule;
import com.renmera.codepush.APPLifeEvent;
import com.renmera.codepush.LKCodePushReactPackage;
import com.renmera.im.utils.AppInfoUtil;
import com.renmera.im.utils.IMChatOperateManager;
import com.renmera.im.utils.NotificationUtil;
import com.renmera.log.bridge.DatinBridge;
import com.renmera.map.bridge.LkMapBridgeModule;
import com.renmera.photoselector.bridge.WukonFileUploadBridge;
import com.renmera.photoselector.bridge.WukonImageBridge;
import com.renmera.photoselector.bridge.WukonMediaBridge;
import com.renmera.rn.LKReactPackage;
import com.renmera.rn.bridge.RNBridgeModule;
import com.renmera.rn.service.RnIntentService;
import com.renmera.rn.utils.RootViewHelper;
import com.renmera.sdk.common.bridge.RenmeraCommonBridge;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.share.bridge.AppShareBridge;
import com.renmera.share.bridge.ShareBridge;
import com.renmera.share.util.ShareManager;
import com.renmera.update.hybrid.service.HybridIntentService;
import com.renmera.webview.calendar.CalendarBridge;
import com.renmera.wifimanager.bridge.WifiBridge;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 店管家的 Application（SophixStubApplication 的 @SophixEntry 指向它，热更新加载后由它启动）。
 * <p>
 * onCreate 按各模块初始化的依赖顺序：全局 Context（SdkConfig、SP、MMKV、用户、定位）→ 环境与网络（PlatformLoad）
 * → 路由表与 ARouter → 商户 token → 桥接模块 → React Native 容器与 code push → H5 离线包与 RN bundle 的更新 → 前后台监听。
 * 需要用户同意隐私政策后才能初始化的 SDK（个推、高德定位隐私、友盟分享、远程配置）放在 {@link #applyNecessaryPermission()}，
 * 由启动页在用户同意后调用；已同意过的用户每次启动直接初始化。
 */
public class MerchantApplication extends Application implements ReactApplication {

    private static final String TAG = "MerchantApplication";

    /**
     * 启动页记下的"已同意隐私政策"（SplashActivity.SPLASH_PRIVACY_DIALOG_SHOW_ORNOT）
     */
    private static final String SP_PRIVACY_AGREED = "SPLASH_PRIVACY_DIALOG_SHOW_ORNOT";

    /**
     * 切换环境时启动页写入的环境（debug / sit / uat / release）
     */
    private static final String SP_ENV = "env_debug";

    /**
     * Static application context, set first in onCreate; doUserLogout reads it and skips the badge
     * reset while it is still null.
     */
    public static Context sAppContext;

    /**
     * Set before the SDK calls run, so a second applyNecessaryPermission call returns at once even
     * if the first one threw partway.
     */
    private boolean mThirdSdkReady;

    /**
     * The host only holds settings: getPackages and getJSBundleFile run when React Native builds
     * its instance manager, after onCreate has set up the environment and code push values they
     * read.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support, such as the dev menu and loading from a packager, is on only for
            // debug builds.
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // LKReactPackage takes the environment from PlatformLoad, so initPlatform must have
            // run before React Native first asks for packages; WukonSystem is exposed through an
            // inline package with no view managers.
            return Arrays.<ReactPackage>asList(
                    new LKReactPackage(MerchantApplication.this, PlatformLoad.getInstance().getPackEnvEnum()),
                    LKCodePushReactPackage.getInstance(),
                    new ReactPackage() { // the app's own module
                        @Override
                        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                            return Collections.<NativeModule>singletonList(new WukonSystem());
                        }

                        @Override
                        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                            return Collections.emptyList();
                        }
                    });
        }

        /**
         * code push 下载过更新的 bundle 时用它，否则用 assets 里自带的
         */
        @Override
        protected String getJSBundleFile() {
            // The lookup is keyed by the build's DEFAULT_BUNDLE_VERSION, the same value handed to
            // code push in initReactNative.
            return LKCodePushReactPackage.getInstance().getJsBundlePath(BuildConfig.DEFAULT_BUNDLE_VERSION);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so any code reached during the rest of onCreate can use the
        // static context.
        sAppContext = this;
        initContexts();
        // AppStatusService gets the context through appContext before getInstance().init() is
        // called on it.
        AppStatusService.appContext(this);
        AppStatusService.getInstance().init();
        initPlatform();
        RouteTables.install();
        ARouter.init(this);
        MerchantManager.INSTANCE.init();
        registerBridgeModules();
        initReactNative();
        initHybrid();
        observeForeground();
        // Privacy-gated SDKs start here only when the consent flag is already stored; on a first
        // launch the flag is false, and nothing starts until the consent screen calls
        // applyNecessaryPermission.
        if (SharedPreferencesManager.getInstance().getBoolean(SP_PRIVACY_AGREED)) {
            applyNecessaryPermission();
        }
    }

    /**
     * Each manager only receives the application context here; their getInstance calls later in
     * onCreate rely on this having run first.
     */
    private void initContexts() {
        SdkConfig.getSdkConfig().init(this);
        SharedPreferencesManager.appContext(this);
        MMKVManager.appContext(this);
        UserInfoManager.appContext(this);
        com.renmera.map.manager.LKLocationManager.appContext(this);
        IMChatOperateManager.attachContext(this);
    }

    /**
     * 环境：启动页切换过的环境优先，否则按打包类型
     */
    private void initPlatform() {
        PlatformLoad.APP_KEY = ConstantsApp.APPKEY;
        String env = SharedPreferencesManager.getInstance().getString(SP_ENV);
        // Example: with no saved env on a release build, env becomes "release"; a saved "uat" from
        // the environment switcher wins over the build type.
        if (TextUtils.isEmpty(env)) {
            env = BuildConfig.BUILD_TYPE;
        }
        PlatformLoad.getInstance().initPlatform(this, env);
        // UserInfoManager.init runs after the environment is chosen and after initContexts has
        // handed it the context.
        UserInfoManager.getInstance().init();
    }

    private void registerBridgeModules() {
        RenmeraBridgeManager bridge = RenmeraBridgeManager.geInstance();
        bridge.registerModule(new RenmeraCommonBridge());
        bridge.registerModule(new CommonBusinessBridge());
        bridge.registerModule(new LkMapBridgeModule());
        bridge.registerModule(new WifiBridge());
        bridge.registerModule(new ScannerModule());
        bridge.registerModule(new AppUIModule());
        bridge.registerModule(new AppCommonBridge());
        bridge.registerModule(new VoipBridge());
        bridge.registerModule(new AppShareBridge());
        bridge.registerModule(new ShareBridge());
        bridge.registerModule(new WukonMediaBridge());
        bridge.registerModule(new WukonImageBridge());
        bridge.registerModule(new WukonFileUploadBridge());
        bridge.registerModule(new CalendarBridge());
        bridge.registerModule(new ABTestBridge.WebViewBridge());
        bridge.registerModule(new DatinBridge());
        bridge.registerModule(new RNBridgeModule());
    }

    private void initReactNative() {
        LKCodePushReactPackage.appkey = ConstantsApp.APPKEY;
        // Example: an app key K gives the container code "K_android".
        LKCodePushReactPackage.containerCode = ConstantsApp.APPKEY + "_android";
        // Called with the context and the default container and bundle versions, then given the
        // build type through setCode; getPackages and getJSBundleFile later use the no-argument
        // getInstance.
        LKCodePushReactPackage.getInstance(this, BuildConfig.DEFAULT_CONTAINR_VERSION, BuildConfig.DEFAULT_BUNDLE_VERSION)
                .setCode(BuildConfig.BUILD_TYPE);
        RootViewHelper.attachContext(this);
    }

    /**
     * H5 离线包与 RN bundle 的更新检查（HybridIntentService、RnIntentService）
     */
    private void initHybrid() {
        HybridIntentService.init(ConstantsApp.APPKEY, UrlConstant.HOST_PLATFORM_API, BuildConfig.DEBUG);
        HybridIntentService.loadHybrid(this, false);
        RnIntentService.loadHybrid(this);
    }

    /**
     * 前后台切换：code push 在进入后台时安装下载好的 bundle，回到前台时检查登录状态
     */
    private void observeForeground() {
        // observeForever has no lifecycle owner, and this observer is never removed, so it stays
        // attached for the life of the process.
        AppManager.isAppForegroundLiveData.observeForever(new Observer<Boolean>() {
            private Boolean last;

            @Override
            public void onChanged(Boolean foreground) {
                // last holds the previous state: a null or repeated value is ignored, so each real
                // change is handled once.
                if (foreground == null || foreground.equals(last)) {
                    return;
                }
                boolean first = last == null;
                last = foreground;
                // These two flags are updated on every accepted change, including the first one.
                AppInfoUtil.setAppIfInBackground(!foreground);
                NotificationUtil.setNeedNotification(foreground);
                // Example: emissions false, true, false update the flags three times but post
                // events only for true and the second false, because a first state of background
                // is not a transition.
                if (first && !foreground) {
                    return;
                }
                // APPLifeEvent is posted before the app status event on the same bus.
                BusProvider.getInstance().post(new APPLifeEvent(foreground));
                BusProvider.getInstance().post(foreground ? new AppStatusEvent.AppForegroundEvent()
                        : new AppStatusEvent.AppBackgroundEvent());
            }
        });
    }

    /**
     * 用户同意隐私政策后初始化的 SDK：个推、高德定位、友盟分享、远程配置（code push 灰度、WebView 配置）。只初始化一次
     */
    public void applyNecessaryPermission() {
        if (mThirdSdkReady) {
            return;
        }
        mThirdSdkReady = true;
        LogUtils.i(TAG, "applyNecessaryPermission");
        // The push SDK is initialized before its intent service is registered and before
        // getThirdToken is requested.
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, MerchantGTIntentService.class);
        MerchantPushManager.getThirdToken(this);
        com.renmera.map.manager.LKLocationManager.getInstance().init();
        PlatformLoad.initX5Web(this);
        ShareManager.initShareSDK(ConstantsCommonBusiness.APP_CHANNEL, BuildConfig.APPLICATION_ID + ".");
        ApolloConfigManager.INSTANCE.getApolloConfig();
    }

    /**
     * 本地退出登录：清除登录信息、商户 token 与商户、桌面角标（服务端的登出由调用方另行请求）
     */
    public static void doUserLogout() {
        UserInfoManager.removeLoginData();
        UserInfoManager.getInstance().reomveUserInfo();
        MerchantManager.INSTANCE.removeMtoken();
        // The merchant id is overwritten with an empty string rather than deleted.
        MMKVManager.getInstance().setString(ConstantsApp.MERCHANT_ID, "");
        if (sAppContext != null) {
            // Resets the launcher badge count to 0.
            AppUnreadUtil.INSTANCE.setAppLogoUnread(sAppContext, 0);
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
