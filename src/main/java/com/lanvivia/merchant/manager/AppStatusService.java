/*
 * Tracks whether the app is in the foreground or the background and reacts to the bus events that
 * report each change. appContext must be called before getInstance, which throws otherwise. init
 * then registers the single instance on the bus, so onEvent receives events until relese
 * unregisters it. When the app comes to the foreground it binds the push alias to the user's
 * phone, compares the stored push client id with the one the server holds, and either logs out as
 * signed in elsewhere or falls through to normalAutoLogin. When the app goes to the background it
 * can kill the process so that a pending patch loads on relaunch.
 */
package com.lanvivia.merchant.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.common.business.bean.UserInfoBean;
import com.common.business.event.AppStatusEvent;
import com.common.business.event.ELoginEvent;
import com.common.business.manager.UserInfoManager;
import com.igexin.sdk.PushManager;
import com.lanvivia.merchant.app.MerchantApplication;
import com.lanvivia.merchant.main.merchant.bean.UserClientResult;
import com.lanvivia.merchant.main.merchant.manager.MerchantManager;
import com.renmera.login.econnoisseur.HitThiefUtils;
import com.renmera.login.other.ApiClientLogin;
import com.renmera.login.utils.LogHelper;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.taobao.sophix.SophixManager;

import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;

public class AppStatusService {
    static final String TAG = "AppStatusService";

    /**
     * A preferences key. When it holds true, the next confirmed background transition clears it
     * and kills the process.
     */
    public  final static String  SOPHIX_CODE = "SOPHIX_CODE_LOAD_RELAUNCH";

    /**
     * Guards init and relese so that repeated calls never register or unregister on the bus twice.
     */
    private boolean mIsInit = false;

    private static Context appContext;
    private static AppStatusService sInstance;
    //定义APP当前的运行状态
    private static AppStatusEnum sAppStatus = AppStatusEnum.APP_STATUS_BACKGROUND;

    /**
     * Application运行起来后，请执行此方法
     */
    public static void appContext(Context mContext) {
        // Kept static and shared by every call. It feeds the alias binding and the foreground
        // check.
        appContext = mContext;
    }

