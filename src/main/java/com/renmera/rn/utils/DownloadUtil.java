/*
 * Downloads a url with one shared OkHttpClient held by a lazily created singleton, streaming the
 * body into saveDir under the url's last path segment. download returns at once. The OkHttp
 * callback reports percent progress while copying, then success or failure to the listener on
 * OkHttp's callback thread. A url that OkHttp cannot parse is reported as a failure on the
 * caller's thread instead.
 */
package com.renmera.rn.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.renmera.sdk.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：存到 saveDir 下，文件名取 url 的最后一段。回调在下载线程里
 */
public class DownloadUtil {

    private static final String TAG = "DownloadUtil";

    /**
     * volatile makes the double-checked creation in get publish a fully built instance to other
     * threads.
     */
    private static volatile DownloadUtil downloadUtil;

    private final OkHttpClient okHttpClient = new OkHttpClient();

    private DownloadUtil() {
    }

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            synchronized (DownloadUtil.class) {
                if (downloadUtil == null) {
                    downloadUtil = new DownloadUtil();
                }
            }
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存目录，不存在时创建
     * @param listener 成功时给出下载好的文件；失败时给出没下完的文件（还没创建时为 null）
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a url it cannot parse, for
            // example one without an http or https scheme.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "download bad url " + url);
            listener.onDownloadFailed(null);
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(TAG, "download failed " + url + " " + e.getMessage());
                listener.onDownloadFailed(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                try (ResponseBody body = response.body()) {
                    // Non-2xx statuses and missing bodies go to the same catch as I/O errors, with
                    // file still null.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(saveDir);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + saveDir);
                    }
                    file = new File(dir, getNameFromUrl(url));
                    long total = body.contentLength();
                    long sum = 0;
                    // An existing file with the same name is overwritten.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            sum += n;
                            if (total > 0) {
                                // Sent only when the length is known; for example, 512 of 2048
                                // bytes gives 512 * 100 / 2048 = 25.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                    }
                    // contentLength is -1 when unknown, which skips this check; a short body, for
                    // example 1000 of 2048 bytes, fails and passes on the partial file.
                    if (total >= 0 && sum != total) {
                        throw new IOException("got " + sum + " of " + total + " bytes");
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, "download failed " + url + " " + e.getMessage());
                    // file is non-null only if the failure came after the name was chosen, so the
                    // listener receives the partial file, if there is one.
                    listener.onDownloadFailed(file);
                    return;
                }
                // Runs after try-with-resources has closed the body and both streams.
                listener.onDownloadSuccess(file);
            }
        });
    }

    /**
     * url 路径的最后一段，例如 http://host/rn/home.zip?v=2 -> home.zip
     */
    private static String getNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download" : name;
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);

        /**
         * @param progress 下载进度（百分比）
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(File file);
    }
}
