/*
 * Shows a two-button popup anchored to a view, choosing button backgrounds, animation and
 * placement from a mode, and passes the tapped button to a listener. The constructor inflates the
 * layout and wraps it in a PopupWindow. setMode and setListener configure the instance fluently
 * and return it. Once show has run, any dismissal, whether from a button tap or an outside touch,
 * triggers the dismiss listener installed there, which reapplies fullscreen system UI flags on the
 * hosting Activity's window.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import cn.ixtatia.hx.R;

/**
 * 自定义对话框
 */

public class DialogPopupWindow implements View.OnClickListener {

    public PopupWindow popupWindow;

    public Context context;
    public View contentView;

    public Button positiveButton;
    public Button negativeButton;

    public ButtonListener listener;

    /**
     * Read only inside show, so setMode must come before show to take effect; values other than
     * the four constants fall to the default branch.
     */
    public int mode = 0; // display mode

    public final static int MODE_DEFAULT = 0;
    public final static int MODE_DOWN = 1;
    public final static int MODE_UP = 2;
    public final static int MODE_UP_ALT = 3;

    public DialogPopupWindow(Context context) {
        this.context = context;

        // initViews must run first because setupPopupWindow wraps contentView, which is null until
        // the layout is inflated.
        initViews();
        setupPopupWindow();
    }

    public static void onDismissed(DialogPopupWindow iSPU) {
        iSPU.applyFullscreenFlags();
    }

    /**
     * Requires context to be an Activity; otherwise the cast throws, the exception is caught and
     * printed, and system UI is left unchanged. Nothing is applied at or below API 14.
     */
    private void applyFullscreenFlags() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int reverse = 0;
                // From KitKat on, the sticky immersive flag is used; that flag does not exist on
                // earlier versions, so they get low-profile instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    reverse = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else {
                    reverse = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(reverse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPopupWindow() {
        popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with the focusable and outside-touchable settings below,
        // is what lets outside touches close the popup on older Android versions; transparent
        // keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    private void initViews() {
        // Inflated without a parent, so the root's layout params are ignored and the popup's
        // WRAP_CONTENT size governs.
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_dialog, null);
        positiveButton = (Button) contentView.findViewById(R.id.button1);
        negativeButton = (Button) contentView.findViewById(R.id.button2);
        // Both buttons route to onClick, which tells them apart by view id.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public DialogPopupWindow show(View parent) {
        int pHeight = 0; //计算Y轴偏移量
        int pWidth = 0; //计算X轴偏移量
        // The content is not laid out before it is shown, so it is measured here to get the size
        // the offsets below need.
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pHeight = contentView.getMeasuredHeight();  //获取PopupWindow contentView高度
        pWidth = contentView.getMeasuredWidth();    //获取PopupWindow contentView宽度
        int[] location = new int[2];                //获取锚点View左上角的坐标
        parent.getLocationInWindow(location);           //location[0]为x坐标，location[1]为y坐标
        int y = location[1];

        int viewHeight = parent.getMeasuredHeight();

        switch (mode) {
            case MODE_UP:
                positiveButton.setBackgroundResource(R.drawable.button_gif_new_copy);
                negativeButton.setBackgroundResource(R.drawable.button_gif_new_new);
                popupWindow.setAnimationStyle(R.style.popupWindow_up);
                // showAsDropDown starts at the anchor's bottom-left, so the x offset centres the
                // popup over the anchor and the y offset lifts it above. At density 2 with a
                // 300x120 popup and a 100x48 anchor: x = -(300-100)/2 = -100, y = -120 - 48 - 10 =
                // -178, leaving a 5dp gap above the anchor.
                popupWindow.showAsDropDown(parent, -(pWidth - parent.getWidth()) / 2, -pHeight - parent.getHeight() - ScreenUtils.dpToPx(context, 5));
                break;
            default:
            // MODE_DEFAULT, MODE_UP_ALT and any unknown mode share this branch. It differs from
            // MODE_UP in the button backgrounds and in adding the 5dp, so with the numbers above y
            // = -158 and the popup overlaps the anchor's top by 5dp.
            case MODE_DEFAULT:
            case MODE_UP_ALT:
                positiveButton.setBackgroundResource(R.drawable.button_layerb_cam_kl);
                negativeButton.setBackgroundResource(R.drawable.button_layerb_cam_bg);
                popupWindow.setAnimationStyle(R.style.popupWindow_up);
                popupWindow.showAsDropDown(parent, -(pWidth - parent.getWidth()) / 2, -pHeight - parent.getHeight() + ScreenUtils.dpToPx(context, 5));
                break;
            case MODE_DOWN:
                positiveButton.setBackgroundResource(R.drawable.button_layerb_del_bj);
                negativeButton.setBackgroundResource(R.drawable.button_layerb_del_all);
                popupWindow.setAnimationStyle(R.style.popupWindow_down);
                // Only a 5dp lift is applied, so the popup hangs below the anchor and overlaps its
                // bottom edge by 5dp; the x centring is unchanged.
                popupWindow.showAsDropDown(parent, -(pWidth - parent.getWidth()) / 2, -ScreenUtils.dpToPx(context, 5));
                break;
        }

        // Installed on every show, replacing the previous listener, so the fullscreen flags are
        // restored however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DialogPopupWindow.onDismissed(DialogPopupWindow.this);
            }
        });

        return this;
    }

    public boolean isShowing() {
        // Mirrors the PopupWindow's own state, so it becomes false after any dismissal.
        return popupWindow != null && popupWindow.isShowing();
    }

    public DialogPopupWindow setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogPopupWindow setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time, so setListener may also be called after show; with a
        // null listener the tap just closes the popup.
        switch (v.getId()) {
            case R.id.button1:
                if (listener != null) {
                    listener.onPositive();
                }
                break;
            case R.id.button2:
                if (listener != null) {
                    listener.onNegative();
                }
                break;

        }

        // Runs for every click, including ids not matched above, and fires the dismiss listener
        // that restores the fullscreen flags.
        popupWindow.dismiss();
    }

    /**
     * Callbacks for the two buttons; one of them is invoked per tap, just before the popup closes.
     */
    public interface ButtonListener {
        public void onPositive();

        public void onNegative();
    }

}
