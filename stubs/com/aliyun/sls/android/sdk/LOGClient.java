// Stand-in for Aliyun Log Service's Android SDK (com.aliyun.sls.android.sdk), not served: LOGClient.
// Posts are kept in memory (postedRequests()) instead of going to the service.
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts log groups to a logstore. Here an accepted post is added to {@link #postedRequests()}, the
 * service's side. As the service does, a post whose credentials lack an access key, secret or
 * security token is refused ("Unauthorized", to the callback); a request without project, logstore
 * or log group fails at once with a thrown {@link LogException}.
 */
public class LOGClient {

    private static final List<PostLogRequest> POSTED = Collections.synchronizedList(new ArrayList<>());

    private final String endpoint;
    private final ExecutorService executor;
    private volatile CredentialProvider credentialProvider;

    public LOGClient(Context context, String endpoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest), r -> {
            Thread t = new Thread(r, "sls-post");
            t.setDaemon(true);
            return t;
        });
    }

    public void setCredentialProvider(CredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (request == null || isBlank(request.mProject) || isBlank(request.mLogStoreName) || request.mLogGroup == null) {
            throw new LogException("project, logstore and log group are required");
        }
        final CredentialProvider credentials = credentialProvider;
        executor.execute(() -> {
            if (credentials == null || isBlank(credentials.getAccessKeyId())
                    || isBlank(credentials.getAccessKeySecret()) || isBlank(credentials.getSecurityToken())) {
                SLSLog.d("post refused: no credentials, " + endpoint);
                callback.onFailure(request, new LogException("AccessKeyId, AccessKeySecret and SecurityToken are required"));
                return;
            }
            POSTED.add(request);
            SLSLog.d("posted " + request.mLogGroup.GetLogs().size() + " logs to " + request.mProject + "/" + request.mLogStoreName);
            callback.onSuccess(request, new PostLogResult());
        });
    }

    /** Every post accepted so far, oldest first. */
    public static List<PostLogRequest> postedRequests() {
        synchronized (POSTED) {
            return new ArrayList<>(POSTED);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
