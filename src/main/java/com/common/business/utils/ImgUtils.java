/*
 * Rewrites image URLs so that the three listed image hosts point at one resource host, but only
 * while the static key switch is on.
 */
package com.common.business.utils;

public class ImgUtils {


    public static boolean key = true;

    /**
     * @param pURL：图片URL地址
     * 图片URL中的主机地址 (img.fitapp.example 等) 更换为 (res.fitapp.example)
     */
    public static String replaceUrlQNToHS(String pURL) {
        if (null == pURL) {
            return "";
        }
        return key ? pURL.replace("img.fitapp.example", "res.fitapp.example").replace("apk.fitapp.example", "res.fitapp.example").replace("cdn.fitapp.example", "res.fitapp.example") : pURL;
    }
}
