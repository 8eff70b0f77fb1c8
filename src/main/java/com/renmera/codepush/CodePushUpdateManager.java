/*
 * Downloads, verifies, unpacks and installs code-push bundles under a CodePush folder inside the
 * given documents directory, and reads back which package is current. downloadPackage streams a
 * full or patch 7z archive to disk. A full archive is extracted directly, while a patch is applied
 * with bsPatch to the earlier full archive to rebuild a new one. In both cases moveToWorkSpace
 * copies the extracted files into the workspace, hands the bundle path to LKCodePush and persists
 * the update JSON. Failures go to the optional listener through onFailed instead of being thrown.
 */
package com.renmera.codepush;

import com.renmera.bsdiff.jni.BSDiffJNIHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CodePushUpdateManager {
    /**
     * This is the root of every path built here; all state lives on disk beneath its CodePush
     * folder.
     */
    private String mDocumentsDirectory;
    private CodePushUpdateListener mListener;

    public CodePushUpdateManager(String documentsDirectory) {
        mDocumentsDirectory = documentsDirectory;
    }

    public String getUnzippedFolderPath() {
        return CodePushUtils.appendPathComponent(getCodePushPath(), CodePushConstants.UNZIPPED_FOLDER_NAME);
    }

    private String getTempFilePath() {
        return CodePushUtils.appendPathComponent(getCodePushPath(), CodePushConstants.PATCH_TEMP_FOLDER_NAME);
    }

    private String getDocumentsDirectory() {
        return mDocumentsDirectory;
    }

    public String getCodePushPath() {
        return CodePushUtils.appendPathComponent(getDocumentsDirectory(), CodePushConstants.CODE_PUSH_FOLDER_PREFIX);
    }

    private String getStatusFilePath() {
        return CodePushUtils.appendPathComponent(getCodePushPath(), CodePushConstants.STATUS_FILE);
    }

    /**
     * Reads codepush.json, which names the current package under currentPackage. A missing file
     * yields an empty object, and a read error is reported to the listener and also yields an
     * empty object.
     */
    public JSONObject getCurrentPackageInfo() {
        String statusFilePath = this.getStatusFilePath();
        if (!FileUtils.fileAtPathExists(statusFilePath)) {
            return new JSONObject();
        }

        try {
            return CodePushUtils.getJsonObjectFromFile(statusFilePath);
        } catch (IOException e) {
            onFailed("Error getting current package info");
            return new JSONObject();
        }
    }

    public String getCurrentPackageFolderPath() {
        JSONObject info = this.getCurrentPackageInfo();
        // optString with a null fallback returns null when currentPackage is absent, and callers
        // take that to mean there is no current package.
        String packageHash = info.optString(CodePushConstants.CURRENT_PACKAGE_KEY, null);
        if (packageHash == null) {
            return null;
        }
        return getPackageFolderPath(packageHash);
    }

    /**
     * The current package's folder is CodePush/<hash>, and the file inside is the bundlePath from
     * that package's app.json, or bundleFileName when that key is absent. Returns null if there is
     * no current hash or if app.json cannot be read.
     */
    public String getCurrentPackageBundlePath(String bundleFileName) {
        String packageFolder = getCurrentPackageFolderPath();
        if (packageFolder == null) {
            return null;
        }

        JSONObject currentPackage = getCurrentPackage();
        if (currentPackage == null) {
            return null;
        }

        String bundlePathKey = currentPackage.optString(CodePushConstants.RELATIVE_BUNDLE_PATH_KEY, null);
        if (bundlePathKey == null) {
            return CodePushUtils.appendPathComponent(packageFolder, bundleFileName);
        } else {
            return CodePushUtils.appendPathComponent(packageFolder, bundlePathKey);
        }
    }

    /**
     * Also called with the fixed names patchDownload and wholeDownload, so the download folders
     * sit beside the hash-named package folders.
     */
    public String getPackageFolderPath(String packageHash) {
        return CodePushUtils.appendPathComponent(getCodePushPath(), packageHash);
    }

    public String getWorkFolderPath() {
        return CodePushUtils.appendPathComponent(getCodePushPath(), CodePushConstants.WORK_SPACE_PATH);
    }

    public String getCurrentPackageHash() {
        JSONObject info = this.getCurrentPackageInfo();
        return info.optString(CodePushConstants.CURRENT_PACKAGE_KEY, null);
    }

    public JSONObject getCurrentPackage() {
        String hash = this.getCurrentPackageHash();
        if (hash == null) {
            return null;
        }
        return this.getPackage(hash);
    }

    /**
     * Parses app.json in the package folder; an IOException returns null without reporting to the
     * listener.
     */
    public JSONObject getPackage(String packageHash) {
        String folderPath = getPackageFolderPath(packageHash);
        String packageFilePath = CodePushUtils.appendPathComponent(folderPath, CodePushConstants.PACKAGE_FILE_NAME);
        try {
            return CodePushUtils.getJsonObjectFromFile(packageFilePath);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * isPatch picks the patch or full URL and archive, and nativeFileDown skips the MD5 check of a
     * full archive. Only the folder for the current kind is cleared first, so a patch download
     * keeps the wholeDownload archive it needs.
     */
    public void downloadPackage(JSONObject updatePackage, boolean isPatch, boolean nativeFileDown) {
        String packageUrl = updatePackage.optString(isPatch ? CodePushConstants.PATCH_PACKAGE_URL : CodePushConstants.COMPLETE_PACKAGE_URL);
        String filePublishUrl = String.format(
                "%s" +
                        " download fail url is %s", isPatch ? "patch" : "full ", packageUrl);

        String newPackageOutputFolder = getPackageFolderPath(isPatch ? CodePushConstants.PATCH_PACKAGE_PATH
                : CodePushConstants.WHOLE_PACKAGE_PATH);

        CodePushLogUtils.logCodePush(isPatch ? 2001 : 2002, updatePackage.toString());

        if (FileUtils.fileAtPathExists(newPackageOutputFolder)) {
            // Clear the contents of the newPackage folder if it exists
            FileUtils.deleteDirectoryAtPath(newPackageOutputFolder);
        }

        //下载文件
        HttpURLConnection connection = null;
        BufferedInputStream bin = null;
        FileOutputStream fos = null;
        BufferedOutputStream bout = null;

        File downloadFile = null;
        try {
            URL url = new URL(packageUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Requests an uncompressed body so the byte count read can be compared with
            // getContentLength below.
            connection.setRequestProperty("Accept-Encoding", "identity");
            bin = new BufferedInputStream(connection.getInputStream());
            long totalBytesExpected = connection.getContentLength();
            File unzippedFolder = new File(newPackageOutputFolder);

            unzippedFolder.mkdirs();

            downloadFile = new File(unzippedFolder, isPatch ? CodePushConstants.PATCH_DOWNLOAD_FILE_NAME : CodePushConstants.WHOLE_DOWNLOAD_FILE_NAME);
            fos = new FileOutputStream(downloadFile);
            bout = new BufferedOutputStream(fos, CodePushConstants.DOWNLOAD_BUFFER_SIZE);

            byte[] data = new byte[CodePushConstants.DOWNLOAD_BUFFER_SIZE];
            byte[] header = new byte[4];
            int numBytesRead = 0;
            long totalBytesRead = 0;
            while ((numBytesRead = bin.read(data, 0, CodePushConstants.DOWNLOAD_BUFFER_SIZE)) >= 0) {
                if (totalBytesRead < header.length) {
                    for (int i = 0; i < numBytesRead; ++i) {
                        if ((int) totalBytesRead + i < header.length) {
                            header[(int) totalBytesRead + i] = data[i];
                        } else {
                            break;
                        }
                    }
                }
                totalBytesRead += numBytesRead;
                bout.write(data, 0, numBytesRead);
            }

            // getContentLength gives -1 when the length is unknown, and such a response also fails
            // this check. For example, reading 1000 bytes against an expected 1200 reports
            // "Received 1000 bytes, expected 1200" and stops.
            if (totalBytesExpected != totalBytesRead) {
                String message = "下载文件异常";
                message +=
                        String.format(
                                " Received %s bytes, expected %s",
                                totalBytesRead,
                                totalBytesExpected);
                onFailed(message);
                return;
            }
        } catch (Exception e) {
            onFailed("下载失败 catch");
            return;
        } finally {
            try {
                if (bout != null) {
                    bout.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (bin != null) {
                    bin.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                onFailed("下载失败 IO IOException");
            }
        }

        String workPath = getWorkFolderPath();
        try {
            String unzippedFolderPath = this.getUnzippedFolderPath();
            CodePushLogUtils.log(CodePushConstants.EventCode_CodePush_UNZIP, CodePushConstants.EventName_CodePush_UNZIP);
            if (!isPatch) { //全量包处理方式
                FileUtils.extract7zInternal(downloadFile, unzippedFolderPath);
                // When nativeFileDown is false, the MD5 of the downloaded archive must equal
                // fileMd5Code from the update JSON, or installation stops.
                if (!nativeFileDown) {//nativeFileDown 为 true 时不校验文件md5
                    String fileMD5 = FileUtils.getFileMD5(downloadFile);
                    if (!fileMD5.equals(updatePackage.optString(CodePushConstants.WHOLE_PACKAGE_MD5))) {
                        onFailed("file md5 not matched");
                        return;
                    }
                }
                moveToWorkSpace(updatePackage, unzippedFolderPath, workPath);
            } else {//增量包处理方式
                // The patch base is the full archive left in wholeDownload by an earlier full
                // download. If either that archive or the patch is missing, the call restarts as a
                // full download through the two-argument overload, which does check MD5.
                String wholeFilePath = getPackageFolderPath(CodePushConstants.WHOLE_PACKAGE_PATH) + "/" + CodePushConstants.WHOLE_DOWNLOAD_FILE_NAME;
                File wholePatchFile = new File(wholeFilePath);
                if (!wholePatchFile.exists() || !downloadFile.exists()) {
                    downloadPackage(updatePackage, false);
                    return;
                }

                // Recreates the temp folder so bsPatch writes into an empty location.
                String temp = getTempFilePath();
                File tempFolder = new File(temp);
                if (tempFolder.exists()) {
                    FileUtils.deleteFileAtPathSilently(temp);
                }
                tempFolder.mkdirs();
                String newFilePath = temp + "/" + CodePushConstants.WHOLE_DOWNLOAD_FILE_NAME;
                // Rebuilds a new full archive from the old archive and the patch. The result is
                // used only if it exists and its MD5 matches fileMd5Code; otherwise a full
                // download is made.
                BSDiffJNIHelper.bsPatch(wholeFilePath, downloadFile.getAbsolutePath(), newFilePath);

                File newWholeFile = new File(newFilePath);
                if (!newWholeFile.exists()) {
                    downloadPackage(updatePackage, false);
                } else if (!FileUtils.getFileMD5(newWholeFile).equals(updatePackage.optString(CodePushConstants.WHOLE_PACKAGE_MD5))) {
                    downloadPackage(updatePackage, false);
                } else {
                    FileUtils.extract7zInternal(newWholeFile, unzippedFolderPath);
                    moveToWorkSpace(updatePackage, unzippedFolderPath, workPath);
                }
            }
        } catch (Exception e) {
            onFailed("file unKnow exception ");
        }
    }

    public void downloadPackage(JSONObject updatePackage, boolean isPatch) {
        downloadPackage(updatePackage, isPatch, false);
    }

    /**
     * Writes the update JSON, with bundlePathKey set to the workspace bundle path, into
     * CodePushConfig.json in the unzipped folder. It then empties workPath and copies the unzipped
     * contents into it, so the config travels with the bundle. Whether the install succeeded is
     * decided by whether the bundle file exists afterwards.
     */
    private void moveToWorkSpace(JSONObject updatePackage, String unzippedFolderPath, String workPath) {
        try {
            String configFilePath = CodePushUtils.appendPathComponent(unzippedFolderPath, CodePushConstants.CONFIG_JSON_FILE_NAME);
            String newBundlePath = CodePushUtils.getBundleFolderPath(workPath, CodePushConstants.DEFAULT_JS_BUNDLE_NAME);
            updatePackage.put(CodePushConstants.BUNDLE_FILE_PATH_KEY, newBundlePath);
            CodePushUtils.writeJsonToFile(updatePackage, configFilePath);
            FileUtils.deleteFileAtPathSilently(workPath);
            FileUtils.copyDirectoryContents(unzippedFolderPath, workPath);
            if (new File(newBundlePath).exists()) {
                // onSuccess and loadedFinished run only when the LKCodePush singleton exists, and
                // the listener is notified before the new bundle path is handed over.
                if (LKCodePush.getInstance() != null) {
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                    LKCodePush.getInstance().loadedFinished(newBundlePath);
                }
                // Persists the installed update JSON through the React package singleton, if it is
                // present.
                if (LKCodePushReactPackage.getInstance() != null) {
                    LKCodePushReactPackage.getInstance().saveJson(updatePackage);
                }
                CodePushLogUtils.log(CodePushConstants.EventCode_CodePush_OVERWRITE, CodePushConstants.EventName_CodePush_OVERWRITE);
            } else {
                // When the bundle is missing, the unzipped folder is removed so a later install
                // does not reuse these extracted files.
                this.onFailed("moveToWorkSpace 文件转移失败");
                FileUtils.deleteFileAtPathSilently(unzippedFolderPath);
            }
        } catch (Exception e) {
            this.onFailed("moveToWorkSpace catch Exception");
        }
    }

    /**
     * Failure reports go through here; when no listener is set, they are dropped.
     */
    private void onFailed(String reason) {
        if (mListener != null) {
            mListener.onFailed(reason);
        }
    }

    /**
     * Deletes the whole CodePush folder, including codepush.json and both download folders.
     * Afterwards there is no current package, and a patch download falls back to a full one.
     */
    public void clearUpdates() {
        FileUtils.deleteDirectoryAtPath(this.getCodePushPath());
    }

    public void setListener(CodePushUpdateListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the outcome of downloadPackage, called synchronously from inside that method and
     * moveToWorkSpace.
     */
    public interface CodePushUpdateListener {
        void onSuccess();

        void onFailed(String error);
    }
}
