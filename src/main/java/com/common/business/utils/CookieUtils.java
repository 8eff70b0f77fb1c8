/*
 * Writes, clears and reads cookies through the process-wide android.webkit.CookieManager. Each
 * write or clear is flushed so the change is persisted. Reading splits the cookie header string by
 * hand to pick out one named value.
 */
package com.common.business.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * 系统 WebView 的 cookie 工具类（X5 内核的见 X5CookieUtils）
 */
public class CookieUtils {
    private static final String COOKIE_SEPARATOR = ";";
    private static final String COOKIE_EQUAL = "=";

    /**
     * The context parameter is not used; an empty url or cookie makes the call a no-op.
     */
    public static void synCookies(Context context, String url, String cookie) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }

    public static void removeCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Passing null means no callback is told when the asynchronous removal finishes.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * 取 url 下名为 key 的 cookie 值，没有时返回 null
     */
    public static String getCookie(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        String cookiesString = null;
        try {
            cookiesString = CookieManager.getInstance().getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cookiesString)) {
            return null;
        }
        for (String cookie : cookiesString.split(COOKIE_SEPARATOR)) {
            cookie = cookie.trim();
            // Matching on key plus "=" keeps key "id" from matching "idx=5"; for "a=1; id=7" the
            // result is "7".
            if (cookie.startsWith(key + COOKIE_EQUAL)) {
                return cookie.substring(key.length() + COOKIE_EQUAL.length());
            }
        }
        return null;
    }
}
