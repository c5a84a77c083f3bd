package app.net;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

/**
 * The one OSS client the uploads share, with the bucket and the folders (object key prefixes) the
 * app stores its files under. The endpoint is the app's server.
 */
public class OssClient {
    public static final String BUCKET_NAME = "huaxiong";
    public static final String UPLOAD_DIR = "uploads/sns/post/";
    public static String bucketName = BUCKET_NAME;
    public static String uploadDir = UPLOAD_DIR;
    public static String snsPostPath = "uploads/sns/post/";
    public static String snsWorksPath = "uploads/sns/works/";
    public static String userPath = "uploads/user/avatar/";

    private static OssClient instance;
    private final OSSClient client;

    private OssClient() {
        client = new OSSClient(GlobalApplication.getInstance(), PreferenceRepository.INSTANCE.getRootUrl(),
                new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET"));
    }

    public static synchronized OssClient getInstance() {
        if (instance == null) {
            instance = new OssClient();
        }
        return instance;
    }

    public OSSClient getClient() {
        return client;
    }
}
