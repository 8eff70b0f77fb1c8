/*
 * A file cache keyed by download URL under the app's cache directory. Entries are pruned by
 * last-modified time, and only in init, so the directory can grow past the limit between calls.
 */
package com.renmera.update.hybrid.cache;

import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 下载过的离线包按下载地址缓存在 cache 目录（文件名为地址的 MD5），同一地址再次升级时不必重新下载。
 * 最多保留 MAX_COUNT 个，init 时删掉最久未用的。
 */
public class OfflinePkgCacheManager {

    private static final String TAG = "OfflinePkgCacheManager";
    private static final String CACHE_DIR = "offline_pkg_cache";
    static final int MAX_COUNT = 20;

    public static void init() {
        File[] files = getCacheDir().listFiles();
        // files is null when the directory cannot be listed; at or under the limit, nothing is
        // deleted.
        if (files == null || files.length <= MAX_COUNT) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorted newest first, so indexes from MAX_COUNT on are the oldest; for example,
                // 23 files lose the three least recently used.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = MAX_COUNT; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * @return 该地址缓存的包，没有时为 null
     */
    public static File getCacheByUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File file = new File(getCacheDir(), key(url));
        if (!file.isFile()) {
            return null;
        }
        // Refreshes last-modified so that a hit counts as recent use when init next prunes.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    public static void saveCache(String url, byte[] data) {
        if (url == null || url.isEmpty() || data == null) {
            return;
        }
        File dir = getCacheDir();
        File target = new File(dir, key(url));
        File temp = new File(dir, target.getName() + ".tmp");
        // Writing under a temp name first keeps a partly written file from sitting under the real
        // key; on a write failure the temp is removed.
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        } catch (IOException e) {
            LogUtils.e(TAG, "saveCache failed: " + e);
            temp.delete();
            return;
        }
        // If the rename fails, the new data is discarded and any existing entry is left as it was.
        if (!temp.renameTo(target)) {
            temp.delete();
        }
    }

    private static File getCacheDir() {
        File dir = new File(SdkConfig.getApplicationContext().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String key(String url) {
        try {
            // Two hex characters per byte of the 16-byte MD5 digest give a 32-character lowercase
            // name, whatever the URL length.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
