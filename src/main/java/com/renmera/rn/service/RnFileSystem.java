/*
 * Lays out and manages the on-disk tree for React Native bundles under an "rn" folder in the app's
 * sdcard path. That tree holds sibling folders for live bundles, backups, temp copies, zips and
 * per-bundle flag folders. Each directory getter creates its folder on demand, so callers can
 * build paths without checking existence first. It also loads the list of bundles to request from
 * config.json in the bundle folder. It reads and writes each bundle's update/backup tag pair,
 * which the update service uses to recover a bundle whose update was interrupted.
 */
package com.renmera.rn.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renmera.rn.bean.RnModuleRequest;
import com.renmera.rn.utils.LKFileUtils;
import com.renmera.sdk.common.independent.gson.JsonUtils;
import com.renmera.sdk.common.utils.AppFileUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.bean.TagInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RnFileSystem {
    public static final  String TAG                    = "RnFileSystem";
    public static final  String DIR_RN                 = "rn";
    public static final  String DIR_BUNDLE             = "bundle";
    public static final  String DIR_BUNDLE_FLAG        = "flag";
    public static final  String DIR_BUNDLE_BACKUP      = "backup";
    public static final  String DIR_BUNDLE_TEMP        = "temp";
    public static final  String DIR_BUNDLE_ZIP         = "zip";
    public static final  String FILE_TAGS              = "Updating2BackupTags";
    public static final  String FILE_JSON_CONFIG       = "config.json";

    /**
     * Unlike the getters below, this only checks for the rn root and never creates it, so it can
     * tell whether any bundle data has been written yet.
     */
    public boolean isRnDirExsit() {
        File rnrootDir = new File(AppFileUtils.getAppSdcardPath(), DIR_RN);
        return rnrootDir.exists();
    }

    /**
     * Shared base for every subfolder getter; the mkdirs result is ignored, so the returned File
     * may still not exist if creation fails.
     */
    private static File getRnRootDir() {
        File rnrootDir = new File(AppFileUtils.getAppSdcardPath(), DIR_RN);
        if (!rnrootDir.exists()) {
            rnrootDir.mkdirs();
        }
        return rnrootDir;
    }

    public static File getRnBundleDir() {
        File rnbundledir = new File(getRnRootDir(), DIR_BUNDLE);
        if (!rnbundledir.exists()) {
            rnbundledir.mkdirs();
        }
        return rnbundledir;
    }

    public static File getRnBundleTagDir() {
        File rnbundletagdir = new File(getRnRootDir(), DIR_BUNDLE_FLAG);
        if (!rnbundletagdir.exists()) {
            rnbundletagdir.mkdirs();
        }
        return rnbundletagdir;
    }

    public static File getRnBundleZipDir() {
        File rnbundlezipdir = new File(getRnRootDir(), DIR_BUNDLE_ZIP);
        if (!rnbundlezipdir.exists()) {
            rnbundlezipdir.mkdirs();
        }
        return rnbundlezipdir;
    }

    public static File getRnBundleBackUpDir() {
        File backjsdir = new File(getRnRootDir(), DIR_BUNDLE_BACKUP);
        if (!backjsdir.exists()) {
            backjsdir.mkdirs();
        }
        return backjsdir;
    }

    public static File getRnBundleTempDir() {
        File tempjsdir = new File(getRnRootDir(), DIR_BUNDLE_TEMP);
        if (!tempjsdir.exists()) {
            tempjsdir.mkdirs();
        }
        return tempjsdir;
    }

    /**
     * Returns the bundles listed in config.json, or an empty list when the file is missing or
     * blank. Parsed null entries are dropped by walking backwards, so removals don't shift indexes
     * still to visit; e.g. [a, null, b] becomes [a, b]. If parsing throws, the stack trace is
     * printed and the config file is deleted, so the next call finds no file and returns an empty
     * list.
     */
    public static List<RnModuleRequest.BundleRequestBean> getRequestBundles() {
        List<RnModuleRequest.BundleRequestBean> RequestBundleList = new ArrayList<>();
        File jsonFile = new File(getRnBundleDir(), FILE_JSON_CONFIG);
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "================getReqInfoItemsFromModules jsonFile = " + jsonFile);
        }
        if (jsonFile.exists()) {
            String json = LKFileUtils.getStringFromFile(jsonFile);
            if (!TextUtils.isEmpty(json)) {
                try {
                    RequestBundleList = JSON.parseArray(json, RnModuleRequest.BundleRequestBean.class);
                    //把完好的Bundle压入ArrayList,有问题的移除
                    for (int i = RequestBundleList.size() - 1; i >= 0; i--) {
                        //本地配置读取出来的是空
                        if (RequestBundleList.get(i) == null) {
                            RequestBundleList.remove(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LKFileUtils.xDeleteFile(jsonFile);
                }
            }
        }
        return RequestBundleList;
    }

    /**
     * 返回 bundle 目录下该 bundle 的路径
     */
    public  static  String getSingleBundlePath(String bundleName) {
        // Builds a path string only; the parent bundle directory is created, but the named bundle
        // folder itself is not.
        return getRnBundleDir().getAbsolutePath() + File.separator + bundleName;
    }

    public  static  String getSingleBundleZipPath(String bundleName) {
        return getRnBundleZipDir().getAbsolutePath() + File.separator + bundleName;
    }

    public  static  String getSingleBundleBackupPath(String bundleName) {
        return getRnBundleBackUpDir().getAbsolutePath() + File.separator + bundleName;
    }

    public  static  String getSingleBundleTempPath(String bundleName) {
        return getRnBundleTempDir().getAbsolutePath() + File.separator + bundleName;
    }

    public  static  String  getSingleBundleTagFile(String bundleName) {
        return getRnBundleTagDir().getAbsolutePath() + File.separator +  bundleName;
    }

    /**
     * Returns null when the bundle's flag folder is absent or not a directory (list() gives null
     * for a non-directory), or when the tag JSON fails to parse.
     */
    public static TagInfo readTags(String bundleName) {
        File tagDir = new File(getSingleBundleTagFile(bundleName));
        if (tagDir.exists() && tagDir.list() != null) {
            File tagsfile = new File(tagDir, FILE_TAGS);
            String tagjson =  LKFileUtils.getStringFromFile(tagsfile);
            try {
                return JSON.parseObject(tagjson, TagInfo.class);
            } catch (Exception e) {
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Creates the bundle's flag folder if needed, then overwrites Updating2BackupTags with the tag
     * pair serialized by JsonUtils; readTags parses that file back with fastjson.
     */
    public static void  writeTags(String bundleName,TagInfo tagInfo) {
        File tagDir = new File(getSingleBundleTagFile(bundleName));
        if (!tagDir.exists()) {
            tagDir.mkdirs();
        }
        File tagsfile = new File(tagDir, FILE_TAGS);
        LKFileUtils.writeStringToFile(tagsfile,JsonUtils.beanToJson(tagInfo));

    }
}
