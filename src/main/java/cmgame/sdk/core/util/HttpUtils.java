package cmgame.sdk.core.util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The game SDK's HTTP calls. Its servers are reached at the address the app's server setting
 * (system property hx.server) names when it is set; otherwise at the host the URL names.
 */
public class HttpUtils {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public interface HttpCallback {
        void onFailure(Throwable ex);

        void onSuccess(String str);
    }

    static HttpUrl resolve(String url) {
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("hx.server");
        if (server == null || server.isEmpty()) {
            return target;
        }
        HttpUrl base = HttpUrl.get(server);
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** POSTs the JSON body when there is one, else GETs; the answer's text, or null when it failed. */
    public static String getString(String url, Map<String, String> headers, String jsonBody) throws IOException {
        Request.Builder builder = new Request.Builder().url(resolve(url));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        if (jsonBody != null) {
            builder.post(RequestBody.create(JSON_MEDIA_TYPE, jsonBody));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        }
    }

    public static void postAsync(String url, RequestBody body, final HttpCallback callback) {
        postAsync(url, null, body, callback);
    }

    public static void postAsync(String url, Map<String, String> headers, RequestBody body, final HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(resolve(url)).post(body);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                response.close();
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
