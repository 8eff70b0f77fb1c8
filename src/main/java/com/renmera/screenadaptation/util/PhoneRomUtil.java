/*
 * Detects the phone maker or ROM from Build fields and system properties. Flyme detection reads
 * the display id once, at class load: from /system/build.prop below Android O, and otherwise, or
 * when that file lacks the key, through the hidden SystemProperties.get by reflection. The other
 * checks compare the lowercased Build.BRAND, Build.MANUFACTURER or Build.BOARD on each call, and
 * most of them log their result.
 */
package com.renmera.screenadaptation.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class PhoneRomUtil {
    private static final String KEY_FLYME_VERSION_NAME = "ro.build.display.id";
    /**
     * Lowercased once at class load, so the brand checks can use plain contains() calls.
     */
    private static final String BRAND = android.os.Build.BRAND.toLowerCase();
    private static final String FLYME = "flyme";
    private static final String[] MEIZUBOARD = {"m9", "M9", "mx", "MX"};
    /**
     * Stays null if both property sources fail, so isMeizu returns false.
     */
    private static String sFlymeVersionName;

    static{
        Properties prop = new Properties();
        // Only read on older systems; from O the properties object stays empty and the reflective
        // lookup supplies the value.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                prop.load(fis);
            } catch (Exception ex) {
                // ignore
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            Method systemProperties_get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            sFlymeVersionName = getLowerCaseName(prop, systemProperties_get, KEY_FLYME_VERSION_NAME);
        } catch (Exception e) {
        }
    }

    public static boolean isMeizu() {
        return !TextUtils.isEmpty(sFlymeVersionName) && sFlymeVersionName.contains(FLYME);
    }

    public static boolean isMeiZu() {
        // Matches either an exact board name or a Flyme display id.
        return PhoneRomUtil.isPhone(MEIZUBOARD)
                || PhoneRomUtil.isMeizu();
    }

    public static boolean isXiaomi() {
        // Uses MANUFACTURER rather than BRAND, and it is re-read and lowercased on each call.
        boolean isXiaomi = "xiaomi".equals(android.os.Build.MANUFACTURER.toLowerCase());
        ScreenAdaptationLog.log("当前手机为小米手机:"+isXiaomi);
        return isXiaomi;
    }

    public static boolean isVivo() {
        boolean isVivo = BRAND.contains("vivo") || BRAND.contains("bbk");
        ScreenAdaptationLog.log("当前手机为VIVO手机:"+isVivo);
        return isVivo;
    }

    public static boolean isOppo() {
        boolean isOPPO = BRAND.contains("oppo");
        ScreenAdaptationLog.log("当前手机为OPPO手机:"+isOPPO);
        return isOPPO;
    }

    public static boolean isHuawei() {
        boolean isHUAWEI = BRAND.contains("huawei") || BRAND.contains("honor");
        ScreenAdaptationLog.log("当前手机为华为手机:"+isHUAWEI);
        return isHUAWEI;
    }

    /**
     * Compares Build.BOARD for exact, case-sensitive equality, which is why the board list holds
     * both cases.
     */
    private static boolean isPhone(String[] boards) {
        String board = Build.BOARD;
        if (board == null) {
            return false;
        } else {
            for (String board1 : boards) {
                if (board.equals(board1)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Prefers the value from build.prop and falls back to SystemProperties.get. Either result is
     * lowercased, so "Flyme 6" matches "flyme".
     */
    private static String getLowerCaseName(Properties prop, Method get, String key) {
        String name = prop.getProperty(key);
        if (name == null) {
            try {
                name = (String) get.invoke(null, key);
            } catch (Exception e) {
            }
        }
        if (name != null) name = name.toLowerCase();
        return name;
    }
}
