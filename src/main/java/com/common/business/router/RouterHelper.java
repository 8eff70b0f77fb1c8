/*
 * Static helpers that wrap ARouter navigation and hold no state between calls. The goRouter,
 * goToLogin and goToSuggest methods build a RouterConfig path, attach a Bundle of extras and
 * navigate from the given Context, returning without navigating when the context is null.
 * getRouterUrl composes a scheme URL on a fixed host. getBundle turns a Uri's query parameters
 * into typed extras, using isValidDouble and isValidBool to choose between double, boolean and
 * string.
 */
package com.common.business.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouterHelper {
    private static final String TAG = "RouterHelper";

    /**
     * Defaults to a null bundle and flags 0; the four-argument overload repeats the same null and
     * empty check.
     */
    public static void goRouter(Context activity, String action) {
        if (activity == null || TextUtils.isEmpty(action)) {
            return;
        }
        goRouter(activity, action, null);
    }

    public static void goRouter(final Context context, String action, Bundle bundle) {
        goRouter(context, action, bundle, 0);
    }

    /**
     * Core navigation step that every goRouter overload and goToSuggest end in: a null context or
     * empty path returns before any postcard is built.
     */
    public static void goRouter(Context context, String action, Bundle bundle, int flags) {
        if (context == null || TextUtils.isEmpty(action)) {
            return;
        }

        ARouter.getInstance().build(action)
                .with(bundle)
                .withFlags(flags)
                .navigation(context);
    }

    /**
     * 跳转到选择商户
     *
     * @param activity
     * @param isSelectMerchant 该属性主要是控制 界面 内切换按钮的展示和隐藏
     */
    public static void gotoMerchantSelector(Context activity, boolean isSelectMerchant) {
        // The flag is read by the target page under the key is_select_merchant.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_select_merchant", isSelectMerchant);
        ARouter.getInstance().build(RouterConfig.MERCHANT_SELECTOR)
                .with(bundle)
                .navigation(activity);
    }

    /**
     * An empty from or routerUrl is left out of the bundle rather than stored as an empty string,
     * so the login page sees the key as absent.
     */
    public static void goToLogin(Context activity, String from, String routerUrl) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("from", from);
        }
        if (!TextUtils.isEmpty(routerUrl)) {
            bundle.putString("router_url", routerUrl);
        }
        ARouter.getInstance()
                .build(RouterConfig.MODULE_LOGIN_PAGE_LOGIN)
                .with(bundle)
                .navigation(activity);
    }


    /**
     * Same as the three-argument overload, but it never adds router_url.
     */
    public static void goToLogin(Context activity, String from) {
        if (activity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("from", from);
        }

        ARouter.getInstance()
                .build(RouterConfig.MODULE_LOGIN_PAGE_LOGIN)
                .with(bundle)
                .navigation(activity);
    }

    public static void goToLogin(Context activity, Bundle bundle, String from) {
        if (activity == null) {
            return;
        }
        // The caller's bundle is reused, so the caller's own Bundle object gains the from entry;
        // from is stored even when null or empty, unlike the other overloads.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("from", from);

        ARouter.getInstance().build(RouterConfig.MODULE_LOGIN_PAGE_LOGIN).with(bundle).navigation(activity);
    }

    /**
     * Navigates through goRouter with flags 0; id and type are added only when non-empty.
     */
    public static void goToSuggest(Context activity, String id, String type) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(id)) {
            bundle.putString("id", id);
        }
        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type", type);
        }
        goRouter(activity, RouterConfig.MODULE_PLATFORM_PAGE_SUGGEST, bundle);
    }

    public static String getRouterUrl(String schemaUrl, String achUrl) {
        if (TextUtils.isEmpty(schemaUrl) || TextUtils.isEmpty(achUrl)) {
            return null;
        }
        String schema = schemaUrl;
        if (!schemaUrl.endsWith("://")) {
            schema = schemaUrl + "://";
        }
        String host = schema + "app.example";
        String url;
        if (!host.endsWith("/") && !achUrl.startsWith("/")) {
            url = host + "/" + achUrl;
        } else {
            url = host + achUrl;
        }
        return url;
    }

    /**
     * Returns an empty bundle when the path is empty, and also when anything throws: a null uri
     * fails at getPath, and the exception is caught and logged.
     */
    public static Bundle getBundle(Uri uri) {
        Bundle bundle = new Bundle();
        try {
            String path = uri.getPath();
            LogUtils.e(TAG, "==========uri.getPath() = " + uri.getPath());

            if (!TextUtils.isEmpty(path)) {
                Set<String> keySet = uri.getQueryParameterNames();
                if (keySet != null && keySet.size() > 0) {
                    for (String key : keySet) {
                        String value = uri.getQueryParameter(key);
                        // Double is tested before boolean, and everything else stays a string:
                        // "1.5" becomes double 1.5, "TRUE" becomes boolean true, and "12" stays
                        // the string "12" because the double pattern needs a decimal point.
                        if (isValidDouble(value)) {
                            bundle.putDouble(key, Double.valueOf(value));
                        } else if (isValidBool(value)) {
                            bundle.putBoolean(key, Boolean.valueOf(value));
                        } else {
                            bundle.putString(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "错误，请检查配置文件是否完整 且正确！\n" + e.toString());
        }

        return bundle;
    }

    /**
     * 验证字符串是全是数字而且可以转换为int.
     *
     * @param str
     * @return
     */
    public static boolean isValidInt(String str) {
        // Accepts an optional sign followed by digits within int range; "2147483648" overflows and
        // returns false, and null also returns false because parseInt throws NumberFormatException
        // for it.
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 验证字符串是否可以转换为boolean.
     */
    public static boolean isValidBool(String str) {
        // Matches true or false in any letter case; null gives false because
        // equalsIgnoreCase(null) is false.
        return "true".equalsIgnoreCase(str) ? true : ("false".equalsIgnoreCase(str) ? true : false);
    }

    /**
     * 验证字符串是否可以转换为double.
     */
    public static boolean isValidDouble(String str) {
        if (!TextUtils.isEmpty(str)) {
            // The pattern requires digits, a dot, then digits: 3.14 matches, while 3, .5, 3. and
            // -1.5 do not, so in getBundle whole numbers and negatives remain strings.
            Pattern pattern = Pattern.compile("\\d+\\.\\d+");
            Matcher matcher = pattern.matcher(str);
            return matcher.matches();
        }
        return false;
    }

}
