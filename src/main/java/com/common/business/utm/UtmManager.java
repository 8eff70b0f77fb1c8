/*
 * Stores one UTM string as a cookie in both the X5 and the standard cookie store, and reads it
 * back from X5 first. New values arrive from a URL parameter or from platformRelease; if nothing
 * is stored they are saved as-is, otherwise merged field by field through UtmField. init must be
 * called with a context before any save or clear, or those throw IllegalStateException. Callers
 * can append the stored value to URLs, get a copy with platform and location rewritten, or clear
 * everything or all but a high release type.
 */
package com.common.business.utm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.business.utils.CookieUtils;
import com.common.business.utils.X5CookieUtils;
import com.renmera.sdk.common.utils.UrlUtils;

/**
 * UTM 信息管理
 * <p>
 * UTM 由以下几个字段组成
 * 1.平台
 * 2.版本
 * 3.宣传活动
 * 4.门店
 * 5.介绍人
 */
public final class UtmManager {
    // Cookie
    private static final String UTM_COOKIE_DOMAIN = ".sample.example";
    private static final String UTM_COOKIE_KEY = "UTM";

    private static final String UTM_SEPARATOR = ".";
    /**
     * split takes a regex, so the dot must be escaped; an unescaped "." would match every
     * character.
     */
    private static final String UTM_SEPARATOR_REGEX = "\\" + UTM_SEPARATOR;
    public static final String UTM_SEPARATOR_SUB = "-";

    // URL Param
    private static final String UTM_URL_KEY = "UTM=";

    // Log
    private static final String TAG = "UtmManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UtmManager sInstance;

    private Context mAppContext;

    private UtmManager() {}

