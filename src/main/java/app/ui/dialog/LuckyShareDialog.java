/*
 * Bottom-anchored share dialog with four share targets and up to three extra bottom items.
 * onCreate sets the layout, then stretches the window to the screen width at the bottom over a
 * transparent background. Only after that does it wire every icon's click to this dialog. onClick
 * maps the tapped view to a SHARE_MEDIA value or a bottom-item number, reports it to the listener
 * and closes the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.ixtatia.hx.R;

import app.util.ScreenUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class LuckyShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Read once, in initViews during onCreate, so changing it after the dialog is created does not
     * change what is shown.
     */
    public boolean showThirdItem = false;
    public boolean showCancel = false;

    public LuckyShareDialog(@NonNull Context context, boolean showCancel, boolean showThirdItem) {
        super(context);

        this.showThirdItem = showThirdItem;
        this.showCancel = showCancel;
    }

    private void initViews() {

        findViewById(R.id.ivShareWeChat).setOnClickListener(this);
        findViewById(R.id.ivShareQQ).setOnClickListener(this);
        findViewById(R.id.ivShareWeChatPyq).setOnClickListener(this);
        findViewById(R.id.ivShareQQZoom).setOnClickListener(this);

        findViewById(R.id.ivBottom1).setOnClickListener(this);
        findViewById(R.id.ivBottom2).setOnClickListener(this);
        findViewById(R.id.ivBottom3).setOnClickListener(this);

        // Only the third bottom item's visibility is set here; the others keep whatever the layout
        // gives them.
        findViewById(R.id.ivBottom3).setVisibility(showThirdItem ? View.VISIBLE : View.GONE);
    }

    public interface LuckyShareListener {
        /**
         * whichItem is 1, 2 or 3, matching ivBottom1, ivBottom2 and ivBottom3.
         */
        void onBottomItemClick(int whichItem);
        void onShare(SHARE_MEDIA media);
    }

    public LuckyShareListener listener;

    public void setListener(LuckyShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // With no listener set, any tap only closes the dialog.
        if (listener == null) {
            dismiss();
            return;
        }

        switch (v.getId()) {
            case R.id.ivShareWeChat:
                listener.onShare(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.ivShareWeChatPyq:
                listener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            case R.id.ivShareQQ:
                listener.onShare(SHARE_MEDIA.QQ);
                break;

            case R.id.ivShareQQZoom:
                listener.onShare(SHARE_MEDIA.QZONE);
                break;

            case R.id.ivBottom1:
                listener.onBottomItemClick(1);
                break;


            case R.id.ivBottom2:
                listener.onBottomItemClick(2);
                break;


            case R.id.ivBottom3:
                listener.onBottomItemClick(3);
                break;
        }

        // Every handled click ends by closing the dialog, including a view that matched no case.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_lucky_more);

        Window window = getWindow();
        // Without a window the method returns early. The window sizing is skipped, and so is
        // initViews, which leaves the icons without click handlers.
        if (window == null) return;
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics2(getContext());

        // The width is the display metrics' widthPixels, so the sheet spans the screen; its height
        // follows the content.
        window.setLayout(dm.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        initViews();
    }
}
