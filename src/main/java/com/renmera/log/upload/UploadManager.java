/*
 * Sends log groups to an Aliyun Log Service project through one LOGClient held by a singleton. The
 * client is built once with empty credentials. Each upload attempt fetches a token from
 * TokenManager's blocking call, installs it on the client, and posts the group to the project and
 * store named in LeoLogSdk's log options. A failed post leads to one more attempt, with a fresh
 * token lookup, and the result reaches the caller through UploadCallback and its error codes.
 */
package com.renmera.log.upload;

import android.content.Context;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroupJava;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.renmera.log.LeoLogSdk;

import java.util.Objects;

/**
 * 统一日志提交器
 *
 */
public class UploadManager {

    /**
     * 循环开始标志
     */
    private static final int LOOP_START = 1;
    /**
     * 循环数限制，含start和end
     */
    private static final int LOOP_END = 2;
    private static volatile UploadManager instance;
    private LOGClient logClient;

    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton does not hold a
                    // shorter-lived context passed in.
                    instance = new UploadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private UploadManager(Context context) {
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时15秒
        config.setSocketTimeout(15 * 1000); // socket超时15秒
        config.setMaxConcurrentRequest(5); // 最大并发请求数5个
        config.setMaxErrorRetry(1); // 失败后最大重试次数1次
        config.setCachable(true); // 开启缓存
        // Uploads are allowed over both mobile data and Wi-Fi.
        config.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

        SLSLog.enableLog();

        // 空凭证占位，上传前替换为STS token
        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider("",
                "", "");
        this.logClient = new LOGClient(context.getApplicationContext(), XlogConstants.endpoint,
                credentialProvider, config);
    }

    public void asyncUpload(LogGroupJava logGroupJava, final UploadCallback uploadCallback) {
        // A null callback throws NullPointerException, while a null group is reported as
        // ERROR_CODE_INVALID_PARAMS with no network call.
        Objects.requireNonNull(uploadCallback, "uploadCallback is null");
        if (logGroupJava == null) {
            uploadCallback.onFailure(UploadCallback.ERROR_CODE_INVALID_PARAMS, "logGroupJava param is null");
            return;
        }
        realUpload(logGroupJava, uploadCallback, LOOP_START);
    }

    /**
     * 上传，异常自动重试一次
     */
    private void realUpload(final LogGroupJava logGroupJava, final UploadCallback uploadCallback, final int loop) {
        //超过两次判定为失败
        if (loop > LOOP_END) {
            // loop counts attempts: attempt 1 fails and gives 2, attempt 2 fails and gives 3 >
            // LOOP_END, so at most two posts are made before ERROR_CODE_AFTER_RETRY.
            uploadCallback.onFailure(UploadCallback.ERROR_CODE_AFTER_RETRY, "after retry, still failed...");
            return;
        }
        // Blocks the current thread, and for retries this happens inside the post failure
        // callback. A null token ends the upload with ERROR_CODE_FAIL and no retry.
        TokenResult.Token token = TokenManager.getInstance().getTokenBlock();
        if (token == null) {
            uploadCallback.onFailure(UploadCallback.ERROR_CODE_FAIL, "token is null");
            return;
        }
        String akId = token.AccessKeyId;
        String akSecret = token.AccessKeySecret;
        String sToken = token.SecurityToken;

        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(akId,
                akSecret, sToken);
        // The credential provider is set on the shared client, so each attempt replaces the
        // credentials used by the client for later posts.
        logClient.setCredentialProvider(credentialProvider);
        PostLogRequest request = new PostLogRequest(LeoLogSdk.getLogOption().getProjectName(),
                LeoLogSdk.getLogOption().getStorageName(), logGroupJava, "application/x-protobuf");
        try {
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    uploadCallback.onSuccess();
                }

                @Override
                public void onFailure(PostLogRequest request, LogException e) {
                    // A retry re-enters realUpload, which looks up the token again before posting
                    // the same group.
                    realUpload(logGroupJava, uploadCallback, loop + 1);
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
            // An exception thrown while sending the request is reported at once with
            // ERROR_CODE_REQUEST_EXCEPTION and is not retried.
            uploadCallback.onFailure(UploadCallback.ERROR_CODE_REQUEST_EXCEPTION, e.getErrorMessage());
        }
    }

    /**
     * Result of asyncUpload; the failure code tells which step ended the upload: bad input,
     * missing token, a failed retry, or a request exception.
     */
    public interface UploadCallback {
        /**
         * 请求参数错误码
         */
        int ERROR_CODE_INVALID_PARAMS = 1;
        /**
         * 上传失败
         */
        int ERROR_CODE_FAIL = 2;
        /**
         * 重试一次后，仍失败
         */
        int ERROR_CODE_AFTER_RETRY = 3;
        /**
         * 请求异常
         */
        int ERROR_CODE_REQUEST_EXCEPTION = 4;

        void onSuccess();

        void onFailure(int code, String msg);
    }
}
