// Stand-in for Aliyun Log Service's Android SDK (not served): the credentials a LOGClient signs with.
package com.aliyun.sls.android.sdk.core.auth;

/** Credentials a {@link com.aliyun.sls.android.sdk.LOGClient} signs its posts with. */
public abstract class CredentialProvider {

    public abstract String getAccessKeyId();

    public abstract String getAccessKeySecret();

    public abstract String getSecurityToken();
}
