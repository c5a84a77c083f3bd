package lib.tools.android.util;

import app.util.ScreenUtils;

/**
 * dp to px without a Context, on the application's display metrics.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return ScreenUtils.dpToPxApp(dp);
    }
}
