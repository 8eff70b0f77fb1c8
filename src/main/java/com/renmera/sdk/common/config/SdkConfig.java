/*
 * Holds process-wide SDK settings in one eagerly created instance: the application context, and a
 * debug flag that starts as true. init, setAppCachePath and setDebug each return that instance, so
 * calls can be chained after getSdkConfig(). getApplicationContext falls back to a reflection
 * lookup when init has not run, and caches the result.
 */
package com.renmera.sdk.common.config;

import android.content.Context;

import com.renmera.sdk.common.utils.AppContextUtil;
import com.renmera.sdk.common.utils.AppFileUtils;
import com.renmera.sdk.common.utils.AppMediaUtil;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 项目必须先执行初始化操作，否则某些功能异常
 */
public class SdkConfig {

    private static final String TAG = "SdkConfig";

    private Context mContext;

    private static SdkConfig sdkConfig = new SdkConfig();

    private boolean isDebug = true;//默认debug 模式




    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public SdkConfig init(Context application){
        // A second init only logs; it still replaces the stored context.
        if(mContext != null){
            LogUtils.d(TAG , "has inited in Application,no need init twice");
        }
        // Keeps the application context rather than the object passed in, so passing an Activity
        // does not hold on to it.
        mContext = application.getApplicationContext();
       return sdkConfig;
    }

    public SdkConfig setAppCachePath(String cacheName) {
        // The same name configures both the file path and the media path.
        AppFileUtils.initAppFilePath(cacheName);
        AppMediaUtil.INSTANCE.initAppMediaPath(cacheName);
        return sdkConfig;
    }

    public SdkConfig setDebug(boolean isdebug){
        this.isDebug = isdebug;
        return sdkConfig;
    }


    public static  Context getApplicationContext(){
        if(sdkConfig.mContext == null){
            sdkConfig.mContext = AppContextUtil.getApplicationByReflect() ;
        }
        return sdkConfig.mContext;
    }

    public static boolean isDebug(){
        return sdkConfig.isDebug;
    }
}
