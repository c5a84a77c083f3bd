package cmgame.sdk.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's width in dp (0 without a context).
 */
public class DisplayUtil {

    public static float getWidthDp(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }
}
