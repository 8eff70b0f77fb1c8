/*
 * Static helpers for login and payment screens. They parse loose values into ints, validate phone
 * numbers, passwords and captchas, and show a toast naming the rule that failed. They also mask
 * phone numbers and mail addresses, check whether the WeChat and Alipay apps are present, show top
 * banners, and format amounts held in cents. The checkInput methods wrap the is* validators and
 * share the length constants with them, so changing a constant changes both the check and its
 * message.
 */
package com.common.business.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.common.business.PlatformIDS;
import com.common.business.R;
import com.renmera.commonui.view.sneaker.Sneaker;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

/**
 * 一些简单实用的函数方法
 */
public class FuncUtils {

    /**
     * 先按Integer解析，失败后转成Double，再取整
     *
     * @param obj
     * @param def   转换异常时的默认值
     * @return
     */
    public static final int convertToInt(Object obj, int def) {
        // A null or blank value gives def before any parsing is tried; blank is judged after
        // trimming.
        if (obj == null || "".equals(obj.toString().trim())) {
            return def;
        }

        try {
            // Integer.valueOf rejects surrounding spaces and decimals, so " 5 " or "12.7" fall
            // through to the Double attempt below.
            return Integer.valueOf(obj.toString());
        } catch (Exception e) {
            // ignore
        }

        try {
            // Double.valueOf accepts surrounding whitespace and decimals. "12.7" gives 12 and
            // "-3.9" gives -3 because intValue truncates toward zero, and "3000000000" saturates
            // to Integer.MAX_VALUE.
            Double d = Double.valueOf(obj.toString());
            return d.intValue();
        } catch (Exception e) {
            // ignore
        }

        // Reached only when neither parse succeeds, e.g. for "abc".
        return def;
    }

    /**
     * 验证手机号码
     *
     * @param strPhoneNum
     * @return
     */
    public static boolean isPhoneNum(String strPhoneNum) {
        if (!TextUtils.isEmpty(strPhoneNum)) {
            // matches tests the whole string: exactly 11 digits with the first being 1. So
            // "12345678901" passes, while a leading "+" or any spaces fail.
            return strPhoneNum.matches("^[1][0-9]{10}$");
        }
        return false;

    }

    /**
     * 检验密码正确与否
     *
     * @param strPWD
     * @return
     */
    public static boolean isRulePassword(String strPWD) {
        if (!TextUtils.isEmpty(strPWD)) {
            // Only the length is checked, 6 to 16 characters inclusive; any characters are
            // accepted.
            return strPWD.length() >= MIN_PASSWORD_LENGTH && strPWD.length() <= MAX_PASSWORD_LENGTH;
        }
        return false;

    }

    public static boolean isRuleCaptcha(String strCaptcha) {
        if (!TextUtils.isEmpty(strCaptcha)) {
            // Length only, so any 4-character string such as "abcd" passes.
            return strCaptcha.length() == CAPTCHA_LENGTH;
        }
        return false;
    }

    /**
     * 最小密码长度
     */
    public static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * 最大密码长度
     */
    public static final int MAX_PASSWORD_LENGTH = 16;

    /**
     * 验证码长度
     */
    public static final int CAPTCHA_LENGTH = 4;

