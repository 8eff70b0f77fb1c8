/*
 * Handles the on-disk steps of updating an offline module package: it checks a downloaded zip's
 * MD5, backs up the file in the module's base directory, builds a new base file by bspatch
 * (incremental) or by copying (full), and extracts that base file into the module directory as zip
 * or 7z. Failures are recorded on the passed ModulesBean as upgradeFailReason codes (-2 backup, -3
 * extraction, -4 patch) with messages, and some steps also write tags through
 * FileHelper.freshTags. The incremental path reads its old file from the backup directory, so
 * backupModBaseDir must run before upgradeComponent for a patch to find its source. After a
 * successful upgrade, the base file name stored in HybridConfig is replaced with the new one.
 */
package com.renmera.update.hybrid.help;

import android.text.TextUtils;

import com.renmera.bsdiff.jni.BSDiffJNIHelper;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.bean.TagInfo;
import com.renmera.update.hybrid.config.HybridConfig;

import java.io.File;

/**
 * 更新的一些文件处理工具
 */
public class OfflinePackageUpdateManager {

    /**
     * Log tag used by every message in this class.
     */
    public static String TAG = "OfflinePackageUpdateManager";

    /**
     * 校验每个下载完zip是否完整
     */
    public static boolean verifyEachOfflinePkgMd5(File zipFile, ModulesBean modulesBean) {

        boolean result = false;

        String fileMd5 = FileHelper.getFileMD5(zipFile);
        // True only when the MD5 computed over the whole file equals actualDownLoadUrlMD5;
        // String.equals is case-sensitive, so both values must use the same hex case.
        if (fileMd5.equals(modulesBean.actualDownLoadUrlMD5)) {
            result = true;
        }
        return result;
    }


    /**
     * 删除某个组件的目录下（modules/temp）的所有文件（文件夹）
     */
    public static void clearOldOfflinePkg(String domainName, String name) {
        // Clears the extracted module directory first, then its temp directory; the base and
        // backup directories are left untouched.
        String modDir = FileHelper.getModDir(domainName, name);
        FileHelper.cleanDir(modDir);
        String temp = FileHelper.getModTempDir(domainName, name);
        FileHelper.cleanDir(temp);
    }


