/*
 * Downloads a module package asynchronously with OkHttp and writes it into a temporary directory
 * from FileHelper.createDownZipDirAndother. That directory is then copied into the module's zip
 * directory, and the temporary copy is deleted before the result is reported through
 * OnDownloadListener. One lazily created instance holds the single OkHttpClient that every
 * download shares. Listener callbacks arrive on OkHttp's callback thread, not the caller's.
 * onDownloadFailed receives null when no response arrived, and the temporary file otherwise.
 */
package com.renmera.update.hybrid.help;

import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * Created on the first get() call and reused afterwards, so all downloads share one
     * OkHttpClient.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param listener 下载监听
     */
    public Call download(final String url, final String hostName, final String modName, final OnDownloadListener listener) {
        // Builds a GET request and enqueues it, so the method returns before any data arrives;
        // hostName and modName pick both the temporary and the final directory through FileHelper.
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                if (LogUtils.DEBUG) {
                    LogUtils.e("test", "==============onDownloadFailed 1 e = " + e.getMessage());
                }
                // No response was received and no local file was created, so the listener gets
                // null instead of a file.
                if (listener != null) {
                    listener.onDownloadFailed(null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String dirZipFilePath = FileHelper.createDownZipDirAndother(hostName, modName);
                // The saved file takes the last path segment of the URL as its name, placed inside
                // the temporary download directory.
                File downloadLocalFile = new File(dirZipFilePath, getNameFromUrl(url));

                try {
                    is = response.body().byteStream();
                    // A non-2xx status throws into the catch below, which reports failure with
                    // downloadLocalFile even though nothing was written to it.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    // OkHttp returns -1 when the length is unknown.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(downloadLocalFile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes received, e.g. sum 1024 of total 4096 gives 25; with
                        // total -1 the value is negative, and the total > 0 guard below then
                        // suppresses the callback.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        if (listener != null && total > 0) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    if (LogUtils.DEBUG) {
                        LogUtils.e("test", "==============下好啦 ");
                    }
                    // 下载到临时文件夹后，copy临时文件夹到确定 module目录
                    int succ = FileHelper.copyFromDir1ToDir2(new File(dirZipFilePath), new File(FileHelper.getModZipDir(hostName, modName)));
                    // After a successful copy the temporary directory is removed, so the listener
                    // receives the copy in the module zip directory rather than the temporary
                    // file.
                    if (succ == 0) {
                        // 删除 tmp 文件夹
                        FileHelper.deleteModSource(hostName, modName, false, true, false);

                        if (LogUtils.DEBUG) {
                            LogUtils.e("test", "==============onDownloadSuccess");
                        }

                        if (listener != null) {
                            File downloadSecFile = new File(FileHelper.getModZipDir(hostName, modName)
                                    + File.separator + getNameFromUrl(url));
                            listener.onDownloadSuccess(downloadSecFile);
                        }
                    } else {
                        if (LogUtils.DEBUG) {
                            LogUtils.e("test", "==============onDownloadFailed");
                        }
                        if (listener != null) {
                            listener.onDownloadFailed(downloadLocalFile);
                        }
                    }
                } catch (Exception e) {
                    // Catches every failure in the write and copy steps, including the status-code
                    // IOException thrown above.
                    if (LogUtils.DEBUG) {
                        LogUtils.e("test", "==============onDownloadFailed 2 e = " + e.getMessage());
                    }
                    if (listener != null) {
                        listener.onDownloadFailed(downloadLocalFile);
                    }
                } finally {
                    // Each stream is closed in its own try so that a failure closing one does not
                    // skip the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
        return call;
    }

    /**
     * @param url
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Everything after the last slash, e.g. "a/b/mod.zip" gives "mod.zip"; a query string
        // stays in the name, and a URL with no slash is returned whole because lastIndexOf gives
        // -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * All three callbacks are invoked from OkHttp's callback thread; onDownloading is not called
     * when the server sends no content length.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(File file);
    }
}