    public static UtmManager getInstance() {
        if (sInstance == null) {
            synchronized (UtmManager.class) {
                if (sInstance == null) {
                    sInstance = new UtmManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeping the application context avoids holding on to an Activity in this process-wide
     * singleton.
     */
    public void init(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return mAppContext != null;
    }

    /**
     * 保存 UTM 值（覆盖或更新） from url
     * 取 url 中 "UTM=" 之后到下一个 "&"（或结尾）的内容，未找到则不保存
     * <p>
     * 示例：
     * url="UTM=1-3&", 解析得到: 1-3
     *
     * @param url
     */
    public void saveOrUpdateUtm(String url) {
        Log.d(TAG, "saveOrUpdateUtm: url=" + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // For example, "a?x=1&UTM=1-3.2-4&y=2" yields "1-3.2-4", and a URL ending in "UTM=1-3"
        // yields "1-3".
        int startIndex = url.indexOf(UTM_URL_KEY);
        if (startIndex == -1) {
            return;
        }
        startIndex += UTM_URL_KEY.length();

        int endIndex = url.indexOf("&", startIndex);
        saveOrUpdateInternal(endIndex == -1 ? url.substring(startIndex) : url.substring(startIndex, endIndex));
    }

    /**
     * 保存 UTM 值（覆盖或更新） from util
     */
    private void saveOrUpdateInternal(String utm) {
        if (TextUtils.isEmpty(utm)) {
            return;
        }

        String oldUtm = getUtm();

        if (TextUtils.isEmpty(oldUtm)) {
            save(utm);
        } else {
            update(utm, oldUtm);
        }
    }

    // ====================== 私有方法 ======================

    /**
     * 与旧值不同时，合并新旧 UTM 并保存
     *
     * @param freshUtm
     * @param oldUtm
     */
    private void update(String freshUtm, String oldUtm) {
        Log.d(TAG, "update: fresh=" + freshUtm + ", old=" + oldUtm);

        // An identical value is not written again.
        if (freshUtm.equals(oldUtm)) {
            return;
        }

        String mergedUtm = merge(freshUtm, oldUtm);
        Log.d(TAG, "update: merged=" + mergedUtm);

        save(mergedUtm);
    }

    /**
     * 合并
     *
     * @param freshUtm
     * @param oldUtm
     * @return
     */
    private String merge(String freshUtm, String oldUtm) {
        String[] freshFields = freshUtm.split(UTM_SEPARATOR_REGEX);
        String[] oldFields = oldUtm.split(UTM_SEPARATOR_REGEX);

        StringBuilder utmBuilder = new StringBuilder();

        int i = 0;
        // Shared indexes go through each field's own merge; then only one of the two tail loops
        // can run, copying the extra fields of the longer string. Example: fresh "1-3.2-5.0-0"
        // with old "1-3.1-2.7-1.3-9.0" gives "1-3.2-5.7-1.3-9.0".
        for (; (i < freshFields.length) && (i < oldFields.length); i++) {
            utmBuilder.append(UtmField.get(i).merge(freshFields[i], oldFields[i])).append(UTM_SEPARATOR);
        }

        for (; i < freshFields.length; i++) {
            utmBuilder.append(freshFields[i]).append(UTM_SEPARATOR);
        }

        for (; i < oldFields.length; i++) {
            utmBuilder.append(oldFields[i]).append(UTM_SEPARATOR);
        }

        // Removes the dot appended after the last field.
        if (utmBuilder.length() > 1) {
            utmBuilder.delete(utmBuilder.length() - 1, utmBuilder.length());
        }

        return utmBuilder.toString();
    }

    /**
     * 仅在 init() 之后才能保存 UTM
     *
     * @param utm
     */
    private void save(String utm) {
        Log.d(TAG, "save: utm=" + utm);

        if (mAppContext == null) {
            throw new IllegalStateException("mAppContext is null, must call init first");
        }

        // Both stores are written so that getUtm finds the value whichever store it reads.
        X5CookieUtils.synCookies(mAppContext, UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY + "=" + utm);
        CookieUtils.synCookies(mAppContext, UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY + "=" + utm);
    }

    // ====================== 外部可用 ======================

    public String appendUtmForUrl(String url) {
        Log.d(TAG, "appendUtmForUrl: url=" + url);

        String utm = getUtm();

        if (TextUtils.isEmpty(utm)) {
            Log.d(TAG, "appendUtmForUrl: append url=" + url);
            return url;
        }

        String newUrl = UrlUtils.appendParams(url, UTM_COOKIE_KEY, utm);
        Log.d(TAG, "appendUtmForUrl: append url=" + newUrl);
        return newUrl;
    }

    /**
     * x5 形式 cookie 优先
     *
     * @return
     */
    private String getUtm() {
        String utm = X5CookieUtils.getCookie(UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY);
        if (!TextUtils.isEmpty(utm)) {
            return utm;
        }

        return CookieUtils.getCookie(UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY);
    }

    /**
     * 获取当前 UTM 值， 并更新字段为实时信息
     *
     * @param cityId
     * @param storeId
     * @return
     */
    public String getUtmAppendMissingField(int cityId, int storeId) {
        String utm = getUtm();

        if (TextUtils.isEmpty(utm)) {
            return null;
        }

        // With no city or store given, the stored value is returned unchanged, including its
        // platform field.
        if ((cityId == 0) && (storeId == 0)) {
            return utm;
        }

        String[] utmFields = utm.split(UTM_SEPARATOR_REGEX);

        StringBuilder utmBuilder = new StringBuilder();
        // Only indexes present in the stored string are rewritten, so a value with fewer than four
        // fields gains no location. Example: "1-3.2-5.7-1.3-9.0" with city 10 and store 22 gives
        // "1-3.2-5.7-1.10-22.0".
        for (int index = 0; index < utmFields.length; index++) {
            if (index == UtmField.PLATFORM.position) {
                utmBuilder.append("1-3").append(UTM_SEPARATOR);
            } else if (index == UtmField.LOCATION.position) {
                utmBuilder.append(cityId + UTM_SEPARATOR_SUB + storeId).append(UTM_SEPARATOR);
            } else {
                utmBuilder.append(utmFields[index]).append(UTM_SEPARATOR);
            }
        }

        if (utmBuilder.length() > 1) {
            utmBuilder.delete(utmBuilder.length() - 1, utmBuilder.length());
        }

        return utmBuilder.toString();
    }

    /**
     * 清除 UTM 值
     */
    public void clear() {
        Log.d(TAG, "clear: utm=");

        if (mAppContext == null) {
            throw new IllegalStateException("mAppContext is null, must call init first");
        }

        X5CookieUtils.synCookies(mAppContext, UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY + "=");
        CookieUtils.synCookies(mAppContext, UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY + "=");
    }

    /**
     * 清除 UTM 值，版本类型大于 1 时保留版本字段
     */
    public void clearExceptRelease() {
        Log.d(TAG, "clearExceptRelease: utm=");

        if (mAppContext == null) {
            throw new IllegalStateException("mAppContext is null, must call init first");
        }

        String utm = getUtm();
        if (TextUtils.isEmpty(utm)) {
            return;
        }

        String[] utmFields = utm.split(UTM_SEPARATOR_REGEX);

        // Without a release field nothing is worth keeping, so everything is cleared.
        if (UtmField.RELEASE.position >= utmFields.length) {
            clear();
            return;
        }

        String[] releaseFields = utmFields[UtmField.RELEASE.position].split(UTM_SEPARATOR_SUB);

        // A non-numeric release type falls through to the per-field clear, where RELEASE.clear
        // also fails to parse and resets it, so every field becomes "0-0".
        try {
            if (Integer.valueOf(releaseFields[0]) <= 1) {
                clear();
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder utmBuilder = new StringBuilder();

        // Example: "1-3.2-5.7-1.3-9.0" becomes "0-0.2-5.0-0.0-0.0-0".
        for (int index = 0; index < utmFields.length; index++) {
            utmBuilder.append(UtmField.get(index).clear(utmFields[index])).append(UTM_SEPARATOR);
        }

        if (utmBuilder.length() > 1) {
            utmBuilder.delete(utmBuilder.length() - 1, utmBuilder.length());
        }

        save(utmBuilder.toString());
    }

    /**
     * 按平台渠道保存或更新 UTM
     *
     * @param releaseChannel
     */
    public void platformRelease(int releaseChannel) {
        Log.d(TAG, "platformRelease: releaseChannel=" + releaseChannel);
        // Builds a full five-field value with release type 1 and placeholders elsewhere, so
        // merging keeps the stored campaign, location and introducer, and a stored release type
        // above 1 is kept instead of this channel.
        saveOrUpdateInternal("1-3" + UTM_SEPARATOR + "1" + UTM_SEPARATOR_SUB + releaseChannel
                + UTM_SEPARATOR + "0-0" + UTM_SEPARATOR + "0-0" + UTM_SEPARATOR + "0");
    }
}
