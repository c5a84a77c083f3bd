/*
 * Opens a web page in a WebView with JavaScript on. createIntent puts the URL under EXTRA_URL,
 * start launches that intent, and onCreate resolves a relative path through fullUrl before loading
 * it. The Back key walks the page history before it closes the screen.
 */
package cn.ixtatia.hx.android.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

/**
 * 网页界面: loads the page it is given. A path ("/h5/...") is a page of the app's own server, so
 * it is read against the root URL.
 */
public class AppWebActivity extends BaseActivity {

    /**
     * Key written by createIntent and read by onCreate.
     */
    public static final String EXTRA_URL = "url";

    public WebView webView;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, AppWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an activity.
     */
    public static void start(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(fullUrl(getIntent().getStringExtra(EXTRA_URL)));
    }

    public static String fullUrl(String url) {
        if (url != null && url.startsWith("/")) {
            String root = PreferenceRepository.INSTANCE.getRootUrl();
            return (root.endsWith("/") ? root.substring(0, root.length() - 1) : root) + url;
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the previous page in the WebView's history; only with no history
        // does it close the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
