// Stand-in for the backend's side of com.renmera.login's clients (ApiClientLogin, ApiClientRiskControl,
// HitThiefUtils): the passport and auth services, with accounts, passwords and codes held in memory.
package com.lanvivia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Paths of com.renmera.login's clients, with their data in {@link Store#passport}:
 * JSON-RPC "lens/conduct/app/rpc/&lt;v1|v2&gt;/&lt;service&gt;/&lt;method&gt;" (ApiInfoForJsonRpc), the user gateway
 * "lens/user/app/&lt;v2|v3&gt;/..." (ApiInfoLoginForJsonRpc, ApiInfoForLogin), the PHP gateway
 * "lens/conduct/app/api/v1/lapis?lk-class=..." and the risk checks "lens/conduct/app/api/dubbo/v1/rights/...".
 * <p>
 * A code sent to a phone is printed on standard output and readable through {@link #lastCodeSentTo};
 * it is good for one use. Wrong codes are refused with {@link #CODE_WRONG_CAPTCHA} (which takes
 * the forgotten-password page back to its code step), wrong passwords with {@link #CODE_WRONG_PASSWORD}.
 */
public class LoginApi implements Backend.Module {

    static final String RPC = "lens/conduct/app/rpc/v2/";
    static final String RPC_V1 = "lens/conduct/app/rpc/v1/";
    static final String PASSPORT = RPC + "com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc/";
    static final String AUTH = RPC + "com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc/";
    static final String AUTH_V3 = "lens/user/app/v3/com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc/";
    static final String PHP_FRONT = "lens/user/app/v2/com.lanvivia.user.client.core.PhpFrontAppApi/";
    static final String CANCEL = RPC + "com.lanvivia.venom.api.jsonrpc.service.UserCancelFrontService/";
    static final String RIGHTS = "lens/conduct/app/api/dubbo/v1/rights/";

    public static final String IS_REGISTER = PASSPORT + "isRegister";
    public static final String SEND_CODE = AUTH_V3 + "sendCode";
    public static final String CODE_LOGIN = AUTH_V3 + "codeLoginWithRegister";
    public static final String PASSWORD_LOGIN = AUTH_V3 + "passwordLogin";
    public static final String LOGOUT = AUTH + "loginOut";
    public static final String PASSPORT_INFO = PASSPORT + "getPassportInfo";
    public static final String USER_INFO = BusinessApi.LAPIS + "GET_USER_INFO";

    /** Refusals, as the login pages read them (all business errors: the message is toasted). */
    public static final int CODE_WRONG_PASSWORD = 40101;
    public static final int CODE_WRONG_CAPTCHA = 40102;
    public static final int CODE_PHONE_REGISTERED = 40103;
    public static final int CODE_NO_SUCH_USER = 40104;
    public static final int CODE_BAD_PASSWORD = 40105;
    public static final int CODE_PASSWORD_SET = 40106;
    public static final int CODE_PHONE_CHANGED_LATELY = 40107;
    public static final int CODE_BOUND_ELSEWHERE = 40201;
    public static final int CODE_AUTH_EXPIRED = 40202;
    public static final int CODE_ONE_CLICK_UNAVAILABLE = 40301;
    static final int CODE_BAD_REQUEST = 100400;

    /** How long a phone number must stay before it may change again. */
    static final long PHONE_CHANGE_PERIOD = TimeUnit.DAYS.toMillis(90);
    /** How long an account deletion waits before it takes effect. */
    static final long CANCEL_PERIOD = TimeUnit.DAYS.toMillis(7);

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last code sent to each phone, by any stand-in in this process. */
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();

    /** The last code the stand-in sent to phone (SMS or voice), or null. */
    public static String lastCodeSentTo(String phone) {
        return LAST_CODES.get(phone);
    }

    @Override
    public void addTo(Backend backend) {
        Store store = backend.store();
        LoginData data = store.passport;

        // ---------- phone, code, login ----------

        // requestData {phone, appKey} -> {register, active, appKey}
        backend.route(IS_REGISTER, call -> {
            JsonObject rd = call.requestData();
            LoginData.Account a = data.byPhone(phone(rd, "phone"));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("register", a != null);
            out.put("active", a != null && a.cancelAt == 0);
            out.put("appKey", CommonApi.string(rd, "appKey"));
            return out;
        });

        // requestData {phone, appKey} -> true; the code is printed and kept for lastCodeSentTo
        backend.route(SEND_CODE, call -> {
            String phone = phone(call.requestData(), "phone");
            String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
            data.codes.put(phone, code);
            LAST_CODES.put(phone, code);
            System.out.println("[backend stand-in] code for " + phone + ": " + code);
            return true;
        });

        // requestData {phone, code, headers {clientId}} -> {token, passId, redirect, register, registerTime, phone}
        backend.route(CODE_LOGIN, call -> {
            JsonObject rd = call.requestData();
            String phone = phone(rd, "phone");
            useCode(data, phone, CommonApi.string(rd, "code"));
            LoginData.Account a = data.byPhone(phone);
            boolean register = a == null;
            if (register) {
                a = data.register(store, phone);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("token", logIn(store, a, rd));
            out.put("passId", a.passId);
            out.put("redirect", "");
            out.put("register", register);
            out.put("registerTime", a.registerTime);
            out.put("phone", a.phone);
            return out;
        });

        // requestData {phone, password, headers {clientId}} -> {token, passId}
        backend.route(PASSWORD_LOGIN, call -> {
            JsonObject rd = call.requestData();
            LoginData.Account a = data.byPhone(CommonApi.string(rd, "phone"));
            String password = CommonApi.string(rd, "password");
            if (a == null || a.password == null || !a.password.equals(password)) {
                throw new Backend.Refusal(CODE_WRONG_PASSWORD, "账号或密码错误");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("token", logIn(store, a, rd));
            out.put("passId", a.passId);
            return out;
        });

        // requestData {phone, code, clientId} -> UserInfoBean of a new account
        backend.route(PHP_FRONT + "doAppRegister", call -> {
            JsonObject rd = call.requestData();
            String phone = phone(rd, "phone");
            if (data.byPhone(phone) != null) {
                throw new Backend.Refusal(CODE_PHONE_REGISTERED, "手机号已注册");
            }
            useCode(data, phone, CommonApi.string(rd, "code"));
            LoginData.Account a = data.register(store, phone);
            return userInfo(a, logIn(store, a, rd), true);
        });

        // requestData {token} (and the lk-ssotoken header): the session ends
        backend.route(LOGOUT, call -> {
            store.logout(CommonApi.string(call.requestData(), "token"));
            store.logout(call.headers.get("lk-ssotoken"));
            return true;
        });

        // v1, requestData {token, headers {clientId}}, passId -> {passId, token} while the session lives
        backend.route(RPC_V1 + "com.lanvivia.userauth.api.jsonrpc.AuthJsonRpc/autoLogin", call -> {
            String token = CommonApi.string(call.requestData(), "token");
            String passId = store.userOf(token);
            if (passId == null) {
                throw new Backend.Refusal(Backend.CODE_TOKEN_FAIL, "登录已失效，请重新登录");
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("passId", passId);
            out.put("token", token);
            return out;
        });

        // v1, {passId, requestData {appKey}} -> {clientId} of the device that logged in last
        backend.route(RPC_V1 + "com.lanvivia.userauth.api.jsonrpc.PassportJsonRpc/getClientId", call -> {
            LoginData.Account a = data.accounts.get(CommonApi.string(call.json(), "passId"));
            if (a == null) {
                throw new Backend.Refusal(CODE_NO_SUCH_USER, "用户不存在");
            }
            return Collections.singletonMap("clientId", a.clientId);
        });

        // requestData {loginToken, carrier, appId, ...}: no carrier token can be had here
        backend.route(PHP_FRONT + "oneClickLoginWithRegister", call -> {
            throw new Backend.Refusal(CODE_ONE_CLICK_UNAVAILABLE, "本机不支持一键登录，请使用手机号登录");
        });

        // ---------- passwords ----------

        // requestData {phone, code, newPassword}
        backend.route(PASSPORT + "forgetPassword", call -> {
            JsonObject rd = call.requestData();
            String phone = CommonApi.string(rd, "phone");
            LoginData.Account a = data.byPhone(phone);
            if (a == null) {
                throw new Backend.Refusal(CODE_NO_SUCH_USER, "该手机号未注册");
            }
            String password = checkPassword(CommonApi.string(rd, "newPassword"));
            useCode(data, phone, CommonApi.string(rd, "code"));
            a.password = password;
            return true;
        });

        // requestData {phone, code}: the logged-in user proves the phone before a password change
        backend.routeLoggedIn(AUTH + "verifyCodeAfterLogin", call -> {
            JsonObject rd = call.requestData();
            LoginData.Account a = account(data, call);
            String phone = CommonApi.string(rd, "phone");
            if (!a.phone.equals(phone)) {
                throw new Backend.Refusal(CODE_NO_SUCH_USER, "手机号与当前账号不符");
            }
            useCode(data, phone, CommonApi.string(rd, "code"));
            return true;
        });

        // requestData {password, overwrite}: overwrite false only sets a first password
        backend.routeLoggedIn(PASSPORT + "setPassword", call -> {
            JsonObject rd = call.requestData();
            LoginData.Account a = account(data, call);
            if (a.password != null && !bool(rd, "overwrite")) {
                throw new Backend.Refusal(CODE_PASSWORD_SET, "已设置过登录密码");
            }
            a.password = checkPassword(CommonApi.string(rd, "password"));
            return true;
        });

        // requestData {oldPassword, newPassword}
        backend.routeLoggedIn(PHP_FRONT + "doReset", call -> {
            JsonObject rd = call.requestData();
            LoginData.Account a = account(data, call);
            if (a.password == null || !a.password.equals(CommonApi.string(rd, "oldPassword"))) {
                throw new Backend.Refusal(CODE_WRONG_PASSWORD, "原密码错误");
            }
            a.password = checkPassword(CommonApi.string(rd, "newPassword"));
            return true;
        });

        // ---------- the account ----------

        // -> UserInfoDetail of the logged-in user
        backend.routeLoggedIn(PASSPORT_INFO, call -> detail(account(data, call)));

        // lk-class GET_USER_INFO -> {user_info: UserInfoDetail}
        backend.routeLoggedIn(USER_INFO, call -> Collections.singletonMap("user_info", detail(account(data, call))));

        // -> {phone, isBund_wx, isBund_ali, isSetPassword (1 set, 0 not)}
        backend.routeLoggedIn(PASSPORT + "getBindInfo", call -> {
            LoginData.Account a = account(data, call);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("phone", a.phone);
            out.put("isBund_wx", a.wxUnionId != null);
            out.put("isBund_ali", a.aliUserId != null);
            out.put("isSetPassword", a.password != null ? 1 : 0);
            return out;
        });

        // -> true while the account has no real name yet
        backend.routeLoggedIn(RPC + "com.lanvivia.merchant.portal.api.user.UserAuthJsonRpcApi/checkNeedCompleteName",
                call -> account(data, call).realName.isEmpty());

        // requestData {realName} -> {passId}
        backend.routeLoggedIn(PASSPORT + "savePassportInfo", call -> {
            LoginData.Account a = account(data, call);
            String name = CommonApi.string(call.requestData(), "realName").trim();
            if (name.isEmpty()) {
                throw new Backend.Refusal(CODE_BAD_REQUEST, "账号姓名不能为空");
            }
            a.realName = name;
            return Collections.singletonMap("passId", a.passId);
        });

        // requestData {passId} -> {passId, couldReset, msg}: once in 90 days
        backend.routeLoggedIn(PASSPORT + "couldResetPhone", call -> {
            LoginData.Account a = account(data, call);
            boolean could = couldChangePhone(a);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("passId", a.passId);
            out.put("couldReset", could);
            out.put("msg", could ? "" : "手机号90天内只能修改一次");
            return out;
        });

        // requestData {oldPhone}: the number the user typed must be the account's
        backend.routeLoggedIn(PHP_FRONT + "getUserCurrentPhone", call -> {
            if (!account(data, call).phone.equals(CommonApi.string(call.requestData(), "oldPhone"))) {
                throw new Backend.Refusal(CODE_NO_SUCH_USER, "手机号与当前账号不符");
            }
            return true;
        });

        // requestData {oldPhone, oldCode, phone, code} -> UserInfoBean with the new phone
        backend.routeLoggedIn(PASSPORT + "resetPhone", call -> {
            JsonObject rd = call.requestData();
            LoginData.Account a = account(data, call);
            String oldPhone = CommonApi.string(rd, "oldPhone");
            String phone = phone(rd, "phone");
            if (!a.phone.equals(oldPhone)) {
                throw new Backend.Refusal(CODE_NO_SUCH_USER, "原手机号与当前账号不符");
            }
            if (!couldChangePhone(a)) {
                throw new Backend.Refusal(CODE_PHONE_CHANGED_LATELY, "手机号90天内只能修改一次");
            }
            if (data.byPhone(phone) != null) {
                throw new Backend.Refusal(CODE_PHONE_REGISTERED, "手机号已注册");
            }
            checkCode(data, oldPhone, CommonApi.string(rd, "oldCode"));
            checkCode(data, phone, CommonApi.string(rd, "code"));
            data.codes.remove(oldPhone);
            data.codes.remove(phone);
            a.phone = phone;
            a.phoneChangedAt = System.currentTimeMillis();
            return userInfo(a, call.headers.get("lk-ssotoken"), false);
        });

        // v1, requestData {sourceInfo}: where a new user came from
        backend.routeLoggedIn(RPC_V1 + "com.lanvivia.user.client.core.UserApi/addUserSourceTag", call -> {
            data.sourceTags.put(call.userId, CommonApi.string(call.requestData(), "sourceInfo"));
            return true;
        });

        // ---------- deleting the account ----------

        // -> {status "1" while a deletion is pending, cancelLeftTime ms}
        backend.routeLoggedIn(CANCEL + "queryUserCancelInfo", call -> cancelInfo(account(data, call)));

        // requestData {phone, code}: applies for deletion
        backend.routeLoggedIn(CANCEL + "userCancel", call -> {
            JsonObject rd = call.requestData();
            LoginData.Account a = account(data, call);
            if (!a.phone.equals(CommonApi.string(rd, "phone"))) {
                throw new Backend.Refusal(CODE_NO_SUCH_USER, "手机号与当前账号不符");
            }
            useCode(data, a.phone, CommonApi.string(rd, "code"));
            a.cancelAt = System.currentTimeMillis() + CANCEL_PERIOD;
            return cancelInfo(a);
        });

        // -> {result "true"}: the pending deletion is withdrawn
        backend.routeLoggedIn(CANCEL + "userCancelRevoke", call -> {
            account(data, call).cancelAt = 0;
            return Collections.singletonMap("result", "true");
        });

        // ---------- WeChat ----------

        // requestData {clientId, unionid, nickname, headimgurl, sex} -> the bound user, or {needFillWechat: true}
        backend.route(PHP_FRONT + "doAppWechatLogin", call -> {
            JsonObject rd = call.requestData();
            String unionId = CommonApi.string(rd, "unionid");
            for (LoginData.Account a : data.accounts.values()) {
                if (unionId.equals(a.wxUnionId)) {
                    return userInfo(a, logIn(store, a, rd), false);
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("needFillWechat", true);
            return out;
        });

        // requestData {phone, code, clientId, unionid, ...}: binds WeChat to the phone's account (made if new) and logs in
        backend.route(PHP_FRONT + "doBindWechat", call -> {
            JsonObject rd = call.requestData();
            String phone = phone(rd, "phone");
            String unionId = required(rd, "unionid");
            useCode(data, phone, CommonApi.string(rd, "code"));
            LoginData.Account a = data.byPhone(phone);
            boolean register = a == null;
            if (register) {
                a = data.register(store, phone);
            }
            bindWechat(data, a, unionId);
            return userInfo(a, logIn(store, a, rd), register);
        });

        // requestData {unionid, nickname, headimgurl}: binds WeChat to the logged-in account
        backend.routeLoggedIn(PHP_FRONT + "doWechatB", call -> {
            bindWechat(data, account(data, call), required(call.requestData(), "unionid"));
            return true;
        });

        // requestData {platform (1 WeChat, 2 Alipay), phone, code}
        backend.routeLoggedIn(PHP_FRONT + "unBinding", call -> {
            JsonObject rd = call.requestData();
            LoginData.Account a = account(data, call);
            if (!a.phone.equals(CommonApi.string(rd, "phone"))) {
                throw new Backend.Refusal(CODE_NO_SUCH_USER, "手机号与当前账号不符");
            }
            useCode(data, a.phone, CommonApi.string(rd, "code"));
            if ("2".equals(CommonApi.string(rd, "platform"))) {
                a.aliUserId = null;
            } else {
                a.wxUnionId = null;
            }
            return true;
        });

        // ---------- Alipay ----------

        // requestData {clientId} -> {auth_str, target_id}: what the Alipay app is asked to authorise
        backend.route(PHP_FRONT + "getAliOauth2", call -> {
            String targetId = UUID.randomUUID().toString().replace("-", "");
            data.aliTargets.put(targetId, "");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("auth_str", "apiname=com.alipay.account.auth&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice"
                    + "&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + targetId);
            out.put("target_id", targetId);
            return out;
        });

        // requestData {authCode, alipayOpenId, alipayUserId, targetId, clientId} -> the bound user, or {need_fill_alipay: true}
        backend.route(PHP_FRONT + "aliPayLogin", call -> {
            JsonObject rd = call.requestData();
            String alipayUserId = aliAuthorised(data, rd);
            for (LoginData.Account a : data.accounts.values()) {
                if (alipayUserId.equals(a.aliUserId)) {
                    Map<String, Object> out = userInfo(a, logIn(store, a, rd), false);
                    out.put("need_fill_alipay", false);
                    return out;
                }
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("need_fill_alipay", true);
            return out;
        });

        // requestData {targetId, phone, code}: binds the Alipay user of targetId to the phone's account and logs in
        backend.route(PHP_FRONT + "doBindAliPay", call -> {
            JsonObject rd = call.requestData();
            String alipayUserId = data.aliTargets.get(CommonApi.string(rd, "targetId"));
            if (alipayUserId == null || alipayUserId.isEmpty()) {
                throw new Backend.Refusal(CODE_AUTH_EXPIRED, "支付宝授权已失效，请重新授权");
            }
            String phone = phone(rd, "phone");
            useCode(data, phone, CommonApi.string(rd, "code"));
            LoginData.Account a = data.byPhone(phone);
            boolean register = a == null;
            if (register) {
                a = data.register(store, phone);
            }
            bindAlipay(data, a, alipayUserId);
            return userInfo(a, logIn(store, a, rd), register);
        });

        // requestData {authCode, alipayOpenId, alipayUserId, targetId}: binds Alipay to the logged-in account
        backend.routeLoggedIn(PHP_FRONT + "doAliChatB", call -> {
            LoginData.Account a = account(data, call);
            bindAlipay(data, a, aliAuthorised(data, call.requestData()));
            return userInfo(a, call.headers.get("lk-ssotoken"), false);
        });

        // ---------- risk checks ----------

        // {isWXPubLogin, phone?, openId?, unionId?} -> {allowLogin, message}
        backend.route(RIGHTS + "verifyUserAndDevice", call -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("allowLogin", true);
            out.put("message", "");
            return out;
        });

        // {phone} -> {limitSmsLogin}: no week-card users here
        backend.route(RIGHTS + "verifyDevice", call -> Collections.singletonMap("limitSmsLogin", false));
    }

    // ---------- helpers ----------

    /** A phone number field (1 and ten digits), or a refusal. */
    static String phone(JsonObject rd, String key) throws Backend.Refusal {
        String phone = CommonApi.string(rd, key);
        if (!phone.matches("^1[0-9]{10}$")) {
            throw new Backend.Refusal(CODE_BAD_REQUEST, "请输入正确的手机号");
        }
        return phone;
    }

    static String required(JsonObject rd, String key) throws Backend.Refusal {
        String value = CommonApi.string(rd, key);
        if (value.isEmpty()) {
            throw new Backend.Refusal(CODE_BAD_REQUEST, "缺少参数 " + key);
        }
        return value;
    }

    static boolean bool(JsonObject rd, String key) {
        JsonElement e = rd.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    /** Refuses a code that isn't the last one sent to phone. */
    static void checkCode(LoginData data, String phone, String code) throws Backend.Refusal {
        String sent = data.codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Backend.Refusal(CODE_WRONG_CAPTCHA, "验证码错误，请重新输入");
        }
    }

    /** Checks the code and uses it up. */
    static void useCode(LoginData data, String phone, String code) throws Backend.Refusal {
        checkCode(data, phone, code);
        data.codes.remove(phone);
    }

    /** 6 to 16 characters (FuncUtils.isRulePassword). */
    static String checkPassword(String password) throws Backend.Refusal {
        if (password.length() < 6 || password.length() > 16) {
            throw new Backend.Refusal(CODE_BAD_PASSWORD, "请输入6-16位的密码");
        }
        return password;
    }

    static LoginData.Account account(LoginData data, Backend.Call call) throws Backend.Refusal {
        LoginData.Account a = data.accounts.get(call.userId);
        if (a == null) {
            throw new Backend.Refusal(Backend.CODE_TOKEN_FAIL, "登录已失效，请重新登录");
        }
        return a;
    }

    /** Opens a session for a, keeping the device's clientId (requestData's, or its headers'). */
    static String logIn(Store store, LoginData.Account a, JsonObject rd) {
        String clientId = CommonApi.string(rd, "clientId");
        JsonElement headers = rd.get("headers");
        if (clientId.isEmpty() && headers != null && headers.isJsonObject()) {
            clientId = CommonApi.string(headers.getAsJsonObject(), "clientId");
        }
        a.clientId = clientId;
        return store.login(a.passId);
    }

    static boolean couldChangePhone(LoginData.Account a) {
        return a.phoneChangedAt == 0 || System.currentTimeMillis() - a.phoneChangedAt > PHONE_CHANGE_PERIOD;
    }

    static void bindWechat(LoginData data, LoginData.Account a, String unionId) throws Backend.Refusal {
        for (LoginData.Account other : data.accounts.values()) {
            if (other != a && unionId.equals(other.wxUnionId)) {
                throw new Backend.Refusal(CODE_BOUND_ELSEWHERE, "该微信已绑定其他账号");
            }
        }
        a.wxUnionId = unionId;
    }

    static void bindAlipay(LoginData data, LoginData.Account a, String alipayUserId) throws Backend.Refusal {
        for (LoginData.Account other : data.accounts.values()) {
            if (other != a && alipayUserId.equals(other.aliUserId)) {
                throw new Backend.Refusal(CODE_BOUND_ELSEWHERE, "该支付宝已绑定其他账号");
            }
        }
        a.aliUserId = alipayUserId;
    }

    /** The Alipay user of an authorisation that getAliOauth2 handed out; remembered for doBindAliPay. */
    static String aliAuthorised(LoginData data, JsonObject rd) throws Backend.Refusal {
        String targetId = CommonApi.string(rd, "targetId");
        String alipayUserId = CommonApi.string(rd, "alipayUserId");
        if (!data.aliTargets.containsKey(targetId) || alipayUserId.isEmpty()) {
            throw new Backend.Refusal(CODE_AUTH_EXPIRED, "支付宝授权已失效，请重新授权");
        }
        data.aliTargets.put(targetId, alipayUserId);
        return alipayUserId;
    }

    /** UserInfoBean: userId, ssoToken, phone and the follow-up flags. */
    static Map<String, Object> userInfo(LoginData.Account a, String token, boolean justRegister) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userId", a.passId);
        out.put("ssoToken", token);
        out.put("phone", a.phone);
        out.put("needFillInfo", false);
        out.put("needFillWechat", false);
        out.put("justRegister", justRegister);
        out.put("userInfoDetail", detail(a));
        return out;
    }

    /** UserInfoBean.UserInfoDetail: the member's details. */
    static Map<String, Object> detail(LoginData.Account a) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", a.passId);
        out.put("phone", a.phone);
        out.put("real_name", a.realName);
        out.put("user_name", a.realName.isEmpty() ? "用户" + a.phone.substring(a.phone.length() - 4) : a.realName);
        out.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(a.registerTime)));
        return out;
    }

    static Map<String, Object> cancelInfo(LoginData.Account a) {
        long left = Math.max(0, a.cancelAt - System.currentTimeMillis());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", a.cancelAt > 0 && left > 0 ? "1" : "0");
        out.put("cancelLeftTime", left);
        return out;
    }
}
