/*
 * Shows a full-screen activity. start launches it from any context, and onCreate turns on
 * full-screen mode before the base class onCreate runs.
 */
package cn.ixtatia.hx.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.android.ui.base.BaseActivity;

import java.util.List;

public class ImageDetailActivity extends BaseActivity {

    public static void start(Context context, List<String> imgUrlList) {
        context.startActivity(new Intent(context, ImageDetailActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen();
        super.onCreate(savedInstanceState);
    }


}
