/*
 * Hosts a splash fragment and finishes itself when that fragment reports it is done. Window
 * options are set before super.onCreate. The fragment is then looked up by the tag "ad", so a
 * fragment restored after recreation is reused instead of being added a second time.
 */
package cn.ixtatia.hx.android.ui.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;

import app.ui.splash.SplashFragment;

public class SplashAdActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, SplashAdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen();
        setImmersiveUi();
        setTransitionType(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        SplashFragment  splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentByTag("ad");
        boolean restored = splashFragment != null;
        if (!restored) {
            splashFragment = SplashFragment.newInstance();
        }
        // The finish listener is attached on both paths, so a restored fragment also closes this
        // activity.
        splashFragment.setOnFinishListener(new SplashFragment.OnFinishListener() {
            @Override
            public void onFinish() {
               finish();
            }
        });
        // The fragment is added only when it is new. commitAllowingStateLoss avoids an exception
        // if the state has already been saved.
        if (!restored) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.splash_container, splashFragment, "ad")
                    .commitAllowingStateLoss();
        }
    }
}
