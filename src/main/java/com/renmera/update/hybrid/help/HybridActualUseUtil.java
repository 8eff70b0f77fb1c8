/*
 * Chooses which package of a ModulesBean to fetch, 7z or zip and patch or full, from
 * HybridConfig.enableP7z, HybridConfig.enableIncrementalUpgrade and whether the previous base
 * package exists on disk. getActualDownloadUrl and getActualDownloadUrlMD5 share the same branch
 * structure, so the URL and its checksum stay paired. getActualUpgradeType reports INCREMENTAL
 * under the same conditions that select the 7z patch URL. getActualExtractType and
 * getDownloadModBaseDirFileName read actualDownLoadUrl, so that field must be set before either is
 * called.
 */
package com.renmera.update.hybrid.help;

import android.text.TextUtils;

import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.config.HybridConfig;

import java.io.File;

public class HybridActualUseUtil {

    /**
     * Null gives "". A patch package gets the 7z patch URL only when incremental upgrade is on,
     * the old base package exists and the 7z patch URL and checksum are both non-empty; otherwise
     * it gets the full 7z URL, or the zip URL when 7z is off.
     */
    public static String getActualDownloadUrl(ModulesBean modulesBean) {
        if (modulesBean == null) {
            return "";
        }
        if (modulesBean.isPatchPackage()) {
            if (HybridConfig.enableP7z) {
                if (HybridConfig.enableIncrementalUpgrade && isExistLastVersionBasePkg(modulesBean)
                        && !TextUtils.isEmpty(modulesBean.getPatchZip7zFileUrl())
                        && !TextUtils.isEmpty(modulesBean.getPatchZip7zMdfiveCode())) {
                    // 7z增量包
                    return modulesBean.getPatchZip7zFileUrl();
                } else {
                    // 7z全量包
                    return modulesBean.getZip7zFileUrl();
                }
            } else {
                // zip增量包
                return modulesBean.getZipFileUrl();
            }
        } else {
            // 全量包
            if (HybridConfig.enableP7z) {
                // A full package prefers the 7z URL whenever one is present and falls back to the
                // zip URL; the 7z checksum is not checked here.
                if (!TextUtils.isEmpty(modulesBean.getZip7zFileUrl())) {
                    return modulesBean.getZip7zFileUrl();
                } else {
                    return modulesBean.getZipFileUrl();
                }
            } else {
                // zip全量包
                return modulesBean.getZipFileUrl();
            }
        }
    }


    /**
     * Must keep the exact branches of getActualDownloadUrl, or a URL would be paired with the
     * checksum of a different package.
     */
    public static String getActualDownloadUrlMD5(ModulesBean modulesBean) {
        if (modulesBean == null) {
            return "";
        }
        if (modulesBean.isPatchPackage()) {
            if (HybridConfig.enableP7z) {
                if (HybridConfig.enableIncrementalUpgrade && isExistLastVersionBasePkg(modulesBean)
                        && !TextUtils.isEmpty(modulesBean.getPatchZip7zFileUrl())
                        && !TextUtils.isEmpty(modulesBean.getPatchZip7zMdfiveCode())) {
                    // 7z增量包
                    return modulesBean.getPatchZip7zMdfiveCode();
                } else {
                    // 7z全量包
                    return modulesBean.getZip7zMdfiveCode();
                }
            } else {
                // zip增量包
                return modulesBean.getMdfiveCode();
            }
        } else {
            // 全量包
            if (HybridConfig.enableP7z) {
                // The test is on the 7z URL, not the checksum, so that it makes the same choice as
                // getActualDownloadUrl.
                if (!TextUtils.isEmpty(modulesBean.getZip7zFileUrl())) {
                    return modulesBean.getZip7zMdfiveCode();
                } else {
                    return modulesBean.getMdfiveCode();
                }
            } else {
                // zip全量包
                return modulesBean.getMdfiveCode();
            }
        }
    }


    /**
     * INCREMENTAL only when the bean is a patch package with a non-empty 7z patch URL and
     * checksum, 7z and incremental upgrade are both enabled, and the old base package exists;
     * every other case, including null, is FULL.
     */
    public static ModulesBean.UpgradeType getActualUpgradeType(ModulesBean modulesBean) {
        //有可能只有patch，无法下载到patch包的7z或zip包
        if (modulesBean == null || !modulesBean.isPatchPackage() || TextUtils.isEmpty(modulesBean.getPatchZip7zFileUrl())
                || TextUtils.isEmpty(modulesBean.getPatchZip7zMdfiveCode())) {
            return ModulesBean.UpgradeType.FULL;
        }
        if (HybridConfig.enableP7z) {
            if (HybridConfig.enableIncrementalUpgrade && isExistLastVersionBasePkg(modulesBean)) {
                // 7z增量包
                return ModulesBean.UpgradeType.INCREMENTAL;
            } else {
                // 7z全量包
                return ModulesBean.UpgradeType.FULL;
            }
        } else {
            // zip增量包
            return ModulesBean.UpgradeType.FULL;
        }
    }

    /**
     * Only checks that the file exists, not its contents; the path is
     * FileHelper.getModBaseDir(domain, name) joined with HybridConfig.getModZipBaseFileName().
     * Callers in this class reach it only after a null check on the bean.
     */
    public static boolean isExistLastVersionBasePkg(ModulesBean modulesBean) {
        String basePkgName = HybridConfig.getModZipBaseFileName();
        File lastVersionBasePkg = new File(FileHelper.getModBaseDir(modulesBean.getDomainName(), modulesBean.getName()) + File.separator + basePkgName);
        return lastVersionBasePkg.exists();
    }


    public static ModulesBean.ExtractType getActualExtractType(ModulesBean modulesBean) {
        if (modulesBean == null) {
            return ModulesBean.ExtractType.ZIP;
        }
        ModulesBean.ExtractType extractType = ModulesBean.ExtractType.ZIP;
        // Any URL ending in "7z" selects P7Z; everything else, including an empty URL, stays ZIP.
        if (modulesBean.actualDownLoadUrl.endsWith("7z")) {
            extractType = ModulesBean.ExtractType.P7Z;
        }
        return extractType;
    }

    public static String getDownloadModBaseDirFileName(ModulesBean modulesBean) {
        String downloadSaveFileName;
        if (modulesBean == null) {
            return "";
        }
        // For example, versionCode 12 gives "base12.zip"; a URL that does not end in ".zip",
        // including an empty one, gets the ".7z" name.
        if (modulesBean.actualDownLoadUrl.endsWith(".zip")) {
            downloadSaveFileName = String.format("base%s.zip", modulesBean.getVersionCode());
        } else {
            downloadSaveFileName = String.format("base%s.7z", modulesBean.getVersionCode());
        }
        return downloadSaveFileName;
    }

}
