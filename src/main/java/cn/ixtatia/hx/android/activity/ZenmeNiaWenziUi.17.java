package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.MiniElementAdapter;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.util.Common;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.GIF.GifMaker;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import java.lang.ref.WeakReference;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener,
        CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.OutInClickListener,
        ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {
    public static int mode = 1;
    // Canvas shape: 0 full screen, 1 square, 2 wide (4:3), 3 tall (3:4)
    public static int layoutType = 1;

    private PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    public LinearLayout tabContainer;

    EditText inputEdit;


    int currentIndex;

    private EditText textInput;
    private EditText addGiftextEdit;
    private ZenmeNiaFrameLayout canvasLayout;

    private ScrollLinearLayout scrollLayout;

    private FrameLayout overlayContainer;

    private FrameLayout canvasContainer;

    private ZenmeNiaLayoutFragmentLayout layoutFragment;

    private FrameLayout bigLayout;

    GifMaker gifMaker;

    private ImageView blackTextButton;
    private ImageView strokeWhiteIcon;
    private ImageView blackTextIndicator;
    private ImageView strokeWhiteIconB;
    private ImageView blackPenButton;
    private ImageView blackPenIndicator;
    private ImageView hintImage;
    private ImageView loadingImage;
    private MiniElementAdapter elementAdapter;

    public int selectedIndex = 0;

    /**
     * Dismisses the loading dialog only if it exists and is showing.
     */
    Runnable saveSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("保存成功", false);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    public boolean layoutMeasured = false;
    public boolean folderWatch = false;
    private boolean canSend = true;
    boolean actionBarShown = false;
    boolean aspectLocked = false;

    /**
     * Holds the activity only weakly so queued messages do not keep it alive; messages arriving
     * after it is collected are dropped. 51 starts the GIF build, 50 shows the failure dialog, 1
     * adds text from an Intent stored under "txt_intent", 52 shows the GIF whose path is the
     * String in obj.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<ZenmeNiaWenziUi> uiRef;

        public UiHandler(ZenmeNiaWenziUi zenmeNiaWenziUi) {
            uiRef = new WeakReference<>(zenmeNiaWenziUi);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenmeNiaWenziUi zenmeNiaWenziUi = uiRef.get();
            if (zenmeNiaWenziUi != null) {
                switch (msg.what) {
                    case 51:
                        zenmeNiaWenziUi.makeGifAsync();
                        break;
                    case 50:
                        zenmeNiaWenziUi.showFailDialog();
                        break;
                    case 1: { // 更新view
                        // A missing "txt_intent" entry yields null and the message is ignored.
                        Intent in = msg.getData().getParcelable("txt_intent");
                        if (in != null) {
                            zenmeNiaWenziUi.addTextFromIntent(in);
                        }
                        break;
                    }
                    case 52: {
                        // obj must be a String here; any other type throws ClassCastException.
                        zenmeNiaWenziUi.showGif((String) msg.obj);
                        break;
                    }
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Toggles between the full canvas and the layout with the bottom panel, keyed on whether
     * bigLayout is visible. layoutType becomes 0 on entering full mode and 1 on leaving it.
     */
    public void changeFullandSmall(View v) {
        layoutFragment.setBackgroundColor(Color.WHITE);
        // While locked, shows the spinning loader and reloads package 0 one second later, then
        // clears the lock so this happens once per lock.
        if(aspectLocked) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
            LinearInterpolator lir = new LinearInterpolator();
            animation.setInterpolator(lir);
            loadingImage.setAnimation(animation);
            loadingImage.setVisibility(View.VISIBLE);
            tabStrip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // selectedIndex is reset before loading so backClick later selects the same
                    // tab as the loaded package.
                    selectedIndex = 0;
                    loadPackage(selectedIndex);
                }
            }, 1000);
            aspectLocked = false;
        }
        if (bigLayout.getVisibility() == View.VISIBLE) {
            hintImage.setVisibility(View.GONE);
            Animation animationT = AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_out);
            animationT.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                // With a view selected on the canvas, brings in the typeface panel, or
                // bottomActionbar2 when scrollLayout is visible; with none selected, brings in
                // both the top and bottom bars.
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (canvasLayout.hasCurrSelView()) {
                        if(scrollLayout.getVisibility()!=View.VISIBLE) {
                        findViewById(R.id.typeface_layout1).setAnimation(
                                AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
                        findViewById(R.id.typeface_layout1).setVisibility(View.VISIBLE);
                        findViewById(R.id.typeface_layout1).bringToFront();
                        }else{
                            findViewById(R.id.bottomActionbar2).setAnimation(
                                    AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
                            findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
                            findViewById(R.id.bottomActionbar2).bringToFront();
                        }
                    } else {
                        findViewById(R.id.actionbar1).setAnimation(
                                AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_in));
                        findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
                        findViewById(R.id.actionbar1).bringToFront();
                        findViewById(R.id.bottomActionbar).setAnimation(
                                AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
                        findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomActionbar).bringToFront();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            findViewById(R.id.actionbar).setAnimation(animationT);

            findViewById(R.id.actionbar).setVisibility(View.GONE);
            // Saved by onSaveInstanceState as "showActionBar"; true while in full mode.
            actionBarShown = true;
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_down_out);
            bigLayout.setAnimation(animation);
            bigLayout.setVisibility(View.GONE);

            layoutFragment.setGravity(Gravity.TOP);
            Debug.Log("hxhxhxh:" + getWindowManager().getDefaultDisplay().getHeight()
                    + "+" + Util.getScreentHeight(this));
            int w = 0, h = 0;
            switch (layoutType) {
                case 0:
                    w = Util.getDisplayMetrics().widthPixels;
                    h = Util.getScreentHeight(this);
                    break;
                case 1:
                    // Narrow screens (width 540 px or less) lose a 50 dp margin. At 720 px wide:
                    // square is 720x720, wide is 720x540, tall is 540x720. At 480 px with
                    // dip2px(50f) giving 75: square is 405x405 and wide is 405x303, since integer
                    // division drops the fraction.
                    w = (Util.getDisplayMetrics().widthPixels <= 540) ?
                            Util.getDisplayMetrics().widthPixels - Util.dip2px(50f) :
                            Util.getDisplayMetrics().widthPixels;
                    h = (Util.getDisplayMetrics().widthPixels <= 540) ?
                            Util.getDisplayMetrics().widthPixels - Util.dip2px(50f) :
                            Util.getDisplayMetrics().widthPixels;
                    break;
                case 2:
                    w = (Util.getDisplayMetrics().widthPixels <= 540) ?
                            Util.getDisplayMetrics().widthPixels - Util.dip2px(50f) :
                            Util.getDisplayMetrics().widthPixels;
                    h = (Util.getDisplayMetrics().widthPixels <= 540) ?
                            (Util.getDisplayMetrics().widthPixels - Util.dip2px(50f)) * 3 / 4 :
                            Util.getDisplayMetrics().widthPixels * 3 / 4;
                    break;
                case 3:
                    w = (Util.getDisplayMetrics().widthPixels <= 540) ?
                            (Util.getDisplayMetrics().widthPixels - Util.dip2px(50f)) * 3 / 4 :
                            Util.getDisplayMetrics().widthPixels * 3 / 4;
                    h = (Util.getDisplayMetrics().widthPixels <= 540) ?
                            Util.getDisplayMetrics().widthPixels - Util.dip2px(50f) :
                            Util.getDisplayMetrics().widthPixels;
                    break;
            }

            // Both runnables go to the same view's queue and run in posting order; the second
            // differs only in its last flag. Here the second size argument is the screen height,
            // while the return path passes the screen width.
            LayoutRunnable runnable = new LayoutRunnable(h, Util.getScreentHeight(this), w,
                    Util.getDisplayMetrics().widthPixels, false);
            overlayContainer.post(runnable);

            LayoutRunnable runnable1 = new LayoutRunnable(h, Util.getScreentHeight(this), w,
                    Util.getDisplayMetrics().widthPixels, true);
            overlayContainer.post(runnable1);
            // Reset only after the switch above has used the previous shape, so the canvas is
            // sized for the old shape and later toggles see full screen.
            layoutType = 0;
        } else {
            ((ImageView) findViewById(R.id.changeScale)).setImageResource(R.drawable.canvas_43);
            Animation animationT = AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_out);
            animationT.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation1) {
                    findViewById(R.id.actionbar).setAnimation(
                            AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_in));
                    findViewById(R.id.actionbar).setVisibility(View.VISIBLE);

                    layoutFragment.setGravity(Gravity.TOP);
                    actionBarShown = false;
                    Animation animation = AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this,
                            R.anim.anim_slide_up_in);
                    bigLayout.setAnimation(animation);
                    bigLayout.setVisibility(View.VISIBLE);
                    bigLayout.bringToFront();

                    int w = 0, h = 0;
                    switch (layoutType) {
                        case 0:
                            w = Util.getDisplayMetrics().widthPixels;
                            h = Util.getScreentHeight(ZenmeNiaWenziUi.this);
                            break;
                        case 1:
                            w = (Util.getDisplayMetrics().widthPixels <= 540) ?
                                    Util.getDisplayMetrics().widthPixels - Util.dip2px(50f) :
                                    Util.getDisplayMetrics().widthPixels;
                            h = (Util.getDisplayMetrics().widthPixels <= 540) ?
                                    Util.getDisplayMetrics().widthPixels - Util.dip2px(50f) :
                                    Util.getDisplayMetrics().widthPixels;
                            break;
                        case 2:
                            w = (Util.getDisplayMetrics().widthPixels <= 540) ?
                                    Util.getDisplayMetrics().widthPixels - Util.dip2px(50f) :
                                    Util.getDisplayMetrics().widthPixels;
                            h = (Util.getDisplayMetrics().widthPixels <= 540) ?
                                    (Util.getDisplayMetrics().widthPixels - Util.dip2px(50f)) * 3 / 4 :
                                    Util.getDisplayMetrics().widthPixels * 3 / 4;
                            break;
                        case 3:
                            w = (Util.getDisplayMetrics().widthPixels <= 540) ?
                                    (Util.getDisplayMetrics().widthPixels - Util.dip2px(50f)) * 3 / 4 :
                                    Util.getDisplayMetrics().widthPixels * 3 / 4;
                            h = (Util.getDisplayMetrics().widthPixels <= 540) ?
                                    Util.getDisplayMetrics().widthPixels - Util.dip2px(50f) :
                                    Util.getDisplayMetrics().widthPixels;
                            break;
                    }

                    LayoutRunnable runnable = new LayoutRunnable(h, Util.getDisplayMetrics().widthPixels, w,
                            Util.getDisplayMetrics().widthPixels, false);
                    overlayContainer.post(runnable);

                    LayoutRunnable runnable1 = new LayoutRunnable(h, Util.getDisplayMetrics().widthPixels, w,
                            Util.getDisplayMetrics().widthPixels, true);
                    overlayContainer.post(runnable1);
                    // The listener is set after posting, which still works because post only
                    // queues runnable1 on the UI thread this callback runs on, so it cannot run
                    // before this statement.
                    runnable1.setFinishListener(new ActionCallback() {
                        @Override
                        public void onAction() {
                            elementAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            findViewById(R.id.actionbar1).setAnimation(animationT);

            findViewById(R.id.actionbar1).setVisibility(View.GONE);

            findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(
                    ZenmeNiaWenziUi.this, R.anim.anim_slide_down_out));
            findViewById(R.id.bottomActionbar).setVisibility(View.GONE);
            // This runs now, while the size switch inside onAnimationEnd runs later, so that
            // switch reads 1 and sizes a square canvas unless layoutType changes before the
            // animation ends.
            layoutType = 1;
        }
    }

    public void back(View v) {
        // Hides the soft keyboard before finishing the activity.
        Common.hideSoftInput((Activity) context, findViewById(R.id.back));
        finish();
    }

    /**
     * canSend picks which of the two input fields is emptied.
     */
    public void clear(View v) {
        if (canSend) {
            textInput.setText("");
        } else {
            addGiftextEdit.setText("");
        }
    }
    /**
     * The stroke state lives in the visibility of the button and indicator pair; black and white
     * strokes are kept mutually exclusive, both with width 4. Does nothing when no image is
     * current.
     */
    private void toggleBlackText() {
        if (getCurrentImage() != null) {
            if (blackTextButton.getVisibility() == View.GONE) {
                blackTextButton.setVisibility(View.VISIBLE);
                blackTextIndicator.setVisibility(View.VISIBLE);
                if (strokeWhiteIcon.getVisibility() == View.VISIBLE) {
                    strokeWhiteIcon.setVisibility(View.GONE);
                    strokeWhiteIconB.setVisibility(View.GONE);
                }
                getCurrentImage().setStroke("#000000", 4);
            } else {
                getCurrentImage().setStroke("", 4);
                blackTextButton.setVisibility(View.GONE);
                blackTextIndicator.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Same as toggleBlackText but keyed on the indicator's visibility, so either view of the pair
     * can act as the switch.
     */
    private void toggleBlackTextIndicator() {
        if (blackTextIndicator.getVisibility() == View.GONE) {
            blackTextIndicator.setVisibility(View.VISIBLE);
            blackTextButton.setVisibility(View.VISIBLE);
            if (strokeWhiteIconB.getVisibility() == View.VISIBLE) {
                strokeWhiteIconB.setVisibility(View.GONE);
                strokeWhiteIcon.setVisibility(View.GONE);
            }
            getCurrentImage().setStroke("#000000", 4);
        } else {
            getCurrentImage().setStroke("", 4);
            blackTextIndicator.setVisibility(View.GONE);
            blackTextButton.setVisibility(View.GONE);
        }
    }
    private void toggleWhiteText() {
        if (getCurrentImage() != null) {
            if (strokeWhiteIcon.getVisibility() == View.GONE) {
                strokeWhiteIcon.setVisibility(View.VISIBLE);
                strokeWhiteIconB.setVisibility(View.VISIBLE);
                if (blackTextButton.getVisibility() == View.VISIBLE) {
                    blackTextButton.setVisibility(View.GONE);
                    blackTextIndicator.setVisibility(View.GONE);
                }
                getCurrentImage().setStroke("#FFFFFF", 4);
            } else {
                getCurrentImage().setStroke("", 4);
                strokeWhiteIcon.setVisibility(View.GONE);
                strokeWhiteIconB.setVisibility(View.GONE);
            }
        }
    }

    /**
     * White counterpart of toggleBlackTextIndicator; turning white on hides the black pair.
     */
    private void toggleWhiteTextIndicator() {
        if (getCurrentImage() != null) {
            if (strokeWhiteIconB.getVisibility() == View.GONE) {
                strokeWhiteIconB.setVisibility(View.VISIBLE);
                strokeWhiteIcon.setVisibility(View.VISIBLE);
                if (blackTextIndicator.getVisibility() == View.VISIBLE) {
                    blackTextIndicator.setVisibility(View.GONE);
                    blackTextButton.setVisibility(View.GONE);
                }
                getCurrentImage().setStroke("#FFFFFF", 4);
            } else {
                getCurrentImage().setStroke("", 4);
                strokeWhiteIconB.setVisibility(View.GONE);
                strokeWhiteIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The shadow is independent of the stroke toggles; both views of the pen pair always change
     * together.
     */
    private void togglePenBlack() {
        if (getCurrentImage() != null) {
            if (blackPenButton.getVisibility() == View.GONE) {
                blackPenButton.setVisibility(View.VISIBLE);
                blackPenIndicator.setVisibility(View.VISIBLE);
                getCurrentImage().setShadow("#000000", 2, 2, 20);
            } else {
                blackPenButton.setVisibility(View.GONE);
                blackPenIndicator.setVisibility(View.GONE);
                getCurrentImage().setShadow("", 2, 2, 20);
            }
        }
    }

    private void togglePenBlackIndicator() {
        if (getCurrentImage() != null) {
            if (blackPenIndicator.getVisibility() == View.GONE) {
                blackPenIndicator.setVisibility(View.VISIBLE);
                blackPenButton.setVisibility(View.VISIBLE);
                getCurrentImage().setShadow("#000000", 2, 2, 20);
            } else {
                blackPenIndicator.setVisibility(View.GONE);
                blackPenButton.setVisibility(View.GONE);
                getCurrentImage().setShadow("", 2, 2, 20);
            }
        }
    }

    @Override
    public void c(int position) {
    }

    /**
     * One LayoutParams instance is shared by both containers, so they always get the same size,
     * and a later change made through either view's params shows on both.
     */
    private void setContainerLayoutParams(int w,int h){
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        overlayContainer.setLayoutParams(param);
        canvasContainer.setLayoutParams(param);
    }
    /**
     * No placement rules are added, so the layout sits at the parent's top-left.
     */
    private void setFragmentLayoutParams(int w,int h){
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
        layoutFragment.setLayoutParams(param);
    }
    /**
     * Saves the canvas shape and bar state so a recreated activity can restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("showActionBar", actionBarShown);
        bundle.putInt("layoutType", layoutType);
    }

    /**
     * Same form as the tag FragmentPagerAdapter gives its pages, "android:switcher:" plus pager id
     * plus item id, so a page fragment can be found through the FragmentManager.
     */
    private String makeSwitcherTag(int resId, long id) {
        return "android:switcher:" + resId + ":" + id;
    }

    /**
     * Runs once loading for key finishes: adds the fetched elements, closes loadingDialog3 and
     * removes the overlay view for key. Each entry is removed after use, so a second run for the
     * same key only closes the dialog.
     */
    public class LoadSuccessRunnable implements Runnable {
        String key;

        public LoadSuccessRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (elementsByUrl.containsKey(key)) {
                addElelist(elementsByUrl.get(key));
                elementsByUrl.remove(key);
            }
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
        }
    }

    /**
     * Closes the dialog and removes the overlay view for key like LoadSuccessRunnable, but adds no
     * elements and shows a network tip instead.
     */
    public class NetworkErrorRunnable implements Runnable {
        String key;

        public NetworkErrorRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
            Util.showTip("网络不给力T_T，呆会试试", false);
        }
    }

    /**
     * Used as the finish callback of a LayoutRunnable.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * Reopens the popup and refreshes groups, then moves the pager and tab strip back to
     * selectedIndex.
     */
    public void backClick(View v) {
        showPopupWindows();
        updateGroupView();
        viewPager.setCurrentItem(selectedIndex);
        tabStrip.setSelected(selectedIndex);
    }
}
