/*
 * Keeps static, process-wide captcha state: a server config and a captcha-pass flag, loaded from
 * shared preferences on first use of the class and written back when they change. Callers record
 * the start of a verification with logCaptchaVerifyBegin, then report the outcome through the
 * tagUserStatus and logCaptchaVerify methods. Those methods compare a duration in milliseconds
 * with the config threshold in seconds to judge whether the user is suspicious, and they post
 * analytics events on the bus. checkIfWeekCardUser asks the backend about a phone number and
 * reports false on any error.
 */
package com.renmera.login.econnoisseur;

import android.text.TextUtils;

import com.common.business.event.AnalyticsPointEvent;
import com.common.business.manager.UserInfoManager;
import com.renmera.login.econnoisseur.bean.EconnoisseurBean;
import com.renmera.login.econnoisseur.bean.VerifyWeekUserBean;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.factory.HttpFactory;
import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 反薅羊毛逻辑
 * <p>
 * 记录人机验证的开始、成功、失败，并据此标记用户状态：
 * 验证成功时耗时超过配置的阈值，当前用户即被认为是「可疑」的
 */
public class HitThiefUtils {

    private static final String LOG_TAG = "HitThief";

    private static final String SP_KEY_ECONNOISSEUR_CONFIG = "econnoisseur_config";

    private static final String SP_KEY_ECONNOISSEUR_HAS_CAPTCHA_PASS = "econnoisseur_has_captcha_pass";

    /**
     * 人机验证是否通过，该字段也在本地做了 sp
     */
    private static boolean hasCaptchaVerifyPass;

    /**
     * 反薅羊毛配置，也在本地做了 sp
     */
    private static EconnoisseurBean econnoisseurBean;

    static {
        // The static block runs once, when the class is first used. A missing or empty stored
        // string leaves the config null, and every reader below treats a null config as no
        // threshold and the switch off.
        String beanStrInSP = SharedPreferencesManager.getInstance().getString(SP_KEY_ECONNOISSEUR_CONFIG);
        logDebug(LOG_TAG, "init config from sp: " + beanStrInSP);
        if (!TextUtils.isEmpty(beanStrInSP)) {
            econnoisseurBean = JsonUtils.deserialize(beanStrInSP, EconnoisseurBean.class);
        }

        // Only the pass flag is restored from storage; isSuspicious and beingMillis start as false
        // and 0 in every new process.
        hasCaptchaVerifyPass = SharedPreferencesManager.getInstance().getBoolean(SP_KEY_ECONNOISSEUR_HAS_CAPTCHA_PASS);

        logDebug(LOG_TAG, "init from sp: " + beanStrInSP + "\n" + "captcha pass=" + hasCaptchaVerifyPass);
    }

    public static EconnoisseurBean getEconnoisseurBean() {
        return econnoisseurBean;
    }

    /**
     * A null argument is ignored rather than clearing the cache, so once set the config can be
     * replaced but not removed. It is stored as JSON so the static block can restore it on the
     * next launch.
     */
    public static void setEconnoisseurBean(EconnoisseurBean econnoisseurBean) {
        if (econnoisseurBean != null) {
            HitThiefUtils.econnoisseurBean = econnoisseurBean;
            String beanString = JsonUtils.serialize(econnoisseurBean);
            logDebug(LOG_TAG, "setEconnoisseurBean, save in sp: " + beanString);
            SharedPreferencesManager.getInstance().setString(SP_KEY_ECONNOISSEUR_CONFIG, beanString);
        }
    }

    /**
     * 验证持续太久的状态
     */
    private static boolean isSuspicious;

    public static boolean hasCaptchaVerifyPass() {
        return hasCaptchaVerifyPass;
    }

    public static boolean isSuspicious() {
        return isSuspicious;
    }

    /**
     * 开始验证的时间戳
     */
    public static long beingMillis;


    public static boolean inTestGroup() {
        return true;
    }

    /**
     * 首次安装版本低于 3.4.7 的用户视为老用户
     */
    public static boolean isOldUser() {
        // The first version is refreshed through setUserFirstVersion before it is read. An empty
        // value counts as not old. A first version that compareVersion ranks below 3.4.7, such as
        // 3.4.6, returns true, while 3.4.7 itself returns false.
        UserInfoManager.getInstance().setUserFirstVersion();
        String firstVersion = UserInfoManager.getFirstVersion();
        logDebug(LOG_TAG, "isOldUser: firstVersion=" + firstVersion);
        if (!TextUtils.isEmpty(firstVersion)) {
            boolean isOld = AppStatusUtils.compareVersion(firstVersion, "3.4.7") < 0;
            if (isOld) {
                logDebug(LOG_TAG, "isOldUser: old user not hit");
                return true;
            }
        }
        return false;
    }

    /**
     * 查询是否周卡/一次性卡的callback
     */
    public interface CheckIfWeekCardUserCallback {
        void onGotResult(boolean isWeekCardUser);
    }

