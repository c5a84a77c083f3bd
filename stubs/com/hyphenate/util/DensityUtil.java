// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.util.DensityUtil).
package com.hyphenate.util;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
