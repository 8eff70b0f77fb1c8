/*
 * Supplies the React Native host with this app's native modules and no view managers. Any
 * application or environment handed to a constructor is kept in fields and passed into the modules
 * that take them when createNativeModules runs. That call also gives the React context to RNUtils
 * once all modules are built.
 */
package com.renmera.rn;

import com.common.business.bizenum.AppEnvEnum;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.renmera.rn.rnmodule.LKAppEventModule;
import com.renmera.rn.rnmodule.LKRNBAction;
import com.renmera.rn.rnmodule.LKRNBApi;
import com.renmera.rn.rnmodule.LKRNBAppState;
import com.renmera.rn.rnmodule.LKRNBCommon;
import com.renmera.rn.rnmodule.LKRNBCookie;
import com.renmera.rn.rnmodule.LKRNBCrashAnalytics;
import com.renmera.rn.rnmodule.LKRNBDialog;
import com.renmera.rn.rnmodule.LKRNBEnvironment;
import com.renmera.rn.rnmodule.LKRNBLifecycle;
import com.renmera.rn.rnmodule.LKRNBRouter;
import com.renmera.rn.rnmodule.LKRNBSharedPreferences;
import com.renmera.rn.rnmodule.LKRNBToast;
import com.renmera.rn.rnmodule.LKRNBUserLogin;
import com.renmera.rn.rnmodule.LKRNBUtils;
import com.renmera.rn.rnmodule.LKRNBridge;
import com.renmera.rn.rnmodule.TestRNModule;
import com.renmera.rn.rnmodule.WukonNavigation;
import com.renmera.rn.utils.RNUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LKReactPackage implements ReactPackage {

    /**
     * Null when the no-argument constructor is used, in which case LKRNBLifecycle and
     * WukonNavigation both receive null.
     */
    private ReactApplication application;

    /**
     * Null unless the three-argument constructor is used; it is passed as it stands to
     * LKRNBEnvironment.
     */
    private AppEnvEnum envEnum;

    public LKReactPackage() {
        LogUtils.e("test","==================RNLog LKReactPackage");
    }

    public LKReactPackage(ReactApplication application) {
        LogUtils.e("test","==================RNLog LKReactPackage application");
        this.application = application;
    }

    public LKReactPackage(ReactApplication application, AppEnvEnum envEnum) {
        LogUtils.e("test","==================RNLog LKReactPackage application, envEnum="+envEnum);
        this.application = application;
        this.envEnum = envEnum;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        LogUtils.e("test","==================RNLog createNativeModules 1");
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new LKRNBApi(reactContext));
        modules.add(new LKRNBAppState(reactContext));
        modules.add(new LKRNBDialog(reactContext));
        modules.add(new LKRNBRouter(reactContext));
        modules.add(new LKRNBSharedPreferences(reactContext));
        modules.add(new LKRNBToast(reactContext));
        modules.add(new LKRNBCrashAnalytics(reactContext));
        modules.add(new LKRNBUserLogin((reactContext)));
        modules.add(new LKRNBLifecycle(reactContext, application));
        modules.add(new LKRNBAction(reactContext));
        modules.add(new LKRNBUtils(reactContext));
        modules.add(new LKRNBEnvironment(reactContext, envEnum));
        modules.add(new LKRNBCommon(reactContext));
        modules.add(new TestRNModule(reactContext));
        modules.add(new WukonNavigation(reactContext,application));
        modules.add(new LKRNBCookie(reactContext));
        modules.add(new LKRNBridge(reactContext));
        modules.add(new Wukon2NativeBridge(reactContext));
        modules.add(new LKAppEventModule(reactContext));
        // Runs after every module is created and again on each call, so RNUtils is always given
        // the newest context.
        RNUtils.setReactContext(reactContext);
        LogUtils.e("test","==================RNLog createNativeModules 2");
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty list because the package adds no native views, only modules.
        return Collections.emptyList();
    }
}
