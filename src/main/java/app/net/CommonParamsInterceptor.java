package app.net;

import android.text.TextUtils;

import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the parameters the server needs on every call: the signed-in user's token (when there is
 * one) and the device id. Form posts (and posts without a body) get them as form fields, other
 * requests as query parameters.
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = PreferenceRepository.INSTANCE.getUserToken();
        String deviceId = PreferenceRepository.INSTANCE.getDeviceId();
        RequestBody body = request.body();
        if ("POST".equals(request.method()) && (body instanceof FormBody || body == null || body.contentLength() == 0)) {
            FormBody.Builder builder = new FormBody.Builder();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                for (int i = 0; i < form.size(); i++) {
                    builder.addEncoded(form.encodedName(i), form.encodedValue(i));
                }
            }
            if (!TextUtils.isEmpty(token)) {
                builder.add("token", token);
            }
            builder.add("device_id", deviceId);
            request = request.newBuilder().post(builder.build()).build();
        } else {
            HttpUrl.Builder url = request.url().newBuilder();
            if (!TextUtils.isEmpty(token)) {
                url.addQueryParameter("token", token);
            }
            url.addQueryParameter("device_id", deviceId);
            request = request.newBuilder().url(url.build()).build();
        }
        return chain.proceed(request);
    }
}
