/*
 * Names shared by the code-push flow: keys read from and written to update JSON, folder and file
 * names under the CodePush directory, server base addresses, and the code/name pairs sent to the
 * monitoring log. Most are compile-time constants, but the two default versions and
 * CODEPUSH_SERVER are plain static fields that any code can reassign at runtime.
 */
package com.renmera.codepush;

public class CodePushConstants {
    /**
     * moveToWorkSpace stores the absolute workspace bundle path in the update JSON under this key,
     * while getCurrentPackageBundlePath reads the relative bundlePath key from a package's
     * app.json.
     */
    public static final String BUNDLE_FILE_PATH_KEY = "bundlePathKey";
    public static final String RELATIVE_BUNDLE_PATH_KEY = "bundlePath";
    /**
     * Holds the same string as NEW_PACKAGE_VERSION, so both constants address one JSON field.
     */
    public static final String BUNDLE_VERSION_CODE = "pkgVersionCode";
    public static final String CONTAINER_VERSION_CODE = "containerVersionCode";
    public static final String CODE_PUSH_FOLDER_PREFIX = "CodePush";

    public static final String DEFAULT_JS_BUNDLE_NAME = "index.android.bundle";
    public static final String IOS_BUNDLE_FILE_NAME = "main.jsbundle";
    public static final String STATUS_FILE = "codepush.json";
    public static final String UNZIPPED_FOLDER_NAME = "unzipped";
    /**
     * The two archives sit in separate folders, patchDownload and wholeDownload, so a patch
     * download does not delete the full archive the patch is applied to.
     */
    public static final String PATCH_DOWNLOAD_FILE_NAME = "patch.7z";
    public static final String WHOLE_DOWNLOAD_FILE_NAME = "whole.7z";
    public static final String WHOLE_PACKAGE_PATH = "wholeDownload";
    public static final String PATCH_PACKAGE_PATH = "patchDownload";
    public static final String PATCH_TEMP_FOLDER_NAME = "temp";
    /**
     * These keys are read from the server's update JSON: the expected MD5 of the full archive and
     * the download addresses of the patch and full archives.
     */
    public static final String WHOLE_PACKAGE_MD5 = "fileMd5Code";
    public static final String PATCH_PACKAGE_URL = "patch7zUrl";
    public static final String COMPLETE_PACKAGE_URL = "file7zUrl";

    public static final String REACT_NATIVE_LOG_TAG = "ReactNative";
    /**
     * Sizes both the read buffer and the BufferedOutputStream in downloadPackage.
     */
    public static final int DOWNLOAD_BUFFER_SIZE = 262144;
    public static final String WORK_SPACE_PATH = "workSpace";
    public static final String PACKAGE_FILE_NAME = "app.json";
    public static final String CONFIG_JSON_FILE_NAME = "CodePushConfig.json";
    public static String DEFAULT_BUNDLE_VERSION = "0.0.1";
    public static String DEFAULT_CONTAINR_VERSION = "1.0.0";

    public static final String CODEPUSH_PRODUCT_SERVER = "https://codepush.example";
    public static final String CODEPUSH_SIT_SERVER = "https://sit-codepush.example";
    public static final String CODEPUSH_DEV_SERVER = "https://test-codepush.example";
    public static final String CODEPUSH_UAT_SERVER = "https://uat-codepush.example";

    /**
     * Starts on the dev server and is not final, so the active environment is chosen by assigning
     * one of the four constants above.
     */
    public static String CODEPUSH_SERVER = CODEPUSH_DEV_SERVER;
    public static final String TAG_CODE_PUSH = "codePush";

    public static final String NEW_PACKAGE_VERSION = "pkgVersionCode";
    public static final String HAS_SCAN_KEY = "hasScanKey";

    public static final String CURRENT_PACKAGE_KEY = "currentPackage";

    public static final String CONFIG_JSON_SAVE_KEY = "CONFIG_JSON_SAVE_KEY";

    /**
     * Each code is passed with its matching name below to CodePushLogUtils.log, where the code
     * goes in as the resource name.
     */
    public static final String EventCode_CodePush_QUERY = "10001";
    public static final String EventCode_CodePush_DOWNLOAD = "10002";
    public static final String EventCode_CodePush_UNZIP = "10003";
    public static final String EventCode_CodePush_OVERWRITE = "10004";
    public static final String EventCode_CodePush_ERROR = "10005";
    public static final String EventCode_CodePush_FIRSTLOAD = "10006";

    public static final String EventName_CodePush_QUERY = "codepush_query";
    public static final String EventName_CodePush_DOWNLOAD = "codepush_download";
    public static final String EventName_CodePush_FIRSTLOAD = "codepush_firstload";
    public static final String EventName_CodePush_OVERWRITE = "codepush_overwrite";
    public static final String EventName_CodePush_ERROR = "codepush_error";
    public static final String EventName_CodePush_UNZIP = "codepush_unzip";




}
