/*
 * Shared keys and flags for the hybrid offline-resource update code; among the files here, only
 * NORMAL and EXCEPTION are read elsewhere, as the first TagInfo argument after extraction.
 */
package com.renmera.update.hybrid.help;

public class ConstansHybrid {
    /**
     * HybridFileUtil writes NORMAL into the module's tag after a successful extraction and
     * EXCEPTION after a failed one.
     */
    public final static String NORMAL = "NO";
    public final static String EXCEPTION = "YES";
    public final static String HybridApi = "offlineResourceInfo";
    public final static String ReqInfoModNameKey = "resourceNames";
    public final static String ReqInfoModVersionKey = "resourceVersions";
    public final static String RHybridSI2StringList = "ResHybridSourceInfoSL";
    public static boolean IS_DEBUG = false;

    // 是本地，不在assets.html下载升级
    public static final String KEY_IS_LOCAL_ZIP = "isLocalZip";
    // 是否是将assets/*_base.zip 包解压到sdcard
    public static final String KEY_ASSETS_COPY = "assets_copy";

    public static final String TagFileName = "Updating2BackupTags";
    public static String APP_KEY = "";
}
