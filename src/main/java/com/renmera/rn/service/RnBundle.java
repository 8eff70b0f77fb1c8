/*
 * Downloads one bundle zip, verifies it and installs its files into that bundle's own directory,
 * then records the bundle in a shared config.json. load validates the server entry, resolves the
 * zip, temp, backup and bundle directories through RnFileSystem, and starts the download. The
 * download callback copies the temp directory into the zip directory and checks the zip's MD5. A
 * match posts a message to the main-thread handler, which calls UnZipFolder. Extraction runs on a
 * new thread, and its success callback checks every file listed in the extracted config.json
 * before afterCheckMd5IsComplete copies the tree into place and resetOutsideConfig updates the
 * shared list.
 */
package com.renmera.rn.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renmera.rn.bean.RnBundleConfig;
import com.renmera.rn.bean.RnModuleRequest;
import com.renmera.rn.bean.RnModuleResponse;
import com.renmera.rn.utils.DownloadUtil;
import com.renmera.rn.utils.LKFileUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.bean.TagInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RnBundle {

    public static final String TAG = "RnBundle";
    /**
     * The only message value this handler acts on; the same value starts the first extraction
     * attempt and each retry.
     */
    private static final int MSG_UNZIP_RETRY = 10;
    private static final int MAX_RETRY_NUM = 1;//最大的解压缩异常重试次数

    private String bundleName;
    private String bundleZipPath;
    private File bundleZipPathFile;
    private String bundlePath;
    private File bundlePathFile;
    /**
     * Reused for two stages: it is the download destination, and after being emptied it is the
     * extraction output, so the extracted config.json's directory lies under it.
     */
    private String bundleTempPath;
    private File bundleTempPathFile;
    private String bundleBackupPath;
    private File bundleBackupPathFile;
    private String bundleTagPath;
    private File bundleTagPathFile;
    private String bundleZipUrl;
    private String bundleMd5;
    private boolean isFull;
    /**
     * Shared by every attempt for this instance; it returns to 0 only after the retries are used
     * up.
     */
    private int unZipRetryNum = 0;
    /**
     * load refuses to run unless this list is non-empty; resetOutsideConfig picks this bundle's
     * entry from it to write into config.json.
     */
    private List<RnModuleRequest.BundleRequestBean> needUploadBundleList;
    private RnModuleResponse.DataBean.BundleResponseBean bundle = null;

    /**
     * Carries what one extraction attempt needs through Message.obj, so the same object can be
     * reposted unchanged for a retry.
     */
    public static class MsgTemp {
        public File zipFile;
        public String bundleName;
        public boolean isFull;

        public MsgTemp(File zipFile, String bundleName, boolean isFull) {
            this.zipFile = zipFile;
            this.bundleName = bundleName;
            this.isFull = isFull;
        }
    }

    /**
     * Bound to the main Looper: RnIntentService creates each RnBundle on a plain worker thread,
     * which has none.
     */
    Handler handler = new WeakReference<>(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UNZIP_RETRY) {
                final MsgTemp msgTemp = (MsgTemp) msg.obj;
                if (msgTemp != null) {
                    // UnZipFolder does its work on a new thread, so both callbacks below run on
                    // that thread, not on the main thread.
                    UnZipFolder(msgTemp.zipFile, new OnUnZipFolderListener() {

                        @Override
                        public void OnUnZipSuccess(ArrayList<File> list) {
                            checkAllBundleFilesMd5(list, msgTemp.bundleName, msgTemp.isFull);
                        }

                        @Override
                        public void OnUnZipFailed() {
                            // With MAX_RETRY_NUM 1, the first failure sees 0, increments to 1 and
                            // reposts; the second failure sees 1, resets to 0, deletes the zip and
                            // writes the YES/NO pair, so each zip is extracted at most twice.
                            if (unZipRetryNum++ >= MAX_RETRY_NUM) {
                                unZipRetryNum = 0;
                                LKFileUtils.xDeleteFile(msgTemp.zipFile);
                                RnFileSystem.writeTags(bundleName, new TagInfo("YES", "NO"));
                            } else {
                                // obtainMessage is this handler's own, so the retry is queued back
                                // onto the main looper, and UnZipFolder empties the temp directory
                                // again before re-extracting.
                                obtainMessage(MSG_UNZIP_RETRY, msgTemp).sendToTarget();
                            }
                        }
                    });
                }
            }
        }
    }).get();


    //bundle 迎来自己的开始

    public void load(List<RnModuleRequest.BundleRequestBean> needUploadBundleList, RnModuleResponse.DataBean.BundleResponseBean bundle) {
        // Fields are assigned before validation, so they stay set even when a check throws; each
        // check throws UnsupportedOperationException before any file work starts.
        this.bundle = bundle;
        this.needUploadBundleList = needUploadBundleList;
        if (needUploadBundleList == null || needUploadBundleList.size() == 0) {
            throw new UnsupportedOperationException("RnBundle needUploadBundleList is empty");
        }
        if (bundle == null) {
            throw new UnsupportedOperationException("RnBundle bundle is empty");
        }
        bundleName = bundle.getName();
        bundleZipUrl = bundle.getZipUrl();
        bundleMd5 = bundle.getZipMd5();
        isFull = bundle.isIsfull();
        if (TextUtils.isEmpty(bundleZipUrl)) {
            throw new UnsupportedOperationException("RnBundle bundleZipUrl is empty");
        }
        if (TextUtils.isEmpty(bundleName)) {
            throw new UnsupportedOperationException("RnBundle bundleName is empty");
        }
        if (TextUtils.isEmpty(bundleMd5)) {
            throw new UnsupportedOperationException("RnBundle bundleMd5 is empty");
        }
        // The path fields must be resolved from bundleName before download, which reads
        // bundleTempPath, bundleTempPathFile and bundleZipPathFile.
        getSingleBundleFile();
        getSingleBundleZipFile();
        getSingleBundleBackupFile();
        getSingleBundleTempFile();
        download(bundle);
    }

    //download
    private void download(RnModuleResponse.DataBean.BundleResponseBean bundle) {
        if (bundle != null) {
            // Empties the zip and temp directories so the download and the later copy start from
            // empty; the backup directory is kept.
            deleteBundleRes(true, true, false);
            // If the temp path resolved empty, nothing is downloaded and no callback fires.
            if (!TextUtils.isEmpty(bundleTempPath)) {
                LogUtils.e(TAG, "=============download bundleTempPath = " + bundleTempPath);
                DownloadUtil.get().download(bundleZipUrl, bundleTempPath, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        if (file == null) {
                            throw new UnsupportedOperationException("RnBundle zipFile is empty");
                        }
                        LogUtils.e(TAG, "=============onDownloadSuccess");
                        // The whole temp directory is copied into the zip directory, with a return
                        // code of 0 taken as success; the zip is then read from that copy under
                        // the same file name.
                        int code = LKFileUtils.copyFromDir2Dir(bundleTempPathFile, bundleZipPathFile);
                        if (code == 0) {
                            // Temp is emptied here as well because UnZipFolder writes into it
                            // next.
                            deleteBundleRes(false, true, false);
                            if (LogUtils.DEBUG) {
                                LogUtils.e("test", "==============onDownloadSuccess");
                            }
                            checkProcessZipFile(new File(bundleZipPathFile, file.getName()));
                        } else {
                            // A failed copy only logs; no tag is written and the existing bundle
                            // is left as it was.
                            if (LogUtils.DEBUG) {
                                LogUtils.e("test", "==============onDownloadFailed");
                            }
                        }
                    }

                    @Override
                    public void onDownloading(int i) {
                    }

                    @Override
                    public void onDownloadFailed(File file) {
                        LogUtils.e(TAG, "=============onDownloadFailed");
                        // Only the failed file is removed; no tag is written for a failed
                        // download.
                        LKFileUtils.xDeleteFile(file);
                    }
                });
            }
        }
    }

    //checkProcessZipFile   zip包开始MD5检验
    public void checkProcessZipFile(final File zipFile) {
        // Compares against the server MD5 captured in load; only an exact string match goes on to
        // extraction, while a mismatch just logs and leaves the zip in place.
        String md5 = LKFileUtils.getFileMD5(zipFile);
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "checkProcessZipFile 下载完成了 localMd5 = " + md5 + " bundleMd5 = " + bundleMd5);
        }
        if (md5.equals(bundleMd5)) {
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "checkProcessZipFile-----" + "getFileMD5=" + md5);
            }
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "checkProcessZipFile------" + "MD5效验好");
            }
            // Written before extraction starts; the later failure branches and the
            // replace-existing success branch overwrite it with another pair.
            RnFileSystem.writeTags(bundleName, new TagInfo("YES", "YES"));
            // Handing off through the main-thread handler sends the first attempt and any retry
            // through the same handleMessage path.
            Message message = handler.obtainMessage();
            message.what = MSG_UNZIP_RETRY;
            message.obj = new MsgTemp(zipFile, bundleName, isFull);
            message.sendToTarget();
        } else {
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "checkProcessZipFile------" + "zip包md5对不上");
            }
        }
    }

    //deleteBundleRes  删除文件夹

    public void deleteBundleRes(boolean isDeleteZipDir, boolean isDeleteTempDir, boolean isDeleteBackupDir) {
        // A single try covers all three flags, so an exception from one cleanDir is printed and
        // swallowed and the directories after it in this call are not cleared.
        try {
            if (isDeleteZipDir) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "=================deleteBundleRes zip = " + bundleZipPath);
                }
                LKFileUtils.cleanDir(bundleZipPath);
            }
            if (isDeleteTempDir) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "=================deleteBundleRes temp = " + bundleTempPath);
                }
                LKFileUtils.cleanDir(bundleTempPath);
            }

            if (isDeleteBackupDir) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "=================deleteBundleRes backup = " + bundleBackupPath);
                }
                LKFileUtils.cleanDir(bundleBackupPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //checkMd5IsComplete

    private static boolean checkMd5IsComplete(List<Boolean> list) {
        // True only if every flag is set; an empty list yields true.
        for (Boolean md5 : list) {
            if (!md5) {
                return false;
            }
        }
        return true;
    }

    //checkSingleBundleEmpty  检测当前的单个bundle文件

    private boolean checkSingleBundleEmpty() {
        // Returns true when the bundle directory is missing, unlistable (listFiles gives null) or
        // has no entries; a missing directory is created so the copy that follows has a target.
        File file = new File(bundlePath);
        boolean res = false;

        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) {
                res = true;
            } else if (files.length == 0) {
                res = true;
            }
        } else {
            res = true;
            file.mkdirs();
        }
        return res;
    }

    //afterCheckMd5IsComplete

    private void afterCheckMd5IsComplete(File sourceFile) {
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "------效验结束啦开始复制啦");
        }
        // An empty target needs no backup, so the new tree is copied straight in; otherwise the
        // current content is copied to the backup directory first.
        if (checkSingleBundleEmpty()) {
            // sourceFile is the directory that held the extracted config.json, so its whole tree
            // is installed.
            int code = LKFileUtils.copyFromDir2Dir(sourceFile, bundlePathFile);
            if (code == 0) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "------正常流程全部走完～～success");
                }
                //外层配置
                resetOutsideConfig();
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "------挂了～～failure");
                }
            }
        } else {
            //先备份原来的bundle文件
            int backupCode = LKFileUtils.copyFromDir2Dir(bundlePathFile, bundleBackupPathFile);
            if (backupCode == 0) {
                //复制新的文件到bundle文件
                int code = LKFileUtils.copyFromDir2Dir(sourceFile, bundlePathFile);
                if (code == 0) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e(TAG, "------回滚流程全部走完～～success");
                    }
                    //删除依赖的临时文件
                    deleteBundleRes(true, true, false);
                    RnFileSystem.writeTags(bundleName, new TagInfo("NO", "NO"));
                    //外层资源配置
                    resetOutsideConfig();
                } else {
                    if (LogUtils.DEBUG) {
                        LogUtils.e(TAG, "------备份成功～～复制失败");
                    }
                    // The backup exists but copying the new tree failed: YES/NO is written and the
                    // backup directory is left in place.
                    RnFileSystem.writeTags(bundleName, new TagInfo("YES", "NO"));
                }
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "------备份失败～～洗洗睡吧");
                }
                // Backup failed before anything new was copied: NO/NO is written and the backup
                // directory is cleared.
                RnFileSystem.writeTags(bundleName, new TagInfo("NO", "NO"));
                deleteBundleRes(false, false, true);
            }
        }
    }

    //最后一步相关外层的处理了 操作好自己的config.json config.json
    public synchronized void resetOutsideConfig() {
        // Locks both the instance and RnBundle.class; the class lock serialises the
        // read-modify-write of the single config.json across all RnBundle instances.
        synchronized (RnBundle.class) {
        // load already refuses an empty list, so this test passes for any loaded instance.
        if (needUploadBundleList.size() > 0) {
            RnModuleRequest.BundleRequestBean fit = null;
            // There is no break, so when several valid entries match the name case-insensitively
            // the last one wins; with no match nothing is written and the final log is skipped.
            for (RnModuleRequest.BundleRequestBean bundle : needUploadBundleList) {
                if (RnModuleRequest.BundleRequestBean.isVaild(bundle) && bundle.getBundleName().equalsIgnoreCase(bundleName)) {
                    fit = bundle;
                }
            }
            if (fit == null) {
                return;
            }
            //config.json路径
            File configPath = new File(RnFileSystem.getRnBundleDir(), "config.json");
            String configStr = LKFileUtils.getStringFromFile(configPath);
            //如果是{} 直接写入，反之，解析相关到文件JSONArray
            if (TextUtils.isEmpty(configStr)) {
                List<RnModuleRequest.BundleRequestBean> array = new ArrayList<>();
                array.add(fit);
                if (array.size() > 0) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e(TAG, "==================resetOutsideConfig 1 " + "JSONObject.toJSONString(array) = " + JSONObject.toJSONString(array));
                    }
                    LKFileUtils.writeStringToFile(configPath, JSONObject.toJSONString(array));
                }
            } else {
                // Existing content is parsed as a JSON array of entries; the last valid entry with
                // this bundle's name is replaced, else fit is appended. For example, [A, B] with
                // bundleName "b" becomes [A, fit], and [A] with "c" becomes [A, fit].
                List<RnModuleRequest.BundleRequestBean> array = JSON.parseArray(configStr, RnModuleRequest.BundleRequestBean.class);
                int removeIndex = -1;
                for (int i = 0; i < array.size(); i++) {
                    RnModuleRequest.BundleRequestBean oldBundleRequest = array.get(i);
                    if (RnModuleRequest.BundleRequestBean.isVaild(oldBundleRequest) && oldBundleRequest.getBundleName().equalsIgnoreCase(bundleName)) {
                        removeIndex = i;
                    }
                }
                if (removeIndex >= 0) {
                    array.set(removeIndex, fit);
                } else {
                    array.add(fit);
                }

                if (array != null && array.size() > 0) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e(TAG, "==================resetOutsideConfig " + "JSONObject.toJSONString(array) = " + JSONObject.toJSONString(array));
                    }
                    LKFileUtils.writeStringToFile(configPath, JSONObject.toJSONString(array));
                }
            }
        }
        LogUtils.e(TAG, "==================resetOutsideConfig");
        }
    }

    /**
     * Runs on the extraction thread. Only the first extracted file named config.json, in any case,
     * is used; its directory becomes the base for resolving each listed path, and one false flag
     * is added per listed file.
     */
    public void checkAllBundleFilesMd5(ArrayList<File> files, final String bundleName, final boolean isFull) {
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "------开始效验啦");
        }
        List<RnBundleConfig.FileItemBean> fileItemBeans = null;
        File configDir = null;
        List<Boolean> md5CheckFlags = new ArrayList<Boolean>();
        for (File file : files) {
            if (file.getName().equalsIgnoreCase("config.json")) {
                configDir = file.getParentFile();
                RnBundleConfig bundleConfig = JSON.parseObject(LKFileUtils.getStringFromFile(file), RnBundleConfig.class);
                fileItemBeans = bundleConfig.getFiles();
                for (int i = 0; i < fileItemBeans.size(); i++) {
                    md5CheckFlags.add(false);
                }
                break;
            }
        }
        // Without a config.json the method returns without writing a tag or calling any further
        // step.
        if (fileItemBeans == null || configDir == null) {
            return;
        }
        // Files are checked in list order and the first mismatch writes NO/NO, deletes the
        // extracted tree and stops. Flags are set in order, so checkMd5IsComplete first passes on
        // the last item; three matching files start the install only at i = 2. An empty file list
        // never reaches the install.
        for (int i = 0; i < fileItemBeans.size(); i++) {
            RnBundleConfig.FileItemBean fileItemBean = fileItemBeans.get(i);
            String path = fileItemBean.getPath();
            String md5 = fileItemBean.getMd5();
            // Listed paths are relative to the directory that holds config.json, not to the temp
            // root.
            File toMd5CheckFile = LKFileUtils.fromPathToFile(path, configDir);
            String fileMd5 = LKFileUtils.getFileMD5(toMd5CheckFile);
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "----------fileMd5 =" + fileMd5);
            }
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "----------bean md5 =" + md5);
            }
            if (md5.equals(fileMd5)) {
                md5CheckFlags.set(i, true);
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "----------md5 equal i = " + i);
                }
                if (checkMd5IsComplete(md5CheckFlags)) {
                    afterCheckMd5IsComplete(configDir);
                    return;
                }
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "效验失败拉----------" + "toMd5CheckFile.exists()=" + toMd5CheckFile.exists());
                }
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "效验失败拉----------" + "toMd5CheckFile=" + toMd5CheckFile.getAbsolutePath());
                }
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "效验失败拉----------" + "getFileMD5 = " + LKFileUtils.getFileMD5(toMd5CheckFile));
                }
                //如果匹配失败
                RnFileSystem.writeTags(bundleName, new TagInfo("NO", "NO"));
                LKFileUtils.xDeleteFile(configDir);
                return;
            }
        }
    }

    public interface OnUnZipFolderListener {
        public void OnUnZipSuccess(ArrayList<File> list);

        public void OnUnZipFailed();
    }

    //UnZipFolder  解压开始
    public boolean UnZipFolder(final File zipFile, final OnUnZipFolderListener listener) {
        // A directory is refused with false and the listener is never called.
        if (zipFile.isDirectory()) {
            if (LogUtils.DEBUG) {
                LogUtils.e("RnBundleUnZipFolder", "--------check");
            }
            return false;
        } else {
            if (LogUtils.DEBUG) {
                LogUtils.e("RnBundleUnZipFolder", "--------开始解压了");
            }
            final String outTempPath = bundleTempPath;
            Log.e(TAG, outTempPath);
            // Runs on the caller's thread before the worker starts, so each attempt extracts into
            // an emptied temp directory.
            LKFileUtils.cleanDir(outTempPath);
            //开始解压
            final ArrayList<File> files = new ArrayList<File>();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ZipInputStream zis = null;
                    try {
                        FileInputStream fis = new FileInputStream(zipFile);
                        zis = new ZipInputStream(new BufferedInputStream(fis));
                        if (LogUtils.DEBUG) {
                            LogUtils.e("RnBundleUnZipFolder", "--------解压开始了");
                        }
                        ZipEntry ze;
                        // Entries are read in archive order; each file is written through a
                        // 4096-byte buffer until read returns -1 at the end of that entry.
                        while ((ze = zis.getNextEntry()) != null) {
                            byte[] buffer = new byte[4096];
                            String fileName = ze.getName();
                            File file = null;
                            if (LogUtils.DEBUG) {
                                LogUtils.e("RnBundleUnZipFolder", "--------1");
                            }
                            if (!ze.isDirectory()) {
                                // Throws IOException for a name that resolves outside outTempPath,
                                // which ends the whole extraction and reports failure.
                                file = resolveEntryFile(outTempPath, fileName);
                                File fileParent = new File(file.getParent());
                                if (!fileParent.exists()) {
                                    // Parent directories are created here because a file entry can
                                    // arrive before, or without, its directory entry.
                                    fileParent.mkdirs();
                                }
                                file.createNewFile();
                                FileOutputStream fos = new FileOutputStream(file);
                                BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                                try {
                                    int len;
                                    if (LogUtils.DEBUG) {
                                        LogUtils.e("RnBundleUnZipFolder", "--------3");
                                    }
                                    while ((len = zis.read(buffer, 0, 4096)) != -1) {
                                        bos.write(buffer, 0, len);
                                    }
                                    if (LogUtils.DEBUG) {
                                        LogUtils.e("RnBundleUnZipFolder", "--------4");
                                    }
                                    bos.flush();
                                } finally {
                                    bos.close();
                                }
                            } else {
                                File dirPath = resolveEntryFile(outTempPath, fileName);
                                dirPath.mkdirs();
                                if (LogUtils.DEBUG) {
                                    LogUtils.e("RnBundleUnZipFolder", "--------2");
                                }
                            }
                            if (file != null) {
                                files.add(file);
                                if (LogUtils.DEBUG) {
                                    LogUtils.e("RnBundleUnZipFolder", "--------5");
                                }
                            }
                        }
                        if (LogUtils.DEBUG) {
                            LogUtils.e("RnBundleUnZipFolder", "--------解压结束，开始校验");
                        }
                        // The success callback runs inside the try, so an exception from it is
                        // also caught and reported through OnUnZipFailed.
                        if (listener != null) {
                            listener.OnUnZipSuccess(files);
                        }
                    } catch (Exception e) {
                        if (LogUtils.DEBUG) {
                            LogUtils.e("RnBundleUnZipFolder", "--------解压了出错了 e = " + e.getMessage());
                        }
                        e.printStackTrace();
                        if (listener != null) {
                            listener.OnUnZipFailed();
                        }
                    } finally {
                        if (zis != null) {
                            try {
                                zis.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }).start();
            // True only means extraction has started; the outcome arrives later through the
            // listener.
            return true;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * With base /data/b/temp, entry "a/x.js" passes, while "../a" resolves to /data/b/a and
     * throws; /data/b/temp2/x also fails because the prefix test includes the separator.
     */
    private static File resolveEntryFile(String baseDir, String entryName) throws IOException {
        File target = new File(baseDir, entryName);
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }

    private File getSingleBundleFile() {
        // Each of these helpers sets a path field and its File from bundleName through
        // RnFileSystem, so bundleName must be assigned first.
        bundlePath = RnFileSystem.getSingleBundlePath(bundleName);
        bundlePathFile = new File(bundlePath);
        return bundlePathFile;
    }

    private File getSingleBundleZipFile() {
        bundleZipPath = RnFileSystem.getSingleBundleZipPath(bundleName);
        bundleZipPathFile = new File(bundleZipPath);
        return bundleZipPathFile;
    }

    private File getSingleBundleBackupFile() {
        bundleBackupPath = RnFileSystem.getSingleBundleBackupPath(bundleName);
        bundleBackupPathFile = new File(bundleBackupPath);
        return bundleBackupPathFile;
    }

    private File getSingleBundleTempFile() {
        // This path serves as both the download destination and the extraction directory.
        bundleTempPath = RnFileSystem.getSingleBundleTempPath(bundleName);
        bundleTempPathFile = new File(bundleTempPath);
        return bundleBackupPathFile;
    }


}
