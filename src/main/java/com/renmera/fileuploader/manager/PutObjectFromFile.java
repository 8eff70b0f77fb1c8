/*
 * Uploads one local image to the storage service named by a CDN token and returns its public URL
 * through UploadCallback. Each call first looks for a cached token on this instance. If there is
 * none, it fetches one with ApiClientVideo.getCDNToken and stores it with the fetch time. It then
 * dispatches on the token's serviceId: "volces" runs a blocking TOS upload on the shared executor,
 * "qiniu" runs an asynchronous Qiniu upload, and any other id fails. A failed upload clears the
 * cached-token flag, so the next call fetches a new token. put generates the object key itself,
 * while putWithFileName uses the caller's name and also dates its TOS request from the token's
 * time window.
 */
package com.renmera.fileuploader.manager;

import com.alibaba.fastjson.JSON;
import com.common.business.bean.UploadImageInfo;
import com.common.business.photoselector.helper.PhotoAssist;
import com.common.business.utils.ExecutorManger;
import com.google.gson.Gson;
import com.renmera.fileuploader.bean.CDNTokenResult;
import com.renmera.fileuploader.model.api.ApiClientVideo;
import com.renmera.log.LeoLog;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.utils.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.volcengine.tos.TOSV2;
import com.volcengine.tos.TOSV2ClientBuilder;
import com.volcengine.tos.model.object.PutObjectBasicInput;
import com.volcengine.tos.model.object.PutObjectFromFileInput;
import com.volcengine.tos.model.object.PutObjectFromFileOutput;

import java.io.File;
import java.util.Date;

import okhttp3.Request;

import org.json.JSONObject;

public class PutObjectFromFile {

    /**
     * FileUploadManager reads this flag to send each file through putWithFileName. While it is
     * false, that manager fetches its own Qiniu token instead.
     */
    public static boolean Android_fitness_CDN0829_upload = false;

    /**
     * Once a token fetch succeeds, the token is reused for later calls on this instance until an
     * upload fails, after which the next call fetches again.
     */
    private boolean getToken = false;

    /**
     * This is the last token accepted from a fetch. While getToken stays true, it supplies the
     * service id, credentials, bucket and access host for later calls.
     */
    private CDNTokenResult mCDNTokenResult = null;

    /**
     * Wall-clock milliseconds at which mCDNTokenResult was stored. The keyed TOS upload adds the
     * time elapsed since then to the token's start time.
     */
    private long mTokenTime = 0L;

    /**
     * Prefix of URLs returned for TOS uploads. The object key is appended directly, with no
     * separator added, so key K yields this string followed by K.
     */
    public static String HS_HOST = "https://res.example/";

    /**
     * onSuccess receives the public URL. onFailure carries no detail, because causes are only
     * logged.
     */
    public interface UploadCallback {

        void onSuccess(String imgUrl);

        void onFailure();
    }

