package sdk.game.core.util;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

    /**
     * True when the view is shown and at least part of it lies on the screen.
     */
    public static boolean isVisibleOnScreen(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        return view.getLocalVisibleRect(new Rect());
    }
}
