/*
 * Gathers the login module's analytics calls. Each method builds a JSON argument object and sends
 * it to LeoLog business events, to ThirdLog track events or to both, usually with a LogUtils debug
 * line. Three named DurationRecorder timers tie calls together by order. onLoginOrRegisterEnter
 * starts the login and register timers that logLoginResult and logRegisterResult stop, and
 * logBindEnter starts the bind timer that logBindResult stops. The LoginType enum supplies the
 * scene string written into login events, and the error constants at the end give callers fixed
 * codes and messages for client-side failures.
 */
package com.renmera.login.utils;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.renmera.log.LeoLog;
import com.renmera.log.ThirdLog;
import com.renmera.log.utils.DurationRecorder;
import com.renmera.login.econnoisseur.bean.RiskControlBean;
import com.renmera.sdk.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * description：登录相关的打点埋点 <br>
 * </p>
 */
public final class LogHelper {

    /**
     * Timer keys shared by DurationRecorder.start and stop; the same key must be used at both ends
     * for a duration to be measured.
     */
    public static final String DURATION_LOGIN = "duration_login";
    public static final String DURATION_REGISTER = "duration_register";
    public static final String DURATION_BIND = "duration_bind";

    /**
     * Tag for the LogUtils debug lines written by this class.
     */
    private static final String TAG = "LKBuried-LogHelper";
    public static final String EMPTY_USER_ID = "";

    // 开始记录登录、注册耗时
    public static void onLoginOrRegisterEnter() {
        // Starts both timers together; logLoginResult stops only the login one and
        // logRegisterResult only the register one.
        DurationRecorder.start(DURATION_LOGIN);
        DurationRecorder.start(DURATION_REGISTER);
    }

    public static void logLoginHelpClick() {
        LeoLog.logElementClick("Help", "Login");
    }

    public static void logLoginNextCLick() {
        LeoLog.logElementClick("Next", "Login");
    }

    /**
     * 其他手机号登录，离开一键登录。
     */
    public static void logOneLoginLeave() {
        // Leaving one-tap login is reported both as a LeoLog business event and as a ThirdLog
        // track event.
        LeoLog.business().element("Onelogin").arg("leavePage").log();
        ThirdLog.logTrack("ToLoginRegisterButtonClick");
        LogUtils.d(TAG, "其他手机号登录，离开一键登录");
    }

    /**
     * 一键登录
     */
    public static void logOneLoginClick() {
        LeoLog.logElementClick("Login", "Onelogin");
        LogUtils.d(TAG, "点击一键登录");
    }

    /**
     * 一键登录-微信登录
     */
    public static void logOneLoginWechatClick() {
        // Sends the same ThirdLog event as logLoginWechatClick, but does not record a LeoLog login
        // enter event.
        LeoLog.logElementClick("Wechat", "Login");
        ThirdLog.logTrack("WeixinShortcutLoginClick");
        LogUtils.d(TAG, "一键登录-微信");
    }

    /**
     * 一键登录-支付宝登录
     */
    public static void logOneLoginAlipayClick() {
        LeoLog.logElementClick("Alipay", "Login");
        ThirdLog.logTrack("AlipayShortcutLoginClick");
        LogUtils.d(TAG, "一键登录-支付宝");
    }


    /**
     * 微信登录
     */
    public static void logLoginWechatClick() {
        LeoLog.logElementClick("Wechat", "Login");
        // Unlike the one-tap variant, this also records a Login enter event with the WX scene.
        logLoginEnter(LoginType.WX);
        ThirdLog.logTrack("WeixinShortcutLoginClick");
        LogUtils.d(TAG, "登录-微信");
    }

    /**
     * 支付宝登录
     */
    public static void logLoginAlipayClick() {
        LeoLog.logElementClick("Alipay", "Login");
        // Unlike logOneLoginAlipayClick, this also records a Login enter event with the ALIPAY
        // scene.
        logLoginEnter(LoginType.ALIPAY);
        ThirdLog.logTrack("AlipayShortcutLoginClick");
        LogUtils.d(TAG, "登录-支付宝");
    }


    public static void logLoginEnter(LoginType loginType) {
        // A null type is ignored without logging; otherwise the enum's value string, for example
        // "alipay" for ALIPAY, becomes the scene argument.
        if (loginType == null) {
            return;
        }
        LeoLog.business().element("Login").arg("enter").
                appendArgs("scene", loginType.value).log();
    }

