// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves; the files import it under obfuscated
// names, kept here with the obfuscated members they call. k.f.c.c.b.e.a = DouYinOpenApi:
// f(request) = authorize, d(intent, handler) = handleIntent.
package k.f.c.c.b.e;

import android.content.Intent;

public interface a {
    boolean f(k.f.c.c.a.d.d.a.a_2 request);

    boolean d(Intent intent, k.f.c.c.a.f.b.a handler);
}
