/*
 * Maps a file's extension to a MIME type, first from the fixed TYPES table filled once in the
 * static initializer and then from the platform MimeTypeMap, so an entry in TYPES overrides the
 * system answer.
 */
package com.renmera.sdk.common.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 根据文件扩展名取 MIME 类型，主要用于 WebView 拦截请求时返回本地离线资源。
 */
public class MimeType {

    /**
     * 前端资源常用类型，优先于系统表，保证各系统版本结果一致
     */
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        // TYPES is written only here, during class initialization, and only read afterwards.
        TYPES.put("html", "text/html");
        TYPES.put("htm", "text/html");
        TYPES.put("css", "text/css");
        TYPES.put("js", "application/javascript");
        TYPES.put("mjs", "application/javascript");
        TYPES.put("json", "application/json");
        TYPES.put("map", "application/json");
        TYPES.put("txt", "text/plain");
        TYPES.put("xml", "text/xml");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("svg", "image/svg+xml");
        TYPES.put("ico", "image/x-icon");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("woff", "font/woff");
        TYPES.put("woff2", "font/woff2");
        TYPES.put("ttf", "font/ttf");
        TYPES.put("otf", "font/otf");
        TYPES.put("eot", "application/vnd.ms-fontobject");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("mp4", "video/mp4");
        TYPES.put("wasm", "application/wasm");
    }

    private MimeType() {
    }

    /**
     * 例如 "index.JS" 返回 "application/javascript"。
     * file 为 null、没有扩展名或扩展名未知时返回 null。
     */
    public static String getMIMEType(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts: "app.min.js" gives "js", while "README" or
        // "file." has no extension and yields null.
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language, so "GIF" still
        // becomes "gif" under a Turkish locale.
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = TYPES.get(ext);
        if (type != null) {
            return type;
        }
        try {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        } catch (Throwable e) {
            return null;
        }
    }
}
