/*
 * Full-screen host for the short-video SDK's list fragment, with a back button that closes the
 * screen.
 */
package cn.ixtatia.hx.android.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;

import com.draralio.sdk.ui.littlevideo.LittleVideoFragment;

/**
 * 小视频: the short-video SDK's list, full screen.
 */
public class VideoActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        // On a recreated activity the fragment manager restores the fragment itself; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LittleVideoFragment.newInstance(), LittleVideoFragment.class.getSimpleName())
                    .commit();
        }
    }
}