    /**
     * 隐藏手机号
     */
    public static String hidePhoneNum(String phoneNum) {
        // Replaces every run of 3+4+4 digits, keeping the outer groups: "12345678901" becomes
        // "123****8901". Input with no such run comes back unchanged, and null or empty gives "".
        if (!TextUtils.isEmpty(phoneNum)) {
            // 隐藏中间4位
            return phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return "";
    }

    /**
     * 隐藏邮箱
     */
    public static String hideMail(String mail) {
        if (!TextUtils.isEmpty(mail)) {
            // The groups keep the first and last word characters before the @ plus the whole
            // domain, and replace the middle with four stars whatever its length. A local part of
            // a single character cannot match and is left as it is.
            return mail.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
        }
        return "";
    }


    /**
     * 输入密码合法性
     *
     * @param context
     * @param inputPassword
     * @return
     */
    public static boolean checkInputPassword(Context context, String inputPassword) {
        // 检查密码
        if (TextUtils.isEmpty(inputPassword)) {
            // Empty input gets its own message before the length rule is tested, so the user sees
            // which rule failed.
            ToastUtil.showLong("密码不能为空", context);
            return false;
        }

        boolean flag = FuncUtils.isRulePassword(inputPassword);
        if (!flag) {
            // The message is built from the same constants isRulePassword uses, so it reads
            // "请输入6-16位的密码" with the current values.
            ToastUtil.showLong("请输入" + FuncUtils.MIN_PASSWORD_LENGTH + "-" + FuncUtils.MAX_PASSWORD_LENGTH + "位的密码", context);
            return false;
        }

        return true;

    }

    /**
     * Same two-step pattern as checkInputPassword, with the captcha length in the second message.
     */
    public static boolean checkInputCaptcha(Context context, String strCaptcha) {

        if (TextUtils.isEmpty(strCaptcha)) {
            ToastUtil.showLong("验证码不能为空", context);
            return false;
        }

        boolean flag = FuncUtils.isRuleCaptcha(strCaptcha);
        if (!flag) {
            ToastUtil.showLong("请输入" + FuncUtils.CAPTCHA_LENGTH + "位的验证码", context);
            return false;
        }

        return true;

    }

    /**
     * Same two-step pattern; the second message covers any input that fails the 11-digit rule of
     * isPhoneNum.
     */
    public static boolean checkInputPhoneNum(Context context, String strPhoneNum) {
        if (TextUtils.isEmpty(strPhoneNum)) {
            ToastUtil.showLong("手机号不能为空", context);
            return false;
        }

        boolean flag = FuncUtils.isPhoneNum(strPhoneNum);
        if (!flag) {
            ToastUtil.showLong("请输入正确的手机号", context);
            return false;
        }

        return true;

    }

    private static long lastClickTime;


    /**
     * 是否安装微信app
     *
     * @param pActivity
     * @return
     */
    public static boolean isWXAppInstalled(Context pActivity) {
        // A null context reports not installed instead of creating the API.
        if (pActivity == null) {
            return false;
        }
        // The API is created and registered under the release app id before the installation
        // query, whose answer is returned unchanged.
        IWXAPI api = WXAPIFactory.createWXAPI(pActivity, null);
        api.registerApp(PlatformIDS.WX_APPID_RELEASE);
        if (api.isWXAppInstalled()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 检查支付宝是否安装
     *
     * @param context
     * @return true 安装 false未安装
     */
    public static boolean isAliPayAppInstall(Context context) {
        // First asks the package manager whether any activity handles a VIEW intent for this
        // scheme.
        Uri alipayUri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent("android.intent.action.VIEW", alipayUri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            // 存在组件
            return true;
        } else {
            //通过确认是否有该包名的包判断时候安装
            String pkgName = "com.eg.android.AlipayGphone";
            // If nothing resolves the intent, falls back to looking for the app's package by name.
            return AppStatusUtils.isAppInstalled(context, pkgName);
        }
    }


    /**
     * 顶部提示成功信息
     */
    public static void TipSuccess(Activity context, String content) {
        // Shows a top banner with white text on the success colour; TipError differs only in the
        // background colour.
        Sneaker.with(context) // Activity, View or ViewGroup
                .setMessage(content, R.color.white)
                .sneak(R.color.color_tips_success);
    }


    /**
     * 顶部提示错误信息
     */
    public static void TipError(Activity context, String content) {
        Sneaker.with(context) // Activity, View or ViewGroup
                .setMessage(content, R.color.white)
                .sneak(R.color.color_tips_error);
    }


    /**
     * money is in cents, and trailing zero decimals are dropped: 1200 shows "12", 1250 shows
     * "12.5", 1234 shows "12.34". A null TextView is ignored.
     */
    public static void setMoney(TextView tvMoney, int money) {
        if (tvMoney != null) {
            DecimalFormat df = null;
            // The three branches together cover every int, so df is always assigned. Negative
            // amounts also work, since only whether the remainder is zero is tested.
            if (money % 100 == 0) {
                df = new DecimalFormat("0");
            } else if (money % 100 != 0 && money % 10 == 0) {
                df = new DecimalFormat("0.0");
            } else if (money % 10 != 0) {
                df = new DecimalFormat("0.00");
            }
            if (df != null)
                tvMoney.setText(df.format((double) money / 100));
        }

    }

    /**
     * 获取金额字符串
     *
     * @param money 金额，单位分
     * @return
     */
    public static String getFormatMoney(int money) {
        // Same rules as setMoney, returned as a string: 1250 gives "12.5".
        DecimalFormat df = null;
        if (money % 100 == 0) {
            df = new DecimalFormat("0");
        } else if (money % 100 != 0 && money % 10 == 0) {
            df = new DecimalFormat("0.0");
        } else if (money % 10 != 0) {
            df = new DecimalFormat("0.00");
        }
        if (df == null) {
            return "";
        } else {
            return df.format((double) money / 100);
        }
    }

    public static String getFormatSymbolMoney(int money) {
        return getFormatSymbolMoney(money, true);
    }

    public static String getFormatSymbolMoney(int money, boolean needSymbol) {
        // The sign is taken first and the amount made positive, so the minus can go before the
        // symbol: -1250 becomes "-¥ 12.50".
        boolean isPositive = money >= 0;
        money = Math.abs(money);
        DecimalFormat df = null;
        if (money % 100 == 0) {
            // Every branch uses "0.00", so this method always shows two decimals: 1200 gives "¥
            // 12.00".
            df = new DecimalFormat("0.00");
        } else if (money % 100 != 0 && money % 10 == 0) {
            df = new DecimalFormat("0.00");
        } else if (money % 10 != 0) {
            df = new DecimalFormat("0.00");
        }
        if (df == null) {
            return "";
        } else {
            if (isPositive) {
                return (needSymbol ? "¥ " : "") + df.format((double) money / 100);
            } else {
                return (needSymbol ? "-¥ " : "-") + df.format((double) money / 100);
            }
        }
    }

    /**
     * Drops trailing zero decimals like setMoney, then shrinks the leading symbol to 70% size. The
     * span covers "¥" for positive amounts and "-¥" for negative ones, so -5 shows "-¥0.05" with
     * its first two characters small.
     */
    public static void getSmallSymbolMoney(int money, TextView tv) {
        boolean isPositive = money >= 0;
        money = Math.abs(money);
        DecimalFormat df = null;
        if (money % 100 == 0) {
            df = new DecimalFormat("0");
        } else if (money % 100 != 0 && money % 10 == 0) {
            df = new DecimalFormat("0.0");
        } else if (money % 10 != 0) {
            df = new DecimalFormat("0.00");
        }
        if (df == null) {
            tv.setText("");
        }
        SpannableString ss;
        if (isPositive) {
            ss = new SpannableString("¥" + df.format((double) money / 100));
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, 1, 0);
        } else {
            ss = new SpannableString("-¥" + df.format((double) money / 100));
            ss.setSpan(new RelativeSizeSpan(0.7f), 0, 2, 0);
        }
        tv.setText(ss);
    }

    public static boolean getBoolaean(int number){
        // Only 1 maps to true; 0, 2 and negative values all give false.
        boolean flag = false;
        if (1 == number)
            flag = true;
        return flag;
    }
}
