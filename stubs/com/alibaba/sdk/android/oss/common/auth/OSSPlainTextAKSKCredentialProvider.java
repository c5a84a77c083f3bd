// Stand-in for the Aliyun OSS Android SDK's plain access-key credentials (com.alibaba.sdk.android.oss.common.auth.
// OSSPlainTextAKSKCredentialProvider), which no registry serves: kept as given (the local store asks for none).
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {
    private final String accessKeyId;
    private final String accessKeySecret;

    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }
}
