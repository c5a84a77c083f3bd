/*
 * Rebuilds any request whose body is a FormBody with two extra fields, timestamp and sign,
 * computed from the existing fields; requests with any other body, or none, pass through
 * untouched.
 */
package app.net;

import app.util.Md5Utils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs form posts: adds "timestamp" (seconds) and "sign", the MD5 of every field as name=value,
 * sorted by name and joined with '&'.
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody form = (FormBody) request.body();
        // The TreeMap sorts names for the signed text; a repeated field name keeps only its last
        // value there, while the rebuilt body keeps every copy.
        TreeMap<String, String> fields = new TreeMap<>();
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < form.size(); i++) {
            fields.put(form.name(i), form.value(i));
            builder.addEncoded(form.encodedName(i), form.encodedValue(i));
        }
        // Seconds since the epoch; the same value is signed and sent.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        fields.put("timestamp", timestamp);
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (plain.length() > 0) {
                plain.append('&');
            }
            // Fields b=2 and a=1 at timestamp 100 sign the text a=1&b=2&timestamp=100.
            plain.append(field.getKey()).append('=').append(field.getValue());
        }
        builder.add("timestamp", timestamp);
        builder.add("sign", Md5Utils.md5Hex(plain.toString()));
        return chain.proceed(request.newBuilder().post(builder.build()).build());
    }
}
