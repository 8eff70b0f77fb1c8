/*
 * Extracts a downloaded module package into a folder, zip through java.util.zip and 7z through the
 * native P7ZipJNIHelper. The result is recorded on the ModulesBean and in the module's tag via
 * FileHelper.freshTags. When called from the main looper, the public extract methods run on a new
 * single-thread executor and return before extraction ends, so callers must read upgradeSuccess or
 * upgradeFailReason later; from any other thread they run synchronously. Success sets
 * upgradeSuccess and a NORMAL tag; failure sets upgradeFailReason -3, a message and an EXCEPTION
 * tag.
 */
package com.renmera.update.hybrid.help;

import android.os.Looper;

import com.renmera.p7zip.ExitCode;
import com.renmera.p7zip.P7ZipJNIHelper;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.bean.TagInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HybridFileUtil {

    //解压zip
    public static void extractZip(final ModulesBean modulesBean, final File zipFile, final String extractFolder) {
        // Extraction is moved off the main thread only here; shutdown() lets the queued task
        // finish and then ends the thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    extractZipInternal(modulesBean, zipFile, extractFolder);
                }
            });
            singleThreadExecutor.shutdown();
        } else {
            extractZipInternal(modulesBean, zipFile, extractFolder);
        }
    }

    private static void extractZipInternal(ModulesBean modulesBean, File zipFile, String extractFolder) {
        FileInputStream fInput = null;
        ZipInputStream zipInput = null;
        try {
            fInput = new FileInputStream(zipFile);
            zipInput = new ZipInputStream(new BufferedInputStream(fInput));
            // 解压目标目录，用于校验条目不会写到目录之外
            String canonicalFolder = new File(extractFolder).getCanonicalPath() + File.separator;
            ZipEntry zipEntry = zipInput.getNextEntry();
            while (zipEntry != null) {
                int size;
                int bufferSize = 4096;
                byte[] buf = new byte[bufferSize];
                String entryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    File file = new File(extractFolder + File.separator + entryName);
                    // Directory entries are checked with the same canonical-prefix rule as file
                    // entries.
                    if (!file.getCanonicalPath().startsWith(canonicalFolder)) {
                        throw new IOException("zip entry outside target dir: " + entryName);
                    }
                    file.mkdirs();
                } else {
                    File file = new File(extractFolder, entryName);
                    if (!file.getCanonicalPath().startsWith(canonicalFolder)) {
                        throw new IOException("zip entry outside target dir: " + entryName);
                    }
                    // 文件在子目录中，创建子目录如果子目录不存在
                    File parent = new File(file.getParent());
                    // Parent folders are created here because a file entry can appear without a
                    // preceding directory entry.
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // Does nothing if the file already exists; the FileOutputStream below
                    // truncates it in either case.
                    file.createNewFile();

                /* get the output stream of the file */
                    FileOutputStream fOutput = new FileOutputStream(file);
                    BufferedOutputStream bufferOut = new BufferedOutputStream(fOutput, bufferSize);

                /* read the content of the file from the zip input stream and write it to the output stream */
                    try {
                        // read() returns -1 at the end of the current entry, not of the archive,
                        // so this loop copies exactly one entry.
                        while ((size = zipInput.read(buf, 0, bufferSize)) != -1) {
                            bufferOut.write(buf, 0, size);
                        }

                        bufferOut.flush();
                    } finally {
                        // Closed per entry so each output file is released before the next entry
                        // is opened.
                        bufferOut.close();
                    }
                }
                zipEntry = zipInput.getNextEntry();
            } // end of while

            LogUtils.d("HybridFileUtil", "zip解压成功");
            LogUtils.d("HybridFileUtil", modulesBean.getName() + "解压成功");
            // The success tag is written only after every entry has been extracted.
            FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo(ConstansHybrid.NORMAL, "NO"));
            modulesBean.upgradeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("HybridFileUtil", "zip解压失败");
            //升级失败删除zip包
            FileHelper.xDeleteFile(zipFile);
            FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo(ConstansHybrid.EXCEPTION, "NO"));
            modulesBean.upgradeFailReason = -3;
            modulesBean.upgradeFailReasonMsg = "zip解压失败,e:" + e.getMessage();
        } finally {
            try {
                // Closing the ZipInputStream also closes the wrapped streams, so fInput is closed
                // directly only when the ZipInputStream was never created.
                if (zipInput != null) {
                    zipInput.close();
                } else if (fInput != null) {
                    fInput.close();
                }
            } catch (IOException ignored) {
            }
        }
    }


    // 解压7z
    public static void extract7z(final ModulesBean modulesBean, final File zipFile, final String extractFolder) {
        // Same thread dispatch as extractZip: asynchronous from the main looper, synchronous
        // otherwise.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    extract7zInternal(modulesBean, zipFile, extractFolder);
                }
            });
            singleThreadExecutor.shutdown();
        } else {
            extract7zInternal(modulesBean, zipFile, extractFolder);
        }
    }


    /**
     * Public, so a caller already off the main thread can run it directly and synchronously. Any
     * code other than ExitCode.EXIT_OK counts as failure, and the message keeps that code, both
     * paths and the archive length for diagnosis; File.length() gives 0 for a missing archive.
     */
    public static void extract7zInternal(final ModulesBean modulesBean, final File zipFile, final String extractFolder) {
        String archivePath = zipFile.getAbsolutePath();
        int reason = P7ZipJNIHelper.INSTANCE.extract(archivePath, extractFolder);
        if (reason != ExitCode.EXIT_OK) {
            //解压失败
            LogUtils.d("HybridFileUtil", "7z解压失败");
            FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo(ConstansHybrid.EXCEPTION, "NO"));
            modulesBean.upgradeFailReason = -3;
            modulesBean.upgradeFailReasonMsg = "-7z解压失败,7z sdk解压失败,解压的错误码为：" + reason
                    + ",archivePath:" + archivePath + ",outputDir:" + extractFolder + ",zipFile.length:" + zipFile.length();
        } else {
            LogUtils.d("HybridFileUtil", modulesBean.getName() + "解压成功");
            LogUtils.d("HybridFileUtil", "7z解压成功");
            FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo(ConstansHybrid.NORMAL, "NO"));
            modulesBean.upgradeSuccess = true;
        }
    }


}
