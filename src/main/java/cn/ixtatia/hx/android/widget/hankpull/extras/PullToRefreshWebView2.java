/*
 * Extends the library's pull-to-refresh WebView so that its pull checks ask the loaded page
 * through JavaScript. createRefreshableView registers a bridge object under the name "ptr". Each
 * readiness check then calls a page function and returns an atomic flag.
 */
package cn.ixtatia.hx.android.widget.hankpull.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pull-to-refresh WebView that asks the loaded page through JavaScript whether
 * it can be pulled
 */
public class PullToRefreshWebView2 extends PullToRefreshWebView {

	// Registered with the page under the name "ptr"
	final class JsInterface extends Object {
	}

	private JsInterface javascriptInterface;
	/**
	 * Both flags start false, so a readiness check reports not ready until something stores true.
	 */
	private final AtomicBoolean readyForPullDown = new AtomicBoolean(false);
	private final AtomicBoolean readyForPullUp = new AtomicBoolean(false);

	public PullToRefreshWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		// The bridge is attached to the WebView the base class builds before it is returned, so
		// the page can reach "ptr" once loading starts.
		WebView webView = super.createRefreshableView(context, attrs);

		// Add JavaScript Interface

		javascriptInterface = new JsInterface();
		webView.addJavascriptInterface(javascriptInterface, "ptr");

		return webView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		final WebView webView = getRefreshableView();
		// A javascript: URL passed to loadUrl does not block for the script, so the value returned
		// is the flag as it stands now.
		webView.loadUrl("javascript:isReadyForPullDown();");
		return readyForPullDown.get();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final WebView webView = getRefreshableView();
		webView.loadUrl("javascript:isReadyForPullUp();");
		return readyForPullUp.get();
	}

	protected View b(Context context, AttributeSet attrs) {
		// Delegates to createRefreshableView, which also replaces javascriptInterface with a new
		// bridge object.
		return createRefreshableView(context, attrs);
	}
}