    /**
     * 从后台查询用户是否周卡/一次性卡用户，请求失败时按否处理
     *
     * @param phoneNumber 手机号
     */
    public static void checkIfWeekCardUser(String phoneNumber, final CheckIfWeekCardUserCallback callback) {
        ApiInfoForHitThief apiInfo = new ApiInfoForHitThief("lens/conduct/app/api/dubbo/v1/rights/verifyDevice");
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneNumber);
        HttpFactory.getInstance().post(apiInfo, params, new ApiRequestCallBack<VerifyWeekUserBean>() {

            @Override
            public void onSuccess(VerifyWeekUserBean response) {
                // A null response or null data gives false, the same as the error and failure
                // paths below, so each path calls onGotResult once with a definite answer.
                boolean isWeekCardUser = response != null && response.getData() != null && response.getData().isLimitSmsLogin();
                logDebug("checkIfWeekCardUser", "onSuccess" + "--isWeekCardUser=" + isWeekCardUser);
                callback.onGotResult(isWeekCardUser);
            }


            @Override
            public void onError(ApiResponse netModel) {
                // The base handler runs first, then the caller is told false.
                super.onError(netModel);
                callback.onGotResult(false);
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack apiCallback, Request request) {
                super.onFailure(apiRequest, apiCallback, request);
                callback.onGotResult(false);
            }
        });
    }

    /**
     * 二次判断是否再次触发检测的标记
     *
     * @return 是否应当再次触发检测的流程
     */
    public static boolean verifyAgainForSuspicious() {
        // Without a cached config there is no second check.
        if (econnoisseurBean != null) {
            return econnoisseurBean.iscUserSwitch();
        } else {
            return false;

        }
    }

    /**
     * 人机验证成功时标记用户状态
     */
    public static void tagUserStatusWhenCaptchaVerifySuccess(long millis) {

        logDebug(LOG_TAG, "tagUserStatusWhenCaptchaVerifySuccess: millis=" + millis);
        // Clears the start timestamp recorded by logCaptchaVerifyBegin.
        beingMillis = 0;
        hasCaptchaVerifyPass = true;
        // The threshold is in seconds and millis is in milliseconds. With a threshold of 10, 12000
        // ms is suspicious but exactly 10000 ms is not. With no config, the user is never
        // suspicious. Only the pass flag is persisted below; isSuspicious lives only in memory.
        isSuspicious = econnoisseurBean != null && millis > econnoisseurBean.getThresholdTime() * 1000;

        SharedPreferencesManager.getInstance().setBoolean(SP_KEY_ECONNOISSEUR_HAS_CAPTCHA_PASS, hasCaptchaVerifyPass);
    }

    /**
     * 人机验证失败时标记用户状态
     */
    public static void tagUserStatusWhenCaptchaVerifyFail() {
        logDebug(LOG_TAG, "tagUserStatusWhenCaptchaVerifyFail:");
        beingMillis = 0;
        // A failure clears and persists the pass flag but leaves isSuspicious as any earlier
        // success set it.
        hasCaptchaVerifyPass = false;

        SharedPreferencesManager.getInstance().setBoolean(SP_KEY_ECONNOISSEUR_HAS_CAPTCHA_PASS, hasCaptchaVerifyPass);
    }

    /**
     * 记录开始验证
     */
    @Deprecated
    public static void logCaptchaVerifyBegin(String phone) {
        // This overload posts the same event as the one below but does not record a start time, so
        // beingMillis keeps its previous value.
        logDebug(LOG_TAG, "logCaptchaVerifyBegin");
        HashMap<String, String> eventProperty = new HashMap<>();
        eventProperty.put("phone", phone);
        BusProvider.getInstance().post(new AnalyticsPointEvent("exper_card_user", eventProperty));
    }

    /**
     * 记录开始验证
     */
    public static void logCaptchaVerifyBegin(String phone, long millis) {
        logDebug(LOG_TAG, "logCaptchaVerifyBegin");
        // 记录开始验证的时间戳
        beingMillis = millis;
        HashMap<String, String> eventProperty = new HashMap<>();
        eventProperty.put("phone", phone);
        BusProvider.getInstance().post(new AnalyticsPointEvent("exper_card_user", eventProperty));
    }

    /**
     * 记录用户验证成功的时间
     */
    public static void logCaptchaVerifySuccess(String phoneNum, long millis) {
        // Here millis is the verification duration. The seconds are truncated, so 12999 ms is sent
        // as 12. The suspicious value uses the same rule as tagUserStatusWhenCaptchaVerifySuccess
        // but is computed locally and does not change isSuspicious.
        int seconds = (int) (millis / 1000);
        boolean suspicious = econnoisseurBean != null && millis > econnoisseurBean.getThresholdTime() * 1000;

        logDebug(LOG_TAG, "logCaptchaVerifySuccess" + "--seconds=" + seconds);

        HashMap<String, String> statusEventProperty = new HashMap<>();
        statusEventProperty.put("phone", phoneNum);
        statusEventProperty.put("status", "1");
        // A success posts two events: the status event with "1", then a statistics event carrying
        // the duration and the suspicious flag as "1" or "0".
        BusProvider.getInstance().post(new AnalyticsPointEvent("exper_card_user_login_status", statusEventProperty));

        HashMap<String, String> eventProperty = new HashMap<>();
        eventProperty.put("phone", phoneNum);
        eventProperty.put("time", "" + seconds);

        eventProperty.put("suspicious_user", suspicious ? "1" : "0");
        BusProvider.getInstance().post(new AnalyticsPointEvent("exper_card_user_login_statistics", eventProperty));
    }

    /**
     * 记录用户验证失败
     */
    public static void logCaptchaVerifyFail(String phoneNum) {
        logDebug(LOG_TAG, "logCaptchaVerifyFail");
        HashMap<String, String> eventProperty = new HashMap<>();
        eventProperty.put("phone", phoneNum);
        // A failure posts only the status event, with "0"; there is no statistics event.
        eventProperty.put("status", "0");
        BusProvider.getInstance().post(new AnalyticsPointEvent("exper_card_user_login_status", eventProperty));
    }

    public static void logDebug(String logTag, String msg) {
        // The logTag argument becomes a prefix of the message, while the real log tag is always
        // LOG_TAG.
        LogUtils.d(LOG_TAG, logTag + " --- " + msg);
    }
}
