// Stand-in for the Aliyun OSS Android SDK's credential source (com.alibaba.sdk.android.oss.common.auth.
// OSSCredentialProvider), which no registry serves.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    String getAccessKeyId();
}
