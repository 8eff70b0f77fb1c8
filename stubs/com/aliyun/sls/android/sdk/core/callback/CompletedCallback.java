// Stand-in for Aliyun Log Service's Android SDK (not served): CompletedCallback.
package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;

/** The end of an asynchronous request: exactly one of the two is called, off the caller's thread. */
public interface CompletedCallback<Request, Result> {

    void onSuccess(Request request, Result result);

    void onFailure(Request request, LogException exception);
}
