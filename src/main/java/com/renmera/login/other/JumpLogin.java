/*
 * Opens the login module's pages from any Context. It either builds an explicit Intent to an
 * activity class or passes a Bundle to RouterHelper with a path taken from LoginModuleManager.
 * Each navigating method does nothing when the context is null and adds optional strings only when
 * they are non-empty, so the target page sees a missing extra rather than an empty one. Extra keys
 * differ by target: the router and password pages get phoneNumber, while the fill-info pages get
 * phoneNum. The deprecated methods only write a debug log.
 */
package com.renmera.login.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.business.router.RouterHelper;
import com.renmera.login.manager.LoginModuleManager;
import com.renmera.login.ui.activity.AccountActivity;
import com.renmera.login.ui.activity.CompleteInfoActivity;
import com.renmera.login.ui.activity.CompleteInfoTipActivity;
import com.renmera.login.ui.activity.ModifyPasswordActivity;
import com.renmera.login.ui.activity.ModifyPwdActivity;
import com.renmera.login.ui.activity.NewForgetPwdActivity;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 功能：登录模块的页面跳转.
 */

public class JumpLogin {

    /**
     * Log tag for every log call here; it is public and not final, so other code can reassign it.
     */
    public static String TAG = "JumpLogin";

    /**
     * 功能：跳转到忘记密码
     *
     * @param activity 上下文
     */
    public static void goToForgetPassword(Context activity, String from) {
        if (activity != null) {
            // Opens the page directly by class, while the three-argument overload goes through the
            // router.
            Intent intent = new Intent(activity, NewForgetPwdActivity.class);
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * 功能：通过路由跳转到忘记密码
     * @param activity
     * @param from
     * @param phoneNum
     */
    public static void goToForgetPassword(Context activity, String from, String phoneNum) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("from", from);
            }

            if (!TextUtils.isEmpty(phoneNum)) {
                bundle.putString("phoneNumber", phoneNum);
            }
            // The route path is looked up from LoginModuleManager on each call, and the phone
            // number goes under phoneNumber.
            RouterHelper.goRouter(activity, LoginModuleManager.Companion.newInstance().getForgetPwdPath(), bundle);
        }
    }

    /**
     * 功能：跳转到忘记密码第二步
     *
     * @param activity
     * @param phoneNum
     * @param captcha
     * @param from
     */
    @Deprecated
    public static void goToForgetPasswordNext(Context activity, String phoneNum, String captcha, String from) {
        // Logs only; no page opens.
        LogUtils.d(TAG, "legacy method: goToForgetPasswordNext");
    }

    /**
     * 功能：跳转到之前页面
     *
     * @param activity  上下文
     * @param className 跳转的类名
     */
    public static void backToFrom(Context activity, String className) {
        if (activity != null && !TextUtils.isEmpty(className)) {
            try {
                // className must be a fully qualified activity class name; a name that fails to
                // load is logged and no page opens.
                Intent intent = new Intent(activity, Class.forName(className));
                // CLEAR_TOP with SINGLE_TOP brings an existing instance of that activity to the
                // front, finishes the activities above it, and delivers the intent to that
                // instance rather than creating a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                LogUtils.e(TAG, "===========backToFrom ex = " + e);
            }

        }
    }

    /**
     * 功能：跳转到完善信息页面
     *
     * @param activity       上下文
     * @param from           登录页面来源
     * @param phoneNum       手机号
     * @param loginTargetId
     */
    public static void goToFillInfo(Context activity, String from, String phoneNum, String loginTargetId) {
        if (activity != null) {
            // Shares CompleteInfoActivity with goToWeChatFillInfo; this path passes loginTargetId,
            // while the other passes openId and unionId.
            Intent intent = new Intent(activity, CompleteInfoActivity.class);
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }

            if (!TextUtils.isEmpty(phoneNum)) {
                intent.putExtra("phoneNum", phoneNum);
            }

            if (!TextUtils.isEmpty(loginTargetId)) {
                intent.putExtra("loginTargetId", loginTargetId);
            }

            // isFillInfo is set to true on both fill-info paths, whatever the other arguments are.
            intent.putExtra("isFillInfo", true);
            activity.startActivity(intent);
        }
    }



    public static void goToWeChatFillInfo(Context context, String from, String openId, String unionId, String phoneNum) {
        if (context != null) {
            // The WeChat variant passes the openId and unionId from that sign-in in place of a
            // login target id.
            Intent intent = new Intent(context, CompleteInfoActivity.class);
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }

            if (!TextUtils.isEmpty(openId)) {
                intent.putExtra("openId", openId);
            }

            if (!TextUtils.isEmpty(unionId)) {
                intent.putExtra("unionId", unionId);
            }

            if (!TextUtils.isEmpty(phoneNum)) {
                intent.putExtra("phoneNum", phoneNum);
            }

            intent.putExtra("isFillInfo", true);
            context.startActivity(intent);
        }

    }


    /**
     * 功能：跳转到注册页面
     *
     * @param activity 上下文
     * @param from     注册页 来源
     */
    @Deprecated
    public static void goToRegister(Context activity, String from) {
        // Logs only; no page opens.
        LogUtils.d(TAG, "legacy method: goToRegister");
    }

    /**
     * 功能：跳转到登录页面
     *
     * @param activity 上下文
     * @param from     登录页面来源
     */
    @Deprecated
    public static void goToLogin(Context activity, String from) {
        // Logs only; no page opens.
        LogUtils.d(TAG, "legacy method: goToLogin");
    }

    /**
     * 功能：跳转到修改手机号下一步页面
     *
     * @param activity 上下文
     */
    @Deprecated
    public static void goToModifyPhoneNext(Context activity, String phone, String from) {
        // Logs only; no page opens.
        LogUtils.d(TAG, "legacy method: goToModifyPhoneNext");
    }

    /**
     * 功能：跳转到修改手机号页面
     *
     * @param activity 上下文
     */
    public static void goToModifyPhone(Context activity, String from) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("from", from);
            }

            // Only the source is passed; the route path comes from LoginModuleManager.
            RouterHelper.goRouter(activity, LoginModuleManager.Companion.newInstance().getModifyPhone(), bundle);
        }
    }

    /**
     * 功能：跳转到修改密码页面
     *
     * @param activity 上下文
     */
    public static void goToModifyPwd(Context activity, String phone) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(phone)) {
                bundle.putString("phoneNumber", phone);
            }

            // Explicit launch using the same phoneNumber key as the router pages; putExtras copies
            // the Bundle's entries into the intent.
            Intent intent = new Intent(activity, ModifyPwdActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }


    /**
     * @param activity
     */
    public static void goToModifyPassword(Context activity) {
        if (activity != null) {
            // The change by the old password; goToModifyPwd changes it by a code sent to the phone.
            activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
        }
    }

    /**
     * 功能：通过路由跳转到设置密码页面
     * @param activity
     * @param phone
     */
    public static void goToSetPassword(Context activity, String phone) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(phone)) {
                bundle.putString("phoneNumber", phone);
            }

            // Same Bundle layout as the three-argument forget-password call, without the source.
            RouterHelper.goRouter(activity, LoginModuleManager.Companion.newInstance().getSetPwdPath(), bundle);
        }
    }

    /**
     * 功能：跳转到账号设置页面
     *
     * @param activity 上下文
     */
    public static void goToAccount(Context activity) {
        if (activity != null) {
            // Opens the account page with no extras.
            activity.startActivity(new Intent(activity, AccountActivity.class));
        }
    }


    /**
     * 功能：跳转到完善个人信息的页面
     *
     * @param activity 上下文
     */
    public static void goToCompleteInfo(Context activity) {
        if (activity != null) {
            // Opens CompleteInfoTipActivity, not the CompleteInfoActivity used by the fill-info
            // methods, and passes no extras.
            activity.startActivity(new Intent(activity, CompleteInfoTipActivity.class));
        }
    }


}