    /**
     * 进入一键登录页面的结果
     */
    public static void logOneLoginEnterResult(boolean isSuccess, int code, String msg) {
        JSONObject args = new JSONObject();
        // org.json's put declares JSONException, so each payload is built in a try block; on
        // failure the stack trace is printed and the partly filled object is still sent.
        try {
            args.put("status", (isSuccess ? "success" : "fail"));
            args.put("code", code);
            args.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LeoLog.logBusiness("Onelogin", "enterPage", args);
        LogUtils.d(TAG, "进入一键登录页面");
    }

    public static void logLoginResult(boolean isSuccess, int code, String msg,
                                      LoginType loginType, String userId) {
        // Convenience overload that reports to both LeoLog and ThirdLog.
        logLoginResult(isSuccess, code, msg, loginType, userId, false);
    }

    public static void logLoginResult(boolean isSuccess, int code, String msg,
                                      LoginType loginType, String userId, boolean isOnlyReportToThird) {
        // A null type returns before anything is sent, so neither event is logged and the login
        // timer keeps running.
        if (loginType == null) {
            return;
        }
        // B1  登录
        if (!isOnlyReportToThird) {
            JSONObject args = new JSONObject();
            try {
                args.put("status", (isSuccess ? "success" : "fail"));
                args.put("code", code);
                // The message is prefixed with the scene, so a failed password login with msg
                // "wrong" is sent as "[password]wrong".
                args.put("msg", "[" + loginType.value + "]" + msg);
                args.put("scene", loginType.value);
                // Ends the timer started in onLoginOrRegisterEnter.
                args.put("duration", DurationRecorder.stop(DURATION_LOGIN));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LeoLog.logBusiness("Login", "result", args);
        }

        // 神策打点  -- 登录结果埋点
        JSONObject sensorArgs = new JSONObject();
        try {
            String loginMethod;
            boolean isQuickLogin;
            // Only WX and ALIPAY count as quick logins; every LoginType constant has its own case,
            // so the default branch is reached by none of them.
            switch (loginType) {
                case CAPTCHA:
                    loginMethod = "smsCodeLogin";
                    isQuickLogin = false;
                    break;
                case PWD:
                    loginMethod = "pwdLogin";
                    isQuickLogin = false;
                    break;
                case ONE_STEP:
                    loginMethod = "oneLogin";
                    isQuickLogin = false;
                    break;
                case WX:
                    loginMethod = "wechatLogin";
                    isQuickLogin = true;
                    break;
                case ALIPAY:
                    loginMethod = "alipayLogin";
                    isQuickLogin = true;
                    break;
                default:
                    loginMethod = "smsCodeLogin";
                    isQuickLogin = false;
                    break;
            }
            sensorArgs.put("login_method", loginMethod);
            sensorArgs.put("is_quick_login", isQuickLogin);
            sensorArgs.put("is_success", isSuccess);
            // fail_reason is empty on success and carries the raw msg, without the scene prefix,
            // on failure.
            sensorArgs.put("fail_reason", isSuccess ? "" : msg);
            sensorArgs.put("account", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThirdLog.logTrack("LoginResult", sensorArgs);
        LogUtils.d(TAG, "登录结果");
    }

    // B1 输入密码注册
    public static void logRegisterEnter() {
        LeoLog.logBusiness("Register", "enter", null);
    }

    /**
     * 注册结果
     */
    public static void logRegisterResult(boolean isSuccess, int code, String msg, String userId) {
        JSONObject args = new JSONObject();
        try {
            args.put("status", (isSuccess ? "success" : "fail"));
            args.put("code", code);
            args.put("msg", msg);
            // Ends the register timer; registerChannel is always sent as unknown and
            // register_method as phone, whatever flow called this.
            args.put("duration", DurationRecorder.stop(DURATION_REGISTER));
            args.put("registerChannel", "unknown");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LeoLog.logBusiness("Register", "result", args);

        // 神策打点
        JSONObject sensorArgs = new JSONObject();
        try {
            sensorArgs.put("register_method", "phone");
            sensorArgs.put("account", userId);
            sensorArgs.put("is_success", isSuccess);
            sensorArgs.put("fail_reason", isSuccess ? "" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThirdLog.logTrack("RegisterResult", sensorArgs);
        LogUtils.d(TAG, "注册结果");
    }

    /**
     * 登录失效拦截结果
     *
     * @param pageName 场景
     */
    public static void logKickOutResult(String pageName) {
        JSONObject args = new JSONObject();
        try {
            args.put("scene", pageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LeoLog.logBusiness("KickOut", "result", args);
    }

    /**
     * 自动登录
     */
    public static void logAutoLogin(boolean status, int code, String msg) {
        JSONObject args = new JSONObject();
        try {
            args.put("status", (status ? "success" : "fail"));
            args.put("code", code);
            args.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LeoLog.logBusiness("Login", "autoLogin", args);
    }


    public static void logBindEnter(String type, String scene) {
        JSONObject args = new JSONObject();
        try {
            args.put("type", type);
            args.put("scene", scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The bind timer starts here, so logBindResult later reports the time elapsed since this
        // call.
        DurationRecorder.start(DURATION_BIND);
        LeoLog.logBusiness("Bind", "enter", args);
    }

    /**
     * type must not be null, since switching on a null string throws and only JSONException is
     * caught.
     */
    public static void logBindResult(String type, String scene, boolean status, int code, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status ? "success" : "fail");
            result.put("code", code);
            result.put("msg", msg);
            result.put("type", type);
            result.put("scene", scene);
            // Stops the timer started by logBindEnter; AliPayAuthHelper's not-installed path also
            // reaches it.
            result.put("duration", DurationRecorder.stop(DURATION_BIND));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LeoLog.logBusiness("Bind", "result", result);

        // 结果埋点补充
        JSONObject sensorObject = new JSONObject();
        try {
            String loginMethod = "";
            boolean isQuickLogin = false;
            // "wx" and "alipay" are quick logins with their own method names; any other type sends
            // an empty login_method and is_quick_login false.
            switch (type) {
                case "wx":
                    isQuickLogin = true;
                    loginMethod = "wechatLogin";
                    break;
                case "alipay":
                    isQuickLogin = true;
                    loginMethod = "alipayLogin";
                    break;
                default:
                    break;
            }
            sensorObject.put("login_method", loginMethod);
            sensorObject.put("is_quick_login", isQuickLogin);
            sensorObject.put("is_success", status);
            sensorObject.put("fail_reason", status ? "" : msg);

            // The account comes from the current user info, or is an empty string when none is
            // stored.
            UserInfoBean userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo != null) {
                sensorObject.put("account", userInfo.getUser_id());
            } else {
                sensorObject.put("account", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Bind results are sent under the same LoginResult event name that logLoginResult uses.
        ThirdLog.logTrack("LoginResult", sensorObject);
        LogUtils.d(TAG, "B-登录结果");
    }

    /**
     * 发送验证码点击打点
     *
     * @param isVoice     是否是语音验证码
     * @param captchaType 验证码的类型
     */
    public static void logSendSmsClicked(boolean isVoice, int captchaType) {
        String codeType = "bind";
        // Maps captchaType to a service name: 5 and 8 both give changephone, 3 and 10 both give
        // bind, and values without a case, such as 4, give other.
        switch (captchaType) {
            case 0:
                codeType = "login";
                break;
            case 1:
                codeType = "register";
                break;
            case 2:
                codeType = "findpwd";
                break;
            case 3:
                codeType = "bind";
                break;
            case 5:
                codeType = "changephone";
                break;
            case 8:
                codeType = "changephone";
                break;
            case 9:
                codeType = "logoff";
                break;
            case 10:
                codeType = "bind";
                break;
            default:
                codeType = "other";
                break;
        }

        JSONObject sensorArgs = new JSONObject();
        try {
            sensorArgs.put("service_type", codeType);
            sensorArgs.put("get_type", isVoice ? "voice" : "sms");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ThirdLog.logTrack("GetCode", sensorArgs);
        LogUtils.d(TAG, "发送验证码");
    }

    /**
     * 获取验证码结果
     *
     * @param isSuccess   是否成功
     * @param code        错误码
     * @param message     错误信息
     * @param isVoice     是否语音，false 短信，true 语音
     * @param captchaType 验证码的类型
     */
    public static void logGetCaptcha(boolean isSuccess, int code, String message, boolean isVoice, int captchaType) {
        String scene = "other";
        String serviceType = "bind";
        // serviceType follows the same mapping as logSendSmsClicked, but the LeoLog scene differs
        // for 9, which gives logout, and for 10, which gives changephone.
        switch (captchaType) {
            case 0:
                scene = "login";
                serviceType = "login";
                break;
            case 1:
                scene = "register";
                serviceType = "register";
                break;
            case 2:
                scene = "findpwd";
                serviceType = "findpwd";
                break;
            case 3:
                scene = "bind";
                serviceType = "bind";
                break;
            case 5:
                scene = "changephone";
                serviceType = "changephone";
                break;
            case 8:
                scene = "changephone";
                serviceType = "changephone";
                break;
            case 9:
                scene = "logout";
                serviceType = "logoff";
                break;
            case 10:
                scene = "changephone";
                serviceType = "bind";
                break;
            default:
                scene = "other";
                serviceType = "other";
                break;
        }

        String getType = isVoice ? "voice" : "sms";

        JSONObject args = new JSONObject();
        try {
            args.put("status", (isSuccess ? "success" : "fail"));
            args.put("code", code);
            args.put("msg", message);
            args.put("isVoice", isVoice);
            args.put("scene", scene);
            args.put("scene", scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This LeoLog event is sent under Login/sendSms for every captcha type, including register
        // and bind flows.
        LeoLog.logBusiness("Login", "sendSms", args);

        // 增加神策打点
        JSONObject sensorArgs = new JSONObject();
        try {
            sensorArgs.put("service_type", serviceType);
            sensorArgs.put("get_type", getType);
            sensorArgs.put("is_success", isSuccess);
            sensorArgs.put("fail_reason", isSuccess ? "" : message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ThirdLog receives get_type as "voice" or "sms", while LeoLog receives isVoice as a
        // boolean.
        ThirdLog.logTrack("GetCodeResult", sensorArgs);
        LogUtils.d(TAG, "验证码结果， " + (isSuccess ? "成功" : "失败"));

    }

    // B1  使用语音验证码
    public static void logVoiceCodeClick(String from) {
        LeoLog.logElementClick("VoiceCode", from);
    }

    //B1 重新发送
    public static void logResendClick(String from) {
        LeoLog.logElementClick("Resend", from);
    }

    // B1  输入验证码 进入页面
    public static void logCaptchaEnter(String from) {
        // Captcha and password pages both send plain page enter and exit events, so they are told
        // apart only by the caller's from value.
        LeoLog.logPageEnter(from);
    }

    // B1  输入验证码 离开页面
    public static void logCaptchaExit(String from) {
        LeoLog.logPageExit(from);
    }

    /**
     * riskControlBean and its data must be non-null, since a null here throws outside the
     * JSONException handler.
     */
    public static void logLoginRiskResult(final RiskControlBean riskControlBean) {
        JSONObject args = new JSONObject();
        try {
            args.put("msg", riskControlBean.getData().getMessage());
            args.put("allowLogin", riskControlBean.getData().isAllowLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LeoLog.logBusiness("LoginRiskControl", "result", args);
    }

    //B1 密码登录 返回按钮点击
    public static void logBackClick(String from) {
        // The Back, Retrieve and Login element clicks are keyed by the page name the caller passes
        // as from.
        LeoLog.logElementClick("Back", from);
    }

    //B1 密码登录 忘记密码点击
    public static void logForgetClick(String from) {
        LeoLog.logElementClick("Retrieve", from);
    }

    //B1 密码登录 登录按钮点击
    public static void logLoginClick(String from) {
        LeoLog.logElementClick("Login", from);
    }

    //B1 密码登录 进入页面
    public static void logPwdEnter(String from) {
        LeoLog.logPageEnter(from);
    }

    //B1 密码登录 离开页面
    public static void logPwdExit(String from) {
        LeoLog.logPageExit(from);
    }

    /**
     * Each constant carries the string written as scene and as the message prefix in login events.
     */
    public enum LoginType {

        CAPTCHA("captcha"),
        PWD("password"),
        WX("wx"),
        ONE_STEP("ONE_STEP"),
        ALIPAY("alipay");

        /**
         * Package-private and read directly by the logging methods of this class.
         */
        String value;

        LoginType(String value) {
            this.value = value;
        }
    }

    /**
     * Fixed negative codes and messages for client-side login failures; AliPayAuthHelper passes
     * the not-install pair to logBindResult.
     */
    public static final int LOGIN_ERROR_CODE_NOT_INSTALL = -1000;
    public static final String LOGIN_ERROR_MSG_NOT_INSTALL = "not install";

    public static final int LOGIN_ERROR_CODE_PWD_NEED_CAPTCHA = -2000;
    public static final String LOGIN_ERROR_MSG_PWD_NEED_CAPTCHA = "need code login";

    public static final int LOGIN_ERROR_CODE_WX_ACCESS_TOKEN = -3000;
    public static final String LOGIN_ERROR_MSG_WX_ACCESS_TOKEN = "access_token request fail";

    public static final int LOGIN_ERROR_CODE_WX_USER_INFO = -4000;
    public static final String LOGIN_ERROR_MSG_WX_USER_INFO = "userinfo request fail";

    public static final int LOGIN_ERROR_CODE_WX_DO_APP_LOGIN = -5000;
    public static final String LOGIN_ERROR_MSG_WX_DO_APP_LOGIN = "doAppWechatLogin request fail";

    public static final int LOGIN_ERROR_CODE_ALIPAY_AUTH_FAIL = -7000;
    public static final String LOGIN_ERROR_MSG_ALIPAY_AUTH_FAIL = "授权失败";



}
