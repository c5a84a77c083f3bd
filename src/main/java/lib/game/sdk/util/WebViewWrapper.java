package lib.game.sdk.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import k.g.a.activity.BaseGameActivity;

/**
 * The game's web view behind one interface: page start and finish go to the game screen, and
 * pause/resume/destroy go to the view.
 */
public class WebViewWrapper {
    private final WebView webView;

    public WebViewWrapper(WebView webView) {
        this.webView = webView;
    }

    /** Always the system WebView (see WebViewFactory). */
    public boolean isX5() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView(final BaseGameActivity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                activity.onPageStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                activity.onPageFinished();
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void androidCallJs(String js) {
        webView.loadUrl(js);
    }

    public void pauseWebView() {
        webView.onPause();
    }

    public void resumeWebview() {
        webView.onResume();
    }

    /** On low-memory devices the page's timers stop while the game is in the background. */
    public void lowOnPause() {
        webView.pauseTimers();
    }

    public void lowOnResume() {
        webView.resumeTimers();
    }

    public void destroyWebView() {
        webView.stopLoading();
        webView.destroy();
    }
}
