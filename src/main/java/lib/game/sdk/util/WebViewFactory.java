package lib.game.sdk.util;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * Makes the game's web view. The X5 engine is not shipped, so it is always the system WebView.
 */
public class WebViewFactory {

    public static View createView(Context context) {
        return new WebView(context);
    }

    public static WebViewWrapper wrap(View view) {
        return new WebViewWrapper((WebView) view);
    }
}
