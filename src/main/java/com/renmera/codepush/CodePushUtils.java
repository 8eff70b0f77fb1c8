/*
 * File and bridge helpers for hot-updated script bundles. They locate a bundle inside an unpacked
 * folder, read and write JSON files, convert maps from the JavaScript side into JSONObject, and
 * point the React instance at a new bundle before rebuilding its context. Every method is static
 * and no state is kept between calls.
 */
package com.renmera.codepush;

import android.content.Context;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodePushUtils {

    public static String appendPathComponent(String basePath, String appendPathComponent) {
        // Example: base "/data/x" and "index.bundle" give "/data/x/index.bundle". A relative base
        // is resolved against the process working directory.
        return new File(basePath, appendPathComponent).getAbsolutePath();
    }

    /**
     * 解压后的 bundle 可能在子目录里：在 folderPath 下找名为 bundleFileName 的文件，
     * 找不到时返回 folderPath/bundleFileName
     */
    public static String getBundleFolderPath(String folderPath, String bundleFileName) {
        File found = findFile(new File(folderPath), bundleFileName);
        return found != null ? found.getAbsolutePath() : appendPathComponent(folderPath, bundleFileName);
    }

    /**
     * Depth-first search. A file directly in dir wins; otherwise subdirectories are searched in
     * listFiles order, which the platform does not sort, and the first match is returned.
     * listFiles is null when dir is not a directory or cannot be read, which ends that branch.
     */
    private static File findFile(File dir, String name) {
        File direct = new File(dir, name);
        if (direct.isFile()) {
            return direct;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    File found = findFile(child, name);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    public static JSONObject getJsonObjectFromFile(String filePath) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole file is read into memory in 8 KB chunks and decoded as UTF-8. A missing file
        // throws FileNotFoundException, which is itself an IOException.
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String content = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            // Parse errors are rethrown as IOException so that callers handle a single exception
            // type.
            throw new IOException("not a JSON object: " + filePath, e);
        }
    }

    public static void writeJsonToFile(JSONObject json, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Missing parent folders are created first; if that fails, the method throws before any
        // write.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // FileOutputStream truncates an existing file, so the old content is replaced.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * js 传来的参数转 JSONObject，整数值保留为整数
     */
    public static JSONObject convertReadableToJsonObject(ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map == null) {
            // A null map gives an empty object rather than JSON null.
            return json;
        }
        ReadableMapKeySetIterator it = map.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (map.getType(key)) {
                case Null:
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // The bridge hands numbers over as double. number() turns whole values back
                    // into long, so 3 is written as 3 rather than 3.0.
                    json.put(key, number(map.getDouble(key)));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, convertReadableToJsonObject(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, convertReadableToJsonArray(map.getArray(key)));
                    break;
            }
        }
        return json;
    }

    private static JSONArray convertReadableToJsonArray(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    json.put(JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    json.put(number(array.getDouble(i)));
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(convertReadableToJsonObject(array.getMap(i)));
                    break;
                case Array:
                    json.put(convertReadableToJsonArray(array.getArray(i)));
                    break;
            }
        }
        return json;
    }

    private static Object number(double value) {
        // Examples: 42.0 becomes 42L. 2.5 differs from its rounding and stays a double. 1e16 is
        // beyond the bound and also stays a double.
        if (value == Math.rint(value) && Math.abs(value) < 9.007199254740992E15) {
            return (long) value;
        }
        return value;
    }

    /**
     * 让 React 实例改从 bundlePath 加载并重新创建（"assets://" 开头的是 APK 自带的 bundle）。
     * ReactInstanceManager 没有换 bundle 的公开方法，只能改它的 mBundleLoader 字段
     */
    public static void reloadBundle(Context context, String bundlePath) {
        Context app = context.getApplicationContext();
        if (!(app instanceof ReactApplication)) {
            Log.e(CodePushConstants.TAG_CODE_PUSH, "reloadBundle: application is not a ReactApplication");
            return;
        }
        final ReactInstanceManager instanceManager = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        JSBundleLoader loader = bundlePath.toLowerCase().startsWith("assets://")
                ? JSBundleLoader.createAssetLoader(app, bundlePath, false)
                : JSBundleLoader.createFileLoader(bundlePath);
        try {
            // The field is set before the rebuild so that the new context loads the new bundle. If
            // the field cannot be found or set, the method logs and returns without rebuilding.
            Field field = instanceManager.getClass().getDeclaredField("mBundleLoader");
            field.setAccessible(true);
            field.set(instanceManager, loader);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e(CodePushConstants.TAG_CODE_PUSH, "reloadBundle: cannot set the bundle " + e);
            return;
        }
        Log.d(CodePushConstants.TAG_CODE_PUSH, "reloadBundle " + bundlePath);
        // recreateReactContextInBackground must be called on the main thread, so the call is
        // posted there.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instanceManager.recreateReactContextInBackground();
            }
        });
    }
}
