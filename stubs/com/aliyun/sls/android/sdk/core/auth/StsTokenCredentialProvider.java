// Stand-in for Aliyun Log Service's Android SDK (not served): StsTokenCredentialProvider.
package com.aliyun.sls.android.sdk.core.auth;

/** Temporary STS credentials: access key id and secret plus the security token. */
public class StsTokenCredentialProvider extends CredentialProvider {

    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public String getSecurityToken() {
        return securityToken;
    }
}
