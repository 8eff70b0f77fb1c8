/*
 * Manages offline H5 module packages in internal storage. A downloaded zip is unpacked into a
 * per-module temp folder on a background thread. Each file listed in the package's JSON validate
 * section is then checked against its MD5, and a fully verified package is copied into the live
 * modules tree, with a non-empty previous tree backed up first. Paths are built from a host name
 * and a module name under the app's files dir/hybrid: live content goes in modules, working
 * folders in moduleszip and status tags in modulesflag. After an install, the matching entry from
 * the shared sSaveResourceList is merged into an index file that getReqInfoItemsFromModules reads
 * back, and getFileFromUrl maps a request URL onto a file in the live tree.
 */
package com.renmera.update.hybrid.help;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.utils.AppFileUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.bean.ModJsonFileInfo;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.bean.TagInfo;
import com.renmera.update.hybrid.log.OfflinePkgLogUtil2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {

    private static String TAG = "FileHelper";
    /**
     * Folder names below the app's files dir: hybrid is the root. Under it, modules holds live
     * trees at modules/host/mod, moduleszip holds each module's zip, temp, backup and base working
     * folders, and modulesflag holds each module's tag file.
     */
    public static final String PATH_HYBIRD = "hybrid";
    private static final String PATH_ZIP = "zip";// 文件夹内的zip（原始包）
    private static final String PATH_TEMP = "temp";// 文件夹内的temp（转化包）
    private static final String PATH_BACKUP = "backup";// 文件夹内的backup（回滚包）
    private static final String PATH_BASE = "base";
    private static final String PATH_MOUDLES = "modules";
    private static final String PATH_MOUDLES_ZIP = "moduleszip";
    private static final String PATH_MOUDLES_FLAG = "modulesflag";
    /**
     * Index file names: the index readers and writers below pick debug.json or release.json inside
     * the modules folder by their isDebug flag, so each flag value keeps its own index.
     */
    private static final String JSON_FILE_NAME_FOR_DEBUG = "debug.json";
    private static final String JSON_FILE_NAME_FOR_RELEASE = "release.json";
    /**
     * Source of the entries written to the index after an install; setReqInfoItemsFromModules does
     * nothing while this is null or empty, so callers must fill it before an install finishes.
     */
    public static List<ModulesBean> sSaveResourceList = null;
    public static final String JSON_FILE_PATH = "file:///android_asset";
    public static final String JSON_FILE_NAME_FOR_LOCAL = "hybrid.json";


    /**
     * Looks under AppFileUtils.getAppSdcardPath() rather than the application files directory that
     * getHybridDir uses.
     */
    public boolean isHybridDirExsit() {
        return new File(AppFileUtils.getAppSdcardPath(), PATH_HYBIRD).exists();
    }

    /**
     * Not created here; the getters that need it call mkdirs on their own subfolders, which also
     * creates this parent.
     */
    public static File getHybridDir() {
        return new File(SdkConfig.getApplicationContext().getFilesDir().getAbsolutePath(), PATH_HYBIRD);
    }

    /**
     * Creates the folder on each call if it is missing; a failed mkdirs is not reported and the
     * File is returned anyway.
     */
    public static File getModulesDir() {
        File file = new File(getHybridDir(), PATH_MOUDLES);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getModulesTagDir() {
        File file = new File(getHybridDir(), PATH_MOUDLES_FLAG);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * 解压、校验zip包
     */
    public static boolean unZipFolder(final File zipFile, final String hostName, final String modName, final boolean isFull) {
        // Returns false only when zipFile is a folder. Otherwise it returns true at once and
        // unpacks on a new thread, so true means only that the work started; the outcome goes to
        // the module's tag file and the log. cleanDir empties temp first, so files from an earlier
        // attempt cannot take part in validation. On any exception the downloaded zip is deleted
        // and the tags are set to YES/NO.
        if (zipFile.isDirectory()) return false;
        // The live module folder is left as it is until validation passes, so
        // afterCheckMd5IsComplete can back it up before copying over it.
        final String outTempPath = getModTempDir(hostName, modName);
        cleanDir(outTempPath);
        // Filled by the worker thread with each extracted regular file in zip order and handed to
        // the MD5 check; folder entries are not added.
        final ArrayList<File> files = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZipInputStream zipInputStream = null;
                try {
                    FileInputStream fileInputStream = new FileInputStream(zipFile);
                    zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
                    ZipEntry zipEntry = null;
                    // Canonical form with a trailing separator, so the prefix test below resolves
                    // .. segments and symbolic links and cannot match a sibling such as temp2.
                    String outCanonicalPath = new File(outTempPath).getCanonicalPath() + File.separator;
                    LogUtils.e(TAG + "UnZipFolder", "--------解压开始了");
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        // A fresh buffer per entry; each read below returns bytes of the current
                        // entry only and -1 at that entry's end.
                        byte[] b = new byte[4096];
                        String szName = zipEntry.getName();
                        File tempFile = null;
                        if (LogUtils.DEBUG) {
                            LogUtils.e(TAG + "UnZipFolder", "--------1");
                        }
                        // 跳过会解压到temp目录之外的条目
                        if (!new File(outTempPath, szName).getCanonicalPath().startsWith(outCanonicalPath)) {
                            continue;
                        }
                        if (zipEntry.isDirectory()) {// 如果是文件夹
                            File folder = new File(outTempPath + File.separator + szName);
                            folder.mkdirs();
                            if (LogUtils.DEBUG) {
                                LogUtils.e(TAG + "UnZipFolder", "--------2");
                            }
                        } else {// 是文件
                            tempFile = new File(outTempPath, szName);
                            // A file entry may come before, or without, an entry for its folder,
                            // so the parent folder is created here.
                            File parent = new File(tempFile.getParent());
                            if (!parent.exists()) {
                                parent.mkdirs();
                            }
                            tempFile.createNewFile();
                            // 打开文件输出流
                            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream, 4096);
                            int len = -1;
                            if (LogUtils.DEBUG) {
                                LogUtils.e(TAG + "UnZipFolder", "--------3");
                            }
                            // The inner try closes each output file even when a read fails; the
                            // exception then reaches the outer catch and aborts the whole unpack.
                            try {
                                while ((len = zipInputStream.read(b, 0, 4096)) != -1) {
                                    bos.write(b, 0, len);
                                }
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                            if (LogUtils.DEBUG) {
                                LogUtils.e(TAG + "UnZipFolder", "--------4");
                            }
                        }
                        if (tempFile != null) {
                            files.add(tempFile);
                            if (LogUtils.DEBUG) {
                                LogUtils.e(TAG + "UnZipFolder", "--------5");
                            }
                        }
                    }
                    if (LogUtils.DEBUG) {
                        LogUtils.e(TAG + "UnZipFolder", "--------解压结束，开始校验");
                    }

                    // Runs on this worker thread once the whole zip is extracted, before the input
                    // stream is closed in finally.
                    checkModMd5FileAndSaveReqinfo(files, hostName, modName, isFull);


                } catch (Exception e) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e(TAG + "UnZipFolder", "--------解压了出错了 e = " + e.getMessage());
                    }
                    e.printStackTrace();
                    // Files already written to temp stay until the next call empties that folder.
                    FileHelper.xDeleteFile(zipFile);
                    FileHelper.freshTags(hostName, modName, new TagInfo("YES", "NO"));
                } finally {
                    closeQuietly(zipInputStream);
                }
            }
        }).start();

        return true;
    }

    /**
     * 根据h5应用路径创建下载zip包的目录
     * 同时创建temp目录，及backup目录
     */
    public static String createDownZipDirAndother(String hostName, String modName) {//moduleszip
        // Creates any missing folders among zip, temp, backup and base under the files
        // dir/hybrid/moduleszip/host/mod, leaving existing contents alone, and returns the temp
        // path. For host shop and module cart the result ends in hybrid/moduleszip/shop/cart/temp.
        String rootDir = getHybridDir().getAbsolutePath();
        String downZipDir = rootDir + File.separator + PATH_MOUDLES_ZIP + File.separator + getPath(hostName, modName) + File.separator + PATH_ZIP;
        String tempDir = rootDir + File.separator + PATH_MOUDLES_ZIP + File.separator + getPath(hostName, modName) + File.separator + PATH_TEMP;
        String backupDir = rootDir + File.separator + PATH_MOUDLES_ZIP + File.separator + getPath(hostName, modName) + File.separator + PATH_BACKUP;
        String baseDir = rootDir + File.separator + PATH_MOUDLES_ZIP + File.separator + getPath(hostName, modName) + File.separator + PATH_BASE;
        File zipsDir = new File(downZipDir);
        File tempFileDir = new File(tempDir);
        File backupFileDir = new File(backupDir);
        File baseFileDir = new File(baseDir);
        if (!zipsDir.exists()) {
            zipsDir.mkdirs();
        }
        if (!tempFileDir.exists()) {
            tempFileDir.mkdirs();
        }
        if (!backupFileDir.exists()) {
            backupFileDir.mkdirs();
        }
        if (!baseFileDir.exists()) {
            baseFileDir.mkdirs();
        }
        return tempFileDir.getAbsolutePath();
    }

    /**
     * 删除对应h5应用的 zip、temp、backup
     */

    public static void deleteModSource(String hostName, String modName, boolean deleteZipDir, boolean deleteTempDir, boolean deleteBackupDir) {
        // zip and backup are emptied through cleanDir and so come back as empty folders, while
        // temp is removed and not recreated. Exceptions are printed and swallowed, so a failure
        // part way leaves the folders handled earlier already cleared.
        try {
            if (deleteZipDir) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "=================deleteModSource FileHelper.get().getModZipDir(hostName, modName) = " + FileHelper.getModZipDir(hostName, modName));
                }
                cleanDir(FileHelper.getModZipDir(hostName, modName));
            }
            if (deleteTempDir) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "=================deleteModSource FileHelper.get().getModTempDir(hostName, modName) = " + FileHelper.getModTempDir(hostName, modName));
                }
                xDeleteFile(new File(FileHelper.getModTempDir(hostName, modName)));
            }
            if (deleteBackupDir) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "=================deleteModSource FileHelper.get().getModBackUpDir(hostName, modName) = " + FileHelper.getModBackUpDir(hostName, modName));
                }
                cleanDir(FileHelper.getModBackUpDir(hostName, modName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same path as getModNameDir: the live copy of a module under modules. Nothing is created.
     */
    public static String getModDir(String hostName, String modName) {
        return getHybridDir().getAbsolutePath() + File.separator + PATH_MOUDLES + File.separator + getPath(hostName, modName);
    }

    public static String getModZipDir(String hostName, String modName) {
        return getHybridDir().getAbsolutePath() + File.separator + PATH_MOUDLES_ZIP + File.separator + getPath(hostName, modName) + File.separator + PATH_ZIP;
    }

    public static String getModTempDir(String hostName, String modName) {
        return getHybridDir().getAbsolutePath() + File.separator + PATH_MOUDLES_ZIP + File.separator + getPath(hostName, modName) + File.separator + PATH_TEMP;
    }

    public static String getModBackUpDir(String hostName, String modName) {
        return getHybridDir().getAbsolutePath() + File.separator + PATH_MOUDLES_ZIP + File.separator + getPath(hostName, modName) + File.separator + PATH_BACKUP;
    }
    public static String getModBaseDir(String hostName, String modName) {
        return getHybridDir().getAbsolutePath() + File.separator + PATH_MOUDLES_ZIP + File.separator + getPath(hostName, modName) + File.separator + PATH_BASE;
    }

    /**
     * Names are joined as given, so a name that contains a separator adds folder levels.
     */
    private static String getPath(String hostName, String modName) {
        return hostName + File.separator + modName;
    }


    /**
     * 检验
     */
    private static void checkModMd5FileAndSaveReqinfo(final ArrayList<File> files, final String hostName, final String modName, final boolean isFull) {
        // 解压完成，开始进行单个文件MD5校验
        OfflinePkgLogUtil2.log("解压完成，开始进行单个文件MD5校验,计算文件MD5值与config.json里的MD5值做比较");
        // Uses the first extracted file whose name ends in json as the manifest. It is parsed as
        // ModJsonFileInfo, and each validate entry's path is resolved against the manifest's
        // folder and hashed. Files listed before the manifest are skipped, and only that one
        // manifest is processed, so a package without one does nothing and writes no tag. The
        // first mismatch sets tags to NO/NO, deletes the manifest's folder and stops. When every
        // entry matches, afterCheckMd5IsComplete installs that folder; an empty validate list
        // returns without installing.
        List<Boolean> checkFileInfoList = new ArrayList<>();
        /*校验从configjson文件里拿到的jsonfileInfo*/
        List<ModJsonFileInfo.ValidateBean> validateList = null;
        File jsonParentFile = null;
        for (File file : files) {
            /*是否是json文件*/
            if (file.getName().endsWith("json")) {
                /*把json文件转换成ModJsonFileInfo*/
                ModJsonFileInfo info = JSON.parseObject(FileHelper.getStringFromFile(file), ModJsonFileInfo.class);
                /*取出ModJsonFileInfo中的ValidateBean*/
                validateList = info.getValidate();
                jsonParentFile = file.getParentFile();
                // One false slot per validate entry; a slot turns true only after its file's
                // digest matches.
                for (int i = 0; i < validateList.size(); i++) {
                    /*生成同样长度的LIST<Boolean>*/
                    checkFileInfoList.add(false);
                }
            }
            if (validateList != null && jsonParentFile != null) {
                /*遍历所有的校验文件*/
                for (int i = 0; i < validateList.size(); i++) {
                    /*单独取出一个校验文件*/
                    ModJsonFileInfo.ValidateBean validateBean = validateList.get(i);
                    /*定位到当前的校验文件*/
                    File toMd5CheckFile = FileHelper.fromPathToFile(validateBean.getPath(), jsonParentFile);
                    /*校验md5值*/
                    if (validateBean.getMd5().equals(FileHelper.getFileMD5(toMd5CheckFile))) {
                        checkFileInfoList.set(i, true);
                        // Checked after each match, but it can pass only on the last entry:
                        // entries are visited in order, and any mismatch returns first.
                        if (checkMd5IsComplete(checkFileInfoList)) {
                            OfflinePkgLogUtil2.log("parentFile" + jsonParentFile + "    " + hostName + modName + "MD5全部校验通过");
                            afterCheckMd5IsComplete(jsonParentFile, hostName, modName, isFull);
                            return;
                        }
                    } else {
                        if (LogUtils.DEBUG) {
                            LogUtils.e(TAG, "效验失败拉----------toMd5CheckFile.exists()=" + (toMd5CheckFile != null && toMd5CheckFile.exists()));
                        }
                        if (LogUtils.DEBUG) {
                            LogUtils.e(TAG, "效验失败拉----------toMd5CheckFile=" + (toMd5CheckFile == null ? null : toMd5CheckFile.getAbsolutePath()));
                        }
                        if (LogUtils.DEBUG) {
                            LogUtils.e(TAG, "效验失败拉----------getFileMD5=" + FileHelper.getFileMD5(toMd5CheckFile));
                        }

                        FileHelper.freshTags(hostName, modName, new TagInfo("NO", "NO"));
                        // Removes the manifest's folder, which is the whole temp folder when the
                        // manifest sits at the zip root.
                        xDeleteFile(jsonParentFile);
                        return;
                    }
                }
                return;
            }
        }

    }

    /**
     * Returns the text between the last two dots of the name, e.g. app.3f2a.json gives 3f2a:
     * location1 is the final dot and location2 the one before it. A missing file, a name with one
     * dot, or a name whose earlier dot is its first character returns an empty string.
     */
    private String subFileHexNum(File jsonfile1) {
        if (jsonfile1.exists()) {
            String fileName = jsonfile1.getName();
            int location1 = fileName.lastIndexOf(".");
            int location2 = fileName.lastIndexOf(".", location1 - 1);
            if (location1 > 0 && location2 > 0) {
                return fileName.substring(location2 + 1, location1);
            }
        }
        return "";
    }


    /**
     * Hex-encodes the MD5 of sourceStr's bytes in the platform default charset, two lowercase
     * digits per byte; returns null if MD5 is unavailable.
     */
    private String getStringMD5(String sourceStr) {
        String result = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(sourceStr.getBytes());
            int i;
            StringBuilder buf = new StringBuilder(40);
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so adding 256 maps -1 to 255. Values below 16 get a leading
                // zero, e.g. 10 becomes 0a and 255 becomes ff.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i >> 4 == 0)
                {
                    buf.append("0");
                    buf.append(Integer.toHexString(i));
                } else
                    buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Leaves dirPath as an existing empty folder whether or not it existed, by deleting it
     * recursively and then recreating it.
     */
    public static void cleanDir(String dirPath){
        xDeleteFile(new File(dirPath));
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getModNameDir(String hostName, String modName) {
        return getHybridDir().getAbsolutePath() + File.separator + PATH_MOUDLES + File.separator + getPath(hostName, modName);
    }


    /**
     * True when every slot is true, and also for an empty list.
     */
    private static boolean checkMd5IsComplete(List<Boolean> list) {
        for (boolean flag : list) {
            if (!flag) return false;
        }
        return true;
    }


    /**
     * parentFile is the verified folder in temp. If the live module folder is missing or empty,
     * the files are copied in and the index entry written, while zip, temp and tags are left as
     * they are. Otherwise the live folder is first copied to backup, and only if that succeeds is
     * the new content copied over it. On success, zip and temp are cleared, backup is kept, tags
     * are set to NO/NO and the index is updated.
     */
    private static void afterCheckMd5IsComplete(File parentFile, String hostName, String modName, boolean isFull) {
        OfflinePkgLogUtil2.log("效验结束啦");
        if (checkFrancModFir(hostName, modName)) {
            OfflinePkgLogUtil2.log("/data/data/com.renmera.fitness/files/hybrid/modules目录为空,复制" + parentFile + "到" + new File(getModNameDir(hostName, modName)));
            int result = copyFromDir1ToDir2(parentFile, new File(FileHelper.getModNameDir(hostName, modName)));
            // copyFromDir1ToDir2 returns -1 for a null or missing argument or when any file fails
            // to copy.
            if (result == 0) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "------正常流程全部走完～～success");
                }
                //写json
                setReqInfoItemsFromModules(hostName, modName, ConstansHybrid.IS_DEBUG);
                OfflinePkgLogUtil2.log("写config.json文件到/data/data/com.renmera.fitness/files/hybrid/modules对应的H5应用下");
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "------挂了～～failure");
                }
            }
        } else {
            OfflinePkgLogUtil2.log("/data/data/com.renmera.fitness/files/hybrid/modules目录不为空,需要先备份到/data/data/com.renmera.fitness/files/hybrid/moduleszip对应H5应用的backup目录");
            // Copying merges into backup without emptying it first, so older backup files that are
            // absent from the live folder remain.
            int backupResult = copyFromDir1ToDir2(new File(FileHelper.getModNameDir(hostName, modName)), new File(FileHelper.getModBackUpDir(hostName, modName)));
            if (backupResult == 0) {
                // Overlays the new files on the live folder: same-named files are replaced, and
                // files the new package lacks stay in place.
                int result = copyFromDir1ToDir2(parentFile, new File(FileHelper.getModNameDir(hostName, modName)));

                if (result == 0) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e(TAG, "------回滚流程全部走完～～success");
                    }
                    OfflinePkgLogUtil2.log("删除/data/data/com.renmera.fitness/files/hybrid/moduleszip/，除了backup目录");
                    deleteModSource(hostName, modName, true, true, false);
                    //更新tags 更新json文件
                    FileHelper.freshTags(hostName, modName, new TagInfo("NO", "NO"));
                    setReqInfoItemsFromModules(hostName, modName, ConstansHybrid.IS_DEBUG);
                } else {
                    if (LogUtils.DEBUG) {
                        LogUtils.e(TAG, "------备份成功～～复制失败");
                    }
                    //标记tags(本地文件夹里面有数据【h5 压缩包】，并且都没有备份,有新的没解压)
                    FileHelper.freshTags(hostName, modName, new TagInfo("YES", "NO"));
                }
            } else {
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "------备份失败～～洗洗睡吧");
                }
                //标记tags(本地文件夹里面有数据【h5 压缩包】，并且都没有备份)
                FileHelper.freshTags(hostName, modName, new TagInfo("NO", "NO"));
                //强制回退，先不解备份
                deleteModSource(hostName, modName, false, false, true);
            }
        }
    }

    /**
     * Copies the contents of file1, not file1 itself, into file2, recursing into subfolders and
     * creating target folders as needed. A failing file or subfolder sets the result to -1, but
     * the loop goes on, so -1 can leave a partial copy. Same-named target files are overwritten,
     * and nothing in file2 is deleted.
     */
    public static int copyFromDir1ToDir2(File file1, File file2) {
        if ((file1 == null) || (file2 == null)) {
            return -1;
        }
        if (!file1.exists()) {
            return -1;
        }
        int returnInt = 0;
        File[] fileList = null;
        fileList = file1.listFiles();
        if (!file2.exists()) {
            file2.mkdirs();
        }
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                File tempFile = new File(file2, fileList[i].getName());
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                if (copyFromDir1ToDir2(fileList[i], tempFile) != 0) {
                    returnInt = -1;
                }
            } else {
                if (simpleCopyFile(fileList[i], new File(file2, fileList[i].getName())) != 0) {
                    returnInt = -1;
                }
            }
        }
        return returnInt;
    }

    /**
     * Replaces the whole file, since FileOutputStream truncates it, and encodes the string in the
     * platform default charset. Failures are only printed, so callers cannot tell whether the
     * write happened. closeQuietly in finally closes the stream on the error path.
     */
    private static void writeJsonStringToFile(File file, String jsonString) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(jsonString.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
        }
    }


    /**
     * Returns 0 after copying every byte, and -1 when the source is null or missing or any IO
     * error occurs. The target's parent folders are created, and an existing target is truncated.
     * finally closes both streams on the error path as well.
     */
    public static int simpleCopyFile(File sourceFile, File targetFile) {
        if ((sourceFile == null) || (!sourceFile.exists()))
            return -1;
        if (!targetFile.getParentFile().exists())
            targetFile.getParentFile().mkdirs();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(sourceFile);
            outputStream = new FileOutputStream(targetFile);
            byte[] readByte = new byte[1024];
            int byteCount = 0;
            // With a non-empty buffer read blocks for at least one byte or returns -1, so the loop
            // ends only at end of file.
            while ((byteCount = inputStream.read(readByte)) > 0) {
                outputStream.write(readByte, 0, byteCount);
            }
            inputStream.close();
            outputStream.close();
            return 0;
        } catch (Exception e) {
            LogUtils.d("OfflinePackageUpdateManager", e.getMessage());
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return -1;
    }

    /**
     * Closes a possibly null stream and discards any IOException; used in finally blocks.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * True means the live folder has no content: it is missing (and is created here), cannot be
     * listed, or has no entries. Any entry, even an empty subfolder, makes it false.
     */
    private static boolean checkFrancModFir(String hostName, String modName) {
        String modNameDir = getModNameDir(hostName, modName);
        File modNameDirFile = new File(modNameDir);
        if (modNameDirFile.exists()) {
            if (modNameDirFile.listFiles() == null || modNameDirFile.listFiles().length == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            modNameDirFile.mkdirs();
            return true;
        }
    }

    /**
     * Appends subPath to parentFile's absolute path as given. Returns the File only when something
     * exists there, file or folder; otherwise null.
     */
    public static File fromPathToFile(String subPath, File parentFile) {
        String filePath = parentFile.getAbsolutePath() + File.separator + subPath;
        File file = new File(filePath);
        if (file.exists()) return file;
        return null;
    }

    /**
     * Returns a temp folder beside file, creating it if needed; for a zip at .../cart/zip/x.zip
     * that is .../cart/zip/temp.
     */
    public String getOutTempPath(File file) {
        File parentFile = file.getParentFile();
        File temp = new File(parentFile, PATH_TEMP);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return temp.getAbsolutePath();
    }


    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * folder. Null or missing input is a no-op, and failed deletes are not reported.
     */
    public static void xDeleteFile(File file) {
        if (file == null || !file.exists()) return;
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }

            for (File file1 : files) {
                xDeleteFile(file1);
            }

            file.delete();
        }
    }

    /**
     * Joins lines with their line breaks removed and reads in the platform default charset. A
     * missing file gives an empty string, and a read error returns whatever was read before it.
     */
    public static String getStringFromFile(File jsonFile) {
        String readTagStr = "";
        if (!jsonFile.exists()) {
            return "";
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(jsonFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));
            for (String readTemp = reader.readLine(); readTemp != null; readTemp = reader.readLine()) {
                readTagStr += readTemp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInputStream);
        }
        return readTagStr;
    }


    /**
     * Reads the module index from the modules folder, choosing debug.json or release.json by
     * isDebug. A missing or empty file gives an empty list. Null entries are removed walking
     * backwards, so a removal does not shift indexes still to be visited. If parsing fails, the
     * index file is deleted, so the next read starts without it.
     */
    public static List<ModulesBean> getReqInfoItemsFromModules(boolean isDebug) {
        List<ModulesBean> reqModesBeanList = new ArrayList<>();
        File jsonFile = new File(getModulesDir(), isDebug ? JSON_FILE_NAME_FOR_DEBUG : JSON_FILE_NAME_FOR_RELEASE);
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "================getReqInfoItemsFromModules jsonFile = " + jsonFile);
        }
        if (!jsonFile.exists()) {
            return reqModesBeanList;
        }
        String readTagStr = getStringFromFile(jsonFile);
        if (TextUtils.isEmpty(readTagStr)) {
            return reqModesBeanList;
        }
        try {
            reqModesBeanList = JSON.parseArray(readTagStr, ModulesBean.class);
            for (int i = reqModesBeanList.size() - 1; i >= 0; i--) {
                if (reqModesBeanList.get(i) == null) {
                    reqModesBeanList.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            xDeleteFile(jsonFile);
        }
        return reqModesBeanList;
    }

    /**
     * Merges the sSaveResourceList entry for this host and module into the index file. The method
     * is synchronized on the class, so two calls cannot interleave their read-modify-write of the
     * file. Among several matches, the last one in either list wins. An empty index becomes a
     * one-element array; otherwise the matching entry is replaced in place or appended, and the
     * whole array is rewritten.
     */
    public synchronized static void setReqInfoItemsFromModules(String hostName, String modName, boolean isDebug) {
        if (sSaveResourceList == null || (sSaveResourceList != null && sSaveResourceList.size() <= 0))
            return;
        ModulesBean targetModulesBeanToSave = null;
        for (ModulesBean modulesBean : sSaveResourceList) {
            if (ModulesBean.isVaild(modulesBean) && modulesBean.theSameHostAndName(hostName, modName)) {
                targetModulesBeanToSave = modulesBean;
            }
        }
        if (targetModulesBeanToSave == null) {
            // 热更新到本地找不到的。
            return;
        }
        File jsonFile = new File(getModulesDir(), isDebug ? JSON_FILE_NAME_FOR_DEBUG : JSON_FILE_NAME_FOR_RELEASE);
        String readTagStr = getStringFromFile(jsonFile);
        if (TextUtils.isEmpty(readTagStr)) {
            List<ModulesBean> reqModesBeanList = new ArrayList<>();
            reqModesBeanList.add(targetModulesBeanToSave);
            if (reqModesBeanList.size() > 0) {
                writeJsonStringToFile(jsonFile, JSONObject.toJSONString(reqModesBeanList));
            }
        } else {
            List<ModulesBean> reqModesBeanList = JSON.parseArray(readTagStr, ModulesBean.class);
            int indexToSave = -1;
            for (int i = 0; i < reqModesBeanList.size(); i++) {
                ModulesBean modulesBean = reqModesBeanList.get(i);
                if (ModulesBean.isVaild(modulesBean) && modulesBean.theSameHostAndName(hostName, modName)) {
                    indexToSave = i;
                }
            }
            if (indexToSave >= 0) {
                reqModesBeanList.set(indexToSave, targetModulesBeanToSave);
            } else {
                reqModesBeanList.add(targetModulesBeanToSave);
            }
            if (reqModesBeanList.size() > 0) {
                writeJsonStringToFile(jsonFile, JSONObject.toJSONString(reqModesBeanList));
            }
        }

    }

    /**
     * Reads the tag file Updating2BackupTags from modulesflag/host/mod. Returns null when that
     * folder is missing or is not a folder (list returns null), when parsing throws, or when
     * parsing yields nothing.
     */
    public static TagInfo readTags(String hostName, String modName) {
        File tagFile = new File(getModulesTagDir(), getPath(hostName, modName));
        if (!tagFile.exists())
            return null;
        if (tagFile.list() == null)
            return null;
        String jsonNamePrefix = "Updating2BackupTags";
        File jsonFile = new File(tagFile, jsonNamePrefix);
        String readTagStr = getStringFromFile(jsonFile);
        try {
            TagInfo tagInfo = JSON.parseObject(readTagStr, TagInfo.class);
            if (tagInfo == null) return null;
            return tagInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Overwrites the tag file with the given TagInfo, creating its folder first; the pair written
     * here is what readTags returns next.
     */
    public static void freshTags(String hostName, String modName, TagInfo tagInfo) {
        File tagFile = new File(getModulesTagDir(), getPath(hostName, modName));
        if (!tagFile.exists()) {
            tagFile.mkdirs();
        }
        String jsonNamePrefix = "Updating2BackupTags";
        File jsonFile = new File(tagFile, jsonNamePrefix);
        writeJsonStringToFile(jsonFile, JsonUtils.beanToJson(tagInfo));
    }

    /**
     * @param url
     * @return 根据文件的url读取Offline文件
     */
    public static File getFileFromUrl(String url) {

        // Maps a URL to a file in the live tree. The host picks the host folder and the first path
        // segment picks the module folder. The rest of the encoded path, with /img/ renamed to
        // /.img/, names the file inside. Example: host h with path /shop/a/img/b.png splits into /
        // and /a/img/b.png, giving hybrid/modules/h/shop/a/.img/b.png. Returns null when the path
        // is empty, the split fails, the result lies outside the module or modules folder, or it
        // is not an existing regular file.
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "getFileFromUrl---------url=" + url);
        }
        Uri uri = Uri.parse(url);
        String hostName = uri.getHost();
        List<String> pathSegmentsList = uri.getPathSegments();
        if (pathSegmentsList == null || pathSegmentsList.size() <= 0) {
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "-----------------errrrrrrrrrrr getFileFromUrl");
            }
            return null;
        }
        String moudleName = uri.getPathSegments().get(0);
        String lastPath = uri.getPathSegments().get(pathSegmentsList.size() - 1);
        // resUrl and lastPath only feed the debug log below.
        String resUrl = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
        // The path is split once at the module name, taken literally, so only the first path
        // segment is consumed and the rest is kept.
        String[] splitArray = uri.getEncodedPath().split(Pattern.quote(moudleName), 2);
        if (splitArray.length < 2) {
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "-----------------errrrrrrrrrrr getFileFromUrl");
            }
            return null;
        }
        String thenName = splitArray[splitArray.length - 1];
        // Only img bounded by slashes is renamed; a folder named img right after the module
        // qualifies because thenName starts with a slash.
        String resOrignalPath = thenName.replace("/img/", "/.img/");
        String parentDir = getModNameDir(hostName, moudleName);

        if (LogUtils.DEBUG) {
            LogUtils.i(TAG, "-----------------getFileFromUrl hostName =" + hostName + " moudleName = " + moudleName + " resUrl = " + resUrl + " lastPath = " + lastPath);
        }
        File targetPath = new File(parentDir,resOrignalPath);
        if (LogUtils.DEBUG) {
            LogUtils.i(TAG, "-----------------getFileFromUrl target =" + targetPath);
        }
        // Canonical paths resolve .. segments, so a path such as /shop/../../x resolves to
        // modules/x, fails the module-folder test and returns null.
        if (!isInsideDir(new File(parentDir), targetPath) || !isInsideDir(getModulesDir(), targetPath)) {
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "-----------------errrrrrrrrrrr getFileFromUrl");
            }
            return null;
        }
        if (!targetPath.exists() || !targetPath.isFile()){
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "-----------------errrrrrrrrrrr getFileFromUrl");
            }
            return null;
        }
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "-----------------okkkkkkkkk getFileFromUrl target=" + targetPath.getAbsolutePath() + " url = " + url);
        }
        return targetPath;
    }

    /**
     * A trailing separator is added to the base, so /m/ab is not taken as inside /m/a; the base
     * folder itself also does not count as inside. An IOException from canonicalisation counts as
     * outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Logs only when LogUtils.DEBUG is set.
     */
    public void log(String absolutePath) {
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG + "--", "log---------absolutePath=" + absolutePath);
        }
    }


    /**
     * Copies is into filePath only when that file does not exist yet; otherwise it returns without
     * reading or closing the stream. Errors are printed, not thrown.
     */
    public static void readInputStream(String filePath, InputStream is) {
        File file = new File(filePath);
        FileOutputStream fos;
        try {
            if (!file.exists()) {
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int lenght = 0;
                while ((lenght = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, lenght);
                }
                fos.flush();
                fos.close();
                is.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercase hex digits, indexed by a four-bit value.
     */
    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Memory-maps the file read-only and hashes it, giving 32 lowercase hex characters. Null, a
     * folder, a missing file or any IO error gives an empty string.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        String md5Res = "";
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            md5Res = MD5(byteBuffer);
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return md5Res;
    }

    /**
     * MD5的算法
     */
    private static String MD5(MappedByteBuffer byteBuffer) {
        // Two hex digits per digest byte, high nibble first. The byte widens to int with its sign,
        // so the mask after >>> 4 keeps only the high nibble: 0xA3 widens to 0xFFFFFFA3, shifts to
        // 0x0FFFFFFA and masks to 0xA, giving a, then 3. Returns an empty string if MD5 is
        // unavailable.
        String strDigest = "";
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(byteBuffer);
            byte[] bt = messagedigest.digest();
            int j = bt.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = bt[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            strDigest = new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return strDigest;
    }

    /**
     * Collects regular files from the whole tree depth-first, leaving folders out; a missing or
     * unlistable path gives an empty list.
     */
    public static ArrayList<File> getAllFilesByDir(String dirPath) {
        ArrayList<File> fileAttrs = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    fileAttrs.addAll(getAllFilesByDir(file.getAbsolutePath()));
                else
                    fileAttrs.add(file);
            }
        }
        return fileAttrs;
    }


    public static int count = 0;

}