    public static AppStatusService getInstance() {
        // Locking on the class means concurrent first callers get the same instance.
        synchronized (AppStatusService.class) {
            if (appContext == null) {
                throw new UnsupportedOperationException("cannot be instantiated");
            }
            if (sInstance == null) {
                sInstance = new AppStatusService();
            }
            return sInstance;
        }
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void init() {
        if (!mIsInit) {
            LogUtils.i(TAG, "===========appContext");
            BusProvider.getInstance().register(this);
            mIsInit = true;
        }
    }

    public void relese() {
        if (mIsInit) {
            LogUtils.i(TAG, "===========relese");
            BusProvider.getInstance().unregister(this);
            mIsInit = false;
        }
    }

    @Subscribe
    public void onEvent(final Object event) {
        if (event == null) return;

        if (event instanceof AppStatusEvent.AppForegroundEvent) {
            // The status starts as background, so the first foreground event does the login work.
            // Later foreground events are ignored until a confirmed background event resets the
            // status.
            if (AppStatusEnum.APP_STATUS_BACKGROUND == sAppStatus) {
                LogUtils.i(TAG, "==========onEvent APP_STATUS_ACTIVE");
                sAppStatus = AppStatusEnum.APP_STATUS_ACTIVE;
                UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
                if(userInfoBean != null){
                    String phone = userInfoBean.getPhone();
                    // Falls back to the phone in the detail object when the top-level one is
                    // empty. The value can still be empty or null when bindAlias runs.
                    if(TextUtils.isEmpty(phone)){
                        UserInfoBean.UserInfoDetail userInfoDetail = userInfoBean.getUserInfoDetail();
                        if (userInfoDetail != null) {
                            phone = userInfoDetail.getPhone();
                        }
                    }
                    PushManager.getInstance().bindAlias(appContext, phone);

                    String uid = userInfoBean.getUser_id();
                    String clientId = SharedPreferencesManager.getInstance().getString("clientId");
                    LogUtils.e(TAG, "==========onEvent AppForegroundEvent,  clientId = " + clientId);
                    // With no locally stored client id there is nothing to compare, so the server
                    // check is skipped and auto login runs directly.
                    if(!TextUtils.isEmpty(clientId)){
                        // The lookup is asynchronous. Every branch of the callback ends in either
                        // the kick-out path or normalAutoLogin.
                        ApiClientLogin.INSTANCE.getUserClient(uid, "merchant", new ApiRequestCallBack<UserClientResult>() {
                            @Override
                            public void onSuccess(UserClientResult response) {
                                if(response != null && response.getData() != null){
                                    String onlineClientId = response.getData().getClientId();
                                    LogUtils.e(TAG, "==========onEvent AppForegroundEvent,  onlineClientId = " + onlineClientId);
                                    // Logout happens only when the server returns a non-empty id
                                    // that differs from the local one. An empty server id counts
                                    // as not signed in elsewhere.
                                    if(!TextUtils.isEmpty(onlineClientId) && !onlineClientId.equals(clientId)){ //不一致，被踢
                                        ToastUtil.showLong("您的账号在其他设备登录");
                                        // Rebinds the alias to a fixed value and turns push off,
                                        // so this device stops getting the account's
                                        // notifications. The sticky logout event still reaches
                                        // subscribers that register later.
                                        PushManager.getInstance().bindAlias(SdkConfig.getApplicationContext(), "00000000000");
                                        PushManager.getInstance().turnOffPush(SdkConfig.getApplicationContext());
                                        BusProvider.getInstance().postSticky(new ELoginEvent.TokenLogoutEvent(true));
                                        LogHelper.logKickOutResult("foreground");
                                    }else{
                                        normalAutoLogin(uid);
                                    }
                                } else{
                                    // A missing response or missing data, like onError and
                                    // onFailure below, falls back to auto login, so network
                                    // trouble never forces a logout.
                                    normalAutoLogin(uid);
                                }
                            }

                            @Override
                            public void onError(ApiResponse netModel) {
                                super.onError(netModel);
                                LogUtils.e(TAG, "==========onEvent AppForegroundEvent,  get onlineClientId onError.");
                                normalAutoLogin(uid);
                            }

                            @Override
                            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack callback, Request request) {
                                super.onFailure(apiRequest, callback, request);
                                LogUtils.e(TAG, "==========onEvent AppForegroundEvent,  get onlineClientId onFailure.");
                                normalAutoLogin(uid);
                            }
                        });
                    }else{
                        normalAutoLogin(uid);
                    }
                }else{
                    LogUtils.e(TAG, "======================AppForegroundEvent 1");
                }

            }
        }

        if (event instanceof AppStatusEvent.AppBackgroundEvent) {
            // The background event is acted on only if ActivityManager agrees the process is no
            // longer foreground. Otherwise the status stays active.
            if (!(isAppOnForeground(appContext))) {
                LogUtils.i(TAG, "==========onEvent APP_STATUS_BACKGROUND");
                sAppStatus = AppStatusEnum.APP_STATUS_BACKGROUND;

                boolean isSophixRelanuch = SharedPreferencesManager.getInstance().getBoolean(SOPHIX_CODE, false);
                if (isSophixRelanuch) {

                    // Clearing the flag before killing the process stops the relaunched process
                    // from being killed again on its next background transition.
                    SharedPreferencesManager.getInstance().setBoolean(SOPHIX_CODE, false);
                    //后台关闭进程，重新启动去加载补丁
                    SophixManager.getInstance().killProcessSafely();
                }

            }
        }
    }

    private void normalAutoLogin(String uid){
        HitThiefUtils.logDebug(TAG, "normalAutoLogin");
        // The callback only logs the result. onError reads the code and message from netModel.
        ApiClientLogin.INSTANCE.autoLogin(uid, new ApiRequestCallBack() {

            @Override
            public void onError(ApiResponse netModel) {
                LogHelper.logAutoLogin(false, netModel.getCode(), netModel.getResultmessage());
            }

            @Override
            public void onSuccess(Object response) {
                LogHelper.logAutoLogin(true, 0, "success");
            }
        });
        // The token refresh is issued right after the auto-login request, without waiting for it,
        // and its result is ignored.
        MerchantManager.INSTANCE.refreshMtoken(refreshMtokenBean -> {});
    }

    /**
     * 访问退出的接口
     */
    private void doLogout() {
        ApiClientLogin.INSTANCE.logout(null);
        MerchantApplication.doUserLogout();
    }


    private static boolean isAppOnForeground(Context context) {
        if (context == null) return false;
        // Looks for a running process whose name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND. Processes with other names never count, and a null context or a
        // null process list gives false.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * Each constant pairs with an integer code. createWithCode scans the constants in declaration
     * order and returns STATUS_NONE for any unmatched code, such as 5.
     */
    public static enum AppStatusEnum {

        STATUS_NONE(-1), // 无状态
        APP_STATUS_ACTIVE(1), // 前台
        APP_STATUS_BACKGROUND(2);// 后台

        private Integer mCode = 0;

        private AppStatusEnum() {
        }

        private AppStatusEnum(Integer code) {
            mCode = code;
        }

        public static AppStatusEnum createWithCode(int code) {
            for (AppStatusEnum mEnum : AppStatusEnum.values()) {
                // getCode returns an Integer, which is unboxed against the int parameter, so the
                // comparison is by value.
                if (mEnum.getCode() == code) {
                    return mEnum;
                }
            }
            return STATUS_NONE;
        }

        public Integer getCode() {
            return mCode;
        }
    }

}
