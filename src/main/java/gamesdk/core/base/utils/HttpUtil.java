/*
 * Builds the body, signature header and async post used by the account calls.
 */
package gamesdk.core.base.utils;

import java.util.HashMap;
import java.util.Map;

import cmgame.sdk.core.util.HttpUtils;
import gamesdk.request.AuthRequestParams;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The account calls: a signed JSON body of the account state, posted to the SDK server.
 */
public class HttpUtil {
    public static final MediaType mediaType = HttpUtils.JSON_MEDIA_TYPE;

    public interface Callback extends HttpUtils.HttpCallback {
    }

    public static String buildRequestBody() {
        return new AuthRequestParams().build();
    }

    public static Map<String, String> buildHeaders(String body) {
        Map<String, String> headers = new HashMap<>();
        // The signature is the hex form of the body's String.hashCode, so equal bodies get equal
        // signatures. A hash of -1, for example, gives "ffffffff".
        headers.put("X-Sign", Integer.toHexString(body.hashCode()));
        return headers;
    }

    public static void post(String url, Map<String, String> headers, RequestBody body, Callback callback) {
        // The post runs asynchronously, and its outcome arrives only through callback.
        HttpUtils.postAsync(url, headers, body, callback);
    }
}
