// Stand-in for Aliyun Log Service's Android SDK (not served): PostLogResult.
package com.aliyun.sls.android.sdk.result;

/** A post the service accepted. */
public class PostLogResult {
}
