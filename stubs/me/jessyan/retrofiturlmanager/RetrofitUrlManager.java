// Stand-in (small working replacement) for RetrofitUrlManager (me.jessyan:retrofit-url-manager), which no
// registry serves: an OkHttp interceptor that sends a request carrying a "Domain-Name: x" header to the base
// url registered by putDomain("x", url) (scheme, host, port and base path), and any other request to the
// global domain when one is set.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUrlManager {
    public static final String DOMAIN_NAME = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new HashMap<>();
    private HttpUrl globalDomain;
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(processRequest(chain.request()));
        }
    };

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public synchronized void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    public synchronized void setGlobalDomain(String globalDomain) {
        this.globalDomain = HttpUrl.get(globalDomain);
    }

    /** Rewrites the request's url to the base url its Domain-Name header (or the global domain) names. */
    public Request processRequest(Request request) {
        String name = request.header(DOMAIN_NAME);
        HttpUrl base;
        synchronized (this) {
            base = name != null ? domains.get(name) : globalDomain;
        }
        Request.Builder builder = request.newBuilder();
        if (name != null) {
            builder.removeHeader(DOMAIN_NAME);
        }
        if (base == null) {
            return builder.build();
        }
        HttpUrl url = request.url();
        String basePath = base.encodedPath();
        if (basePath.endsWith("/")) {
            basePath = basePath.substring(0, basePath.length() - 1);
        }
        HttpUrl newUrl = url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .encodedPath(basePath + url.encodedPath())
                .build();
        return builder.url(newUrl).build();
    }
}
