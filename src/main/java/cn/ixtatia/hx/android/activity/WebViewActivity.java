/*
 * Hosts a WebViewFragment built from the intent's extras and, around it, sets the window manager
 * held by a static WebView config callback through reflection: the application's on create, null
 * on destroy.
 */
package cn.ixtatia.hx.android.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.WindowManager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.WebViewFragment;

import java.lang.reflect.Field;

public class WebViewActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// Passes the application context's window manager, not this activity's.
		this.injectWindowManager((WindowManager) getApplicationContext().getSystemService("window"));
		WebViewFragment fragment = WebViewFragment.newInstance(getIntent()
				.getExtras());
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// replace runs on every create, so after recreation a fresh fragment built from the
		// current extras takes the container.
		ft.replace(R.id.container,
				fragment);
		ft.commit();
	}

	// Sets the window manager on the WebView's static config callback through reflection
	public void injectWindowManager(WindowManager wm) {
		try {
			// Walks from mWebViewCore's type to mBrowserFrame's type to the static
			// sConfigCallback; if any field is missing the exception is swallowed and nothing
			// changes.
			Field mField = android.webkit.WebView.class.getDeclaredField("mWebViewCore").getType().getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
			mField.setAccessible(true);
			// get(null) reads the static field; a null value means no callback exists, so nothing
			// is set.
			Object mConfigCallback = mField.get(null);
			if (mConfigCallback != null) {
				Field sConfigCallbackField = mField.getType().getDeclaredField("mWindowManager");
				sConfigCallbackField.setAccessible(true);
				sConfigCallbackField.set(mConfigCallback, wm);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// Clears the field before super.onDestroy so the callback no longer refers to a window
		// manager.
		this.injectWindowManager(null);
		super.onDestroy();
	}
}
