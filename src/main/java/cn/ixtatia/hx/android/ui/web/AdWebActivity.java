/*
 * Shows the page passed as "url" by start() in a WebView with JavaScript on, and sets the title
 * bar to the page's title each time a page finishes loading. The Back key steps through the
 * WebView's history before it leaves the screen.
 */
package cn.ixtatia.hx.android.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;

/**
 * Shows an ad's H5 page (AdBean.planH5). Links inside the page stay in this screen.
 */
public class AdWebActivity extends BaseActivity {
    public WebView webView;

    public static void start(Context context, String url) {
        // An ad without a page has nothing to show.
        if (context == null || TextUtils.isEmpty(url))
            return;
        Intent intent = new Intent(context, AdWebActivity.class);
        intent.putExtra("url", url);
        // startActivity from a context that is not an activity (the application, a service) needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise it throws.
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(TRANSITION_RIGHT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        final TextView titleView = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.wvAd);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including links followed inside, so the title
                // follows the page being shown.
                titleView.setText(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the previous page in the WebView's history; only when there is
        // none does it close the screen.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
