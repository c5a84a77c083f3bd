// Stand-in for the Aliyun OSS Android SDK's upload result (com.alibaba.sdk.android.oss.model.PutObjectResult),
// which no registry serves: the HTTP status of the upload and the stored object's ETag.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private int statusCode;
    private String eTag;
    private String requestId;

    public int getStatusCode() { return statusCode; }
    public void setStatusCode(int statusCode) { this.statusCode = statusCode; }
    public void setETag(String eTag) { this.eTag = eTag; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
}
