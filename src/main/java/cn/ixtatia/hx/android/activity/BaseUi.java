/*
 * Lighter base for FragmentActivity screens without a title bar. It reports resume and pause to
 * MobclickAgent and, like BaseActivity, reopens ShouYeActivity when the stored "home_time" is more
 * than an hour old, but it starts no timer.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.Window;

import cn.ixtatia.hx.AppPrefs;

import com.umeng.analytics.MobclickAgent;

public class BaseUi extends FragmentActivity {
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which subclasses do only after
        // this onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(context);

        // Back to the home screen when the app was left for more than an hour
        if (AppPrefs.getPrefs().getLong("home_time", 0) != 0 &&
                System.currentTimeMillis() - AppPrefs.getPrefs().getLong("home_time", 0) > 3600000L) {
            // Same one-hour rule as BaseActivity: a non-zero mark older than 3,600,000 ms
            // redirects; otherwise the mark is cleared.
            Intent intent = new Intent(this, ShouYeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);

            ShouYeActivity.needRefresh = true;

            this.finish();
        } else {
            AppPrefs.getPrefs().edit().putLong("home_time", 0).apply();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // System.gc() is only a request to the runtime, and running it on a new thread keeps
        // onDestroy from waiting on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.gc();
            }
        }).start();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
