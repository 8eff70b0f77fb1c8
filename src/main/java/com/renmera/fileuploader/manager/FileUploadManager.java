/*
 * Uploads a list of local image files and tells a listener, when every file has finished, which
 * URLs were obtained and whether every file produced one. The static flag in PutObjectFromFile
 * picks the route: when it is set, each file goes through uploadImageToHS; otherwise one Qiniu
 * upload token is fetched and used for all files. A boolean array with one slot per file tracks
 * finished uploads, and a shared list collects URLs in the order uploads complete. Each stage is
 * recorded through FileUploadLinkUtil, and exceptions from that logging are swallowed so they
 * never stop an upload.
 */
package com.renmera.fileuploader.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.common.business.api.ApiClientCommon;
import com.common.business.bean.QiTokenResult;
import com.common.business.bean.UploadImageInfo;
import com.common.business.photoselector.helper.PhotoAssist;
import com.renmera.fileuploader.util.FileUploadLinkUtil;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.LogUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class FileUploadManager {
    private static final String TAG = "devuser-media-FileUploadManager";
    private static final String TN_FILE_UPLOAD = "FileUpload";
    private static FileUploadManager sInstance;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one. Flags and URLs are local to each
     * call, so batches on this instance share no state.
     */
    public static FileUploadManager getInstance() {
        if (null == sInstance) {
            synchronized (FileUploadManager.class) {
                if (null == sInstance) {
                    sInstance = new FileUploadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The list is null when the input was null or empty. It may hold fewer URLs than files, and
     * then isSuccess is false.
     */
    public interface OnUploadCompleteListener {
        void onUploadComplete(List<String> list, boolean isSuccess);
    }


    /**
     * A null traceId makes the overload start a new link instead of a sub-link.
     */
    public void uploadPics(final List<String> picPath, OnUploadCompleteListener listener) {
        uploadPics(null, picPath, listener);
    }

    /**
     * 上传多张照片
     */

    public void uploadPics(String traceId, final List<String> picPath, OnUploadCompleteListener listener) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
            // With a trace id the upload is logged as a sub-link of that trace; without one a new
            // link is started.
            if (!TextUtils.isEmpty(traceId)) {
                FileUploadLinkUtil.Companion.startSubLink(TN_FILE_UPLOAD, traceId, "FileUploadStart", jsonObject);
            } else {
                FileUploadLinkUtil.Companion.startLink(TN_FILE_UPLOAD, "FileUploadStart", jsonObject);
            }
        } catch (Exception e) {
        }

        // For null or empty input the listener is told of failure with a null list, and no token
        // request or upload is made.
        if (picPath == null || picPath.size() == 0) {
            if (listener != null) {
                listener.onUploadComplete(null, false);
            }
            try {
                JSONObject object = new JSONObject();
                object.put("reason", "picPath illegal and not call getQiNiuToken");
                object.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
                FileUploadLinkUtil.Companion.logBusiness(TN_FILE_UPLOAD, "FileUploadErr", object);
            } catch (Exception e) {
            }
            return;
        }
        final int totalFileNum = picPath.size();
        // The batch is reported only when all slots are true, so a failed upload must set its slot
        // too.
        final boolean[] completeFlags = new boolean[totalFileNum];
        // URLs are appended as callbacks arrive, so their order follows completion, not the order
        // of picPath.
        final List<String> urls = new ArrayList<>();

        // On this path a flag is set to true as each upload finishes.
        if (PutObjectFromFile.Android_fitness_CDN0829_upload) {
            for (int i = 0; i < totalFileNum; i++) {
                final String path = picPath.get(i);
                LogUtils.e(TAG, "uploadPics,多张照片上传path == " + path);
                // uploadImageToHS builds a new PutObjectFromFile for each file, so each file
                // fetches its own CDN token.
                uploadImageToHS(path, PhotoAssist.getPhotoFileName(), urls, listener, completeFlags, totalFileNum);
            }
        } else {
            // One token request serves the whole batch. Files are queued only after it succeeds,
            // and if it fails no file is uploaded.
            ApiClientCommon.getQiNiuToken(new ApiRequestCallBack<QiTokenResult>() {
                @Override
                public void onSuccess(QiTokenResult response) {
                    final String host = response.getData().getHost();
                    String uptoken = response.getData().getUptoken();
                    for (int i = 0; i < totalFileNum; i++) {
                        final String path = picPath.get(i);
                        LogUtils.e(TAG, "uploadPics,多张照片上传path == " + path);

                        final int fileIndex = i;

                        // A new HTTPS UploadManager is built for each file. put is asynchronous,
                        // and the lambda runs when this file finishes.
                        UploadManager uploadManager = new UploadManager(new Configuration.Builder().useHttps(true).build());
                        uploadManager.put(path, PhotoAssist.getPhotoFileName(), uptoken, (key, info, jsonObject) -> {
                            // A failed upload is only logged. It still goes on to set its slot so
                            // the batch can finish.
                            if (info != null && !info.isOK()) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("reason", info.toString());
                                    object.put("statusCode", info.statusCode);
                                    object.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
                                    FileUploadLinkUtil.Companion.logBusiness(TN_FILE_UPLOAD, "GetQiNiuTokenErr", object);
                                } catch (Exception e) {
                                }
                            }
                            completeFlags[fileIndex] = true;
                            // A URL is recorded only when the response has a body. Host H and key
                            // K give the full URL "H/K", and the bare key becomes the relative
                            // url.
                            if (jsonObject != null) {
                                final UploadImageInfo qiNiuUploadImageInfo = JSON.parseObject(jsonObject.toString(), UploadImageInfo.class);
                                qiNiuUploadImageInfo.setFullUrl(host + "/" + qiNiuUploadImageInfo.getKey());
                                qiNiuUploadImageInfo.setUrl(qiNiuUploadImageInfo.getKey());
                                urls.add(qiNiuUploadImageInfo.getFullUrl());
                            }
                                // While any file is unfinished this callback returns without
                                // reporting. Only a callback that finds every slot set logs
                                // success and notifies.
                                for (boolean flag : completeFlags) {
                                    if (!flag) {
                                        return;
                                    }
                                }

                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("urls", Arrays.toString(urls.toArray()));
                                    object.put("totalFileNum", totalFileNum);
                                    FileUploadLinkUtil.Companion.logBusiness(TN_FILE_UPLOAD, "FileUploadSuccess", object);
                                } catch (Exception e) {
                                }
                                FileUploadLinkUtil.Companion.endLink(TN_FILE_UPLOAD);
                                if (listener != null) {
                                    // For example, with 3 files where 1 upload returns no body,
                                    // urls holds 2 entries and isSuccess is false.
                                    listener.onUploadComplete(urls, urls.size() == totalFileNum);

                                }

                        }, null);
                    }
                }

                @Override
                public void onError(ApiResponse netModel) {
                    super.onError(netModel);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("reason", "onError，" + netModel.toString());
                        object.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
                        FileUploadLinkUtil.Companion.logBusiness(TN_FILE_UPLOAD, "GetQiNiuTokenErr", object);
                    } catch (Exception e) {
                    }
                    if (listener != null) {
                        listener.onUploadComplete(urls, false);
                    }
                }

                @Override
                public void onFailure(ApiRequest request, ApiRequestCallBack callBack, Request apiRequest) {
                    super.onFailure(request, callBack, apiRequest);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("reason", "onFailure，" + request.toString());
                        object.put("netAvailable", NetworkStatusHelper.hasNetworkAvailable());
                        FileUploadLinkUtil.Companion.logBusiness(TN_FILE_UPLOAD, "GetQiNiuTokenErr", object);
                    } catch (Exception e) {
                    }
                    if (listener != null) {
                        listener.onUploadComplete(urls, false);
                    }
                }
            });

        }

    }



    /**
     * Adding the URL and marking a slot happen under the array's lock, so concurrent callbacks
     * cannot interleave them. Only the callback that fills the last slot ends the link and calls
     * the listener, and it does so outside the lock.
     */
    void uploadImageToHS(String imageFile, String fileName, List<String> urls, OnUploadCompleteListener listener, boolean[] completeFlags, int totalFileNum) {

        PutObjectFromFile putObjectFromFile = new PutObjectFromFile();
        putObjectFromFile.putWithFileName(imageFile, fileName, new PutObjectFromFile.UploadCallback() {
            @Override
            public void onSuccess(String imgUrl) {
                synchronized (completeFlags) {
                    urls.add(imgUrl);
                    if (!markComplete(completeFlags)) {
                        return;
                    }
                }
                FileUploadLinkUtil.Companion.endLink(TN_FILE_UPLOAD);
                if (listener != null) {
                    listener.onUploadComplete(urls, urls.size() == totalFileNum);
                }
            }

            @Override
            public void onFailure() {
                synchronized (completeFlags) {
                    if (!markComplete(completeFlags)) {
                        return;
                    }
                }
                FileUploadLinkUtil.Companion.endLink(TN_FILE_UPLOAD);
                if (listener != null) {
                    listener.onUploadComplete(urls, urls.size() == totalFileNum);
                }
            }
        });
    }

    /**
     * Uses the flags as a fill counter rather than as per-file state. It sets the lowest false
     * slot and returns true only if that slot was the last one. With three slots, successive calls
     * return false, false, true. If every slot is already set, it returns true and changes
     * nothing.
     */
    private static boolean markComplete(boolean[] completeFlags) {
        for (int i = 0; i < completeFlags.length; i++) {
            if (!completeFlags[i]) {
                completeFlags[i] = true;
                return i == completeFlags.length - 1;
            }
        }
        return true;
    }

}
