// Stand-in for a view helper inside the Kuaishou ad SDK (com.kwad.sdk.a.z, obfuscated name kept since the files
// import it), which no registry serves: a(view, idName) finds the child view whose id has that name.
package com.kwad.sdk.a;

import android.view.View;

public final class z {
    private z() {
    }

    public static View a(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }
}
