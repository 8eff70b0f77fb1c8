/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.CookieSyncManager, which is not served.
 *
 * The cookies live in android.webkit.CookieManager (see the CookieManager stand-in); sync() writes
 * them to storage through its flush().
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

    private static CookieSyncManager sInstance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    /**
     * Throws IllegalStateException before createInstance, as the SDK does.
     */
    public static synchronized CookieSyncManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return sInstance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