    /**
     * 备份原有的base
     */
    public static void backupModBaseDir(ModulesBean modulesBean) {
        if (modulesBean == null) {
            return;
        }

        File modBaseDir = new File(FileHelper.getModBaseDir(modulesBean.getDomainName(), modulesBean.getName()));
        // With no base directory there is nothing to back up, and no fail reason is recorded.
        if (!modBaseDir.exists()) {
            return;
        }

        File modBackUpDir = new File(FileHelper.getModBackUpDir(modulesBean.getDomainName(), modulesBean.getName()));

        // Ensures the backup directory exists and then empties it, so the backup holds only the
        // one file copied below.
        if (!modBackUpDir.exists()) {
            modBackUpDir.mkdirs();
        }

        FileHelper.cleanDir(modBackUpDir.getAbsolutePath());

        LogUtils.d(TAG, modulesBean.getName() + "开始备份:" + System.currentTimeMillis());
        File modBaseDirFile = new File(FileHelper.getModBaseDir(modulesBean.getDomainName(), modulesBean.getName()));

        // listFiles returns null for an unreadable path and gives no ordering, so which file is
        // copied is fixed only while the base directory holds a single package.
        File[] files = modBaseDirFile.listFiles();
        if (files != null && files.length > 0) {
            File file = files[0];
            String baseFileName = file.getName();
            LogUtils.d(TAG, "baseFileName:" + baseFileName);

            File destFile = new File(modBackUpDir.getAbsolutePath() + File.separator + baseFileName);

            // A result of 0 counts as a successful copy; any other value is treated as a failure.
            int result = FileHelper.simpleCopyFile(file, destFile);
            if (result == 0) {
                // Success resets the tags to NO/NO, while both failure branches write NO/YES and
                // set reason -2.
                FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo("NO", "NO"));
                LogUtils.d(TAG, modulesBean.getName() + "备份成功");
            } else {
                LogUtils.d(TAG, modulesBean.getName() + "备份失败");
                FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo("NO", "YES"));
                modulesBean.upgradeFailReason = -2;
                modulesBean.upgradeFailReasonMsg = "备份失败,base目录文件拷贝到backup目录过程中出现异常";
            }
        } else {
            // Reached both when listFiles returned null and when the directory is empty.
            LogUtils.d(TAG, modulesBean.getName() + "base目录下无文件，备份失败");
            FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo("NO", "YES"));
            modulesBean.upgradeFailReason = -2;
            modulesBean.upgradeFailReasonMsg = "备份失败,base目录下无文件";
        }
    }


    /**
     * 将modules/base中下载的zip文件解压到modules目录下
     */
    public static void extractModBaseToModDir(ModulesBean modulesBean) {

        if (modulesBean == null) {
            return;
        }
        // The archive path is the base directory plus the file name the current download resolves
        // to, which is where both upgrade paths write their output, so this runs after
        // upgradeComponent.
        String modBaseFilePath = FileHelper.getModBaseDir(modulesBean.getDomainName(), modulesBean.getName())
                + File.separator
                + HybridActualUseUtil.getDownloadModBaseDirFileName(modulesBean);

        LogUtils.d(TAG, "开始解压:" + modBaseFilePath + " :" + System.currentTimeMillis());

        // An extractType other than ZIP or P7Z falls through with no extraction and no fail
        // reason.
        if (ModulesBean.ExtractType.ZIP == modulesBean.extractType) {
            File file = new File(modBaseFilePath);

            if (file.exists()) { //base目录中的某文件
                HybridFileUtil.extractZip(modulesBean, file, FileHelper.getModDir(modulesBean.getDomainName(), modulesBean.getName()));

            } else { //如果母包必须下载，但是也没存在basedir中，这个时候会出现这种情况
                LogUtils.d(TAG, modulesBean.getName() + "zip解压modulezip/base目录的压缩包到modules目录过程中失败，失败原因:base目录下的包不存在");
                // A missing archive writes tags YES/NO and records reason -3.
                FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo("YES", "NO"));
                modulesBean.upgradeFailReason = -3;
                modulesBean.upgradeFailReasonMsg = "zip解压modulezip/base目录的压缩包到modules目录过程中失败，失败原因:base目录下的包不存在";
            }
        } else if (ModulesBean.ExtractType.P7Z == modulesBean.extractType) {
            File file = new File(modBaseFilePath);
            if (file.exists()) { //base目录中的某文件
                HybridFileUtil.extract7z(modulesBean, file, FileHelper.getModDir(modulesBean.getDomainName(), modulesBean.getName()));

            } else { //如果母包必须下载，但是也没存在basedir中，这个时候会出现这种情况
                LogUtils.d(TAG, modulesBean.getName() + "解压失败，base目录下的包不存在");
                FileHelper.freshTags(modulesBean.getDomainName(), modulesBean.getName(), new TagInfo("YES", "NO"));
                modulesBean.upgradeFailReason = -3;
                modulesBean.upgradeFailReasonMsg = "7z解压modulezip/base目录的压缩包到modules目录过程中失败，失败原因:base目录下的包不存在，path为" + modBaseFilePath;
            }
        }

        LogUtils.d(TAG, "结束解压:" + modBaseFilePath + " :" + System.currentTimeMillis());
    }


    /**
     * 开始组件更新工作
     */
    public static void upgradeComponent(ModulesBean modulesBean, File configZipFile) {
        // A null bean or file returns silently without recording a fail reason.
        if (modulesBean == null) {
            return;
        }
        if (configZipFile == null) {
            return;
        }

        // A type that is neither INCREMENTAL nor FULL leaves the bean unchanged.
        if (ModulesBean.UpgradeType.INCREMENTAL == modulesBean.actualUpgradeType) { //增量升级
            incrementalUpgrade(modulesBean, configZipFile);
        } else if (ModulesBean.UpgradeType.FULL == modulesBean.actualUpgradeType) { //全量升级
            fullUpgrade(modulesBean, configZipFile);
        }
    }


    /**
     * 增量升级
     */
    public static void incrementalUpgrade(ModulesBean modulesBean, File newFile) {
        //被patch的源文件名
        String modZipBaseFileName = HybridConfig.getModZipBaseFileName();
        // Without a stored base file name there is no patch source, so the method returns without
        // setting a fail reason.
        if (TextUtils.isEmpty(modZipBaseFileName)) {
            return;
        }

        String configZipBaseFileName = HybridActualUseUtil.getDownloadModBaseDirFileName(modulesBean);
        try {
            LogUtils.d(TAG, "bspatch->start:" + System.currentTimeMillis());
            // The patch source comes from the backup directory while the output goes into the base
            // directory, so the backup step must already have copied the current base file.
            String oldFilePath = FileHelper.getModBackUpDir(modulesBean.getDomainName(), modulesBean.getName())
                    + File.separator
                    + modZipBaseFileName;

            String patchFilePath = newFile.getAbsolutePath();

            String newFilePath = FileHelper.getModBaseDir(modulesBean.getDomainName(), modulesBean.getName())
                    + File.separator
                    + configZipBaseFileName;

            LogUtils.d(TAG, "bsPatch-> oldFilePath:" + oldFilePath + " patchFilePath:" + patchFilePath + " newFilePath" + newFilePath);

            // Both inputs are checked first, so a missing file yields reason -4 instead of
            // reaching the native call.
            if (new File(oldFilePath).exists() && new File(patchFilePath).exists()) {
                BSDiffJNIHelper.bsPatch(oldFilePath, patchFilePath, newFilePath);
                // Success is marked once bsPatch returns without throwing.
                modulesBean.compressPkgUpgradeSuccess = true;
                LogUtils.d(TAG, "bspatch->end:" + System.currentTimeMillis());
                //删除掉源文件
                String deleteModStr = FileHelper.getModBaseDir(modulesBean.getDomainName(), modulesBean.getName())
                        + File.separator
                        + HybridConfig.getModZipBaseFileName();
                LogUtils.d(TAG, "删除的文件为:" + deleteModStr);

                File deleteModFile = new File(deleteModStr);
                if (deleteModFile.exists()) {
                    deleteModFile.delete();
                }

                LogUtils.d(TAG, modulesBean.getName() + "增量升级成功");
                // Stores the new file name so that the next incremental upgrade patches against
                // it.
                HybridConfig.saveModZipBaseFileName(configZipBaseFileName);
            } else {
                LogUtils.d(TAG, modulesBean.getName() + "增量升级失败1");
                modulesBean.upgradeFailReason = -4;
                modulesBean.upgradeFailReasonMsg = "bspatch失败,基包或者patch包不存在";
            }
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.d(TAG, modulesBean.getName() + "增量升级失败2");
            modulesBean.upgradeFailReason = -4;
            modulesBean.upgradeFailReasonMsg = "bspatch失败,走到异常逻辑，e:" + e.getMessage();
        }
    }

    /**
     * 全量升级
     */
    public static void fullUpgrade(ModulesBean modulesBean, File newFile) {
        String unZipPath = FileHelper.getModBaseDir(modulesBean.getDomainName(), modulesBean.getName());
        // The base directory is emptied before the copy, so afterwards it holds only the new
        // package.
        FileHelper.cleanDir(unZipPath);

        String configZipBaseFileName = HybridActualUseUtil.getDownloadModBaseDirFileName(modulesBean);
        String desFilePath = unZipPath
                + File.separator
                + configZipBaseFileName;
        File destFile = new File(desFilePath);
        int fullUpgradeResult = FileHelper.simpleCopyFile(newFile, destFile);

        // A copy result of 0 means success, as in the backup step.
        if (fullUpgradeResult == 0) {

            modulesBean.compressPkgUpgradeSuccess = true;

            //删除掉源文件
            String deleteModStr = FileHelper.getModBaseDir(modulesBean.getDomainName(), modulesBean.getName())
                    + File.separator
                    + HybridConfig.getModZipBaseFileName();
            LogUtils.d(TAG, "删除的文件为:" + deleteModStr);

            File deleteModFile = new File(deleteModStr);
            if (deleteModFile.exists()) {
                deleteModFile.delete();
            }

            LogUtils.d(TAG, modulesBean.getName() + "全量升级成功");
            HybridConfig.saveModZipBaseFileName(HybridActualUseUtil.getDownloadModBaseDirFileName(modulesBean));

            LogUtils.d(TAG, "升级成功后当前base目录下的文件名为:" + HybridConfig.getModZipBaseFileName());
        } else {
            // On failure compressPkgUpgradeSuccess stays unset, no fail reason is recorded, and
            // the base directory has already been cleared.
            LogUtils.d(TAG, modulesBean.getName() + "全量升级失败");
            //升级失败
        }
    }


    /**
     * 删除掉hybrid/下的所有组件包
     */
    public static void clearHybridDir() {
        // Passes the hybrid root to xDeleteFile; it is the only method here that targets all
        // modules rather than one.
        FileHelper.xDeleteFile(FileHelper.getHybridDir());
    }


    /**
     * 写入一些离线包需要备份到文件中的信息
     */
    public static void writeOfflinePkgInfoToFile(ModulesBean modulesBean) {
        // Passes the module's domain, its name and ConstansHybrid.IS_DEBUG to FileHelper, where
        // the writing happens.
        FileHelper.setReqInfoItemsFromModules(modulesBean.getDomainName(), modulesBean.getName(), ConstansHybrid.IS_DEBUG);
    }


}
