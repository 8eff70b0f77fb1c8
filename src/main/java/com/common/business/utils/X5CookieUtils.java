/*
 * Writes, copies, clears and reads cookies in the X5 web view's cookie store. Each writing method
 * first creates the CookieSyncManager, changes the store through CookieManager, then calls sync to
 * flush the change; getCookie only reads the stored cookie string and parses it.
 */
package com.common.business.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

/**
 * cookie 工具类
 */

public class X5CookieUtils {
    private static final String COOKIE_SEPARATOR = ";";
    private static final String COOKIE_EQUAL = "=";

    public static void synCookies(Context context, String url, String cookie) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }


    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 同步一下cookie信息
     */

    public static void synDomainCookies(Context mContext, String url, String outJson) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie string stored for the URL given as outJson is set onto url, copying one
        // domain's cookies to another.
        String oldCookie = cookieManager.getCookie(outJson);
        cookieManager.setCookie(url, oldCookie);
        CookieSyncManager.getInstance().sync();
    }

    public static String getCookie(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookiesString = null;
        try {
            cookiesString = cookieManager.getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cookiesString)) {
            return null;
        }
        // The stored string looks like "a=1; b=2"; pieces are trimmed, so key "b" finds "b=2" and
        // returns "2". Matching on key plus "=" keeps key "b" from hitting "bb=3".
        String[] cookies = cookiesString.split(COOKIE_SEPARATOR);
        for (String cookie : cookies) {
            cookie = cookie.trim();
            if (cookie.startsWith(key + COOKIE_EQUAL)) {
                cookie = cookie.substring(key.length() + COOKIE_EQUAL.length());
                return cookie;
            }
        }
        // Also null when no piece starts with the key.
        return null;
    }

}
