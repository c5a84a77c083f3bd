/*
 * Hosts a WebView built in code rather than from a layout, with JavaScript on; it is created in
 * onCreateView and destroyed in onDestroyView, so each view lifetime gets a fresh WebView.
 */
package cn.ixtatia.hx.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * The page of WebViewActivity: loads the "url" of its arguments, following links inside.
 */
public class WebViewFragment extends Fragment {
	private WebView webView;

	public static WebViewFragment newInstance(Bundle args) {
		WebViewFragment fragment = new WebViewFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// With no arguments or no "url" nothing is loaded and the page stays blank.
		String url = getArguments() != null ? getArguments().getString("url") : null;
		if (url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}

	@Override
	public void onDestroyView() {
		// The WebView is released before the view hierarchy goes; a later onCreateView builds a
		// new one.
		webView.destroy();
		super.onDestroyView();
	}
}
