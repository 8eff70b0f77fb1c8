/*
 * Static file helpers for deleting a tree, copying a directory's contents, extracting a 7z archive
 * through P7ZipJNIHelper and computing a file's MD5 as hex. The methods share no state. Deletion
 * goes from deleteDirectoryAtPath into the recursive deleteRecursively. Copying and hashing both
 * stream the bytes in 8192-byte chunks.
 */
package com.renmera.codepush;

import com.renmera.p7zip.ExitCode;
import com.renmera.p7zip.P7ZipJNIHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * code push 的文件操作：删除、复制目录内容、7z 解压、MD5
 */
public class FileUtils {

    /**
     * A null path gives false instead of an exception, and an existing file or directory gives
     * true.
     */
    public static boolean fileAtPathExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * 连同内容删除目录（也可以是单个文件）
     */
    public static void deleteDirectoryAtPath(String directoryPath) {
        // Null does nothing. A path that does not exist is harmless too: listFiles gives null and
        // delete simply fails.
        if (directoryPath == null) {
            return;
        }
        deleteRecursively(new File(directoryPath));
    }

    /**
     * 同 deleteDirectoryAtPath，删不掉的忽略
     */
    public static void deleteFileAtPathSilently(String path) {
        // Only RuntimeExceptions, such as a SecurityException from the file calls, are printed and
        // swallowed. Nothing tells the caller whether the delete worked.
        try {
            deleteDirectoryAtPath(path);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are removed first because File.delete only removes an empty directory. A plain file
     * gives null from listFiles and skips the loop. A failed delete is not reported, and its
     * parent's delete then fails as well.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * 把 sourceDirectoryPath 里的内容复制到 destinationDirectoryPath（没有时创建），同名的覆盖
     */
    public static void copyDirectoryContents(String sourceDirectoryPath, String destinationDirectoryPath) throws IOException {
        File source = new File(sourceDirectoryPath);
        File destination = new File(destinationDirectoryPath);
        // An existing directory is reused; otherwise mkdirs creates it together with any missing
        // parents.
        if (!destination.isDirectory() && !destination.mkdirs()) {
            throw new IOException("cannot create " + destination);
        }
        File[] children = source.listFiles();
        // Null means the source is missing, is not a directory or cannot be read. An empty
        // directory gives an empty array and copies nothing.
        if (children == null) {
            throw new IOException("cannot list " + source);
        }
        for (File child : children) {
            File target = new File(destination, child.getName());
            if (child.isDirectory()) {
                copyDirectoryContents(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                // FileOutputStream truncates an existing target, which is how same-named files get
                // overwritten. Destination files with no counterpart in the source are kept.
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
     * 在当前线程把 7z 包解压到 destinationFolder，已有的同名文件被覆盖；7z 返回非 0 时抛异常
     */
    public static void extract7zInternal(File archive, String destinationFolder) throws IOException {
        // The mkdirs result is not checked, so a folder that already exists is fine.
        new File(destinationFolder).mkdirs();
        int code = P7ZipJNIHelper.INSTANCE.extract(archive.getAbsolutePath(), destinationFolder);
        // Any code other than ExitCode.EXIT_OK becomes an IOException that names the archive and
        // the code.
        if (code != ExitCode.EXIT_OK) {
            throw new IOException("7z extract of " + archive + " failed with " + code);
        }
    }

    /**
     * 文件内容的 MD5（32 位小写十六进制）
     */
    public static String getFileMD5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run. It is
            // rethrown unchecked so the method only declares IOException.
            throw new IllegalStateException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff turns the signed byte into 0..255, so -1 prints as ff rather than a
            // sign-extended value. %02x pads to two digits, so 10 prints as 0a and the 16 digest
            // bytes always make 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
