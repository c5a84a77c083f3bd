// Stand-in for the Aliyun OSS Android SDK's upload request (com.alibaba.sdk.android.oss.model.PutObjectRequest),
// which no registry serves: which bucket and object key a local file is stored under.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    private String bucketName;
    private String objectKey;
    private String uploadFilePath;
    private byte[] uploadData;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public PutObjectRequest(String bucketName, String objectKey, byte[] uploadData) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadData = uploadData;
    }

    public String getObjectKey() { return objectKey; }
    public String getUploadFilePath() { return uploadFilePath; }
    public byte[] getUploadData() { return uploadData; }
}
