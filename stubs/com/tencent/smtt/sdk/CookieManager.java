/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.CookieManager, which is not served.
 *
 * Without an X5 core the pages run in Android's own WebView, so this hands every call to
 * android.webkit.CookieManager (the store that WebView reads).
 */
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager INSTANCE = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
