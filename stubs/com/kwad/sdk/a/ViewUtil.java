// Stand-in for a view helper inside the Kuaishou ad SDK (named here by what it does), which no registry serves:
// findViewByIdName(view, idName) finds the child view whose id has that name.
package com.kwad.sdk.a;

import android.view.View;

public final class ViewUtil {
    private ViewUtil() {
    }

    public static View findViewByIdName(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }
}
