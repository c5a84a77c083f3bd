// Stand-in for the Douyin (TikTok China) OpenSDK, which no registry serves; the files import it under obfuscated
// names, kept here with the obfuscated members they call. k.f.c.c.b.b = DouYinOpenApiFactory: a(activity) = create.
// Douyin is not here: authorize hands the app's own callback activity (<package>.douyinapi.DouYinEntryActivity,
// the SDK's convention) an answer that the user cancelled, and handleIntent reports that answer to the handler.
package k.f.c.c.b;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

public final class b {
    static final String EXTRA_TYPE = "_douyin_resp_type";
    static final String EXTRA_ERROR = "_douyin_resp_error";
    static final String EXTRA_STATE = "_douyin_resp_state";

    private b() {
    }

    public static k.f.c.c.b.e.a a(final Activity activity) {
        return new k.f.c.c.b.e.a() {
            @Override
            public boolean f(k.f.c.c.a.d.d.a.a_2 request) {
                Intent answer = new Intent()
                        .setComponent(new ComponentName(activity.getPackageName(),
                                activity.getPackageName() + ".douyinapi.DouYinEntryActivity"))
                        .putExtra(EXTRA_TYPE, k.f.c.c.a.d.d.a.b.TYPE)
                        .putExtra(EXTRA_ERROR, k.f.c.c.a.f.c.b.CANCEL)
                        .putExtra(EXTRA_STATE, request.e);
                try {
                    activity.startActivity(answer);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean d(Intent intent, k.f.c.c.a.f.b.a handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != k.f.c.c.a.d.d.a.b.TYPE) {
                    handler.o(intent);
                    return false;
                }
                k.f.c.c.a.d.d.a.b resp = new k.f.c.c.a.d.d.a.b();
                resp.errorCode = intent.getIntExtra(EXTRA_ERROR, k.f.c.c.a.f.c.b.CANCEL);
                resp.errorMsg = "cancelled";
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.m(resp);
                return true;
            }
        };
    }
}
