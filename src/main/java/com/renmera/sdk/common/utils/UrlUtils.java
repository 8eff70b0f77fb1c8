/*
 * Reads and appends URL query parameters with UTF-8 form encoding: getUrlParam scans each '?'
 * section of a URL and decodes names and values through strDecode, while appendParams encodes
 * through encode, so a space written as '+' by one is read back as a space by the other.
 */
package com.renmera.sdk.common.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL 参数的解析与拼接
 */
public class UrlUtils {

    private static final String TAG = "UrlUtils";
    private static final String UTF_8 = "UTF-8";

    private UrlUtils() {
    }

    /**
     * 按 UTF-8 做 URL 解码，例如 "a%20b%E4%BD%A0" 解码为 "a b你"，'+' 解码为空格。
     * null 或空串原样返回；内容不合法（如 "%zz"）时返回原串。
     */
    public static String strDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            return URLDecoder.decode(str, UTF_8);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            LogUtils.e(TAG, "strDecode error: " + e);
            return str;
        }
    }

    /**
     * 取 URL 中指定参数的值（已解码）。
     * <p>
     * '?' 之后的参数都会查找，包括 hash 路由里的参数，例如
     * "https://h/index.html#/door?opencode=12" 中 opencode 为 "12"；
     * 同名参数取第一个；参数不存在或 url 为空时返回空串。
     */
    public static String getUrlParam(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        int start = url.indexOf('?');
        while (start >= 0) {
            int end = url.length();
            // A section ends at the next '#' or '?', whichever comes first, or else at the end of
            // the URL.
            int hash = url.indexOf('#', start + 1);
            int nextQuery = url.indexOf('?', start + 1);
            if (hash >= 0) {
                end = hash;
            }
            if (nextQuery >= 0 && nextQuery < end) {
                end = nextQuery;
            }
            String query = url.substring(start + 1, end);
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                // Names are decoded before the comparison, which is case-sensitive, so key "a b"
                // matches "a%20b=1" but "Key" does not match "key".
                if (key.equals(strDecode(name))) {
                    // A name with no '=', such as "flag" in "?flag&x=1", yields an empty string,
                    // the same as a missing parameter.
                    return eq >= 0 ? strDecode(pair.substring(eq + 1)) : "";
                }
            }
            // Continues at the next '?' at or after this section's end: for "?a=1#/p?b=2" the
            // first pass reads "a=1" up to '#' and the second reads "b=2"; -1 ends the loop.
            start = url.indexOf('?', end);
        }
        return "";
    }

    /**
     * 给 URL 追加一个参数，key 与 value 按 UTF-8 编码，value 为 null 时按空串处理。
     * <p>
     * 参数加在 '#' 之前：已有参数时用 '&' 连接，否则用 '?'。
     * 例如 appendParams("https://h/p?a=1#top", "b", "x y") 返回 "https://h/p?a=1&b=x+y#top"。
     * url 或 key 为空时返回原 url。
     */
    public static String appendParams(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String fragment = "";
        String base = url;
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            base = url.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder(base);
        int query = base.indexOf('?');
        if (query < 0) {
            sb.append('?');
        } else if (query != base.length() - 1 && !base.endsWith("&")) {
            sb.append('&');
        }
        sb.append(encode(key)).append('=').append(encode(value == null ? "" : value));
        sb.append(fragment);
        return sb.toString();
    }

    private static String encode(String str) {
        try {
            return URLEncoder.encode(str, UTF_8);
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
