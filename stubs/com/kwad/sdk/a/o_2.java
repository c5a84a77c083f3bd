// Stand-in for a resource helper inside the Kuaishou ad SDK (com.kwad.sdk.a.o_2, obfuscated name kept since the
// files import it), which no registry serves: b(context, name) is the id of the layout of that name.
package com.kwad.sdk.a;

import android.content.Context;

public final class o_2 {
    private o_2() {
    }

    public static int b(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }
}