    public void put(String imageFilePath, UploadCallback uploadCallback) {


        // Both checks matter. A failed upload clears getToken but leaves the old result stored,
        // and a stored result is reused only while the flag is set.
        if (getToken && mCDNTokenResult != null) {
            if (mCDNTokenResult.getData().getServiceId().equals("volces")) {
                putFile(mCDNTokenResult.getData(), new File(imageFilePath), uploadCallback);

            } else if (mCDNTokenResult.getData().getServiceId().equals("qiniu")) {
                putFileByQN(mCDNTokenResult.getData(), new File(imageFilePath), uploadCallback);

            } else {
                // A cached token that names an unknown service fails at once without a refetch,
                // because getToken stays true and later calls fail the same way.
                uploadCallback.onFailure();
            }

        } else {

            ApiClientVideo.getCDNToken(new ApiRequestCallBack<CDNTokenResult>() {
                @Override
                public void onSuccess(CDNTokenResult cdnTokenResult) {

                    // A null response or null data fails the call and leaves the cache untouched,
                    // so the next call tries again.
                    if (cdnTokenResult == null || cdnTokenResult.getData() == null) {
                        uploadCallback.onFailure();
                        return;
                    }

                    // The cache is filled before the upload starts, so a call made while this
                    // upload runs reuses the token instead of fetching again.
                    getToken = true;

                    mCDNTokenResult = cdnTokenResult;
                    mTokenTime = System.currentTimeMillis();

                    if (cdnTokenResult.getData().getServiceId().equals("volces")) {
                        putFile(cdnTokenResult.getData(), new File(imageFilePath), uploadCallback);
                    } else if (cdnTokenResult.getData().getServiceId().equals("qiniu")) {
                        putFileByQN(cdnTokenResult.getData(), new File(imageFilePath), uploadCallback);
                    } else {
                        uploadCallback.onFailure();
                    }
                }

                @Override
                public void onError(ApiResponse netModel) {
                    super.onError(netModel);
                    // On an error response the upload is failed first, and the response is then
                    // logged under "GetTokenFail".
                    uploadCallback.onFailure();
                    try {
                        org.json.JSONObject object = new org.json.JSONObject();
                        object.put("onError", netModel.toString());
                        LeoLog.logBusiness("GetTokenFail", object);
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFailure(ApiRequest netModel, ApiRequestCallBack callBack, Request request) {
                    // On a transport failure the request is logged first and the upload failed
                    // afterwards. Either way the callback hears of it once.
                    super.onFailure(netModel, callBack, request);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject();
                        object.put("onFailure", request.toString());
                        LeoLog.logBusiness("GetTokenFail", object);
                    } catch (Exception e) {
                    }
                    uploadCallback.onFailure();

                }
            });
        }

    }

    /**
     * Follows the same flow as put, but the object key is fileName, and the TOS path sets the
     * request date from the token window.
     */
    public void putWithFileName(String imageFilePath, String fileName, UploadCallback uploadCallback) {

        if (getToken && mCDNTokenResult != null) {
            if (mCDNTokenResult.getData().getServiceId().equals("volces")) {
                putFile(mCDNTokenResult.getData(), new File(imageFilePath), fileName, uploadCallback);
            } else if (mCDNTokenResult.getData().getServiceId().equals("qiniu")) {
                putFileByQN(mCDNTokenResult.getData(), new File(imageFilePath), fileName, uploadCallback);
            } else {
                uploadCallback.onFailure();
            }

        } else {
            ApiClientVideo.getCDNToken(new ApiRequestCallBack<CDNTokenResult>() {
                @Override
                public void onSuccess(CDNTokenResult cdnTokenResult) {

                    // A null response or null data leaves the cache as it was, so the next call
                    // fetches again.
                    if (cdnTokenResult == null || cdnTokenResult.getData() == null) {
                        uploadCallback.onFailure();
                        return;
                    }

                    // As in put, the token is cached before uploading, so concurrent calls on this
                    // instance reuse it.
                    getToken = true;

                    mCDNTokenResult = cdnTokenResult;
                    mTokenTime = System.currentTimeMillis();

                    if (cdnTokenResult.getData().getServiceId().equals("volces")) {
                        putFile(cdnTokenResult.getData(), new File(imageFilePath), fileName, uploadCallback);
                    } else if (cdnTokenResult.getData().getServiceId().equals("qiniu")) {
                        putFileByQN(cdnTokenResult.getData(), new File(imageFilePath), fileName, uploadCallback);
                    } else {
                        uploadCallback.onFailure();
                    }
                }

                @Override
                public void onError(ApiResponse netModel) {
                    super.onError(netModel);
                    uploadCallback.onFailure();
                    try {
                        org.json.JSONObject object = new org.json.JSONObject();
                        object.put("onError", netModel.toString());
                        LeoLog.logBusiness("GetTokenFail", object);
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onFailure(ApiRequest netModel, ApiRequestCallBack callBack, Request request) {
                    super.onFailure(netModel, callBack, request);
                    uploadCallback.onFailure();
                    try {
                        org.json.JSONObject object = new org.json.JSONObject();
                        object.put("onFailure", request.toString());
                        LeoLog.logBusiness("GetTokenFail", object);
                    } catch (Exception e) {
                    }

                }
            });
        }

    }


    /**
     * The object key comes from PhotoAssist and is chosen on the calling thread before the task is
     * queued. The token fields are copied into locals first, so the task uses this token's values
     * even if the cache is later replaced.
     */
    private void putFile(CDNTokenResult.Data cdnTokenResult, File file, UploadCallback uploadCallback) {

        String endpoint = cdnTokenResult.getEndpoint();
        String region = cdnTokenResult.getRegion();
        String accessKey = cdnTokenResult.getAccessKeyId();
        String secretKey = cdnTokenResult.getAccessKeySecret();
        String securityToken = cdnTokenResult.getSecurityToken();
        String bucketName = cdnTokenResult.getBucket();
        String objectKey = PhotoAssist.getPhotoFileName();

        String filePath = file.getPath();
        ExecutorManger.getInstance().executorService().execute(new Runnable() {
            @Override
            public void run() {


                // A fresh client is built for each upload from the token's temporary credentials.
                // putObjectFromFile blocks until the upload finishes, which is why it runs on the
                // executor and not on the caller's thread.
                TOSV2 tosV2 = new TOSV2ClientBuilder().build(region, endpoint, accessKey, secretKey, securityToken);
                boolean uploaded = false;

                try {
                    PutObjectBasicInput input = new PutObjectBasicInput()
                                    .setBucket(bucketName).setKey(objectKey);
                    PutObjectFromFileInput putObjectFromFileInput = new PutObjectFromFileInput()
                            .setPutObjectBasicInput(input).setFilePath(filePath);
                    PutObjectFromFileOutput objectFromFileOutput = tosV2.putObjectFromFile(putObjectFromFileInput);

                    LogUtils.d("PutObjectFromFile 上传的图像地址是", HS_HOST + objectKey);
                    // The catch also covers this callback and the logging after it. If onSuccess
                    // or the log lines throw, onFailure is not called.
                    uploaded = true;
                    uploadCallback.onSuccess(HS_HOST + objectKey);
                    LogUtils.i("putObjectFromFile", "putObject succeed, object's etag is " + objectFromFileOutput.getPutObjectOutput().getEtag());
                    LogUtils.i("putObjectFromFile", "putObject succeed, object's crc64 is " + objectFromFileOutput.getPutObjectOutput().getHashCrc64ecma());

                } catch (Exception e) {
                    // Clearing getToken here makes the next put or putWithFileName fetch a new
                    // token rather than reuse these credentials.
                    if (!uploaded) {
                        getToken = false;
                        uploadCallback.onFailure();
                    }
                    LogUtils.e("TosException", "putObjectFromFile failed");
                    makeLeoLog(e);
                }
            }
        });
    }

    /**
     * Variant where the caller supplies the object key and the request date is the token's start
     * time plus the time elapsed since the token was fetched.
     */
    private void putFile(CDNTokenResult.Data cdnTokenResult, File file, String objectKey, UploadCallback uploadCallback) {

        String endpoint = cdnTokenResult.getEndpoint();
        String region = cdnTokenResult.getRegion();
        String accessKey = cdnTokenResult.getAccessKeyId();
        String secretKey = cdnTokenResult.getAccessKeySecret();
        String securityToken = cdnTokenResult.getSecurityToken();
        String bucketName = cdnTokenResult.getBucket();

        String filePath = file.getPath();
        ExecutorManger.getInstance().executorService().execute(new Runnable() {
            @Override
            public void run() {


                // The client is built from the same token credentials as in the generated-key
                // variant. Only the key source and the request date differ.
                TOSV2 tosV2 = new TOSV2ClientBuilder().build(region, endpoint, accessKey, secretKey, securityToken);
                boolean uploaded = false;

                try {
                    PutObjectBasicInput input = new PutObjectBasicInput()
                            .setBucket(bucketName).setKey(objectKey);
                    PutObjectFromFileInput putObjectFromFileInput = new PutObjectFromFileInput()
                            .setPutObjectBasicInput(input).setFilePath(filePath);
                    // token start = token expiration minus its validity period, in seconds
                    Long lastAuthTime = cdnTokenResult.getExpirationSeconds()-cdnTokenResult.getTimeoutSeconds();
                    // Date takes milliseconds. For example, expiration 10,000 and timeout 3,600
                    // give 6,400 seconds, which is 6,400,000 ms. The time elapsed since the token
                    // was fetched is added.
                    putObjectFromFileInput.setRequestDate(new Date(lastAuthTime*1000L + (System.currentTimeMillis() - mTokenTime)));
                    // The request date is set just before this call, so the elapsed-time term
                    // covers time spent queued on the executor.
                    PutObjectFromFileOutput objectFromFileOutput = tosV2.putObjectFromFile(putObjectFromFileInput);

                    LogUtils.d("PutObjectFromFile 上传的图像地址是", HS_HOST + objectKey);
                    uploaded = true;
                    uploadCallback.onSuccess(HS_HOST + objectKey);
                    LogUtils.i("putObjectFromFile", "putObject succeed, object's etag is " + objectFromFileOutput.getPutObjectOutput().getEtag());
                    LogUtils.i("putObjectFromFile", "putObject succeed, object's crc64 is " + objectFromFileOutput.getPutObjectOutput().getHashCrc64ecma());

                } catch (Exception e) {
                    // A failure before the success callback clears getToken, forcing a new token
                    // fetch on the next call, and reports onFailure.
                    if (!uploaded) {
                        getToken = false;
                        uploadCallback.onFailure();
                    }
                    LogUtils.e("TosException", "putObjectFromFile failed");
                    makeLeoLog(e);
                }
            }
        });
    }

    /**
     * Serializes the exception to JSON with Gson and logs it under "UploadImageUploadFail".
     * Failures of serialization or logging are swallowed, so the catch blocks that call this
     * cannot throw from it.
     */
    private void makeLeoLog(Exception e) {
        try {
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("error", new Gson().toJson(e));
            LeoLog.logBusiness("UploadImageUploadFail", object);
        } catch (Exception ee) {
        }
    }

    /**
     * 七牛上传图片
     */
    public void putFileByQN(CDNTokenResult.Data cdnTokenResult, File file, UploadCallback uploadCallback) {

        // The Qiniu path uses the token's securityToken as the upload token and a key generated by
        // PhotoAssist.
        final String imageFilePath = file.getPath();

        // A new HTTPS UploadManager is built on each call. put returns at once, and complete runs
        // when Qiniu finishes.
        UploadManager uploadManager = new UploadManager(new Configuration.Builder().useHttps(true).build());
        /**
         * 上传文件的回调
         */
        uploadManager.put(imageFilePath, PhotoAssist.getPhotoFileName(), cdnTokenResult.getSecurityToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject jsonObject) {

                // Success needs an OK info and a response body. The URL is
                // accessHost + "/" + key, for example host H and key K give "H/K".
                if (info != null && info.isOK() && jsonObject != null) {
                    final UploadImageInfo qiNiuUploadImageInfo = JSON.parseObject(jsonObject.toString(), UploadImageInfo.class);
                    LogUtils.d("PutObjectFromFile 上传的图像地址是", cdnTokenResult.getAccessHost() + "/" + qiNiuUploadImageInfo.getKey());
                    uploadCallback.onSuccess(cdnTokenResult.getAccessHost() + "/" + qiNiuUploadImageInfo.getKey());
                } else {
                    // Any failure, including an OK status with no body, clears getToken so the
                    // next call fetches a new token.
                    getToken = false;
                    uploadCallback.onFailure();
                }

            }
        }, null);
    }

    /**
     * 七牛上传图片
     */
    public void putFileByQN(CDNTokenResult.Data cdnTokenResult, File file, String fileName, UploadCallback uploadCallback) {

        // This variant uploads under the caller's fileName. The returned URL still uses the key
        // from the response body, joined to accessHost with "/".
        final String imageFilePath = file.getPath();

        UploadManager uploadManager = new UploadManager(new Configuration.Builder().useHttps(true).build());
        /**
         * 上传文件的回调
         */
        uploadManager.put(imageFilePath, fileName, cdnTokenResult.getSecurityToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject jsonObject) {

                // The success rule is the same as the generated-key variant: an OK status and a
                // non-null body are both required.
                if (info != null && info.isOK() && jsonObject != null) {
                    final UploadImageInfo qiNiuUploadImageInfo = JSON.parseObject(jsonObject.toString(), UploadImageInfo.class);
                    LogUtils.d("PutObjectFromFile 上传的图像地址是", cdnTokenResult.getAccessHost() + "/" + qiNiuUploadImageInfo.getKey());
                    uploadCallback.onSuccess(cdnTokenResult.getAccessHost() + "/" + qiNiuUploadImageInfo.getKey());
                } else {
                    // A failure clears getToken so the next call on this instance refetches the
                    // token.
                    getToken = false;
                    uploadCallback.onFailure();
                }

            }
        }, null);
    }
}
