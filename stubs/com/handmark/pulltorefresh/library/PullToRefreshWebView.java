// Stand-in (small working replacement) for the handmark PullToRefresh library's web view
// (com.handmark.pulltorefresh.library.PullToRefreshWebView), which no registry serves.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Wraps a plain WebView; unlike the library, it sets no WebChromeClient, so a finished page load
 * never ends the refresh.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {
    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshWebView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView web = getRefreshableView();
        float exact = web.getContentHeight() * web.getScale();
        return web.getScrollY() >= Math.floor(exact) - web.getHeight();
    }
}
