package cmgame.sdk.core.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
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

import com.google.gson.Gson;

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

    /** GETs the URL with the params as its query; the answer parsed as the class, or null when it failed. */
    public static <T> T getJson(String url, Map<String, Object> params, Class<T> cls) throws IOException {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        String text = getString(b.build().toString(), null, null);
        return text == null ? null : new Gson().fromJson(text, cls);
    }

    /** POSTs the JSON body (params, when given, go in the query); the answer parsed as the class, or null. */
    public static <T> T postJson(String url, Map<String, String> headers, Map<String, Object> params, String body, Class<T> cls) throws IOException {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        String text = getString(b.build().toString(), headers, body == null ? "" : body);
        return text == null ? null : new Gson().fromJson(text, cls);
    }

    /** The request's time and the MD5 of the body joined to it, so the server can check the body. */
    public static Map<String, String> buildSignHeaders(String body) {
        Map<String, String> headers = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        headers.put("X-Timestamp", time);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((body + time).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            headers.put("X-Sign", sb.toString());
        } catch (Exception e) {
            headers.put("X-Sign", "");
        }
        return headers;
    }
}
