/*
 * Shows a full-width sheet anchored to the bottom of the screen with four share buttons for one
 * ImageBean. Each button passes the bean to ShareHelper.shareImageWatcher together with the main
 * activity instance and a fixed code from 1 to 4.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import app.util.ScreenUtils;
import app.util.ShareHelper;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;

import com.github.ielse.imagewatcher.ImageBean;

public class ImageMoreDialog extends Dialog implements View.OnClickListener {

    /**
     * While this is null, every click is ignored and nothing is shared.
     */
    public ImageBean imageBean;

    public ImageMoreDialog(@NonNull Context context, ImageBean imageBean) {
        super(context);
        this.imageBean = imageBean;
    }

    /**
     * Must run after setContentView, because findViewById searches the content view set there.
     */
    private void bindShareButtons() {
        findViewById(R.id.ivShareWeChatBq).setOnClickListener(this);
        findViewById(R.id.ivShareQQBq).setOnClickListener(this);
        findViewById(R.id.ivShareWeChat).setOnClickListener(this);
        findViewById(R.id.ivShareQQ).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (null == imageBean) {
            return;
        }
        // Codes by button: ivShareWeChatBq sends 1, ivShareWeChat 2, ivShareQQ 3 and ivShareQQBq
        // 4.
        switch (v.getId()) {
            case R.id.ivShareQQ:
                ShareHelper.shareImageWatcher(MainActivity.getInstance(), 3, imageBean);
                break;
            case R.id.ivShareQQBq:
                ShareHelper.shareImageWatcher(MainActivity.getInstance(), 4, imageBean);
                break;
            case R.id.ivShareWeChat:
                ShareHelper.shareImageWatcher(MainActivity.getInstance(), 2, imageBean);
                break;
            case R.id.ivShareWeChatBq:
                ShareHelper.shareImageWatcher(MainActivity.getInstance(), 1, imageBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_more);

        Window window = this.getWindow();
        // A null window returns before bindShareButtons, so the buttons then have no click
        // handlers.
        if (window == null) {
            return;
        }
        // Width is the display width in pixels, and height wraps the content.
        window.setLayout(ScreenUtils.getDisplayMetrics2(getContext()).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        bindShareButtons();
    }
}
