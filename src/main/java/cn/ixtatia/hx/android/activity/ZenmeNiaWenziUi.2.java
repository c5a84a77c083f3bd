package cn.ixtatia.hx.android.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.adapter.TypefaceAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceColorAdapter1;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.WenZiTemp;
import cn.ixtatia.hx.common.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;

import com.c.a.b.d_2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴字
 */
public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener,
        CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.OutInClickListener,
        ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {

    // Canvas ratio: 0 full screen, 1 square, 2 landscape 4:3, 3 portrait 3:4
    public static int canvasRatioMode = 1;

    private ZenmeNiaLayoutFragmentLayout layoutSwipe;

    public LinearLayout tabContainer;

    private LoadingDialog loadingDialog3;

    private FrameLayout overlayContainer;
    ProgressBar progressBar2;

    private FrameLayout canvasContainer;
    private EditText textInput;

    private FrameLayout bigLayout;
    /**
     * Holds at most one deferred text change. Each click handler overwrites it, and the stored
     * action clears it after running.
     */
    DismissCallback callback;
    private TypefaceAdapter fontAdapter;
    private TypefaceAdapter fontAdapterAlt;
    private TypefaceColorAdapter1 colorAdapter;

    private d_2 imageCache;
    private PackageInfoBean.elelist currentElement;
    private RequestOnLineElement currentOnlineElement;
    private RequestUser user;

    private String backGroundName = "";

    Runnable noopTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * 保存成功
     */
    Runnable saveSuccessTask = new Runnable() {

        @Override
        public void run() {
            Util.showTip("保存成功", false);
            // Dismisses only when the dialog exists and is showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * 网络错误
     */
    Runnable networkErrorTask = new Runnable() {

        @Override
        public void run() {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            // The key is read from currentElement when this task runs, not when it was posted. If
            // another element became current in between, that element's overlay is the one
            // removed. The map entry is kept.
            if (currentElement != null && overlayViews.containsKey(currentElement.getImgurl())){
                overlayContainer.removeView(overlayViews.get(currentElement.getImgurl()));
            }
            Util.showTip("网络不给力T_T，呆会试试", false);
        }
    };
    /**
     * Unlike networkErrorTask, the key is fixed at construction. Both the overlay view and its map
     * entry are removed, so later lookups no longer find it.
     */
    public class NetworkErrorRunnable implements Runnable {
        String key;
        public NetworkErrorRunnable(String key){
            this.key = key;
        }
        @Override
        public void run() {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            if (overlayViews.containsKey(this.key)){
                overlayContainer.removeView(overlayViews.get(this.key));
                overlayViews.remove(this.key);
            }
            Util.showTip("网络不给力T_T，呆会试试", false);
        }
    };

    public interface ResizeEndListener {
        void onEnd();
    }

    public interface DismissCallback {
        void onDismiss2();
    }

    /**
     * Canvas height in dp used by the text-fit checks. Both the 90% limit and the centre point
     * derive from it.
     */
    private int canvasHeightDp = 175;
    private float baseScale = 0;
    /**
     * Starting scale step; the fit resets it to this same value.
     */
    private int scaleLevel = 6;
    String imagePath = "";

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep it alive.
     * Messages that arrive after it is collected are dropped.
     */
    public static class UiHandler extends Handler{
        private final WeakReference<ZenmeNiaWenziUi> uiRef;

        public UiHandler(ZenmeNiaWenziUi ui){
            super();
            uiRef = new WeakReference<ZenmeNiaWenziUi>(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenmeNiaWenziUi ui = uiRef.get();
            if (ui != null) {
                switch (msg.what) {
                    // Code 1 expects a Bundle holding a Parcelable Intent under "txt_intent". A
                    // missing Intent is ignored.
                    case 1:
                        Bundle bundle = msg.getData();
                        Intent intent = bundle.getParcelable("txt_intent");
                        if (intent != null) {
                            ui.addTextFromIntent(intent);
                        }
                        break;
                    case 50:
                        ui.showFailDialog();
                        break;
                    case 51:
                        ui.makeGifAsync();
                        break;
                    case 52:
                        // msg.obj must be a String or null for code 52, otherwise the cast throws
                        // ClassCastException.
                        ui.showGif((String)msg.obj);
                        break;
                    default:
                        break;
                }
            }

        }

    }

    // 字体
    private AdapterView.OnItemClickListener fontItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            Debug.Log("comecome:" + getCurrentImage());
            if (getCurrentImage() != null || !"".equals(textInput.getText().toString())) {
                // While the text input is visible, showText runs first and the change is stored in
                // callback instead of being applied now. A later tap replaces any change still
                // waiting.
                if (textInput.getVisibility() == View.VISIBLE) {

                    showText(textInput);
                    callback = new DismissCallback() {

                        @Override
                        public void onDismiss2() {

                            final RequestOnlineFont item = (RequestOnlineFont) fontAdapter
                                    .getItem(position);
                            // Position 0 passes false and skips the progress bar and the fit
                            // listener. Every other position waits for onTextEnd before fitting
                            // the text.
                            if (position == 0) {

                                getCurrentImage().applyOnlineFont(
                                        false, item, user.getUserid(),true);

                            } else {
                                progressBar2.setVisibility(View.VISIBLE);
                                // The current text colour is copied onto the font item before
                                // applying, so switching font keeps the colour.
                                item.setFont_color(getCurrentImage().textColor);
                                getCurrentImage().applyOnlineFont(
                                        true, item, user.getUserid(),true);
                                getCurrentImage().setGetOnlineTextEndListener(
                                        new HSuperImageView.OnlineTextEndListener() {

                                            @Override
                                            public void onTextEnd() {
                                                Debug.Log("aa"
                                                        + getCurrentImage().bitmap
                                                        .getWidth()
                                                        + "aaa"
                                                        + getCurrentImage().bitmap
                                                        .getHeight()
                                                        * getCurrentImage().scaleRatio
                                                        + "qqqq"
                                                        + Util.dip2px(canvasHeightDp) * 0.9);
                                                // Shrink the text to fit the canvas when it is too large
                                                if (Util.dip2px(canvasHeightDp) * 0.9<getCurrentImage().bitmap
                                                        .getHeight()
                                                        * getCurrentImage().scaleRatio||GlobalApplication
                                                        .getInstance().screenWidth * 0.9 < getCurrentImage().bitmap
                                                        .getWidth()
                                                        * getCurrentImage().scaleRatio){

                                                    int width = getCurrentImage().bitmap
                                                            .getWidth();
                                                    float rateW = (float) (GlobalApplication
                                                            .getInstance().screenWidth * 0.9 / width);
                                                    float rateH = (float) (Util.dip2px(canvasHeightDp) * 0.9 / (getCurrentImage().bitmap
                                                            .getHeight()));
                                                    Debug.Log(rateW
                                                            + "kkkk"
                                                            + rateH
                                                            + "+"
                                                            + Util.dip2px(canvasHeightDp) * 0.9);
                                                    Debug.Log(getCurrentImage().bitmap
                                                            .getWidth()
                                                            + "kkkk1"
                                                            + getCurrentImage().bitmap
                                                            .getHeight());
                                                    // The smaller ratio wins, so both sides fit.
                                                    // Example: screen 1080, dip2px(175) = 525, bitmap
                                                    // 1500x300. Then rateW = 972/1500 = 0.648 and rateH
                                                    // = 472.5/300 = 1.575, so finalScale = 0.648.
                                                    float finalScale = rateW > rateH ? rateH
                                                            : rateW;
                                                    getCurrentImage().updateTransform(
                                                            new PointF(
                                                                    GlobalApplication
                                                                            .getInstance().screenWidth / 2,
                                                                    Util.dip2px(canvasHeightDp) / 2),
                                                            0, finalScale);
                                                    // The listener is removed only after a shrink. When
                                                    // the text already fits, it stays attached.
                                                    getCurrentImage().setGetOnlineTextEndListener(null);
                                                    // baseScale becomes the displayed width after the
                                                    // fit, and scaleLevel goes back to its starting
                                                    // value of 6.
                                                    baseScale = getCurrentImage().bitmap
                                                            .getWidth()
                                                            * getCurrentImage().scaleRatio;
                                                    scaleLevel = 6;

                                                }

                                            }
                                        });
                            }
                            if (getCurrentImage() != null) {
                                fontAdapter.changeSelect(item, true, getCurrentImage().isOnlineText);
                            }
                            fontAdapter.notifyDataSetChanged();
                            // Clearing callback makes the deferred change run at most once.
                            callback = null;
                        }
                    };
                } else {
                    final RequestOnlineFont item = (RequestOnlineFont) fontAdapter.getItem(position);
                    // Position 0 passes false with no progress bar or fit. Other positions show
                    // progressBar2 and fit the text once onTextEnd fires.
                    if (position == 0) {

                        getCurrentImage().applyOnlineFont(false, item, user.getUserid(),true);

                    } else {

                        progressBar2.setVisibility(View.VISIBLE);
                        // The current text colour is copied onto the font item before applying, so
                        // switching font keeps the colour.
                        item.setFont_color(getCurrentImage().textColor);
                        getCurrentImage().applyOnlineFont(true, item, user.getUserid(),true);
                        getCurrentImage().setGetOnlineTextEndListener(new HSuperImageView.OnlineTextEndListener() {

                            @Override
                            public void onTextEnd() {
                                Debug.Log("aa"
                                        + getCurrentImage().bitmap.getWidth()
                                        + "aaa"
                                        + getCurrentImage().bitmap.getHeight()
                                        * getCurrentImage().scaleRatio
                                        + "qqqq"
                                        + Util.dip2px(canvasHeightDp) * 0.9);
                                // The fit runs only when the scaled text is over 90% of the canvas
                                // height or 90% of the screen width. The ratios below are then
                                // taken against the unscaled bitmap size.
                                if (Util.dip2px(canvasHeightDp) * 0.9<getCurrentImage().bitmap
                                        .getHeight()
                                        * getCurrentImage().scaleRatio||GlobalApplication
                                        .getInstance().screenWidth * 0.9 < getCurrentImage().bitmap
                                        .getWidth()
                                        * getCurrentImage().scaleRatio){

                                    int width = getCurrentImage().bitmap.getWidth();
                                    float rateW = (float) (GlobalApplication
                                            .getInstance().screenWidth * 0.9 / width);
                                    float rateH = (float) (Util.dip2px(canvasHeightDp) * 0.9 / (getCurrentImage().bitmap
                                            .getHeight()));
                                    Debug.Log(rateW
                                            + "kkkk"
                                            + rateH
                                            + "+"
                                            + Util.dip2px(canvasHeightDp) * 0.9);
                                    Debug.Log(getCurrentImage().bitmap.getWidth()
                                            + "kkkk1"
                                            + getCurrentImage().bitmap.getHeight());
                                    // The smaller ratio wins, so both sides fit. Example: screen
                                    // 1080, dip2px(175) = 525, bitmap 1500x300. Then rateW = 0.648
                                    // and rateH = 1.575, so the text is drawn at 0.648.
                                    float finalScale = rateW > rateH ? rateH : rateW;
                                    getCurrentImage().updateTransform(
                                            new PointF(GlobalApplication.getInstance().screenWidth / 2, Util.dip2px(canvasHeightDp) / 2),
                                            0, finalScale);
                                    // The listener is removed only after a shrink. When the text
                                    // already fits, it stays attached for later text ends.
                                    getCurrentImage().setGetOnlineTextEndListener(null);
                                    // baseScale becomes the displayed width after the fit, and
                                    // scaleLevel goes back to its starting value of 6. Later
                                    // scaling steps count from this state.
                                    baseScale = getCurrentImage().bitmap
                                            .getWidth()
                                            * getCurrentImage().scaleRatio;
                                    scaleLevel = 6;
                                }

                            }
                        });
                    }
                    if (getCurrentImage() != null) {
                        fontAdapter.changeSelect(item, true, getCurrentImage().isOnlineText);
                    }
                    fontAdapter.notifyDataSetChanged();
                }

            }
        }

    };

    // 颜色
    private AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            if (getCurrentImage() != null || !"".equals(textInput.getText().toString())) {
                // While the text input is visible, the colour change is deferred into callback
                // after showText. Otherwise it is applied at once.
                if (textInput.getVisibility() == View.VISIBLE) {
                    showText(textInput);
                    callback = new DismissCallback() {

                        @Override
                        public void onDismiss2() {

                            final RequestOnlineFont item = (RequestOnlineFont) colorAdapter
                                    .getItem(position);
                            colorAdapter.changeSelect(item.getFont_color());
                            colorAdapter.notifyDataSetChanged();
                            getCurrentImage().setTextColor(item.getFont_color());
                            callback = null;

                        }
                    };
                } else {
                    final RequestOnlineFont item = (RequestOnlineFont) colorAdapter
                            .getItem(position);
                    colorAdapter.changeSelect(item.getFont_color());
                    colorAdapter.notifyDataSetChanged();
                    getCurrentImage().setTextColor(item.getFont_color());
                }
            }
        }

    };

    // 样式
    private AdapterView.OnItemClickListener styleItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            if (getCurrentImage() != null || !"".equals(textInput.getText().toString())) {
                // While the text input is visible, the style change is deferred into callback
                // after showText. Otherwise it is applied at once.
                if (textInput.getVisibility() == View.VISIBLE) {
                    showText(textInput);
                    callback = new DismissCallback() {

                        @Override
                        public void onDismiss2() {
                            final RequestOnlineFont item = (RequestOnlineFont) fontAdapterAlt
                                    .getItem(position);
                            // Position 0 goes through applyOnlineFont with the final flag false.
                            // Other rows use setOnlineFont.
                            if (position == 0) {
                                getCurrentImage().applyOnlineFont(false, item, user.getUserid(), false);
                            } else {
                                getCurrentImage().setOnlineFont(item, user.getUserid());
                            }
                            if (getCurrentImage() != null) {
                                fontAdapterAlt.changeSelect(item, true, getCurrentImage().isOnlineText);
                            }
                            fontAdapterAlt.notifyDataSetChanged();
                            callback = null;

                        }
                    };
                } else {
                    final RequestOnlineFont item = (RequestOnlineFont) fontAdapterAlt
                            .getItem(position);

                    // Position 0 goes through applyOnlineFont with the final flag false. Other
                    // rows use setOnlineFont.
                    if (position == 0) {
                        getCurrentImage().applyOnlineFont(false, item, user.getUserid(), false);
                    } else {
                        getCurrentImage().setOnlineFont(item, user.getUserid());
                    }

                    if (getCurrentImage() != null) {
                        fontAdapterAlt.changeSelect(item, true, getCurrentImage().isOnlineText);
                    }
                    fontAdapterAlt.notifyDataSetChanged();
                }
            }

        }
    };

    boolean isCanvasExpanded = false;
    boolean textChanged = false;
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    boolean firstPreDraw = true;
    private boolean isAnimating = false;

    /**
     * currentElement must be non-null when this runs, since it is both added and used as the
     * overlay key. The overlay view is removed, but its map entry remains.
     */
    Runnable addElementTask = new Runnable() {
        @Override
        public void run() {
            addElement(currentElement);
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            if (overlayViews.containsKey(currentElement.getImgurl())) {
                overlayContainer.removeView(overlayViews.get(currentElement.getImgurl()));
            }
        }
    };

    // image url -> progress overlay
    HashMap<String, RelativeLayout> overlayViews = new HashMap<String, RelativeLayout>();
    HashMap<String, PackageInfoBean.elelist> pendingElements = new HashMap<String, PackageInfoBean.elelist>();
    HashMap<String, RequestOnLineElement> pendingOnlineElements = new HashMap<String, RequestOnLineElement>();

    /**
     * Shows a download progress overlay with a preview of the current element.
     */
    Runnable showProgressTask = new Runnable() {
        @Override
        public void run() {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(ZenmeNiaWenziUi.this)
                    .inflate(cn.ixtatia.hx.R.layout.layout_zenmenia_progeress, null);
            ((ImageView) layout.findViewById(cn.ixtatia.hx.R.id.preview))
                    .setImageBitmap(imageCache.b().a(imagePath));
            // Overlays are keyed by image url. A second overlay for the same url replaces the map
            // entry, and the map then points only at the newer view.
            overlayViews.put(currentElement.getImgurl(), layout);
            ((ImageView) layout.findViewById(cn.ixtatia.hx.R.id.close)).setTag(currentElement.getImgurl());
            ((ImageView) layout.findViewById(cn.ixtatia.hx.R.id.close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    if (overlayViews.containsKey(tag)) {
                        overlayContainer.removeView(overlayViews.get(tag));
                        overlayViews.remove(tag);
                    }
                }
            });
            // Square overlay one third of the screen width, centred. At 1080 px wide it is
            // 360x360.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.getDisplayMetrics().widthPixels / 3,
                    Util.getDisplayMetrics().widthPixels / 3);
            params.gravity = Gravity.CENTER;
            layout.setLayoutParams(params);
            overlayContainer.addView(layout);
        }
    };

    /**
     * Unlike addElementTask, no progress overlay is removed here.
     */
    Runnable addOnlineElementTask = new Runnable() {
        @Override
        public void run() {
            addOnlineElement(currentOnlineElement);
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
        }
    };

    /**
     * Leaves the full canvas mode and restores the square canvas.
     */
    Runnable exitFullCanvasTask = new Runnable() {
        @Override
        public void run() {
            ((ImageView) findViewById(cn.ixtatia.hx.R.id.changeScale))
                    .setImageResource(cn.ixtatia.hx.R.drawable.canvas_43);
            Animation animation = AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, cn.ixtatia.hx.R.anim.anim_slide_up_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation endedAnimation) {
                    // The action bar reappears only once the slide-out has finished.
                    findViewById(cn.ixtatia.hx.R.id.actionbar)
                            .setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this,
                                    cn.ixtatia.hx.R.anim.anim_slide_down_in));
                    findViewById(cn.ixtatia.hx.R.id.actionbar).setVisibility(View.VISIBLE);
                    layoutSwipe.setGravity(Gravity.TOP);
                    isCanvasExpanded = false;
                    bigLayout.setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this,
                            cn.ixtatia.hx.R.anim.anim_slide_up_in));
                    bigLayout.setVisibility(View.VISIBLE);
                    bigLayout.bringToFront();
                    int canvasHeight;
                    int canvasWidth;
                    // Canvas size for each ratio mode. Screens up to 540 px wide lose dip2px(50)
                    // as a margin. At 1080 px: mode 1 gives 1080x1080, mode 2 gives 1080x810, mode
                    // 3 gives 810x1080. Any other mode gives 0x0.
                    switch (canvasRatioMode) {
                        case 0:
                            canvasWidth = Util.getDisplayMetrics().widthPixels;
                            canvasHeight = Util.getScreentHeight(ZenmeNiaWenziUi.this);
                            break;
                        case 1:
                            canvasWidth = Util.getDisplayMetrics().widthPixels <= 540
                                    ? Util.getDisplayMetrics().widthPixels - Util.dip2px(50.0F)
                                    : Util.getDisplayMetrics().widthPixels;
                            canvasHeight = Util.getDisplayMetrics().widthPixels <= 540
                                    ? Util.getDisplayMetrics().widthPixels - Util.dip2px(50.0F)
                                    : Util.getDisplayMetrics().widthPixels;
                            break;
                        case 2:
                            canvasWidth = Util.getDisplayMetrics().widthPixels <= 540
                                    ? Util.getDisplayMetrics().widthPixels - Util.dip2px(50.0F)
                                    : Util.getDisplayMetrics().widthPixels;
                            canvasHeight = Util.getDisplayMetrics().widthPixels <= 540
                                    ? (Util.getDisplayMetrics().widthPixels - Util.dip2px(50.0F)) * 3 / 4
                                    : Util.getDisplayMetrics().widthPixels * 3 / 4;
                            break;
                        case 3:
                            canvasWidth = Util.getDisplayMetrics().widthPixels <= 540
                                    ? (Util.getDisplayMetrics().widthPixels - Util.dip2px(50.0F)) * 3 / 4
                                    : Util.getDisplayMetrics().widthPixels * 3 / 4;
                            canvasHeight = Util.getDisplayMetrics().widthPixels <= 540
                                    ? Util.getDisplayMetrics().widthPixels - Util.dip2px(50.0F)
                                    : Util.getDisplayMetrics().widthPixels;
                            break;
                        default:
                            canvasHeight = 0;
                            canvasWidth = 0;
                            break;
                    }
                    // Both resizes are posted, not run inline. This is an animation callback on
                    // the main thread, so neither can start before this method returns. That is
                    // why the end listener attached after posting still applies.
                    ResizeRunnable heightResize = new ResizeRunnable(canvasHeight, Util.getDisplayMetrics().widthPixels,
                            canvasWidth, Util.getDisplayMetrics().widthPixels, false);
                    overlayContainer.post(heightResize);
                    ResizeRunnable widthResize = new ResizeRunnable(canvasHeight, Util.getDisplayMetrics().widthPixels,
                            canvasWidth, Util.getDisplayMetrics().widthPixels, true);
                    overlayContainer.post(widthResize);
                    widthResize.setOnEndListener(new ResizeEndListener() {
                        @Override
                        public void onEnd() {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            findViewById(cn.ixtatia.hx.R.id.actionbar1).setAnimation(animation);
            findViewById(cn.ixtatia.hx.R.id.actionbar1).setVisibility(View.GONE);
            findViewById(cn.ixtatia.hx.R.id.bottomActionbar)
                    .setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this,
                            cn.ixtatia.hx.R.anim.anim_slide_down_out));
            findViewById(cn.ixtatia.hx.R.id.bottomActionbar).setVisibility(View.GONE);
            // The mode is reset to square here, before the slide-out animation ends. So the switch
            // in onAnimationEnd normally takes case 1, unless canvasRatioMode is changed again in
            // between. The field is static, so the reset also carries over to later instances.
            ZenmeNiaWenziUi.canvasRatioMode = 1;
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
        }
    };

    boolean isEditing = false;
    private boolean canSave = true;

    private Map<String, String> fontNameMap = new HashMap<String, String>();
    private Map<String, String> colorNameMap = new HashMap<String, String>();

    private List<WenZiTemp> templates = new ArrayList<WenZiTemp>();
    private String currentKey = "";
    private Bitmap cachedBitmap = null;

    private String currentGifPath = "";
    ShareManager pendingItem = null;
}
