// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves; the files import it under obfuscated
// names, kept here with the obfuscated members they call. k.f.c.c.a.f.b.a = IApiEventHandler:
// F = onReq, m = onResp, o = onErrorIntent.
package k.f.c.c.a.f.b;

import android.content.Intent;

public interface a {
    void F(k.f.c.c.a.f.c.a req);

    void m(k.f.c.c.a.f.c.b resp);

    void o(Intent intent);
}
