/*
 * Bottom sheet that shares a subject to one of four social platforms. Each share view calls
 * ShareHelper.shareSubject with MainActivity's instance and the matching platform, then dismisses.
 * onCreate sets the layout, sizes the window to the full display width at the bottom and binds the
 * clicks.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.MainActivity;
import cn.ixtatia.hx.data.bean.SubjectBean;

import app.util.ScreenUtils;
import app.util.ShareHelper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareSimpleDialog extends Dialog implements View.OnClickListener {

    /**
     * Passed unchanged to every share call; it is set only by the constructor.
     */
    public SubjectBean subject;

    public ShareSimpleDialog(@NonNull Context context, SubjectBean subject) {
        super(context);
        this.subject = subject;
    }

    private void bindViews() {
        findViewById(R.id.ivShareWeChat).setOnClickListener(this);
        findViewById(R.id.ivShareQQ).setOnClickListener(this);
        findViewById(R.id.ivShareWeChatPyq).setOnClickListener(this);
        findViewById(R.id.ivShareQQZoom).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the four share ids act; any other id falls through to default and leaves the sheet
        // open.
        switch (v.getId()) {
            // 分享微信
            case R.id.ivShareWeChat:
                ShareHelper.shareSubject(MainActivity.getInstance(), SHARE_MEDIA.WEIXIN, subject);
                dismiss();
                break;
            // 分享微信朋友圈
            case R.id.ivShareWeChatPyq:
                ShareHelper.shareSubject(MainActivity.getInstance(), SHARE_MEDIA.WEIXIN_CIRCLE, subject);
                dismiss();
                break;
            // 分享QQ
            case R.id.ivShareQQ:
                ShareHelper.shareSubject(MainActivity.getInstance(), SHARE_MEDIA.QQ, subject);
                dismiss();
                break;
            // 分享QQ空间
            case R.id.ivShareQQZoom:
                ShareHelper.shareSubject(MainActivity.getInstance(), SHARE_MEDIA.QZONE, subject);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.dialog_share_simple);
        Window window = getWindow();
        // Without a window, bindViews is skipped and no share view responds.
        if (window == null) {
            return;
        }
        // Width is the display width in pixels and height wraps the content, with the window
        // pinned to the bottom.
        window.setLayout(ScreenUtils.getDisplayMetrics2(getContext()).widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        bindViews();
    }
}
