/*
 * Helpers for bundle directories on disk: recursive deletion, recursive copy, MD5 hashing, and
 * reading or writing a whole file as UTF-8 text. cleanDir and xDeleteFile share the same
 * depth-first deletion. copyFromDir2Dir wraps the recursive copyContents and turns its IOException
 * into a status code, so copy errors come back as a return value and are not thrown. The read
 * methods return an empty string on a missing file or any failure, so an empty result can mean
 * either an empty file or an error.
 */
package com.renmera.rn.utils;

import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * RN bundle 文件操作：目录清空、目录复制、MD5、文本读写
 */
public class LKFileUtils {

    private static final String TAG = "LKFileUtils";

    /**
     * 清空目录里的内容，目录本身保留；不存在时什么也不做
     */
    public static void cleanDir(String dirPath) {
        if (dirPath == null) {
            return;
        }
        // listFiles returns null when the path does not exist or is not a directory, so both cases
        // do nothing; the directory itself is never deleted.
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                xDeleteFile(child);
            }
        }
    }

    /**
     * 把 srcDir 里的内容复制到 destDir（没有时创建），同名文件被覆盖。
     *
     * @return 0 成功，-1 源目录不存在，-2 复制出错
     */
    public static int copyFromDir2Dir(File srcDir, File destDir) {
        // isDirectory is false for a missing path and for a plain file, so both return -1 before
        // anything is created at destDir.
        if (srcDir == null || destDir == null || !srcDir.isDirectory()) {
            LogUtils.e(TAG, "copyFromDir2Dir no source dir " + srcDir);
            return -1;
        }
        try {
            copyContents(srcDir, destDir);
            return 0;
        } catch (IOException e) {
            LogUtils.e(TAG, "copyFromDir2Dir " + e.getMessage());
            return -2;
        }
    }

    /**
     * Depth-first copy: destDir is created, with parents, before its children are written, and
     * each subdirectory recurses into a target of the same name. The first IOException aborts the
     * walk, and files copied before it stay in place.
     */
    private static void copyContents(File srcDir, File destDir) throws IOException {
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            throw new IOException("cannot list " + srcDir);
        }
        for (File child : children) {
            File target = new File(destDir, child.getName());
            if (child.isDirectory()) {
                copyContents(child, target);
            } else {
                // FileOutputStream truncates an existing target, which is how same-named files get
                // overwritten; try-with-resources closes both streams even when a read or write
                // fails.
                try (InputStream in = new FileInputStream(child); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * bundle 配置里的相对路径（例如 "assets/a.png"）对应 dir 下的文件
     */
    public static File fromPathToFile(String path, File dir) {
        // A null path is treated as an empty child name; for example, "assets/a.png" with dir /x
        // gives /x/assets/a.png.
        return new File(dir, path == null ? "" : path);
    }

    /**
     * 文件内容的 MD5（32 位小写十六进制）；文件不存在或读不了时返回 ""
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The digest is fed in 8 KB chunks, so a large bundle file is never held in memory all
            // at once.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so 16
                // digest bytes give 32 hex characters; for example, byte -1 becomes "ff" and byte
                // 5 becomes "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "getFileMD5 " + e.getMessage());
            return "";
        }
    }

    /**
     * 文件的 UTF-8 文本；文件不存在或读不了时返回 ""
     */
    public static String getStringFromFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length() and filled in a loop because one read may
            // return fewer bytes than requested; if the file ends early, only the bytes actually
            // read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) != -1; ) {
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "getStringFromFile " + e.getMessage());
            return "";
        }
    }

    /**
     * 覆盖写入 UTF-8 文本，上级目录不存在时创建
     */
    public static boolean writeStringToFile(File file, String content) {
        File parent = file.getParentFile();
        // A mkdirs failure is not checked here; it shows up as the FileOutputStream IOException,
        // which returns false.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // A null content writes an empty file instead of failing.
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "writeStringToFile " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除文件，或连同内容删除目录
     */
    public static void xDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted before the directory itself because File.delete fails on a
        // non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    xDeleteFile(child);
                }
            }
        }
        // A failed delete is only logged, so callers get no signal, and part of a tree can remain.
        if (!file.delete()) {
            LogUtils.e(TAG, "xDeleteFile failed " + file);
        }
    }
}
