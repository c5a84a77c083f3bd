// Stand-in for a resource helper inside the Kuaishou ad SDK (named here by what it does), which no registry
// serves: getLayoutId(context, name) is the id of the layout of that name.
package com.kwad.sdk.a;

import android.content.Context;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }
}
