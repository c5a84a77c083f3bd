/*
 * Builds a bottom-anchored, dimmed prompt dialog whose title, button labels and visible buttons
 * are chosen by an integer state passed at construction. onCreate sets cancelability, inflates one
 * shared layout and styles the window, then calls applyState, which configures the views for that
 * state and routes all four buttons to onClick. onClick reads the shared static callback,
 * dismisses the dialog and then reports the pressed button. dismiss clears that callback, so a
 * caller has to set it after any earlier TipDialog2 has been dismissed and before the user clicks.
 * The static sessionExpired flag is raised when the login-expired prompt is built and lowered by
 * btn2 in any confirming state.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.ScreenUtils;
import cn.ixtatia.hx.R;

public class TipDialog2 extends Dialog implements View.OnClickListener {

    /**
     * State codes select a case in applyState and in onClick. The values are not contiguous, and a
     * code with no case, such as 6 or 7, leaves the layout's default texts and buttons untouched.
     */
    public static final int STATE_EXIT = 0;
    public static final int STATE_BUILD_HINT = 1;
    public static final int STATE_SLIPPED = 2;
    public static final int STATE_CLEAR_CANVAS = 3;
    public static final int STATE_EMPTY_CANVAS = 4;
    public static final int STATE_PACK_IN_USE = 5;
    public static final int STATE_REPLACE_CANVAS = 8;
    public static final int STATE_UPGRADE = 9;
    public static final int STATE_LATEST_VERSION = 10;
    public static final int STATE_LOGIN_EXPIRED = 11;
    public static final int STATE_NO_NETWORK = 12;
    public static final int STATE_DELETE_MATERIAL = 15;
    public static final int STATE_TEST_SERVER = 16;
    public static final int STATE_DECOMPRESS = 17;
    public static final int STATE_DELETE_ELEMENT = 18;
    public static final int STATE_NEED_LOGIN = 19;
    public static final int STATE_BOMB = 20;
    public static final int STATE_DEMOLISH = 21;
    public static final int STATE_CLEAR_ALL = 22;
    public static final int STATE_CONFIRM_DELETE = 23;
    public static final int STATE_NO_ANIMATED_WALLPAPER=24;
    public static final int STATE_NO_FRAMES=26;
    public static final int STATE_DONT_WANT=25;

    /**
     * btn1 in the layout; it is hidden in most states and is reported through Callback.onPrimary.
     */
    public Button primaryButton;
    /**
     * btn2 is the confirming button; it reaches Callback.onConfirm only for the states listed in
     * onClick.
     */
    public Button secondaryButton;
    public Context context;
    public TextView titleView;
    /**
     * This and contentScroll are looked up only in the upgrade state, and they stay null
     * otherwise.
     */
    public TextView updateContentView;
    public ScrollView contentScroll;
    /**
     * The callback is static, so all instances share one. setCallback replaces it for any dialog
     * already showing, and it is cleared when a dialog is dismissed.
     */
    public static Callback callback;
    /**
     * When this is false, or for the login-expired and decompress states, onCreate blocks both
     * back-press and outside-touch cancelling. In the upgrade state, false also hides the back
     * button.
     */
    public boolean cancelable = true;
    /**
     * A constructor sets this, and onCreate, applyState and onClick read it. Changing it after
     * onCreate does not rebuild the views.
     */
    public int state;
    /**
     * Used only by the upgrade state, where it is shown as HTML in the scrolling content view, and
     * by the delete-material state, where it is inserted into the title.
     */
    public String text;
    public FrameLayout backButton;
    public TextView closeButton;
    /**
     * Static, so it outlives the dialog. It is set to true when the login-expired state is built
     * and reset to false by a btn2 click in any confirming state.
     */
    public static boolean sessionExpired;

    /**
     * Every method has an empty body, so a subclass overrides only the buttons it handles.
     */
    public abstract static class Callback {
        public void onConfirm() {

        }

        public void onBack() {
        }

        public void onPrimary() {
        }

        public void onClose() {
        }
    }

    /**
     * Leaves state at 0, which applyState and onClick treat as STATE_EXIT.
     */
    public TipDialog2(Context context) {
        super(context);
        this.context = context;
    }

    public TipDialog2(Context context, int type, int state) {
        super(context);
        this.context = context;
        this.state = state;
    }

    public TipDialog2(Context context, int state, String text) {
        super(context);
        this.context = context;
        this.state = state;
        this.text = text;
    }

    /**
     * This and the five-argument constructor are the only ones that can set cancelable to false.
     */
    public TipDialog2(Context context, int state, String text, boolean cancelable) {
        super(context);
        this.context = context;
        this.state = state;
        this.text = text;
        this.cancelable = cancelable;
    }

    public TipDialog2(Context context, int type, int state, String text, boolean cancelable) {
        super(context);
        this.context = context;
        this.state = state;
        this.text = text;
        this.cancelable = cancelable;
    }

    public TipDialog2(Context context, int state) {
        super(context);
        this.context = context;
        this.state = state;
    }

    /**
     * Must run after setContentView, because every view is looked up from the inflated layout.
     * Each case overrides only what differs from the layout's defaults, so any view a case does
     * not touch keeps its layout state. For example, the upgrade case leaves btn2 visible and
     * keeps the back button unless cancelable is false.
     */
    private void applyState() {
        titleView = findViewById(R.id.title);
        primaryButton = findViewById(R.id.btn1);
        secondaryButton = findViewById(R.id.btn2);
        closeButton = findViewById(R.id.close_btn);
        backButton = findViewById(R.id.backBtn);

        switch(state){
            case STATE_EXIT:
                secondaryButton.setText("确定退出");
                primaryButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.exit);
                break;
            case STATE_BUILD_HINT:
                secondaryButton.setText("确定");
                primaryButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("盖楼不易，请珍惜！");
                break;
            case STATE_SLIPPED:
                secondaryButton.setText("残忍的不要");
                // The close button gets its own label here; a click on it reaches
                // Callback.onClose.
                closeButton.setText("手滑了，还要的");
                primaryButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("真的不要了吗？嘤嘤嘤");
                break;
            case STATE_CLEAR_CANVAS:
                secondaryButton.setText("清空画布");
                // The only state that restyles btn1, with its own background and dark text colour.
                // Both buttons then offer separate actions, reported as onPrimary and onConfirm.
                primaryButton.setBackgroundResource(R.drawable.corner_round_b9aca1);
                primaryButton.setText("清空背景");
                primaryButton.setTextColor(Color.argb(0xff,66,62,59));
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("清空");
                break;
            case STATE_EMPTY_CANVAS:
                backButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("知道啦");
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("亲，画布上啥都没有…");
                break;
            case STATE_PACK_IN_USE:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("确定删除");
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("该包当前正在使用，删除后将恢复默认包…");
                break;
            case STATE_REPLACE_CANVAS:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("确定替换");
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("画布上有相机照片，确定替换？");
                break;
            case STATE_UPGRADE:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("确定升级");
                contentScroll = findViewById(R.id.scrollV);
                updateContentView = findViewById(R.id.updateContent);
                contentScroll.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("检测到最新版本，确定升级？");
                // The text field is parsed as HTML, so tags in it format the content instead of
                // appearing literally.
                Spanned spanned = Html.fromHtml(text);
                updateContentView.setText(spanned);
                if (!cancelable) {
                    backButton.setVisibility(View.GONE);
                }
                break;
            case STATE_LATEST_VERSION:
                primaryButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("当前版本已是最新版本");
                break;
            case STATE_NO_NETWORK:
                secondaryButton.setText("确定");
                primaryButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("当前没有网络，请检查设置");
                break;
            case STATE_LOGIN_EXPIRED:
                // Set while the views are being built, so the flag is raised as soon as the dialog
                // is created, before any click.
                sessionExpired = true;
                backButton.setVisibility(View.GONE);
                secondaryButton.setText("确定");
                primaryButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("账号登录已过期，请重新登录？");
                break;
            case STATE_DELETE_MATERIAL:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("确定删除");
                titleView.setVisibility(View.VISIBLE);
                // Java concatenation prints a null text as the word null.
                titleView.setText("确定删除素材包：" + text + "？");
                break;
            // Both buttons are shown here: btn1 reports onPrimary and btn2 reports onConfirm.
            case STATE_TEST_SERVER:
                backButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText("知道啦");
                secondaryButton.setText("不再提醒");
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("当前版本接入的是测试服务器");
                break;
            // onCreate also blocks cancelling for this state, so the user has to choose btn1, btn2
            // or the close button.
            case STATE_DECOMPRESS:
                backButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.VISIBLE);
                primaryButton.setText("重新解压");
                secondaryButton.setText("恢复默认包");
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("上次使用的包已被损坏或被删除\n\t\t\t\t\t\t\t,请重新选择");
                break;
            case STATE_DELETE_ELEMENT:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("确定删除");
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("确定删除该元素？");
                break;
            case STATE_NEED_LOGIN:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("需要登录啦！");
                secondaryButton.setText(R.string.login_in);
                closeButton.setText("继续当游客");
                break;
            case STATE_BOMB:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("慎重啊，真的要炸掉吗？");
                secondaryButton.setText("炸掉");
                closeButton.setText("取消");
                break;
            case STATE_DEMOLISH:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("楼主大人要拆掉这层？");
                secondaryButton.setText("拆掉");
                break;
            case STATE_CLEAR_ALL:
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("确认清空所有内容吗");
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("确认");
                break;
            case STATE_CONFIRM_DELETE:
                secondaryButton.setText("确定");
                primaryButton.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("确定要删除吗？");
                break;
            case STATE_NO_ANIMATED_WALLPAPER:
                backButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("知道啦");
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("亲，画布上没放动画贴纸呢……");
                break;
            case STATE_DONT_WANT:
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("不要这张了？");
                secondaryButton.setText("不要了");
                closeButton.setText("取消");
                break;
            case STATE_NO_FRAMES:
                backButton.setVisibility(View.GONE);
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setText("知道啦");
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("亲，所有帧都是空白的呢……");
                break;
        }

        // Listeners are set after the switch for all four controls, whatever the state; a hidden
        // button simply never fires.
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    /**
     * Passing null is allowed; onClick checks for it and then only dismisses.
     */
    public static void setCallback(Callback callback) {
        TipDialog2.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        callback = null;
    }

    @Override
    public void onClick(View v) {
        // The callback is copied first because dismiss, on the next line, sets the static field to
        // null; reading callback after that would always find null.
        Callback cb = callback;
        // Dismissing before dispatch means every click closes the dialog, including the back
        // button, which has no other effect.
        dismiss();
        switch (v.getId()) {
            case R.id.btn1:
                if (cb != null) {
                    cb.onPrimary();
                }
                break;
            case R.id.btn2:
                // Only these states confirm. For any other state, such as the latest-version,
                // empty-canvas or no-frames prompts, btn2 just closes the dialog.
                if(state==TipDialog2.STATE_CLEAR_CANVAS ||
                        state==TipDialog2.STATE_REPLACE_CANVAS ||
                        state==TipDialog2.STATE_BUILD_HINT ||
                        state==TipDialog2.STATE_EXIT ||
                        state==TipDialog2.STATE_SLIPPED ||
                        state==TipDialog2.STATE_LOGIN_EXPIRED ||
                        state==TipDialog2.STATE_UPGRADE ||
                        state==TipDialog2.STATE_DELETE_ELEMENT ||
                        state==TipDialog2.STATE_NO_NETWORK ||
                        state==TipDialog2.STATE_DELETE_MATERIAL ||
                        state==TipDialog2.STATE_PACK_IN_USE ||
                        state==TipDialog2.STATE_TEST_SERVER ||
                        state==TipDialog2.STATE_DECOMPRESS ||
                        state==TipDialog2.STATE_NEED_LOGIN ||
                        state==TipDialog2.STATE_BOMB ||
                        state==TipDialog2.STATE_DEMOLISH||
                        state == TipDialog2.STATE_DONT_WANT||
                        state == TipDialog2.STATE_CLEAR_ALL||
                        state == TipDialog2.STATE_CONFIRM_DELETE){
                    // Cleared for every confirming state, not only for login-expired, before the
                    // callback runs.
                    sessionExpired = false;
                    // The no-network prompt clears the flag but never calls onConfirm, so its btn2
                    // only closes the dialog.
                    if (state == TipDialog2.STATE_NO_NETWORK) {
                        return;
                    }
                    if (cb != null) {
                        cb.onConfirm();
                    }

                }

                break;
            case R.id.backBtn:
                break;
            case R.id.close_btn:
                if (cb != null) {
                    cb.onClose();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Cancel and outside-touch are switched together, so a non-cancellable dialog also ignores
        // the back key.
        if (state == TipDialog2.STATE_LOGIN_EXPIRED ||
                state == TipDialog2.STATE_DECOMPRESS ||
                !cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
        setContentView(R.layout.dialog_include);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle_bottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window itself is drawn slightly translucent, while FLAG_DIM_BEHIND darkens the
        // screen behind it at 0.7.
        wl.alpha = 0.97f;
        wl.dimAmount = 0.7f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Stretches the dialog to the full display width reported by ScreenUtils; setAttributes
        // applies the change.
        lp.width = ScreenUtils.getDisplayMetrics2(this.getContext()).widthPixels;
        window.setAttributes(lp);
        // Fills the window background with semi-transparent black: an alpha of 0xb0 out of 0xff is
        // about 69 percent opaque.
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Runs last, after the layout is inflated, because applyState looks up views by id.
        this.applyState();
    }

}
