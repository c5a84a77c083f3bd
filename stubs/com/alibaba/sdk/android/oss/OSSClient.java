// Stand-in (small working replacement) for the Aliyun OSS Android SDK's client (com.alibaba.sdk.android.oss.OSSClient),
// which no registry serves: putObject sends the file with an HTTP PUT to <endpoint>oss/<object key> (the local
// replacement server keeps it and serves it back under that key) and blocks until the answer. An upload that
// can't be sent throws (unchecked), as the SDK's client exception would.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
        this.credentialProvider = credentialProvider;
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(endpoint + "oss/" + request.getObjectKey()).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = conn.getOutputStream()) {
                if (request.getUploadData() != null) {
                    out.write(request.getUploadData());
                } else {
                    try (InputStream in = new FileInputStream(request.getUploadFilePath())) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                }
            }
            PutObjectResult result = new PutObjectResult();
            result.setStatusCode(conn.getResponseCode());
            result.setETag(conn.getHeaderField("ETag"));
            result.setRequestId(conn.getHeaderField("x-oss-request-id"));
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException("upload of " + request.getObjectKey() + " failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
