package cn.ixtatia.hx.android.activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.ZipFileUtil;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestSubject;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;

import com.c.a.b.d_2;
import java.lang.ref.WeakReference;
import java.util.List;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.OnScrollListener,
        CustomScrollView.OnTouchStateListener, HSuperImageView.OnSelectListener, ZenmeNiaFrameLayout.OnLayoutListener,
        ZenmeNiaFrameLayout.OnCanvasTouchListener, HttpCallback.HttpCallbackReturnString {
    /**
     * These are static, so they are shared by every instance and keep their values from one launch
     * to the next unless a step overwrites them.
     */
    public static UiHandler uiHandler;
    public static int mode = 1;
    public static int layoutType = 1;
    public ImageView bottomToolImage;
    public LinearLayout tabContainer;
    private d_2 imageCache;
    private com.c.a.b.c_2 displayOptions;
    private ImageView phoneBgImage;
    private ImageView addPhotoButton;
    private ZenmeNiaFrameLayout canvasLayout;
    private FrameLayout bigLayout;
    private LinearLayout bottomBar;
    private LinearLayout toolsLayout;
    private ScrollLinearLayout scrollLayout;
    private ImageView mirrorButton;
    private ImageView mirrorButton2;
    private HorizontalListView firstListView;
    private TextView confirmButton;
    private HorizontalListView filterList;
    private HorizontalListView colorListView2;
    private LinearLayout bottomOptions;
    private LinearLayout bottomPanel;
    private RequestSubject subject;
    private boolean zhizuoMode;
    private List<RequestXml> xmlList;
    private int canvasWidth;
    private LinearLayout bottomActionLayout;
    private boolean isEditing;
    private ImageView hintImage;
    public ImageView topToolImage;
    private boolean showSubjectImage = true;
    public int currentStep = 0;
    private int cartoonType = 0;
    Runnable saveSuccessRunnable = new Runnable() {

        @Override
        public void run() {
            Util.showTip("保存成功", false);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
    /**
     * Set only when selecting scrolled the frame up, so deselecting scrolls back exactly once.
     */
    private boolean animPending = false;
    /**
     * Default until the tab panel has been measured; it is replaced by the real height on later
     * selections.
     */
    private int panelHeight = Util.dip2px(170);
    int cloneTopicId = 0;
    boolean fontLoaded = false;
    boolean aspectLocked = false;

    public class NetworkErrorRunnable implements Runnable {

        String key = null;

        public NetworkErrorRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (loadingDialog3 != null) loadingDialog3.dismiss();
            // The overlay for this key is removed only if it is still registered.
            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
            Util.showTip("网络不给力T_T，呆会试试", false);
        }
    }

    public static interface DismissCallback {
        public void onDismiss2();
    }

    public static interface FinishCallback {
        public void onFinish();
    }

    public static class UiHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a finished screen in memory; once it is
         * collected, messages are dropped.
         */
        private final WeakReference<ZenmeNiaWenziUi> m_ff;

        public UiHandler(ZenmeNiaWenziUi ff) {
            m_ff = new WeakReference<ZenmeNiaWenziUi>(ff);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenmeNiaWenziUi ui = m_ff.get();
            if (ui != null) {
                switch (msg.what) {
                    case 1:
                        // What 1 needs a Parcelable Intent under "txt_intent" in the message data;
                        // without it nothing is added.
                        Intent i = (Intent) msg.getData().getParcelable("txt_intent");
                        if (i != null) ui.addTextFromIntent(i);
                        break;
                    case 50:
                        ui.makeGifAsync();
                        break;
                    case 51:
                        ui.showFailDialog();
                        break;
                    case 52:
                        // What 52 expects msg.obj to be a String, otherwise the cast throws.
                        ui.showGif((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onTextIconChanged(boolean isSel) {
        // Recorded even when no branch below changes the panels.
        isEditing = isSel;
        if (bigLayout.getVisibility() == View.VISIBLE) {
            if (isSel) {
                HSuperImageView mSelectedImageView = getCurrentImage();
                // 显示编辑面板
                if (bottomActionLayout.getVisibility() == View.GONE) {
                    if (mSelectedImageView.isVertical()) {
                        mirrorButton.setImageResource(R.drawable.tools_tv2);
                    } else {
                        mirrorButton.setImageResource(R.drawable.tools_tv);
                    }
                    bottomActionLayout.setVisibility(View.VISIBLE);
                    firstListView.setVisibility(View.VISIBLE);
                    colorListView2.setVisibility(View.GONE);
                    bottomOptions.setVisibility(View.GONE);
                    bottomPanel.setVisibility(View.GONE);
                    mSelectedImageView.isSelectable = true;
                    toolsLayout.setVisibility(View.GONE);
                    scrollLayout.setVisibility(View.GONE);
                    findViewById(R.id.update_text).setVisibility(View.VISIBLE);
                    firstListView.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.VISIBLE);
                    colorListView2.setVisibility(View.GONE);
                    bottomOptions.setVisibility(View.GONE);
                    bottomPanel.setVisibility(View.GONE);
                    mSelectedImageView.postInvalidate();
                } else {

                    mSelectedImageView.isSelectable = false;
                    bottomActionLayout.setVisibility(View.GONE);
                    hintImage.setVisibility(View.GONE);
                    bottomActionLayout.setVisibility(View.VISIBLE);
                    scrollLayout.setVisibility(View.GONE);
                    mSelectedImageView.postInvalidate();
                    Debug.Log("s3");
                }
            }
        } else {
            if (isSel) {
                HSuperImageView mSelectedImageView = getCurrentImage();
                // 显示编辑面板
                if (tabContainer.getVisibility() == View.GONE) {
                    mSelectedImageView.isSelectable = true;
                    if (mSelectedImageView.isVertical()) {
                        mirrorButton2.setImageResource(R.drawable.tools_tv2);
                    } else {
                        mirrorButton2.setImageResource(R.drawable.tools_tv);
                    }

                    // Before the first layout the height is 0, so the previous or default value is
                    // kept.
                    if (tabContainer.getHeight() != 0)
                        panelHeight = tabContainer.getHeight();

                    Animation animAlphaIn = AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in);

                    // 选中的文字会被面板遮住时隐藏底部操作栏
                    if (mSelectedImageView.getBottom() - (mSelectedImageView.getHeight() - mSelectedImageView.getLineBottom()) > Util.getDisplayMetrics().heightPixels - panelHeight) {

                        // The pending slide animation is cleared first so it does not play on a
                        // bar that is being hidden.
                        findViewById(R.id.bottomActionbar2).clearAnimation();
                        findViewById(R.id.bottomActionbar2).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_out));
                        findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);

                    }

                    filterList.setVisibility(View.VISIBLE);
                    bottomOptions.setVisibility(View.GONE);
                    bottomPanel.setVisibility(View.GONE);
                    tabContainer.setAnimation(animAlphaIn);
                    tabContainer.setVisibility(View.VISIBLE);
                    // Raised above its siblings so the panel draws over the canvas.
                    tabContainer.bringToFront();

                    hintImage.setVisibility(View.GONE);
                    resetTabStyle(confirmButton, 0);

                    firstListView.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.VISIBLE);
                    colorListView2.setVisibility(View.GONE);
                    bottomOptions.setVisibility(View.GONE);
                    bottomPanel.setVisibility(View.GONE);

                    // 选中文字后滚动界面
                    if (mSelectedImageView.getBottom() - (mSelectedImageView.getHeight() - mSelectedImageView.getLineBottom()) > Util.getDisplayMetrics().heightPixels - panelHeight) {
                        animPending = true;
                        mSelectedImageView.followScroll = false;
                        FrameScrollAnimator fsa = new FrameScrollAnimator(0, panelHeight, 0, 0);
                        uiHandler.post(fsa);
                    }
                } else {

                    mSelectedImageView.isSelectable = false;

                    Animation animAlphaOut = AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_out);

                    tabContainer.setAnimation(animAlphaOut);
                    tabContainer.setVisibility(View.GONE);
                    hintImage.setVisibility(View.GONE);

                    findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
                    findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
                    findViewById(R.id.bottomActionbar2).bringToFront();

                    // 滚回原位
                    if (animPending) {
                        animPending = false;
                        // Reverses the scroll posted on selection, using the same panelHeight.
                        FrameScrollAnimator fsa = new FrameScrollAnimator(panelHeight, 0, 0, 0);
                        uiHandler.post(fsa);
                    }
                }
                // Redrawn in both branches so the selection state shows at once.
                mSelectedImageView.postInvalidate();
            }
        }
    }

    /**
     * Steps not listed here leave the screen as laid out.
     */
    private void initByStep() {

        switch (currentStep) {
            case 5:
                // The non-zhizuo path below reads subject, so that path needs "subject_info" in
                // the intent.
                if (getIntent().getSerializableExtra("subject_info") != null) {
                    subject = (RequestSubject) getIntent().getSerializableExtra("subject_info");
                }
                if (getIntent().getSerializableExtra("is_zhizuo") != null) {
                    zhizuoMode = (Boolean) getIntent().getSerializableExtra("is_zhizuo");
                }
                if (zhizuoMode) {
                    addPhotoButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent photoSelectIntent = new Intent(ZenmeNiaWenziUi.this, PhotoSelectActivity.class);
                            photoSelectIntent.putExtra("cropType", cartoonType);
                            // The request code is 41 when cartoonType is 0 and 50 otherwise.
                            startActivityForResult(photoSelectIntent, cartoonType == 0 ? 41 : 50);
                            overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_down_out);
                        }
                    });
                    addPhotoButton.setImageResource(R.drawable.tc_xj);
                } else {
                    phoneBgImage.setTag(true);
                    addPhotoButton.setImageDrawable(null);
                    applyFont(null, 0);
                    applyTypeface(subject.getSubject_img_url());
                    imageCache.a(subject.getSubject_img_url(), phoneBgImage, displayOptions);
                }
                bottomBar.setVisibility(View.GONE);
                canvasLayout.setVisibility(View.GONE);
                break;
            case 4:
                // Unboxing a missing "is_zhizuo" extra throws, so step 4 needs it in the intent.
                zhizuoMode = (Boolean) getIntent().getSerializableExtra("is_zhizuo");
                if (!zhizuoMode) {
                    showSubjectImage = false;
                    phoneBgImage.setTag(true);
                    addPhotoButton.setImageDrawable(null);
                }
                loadSubjectIfNeeded();
                break;
            case 1:
            case 7:
            case 13:
            case 12:
                // These steps need a "clone" RequestXmlBean in the intent.
                RequestXmlBean xmlBean = (RequestXmlBean) getIntent().getSerializableExtra("clone");
                canvasWidth = xmlBean.getImgCavasWidth();
                xmlList = xmlBean.getList();
                cloneTopicId = (int) xmlBean.getTopic_id();
                layoutType = 1;
                // A mode already chosen by the caller is kept when "alreadSetZenmeniaType" is true.
                if (!getIntent().getBooleanExtra("alreadSetZenmeniaType", false))
                    mode = xmlBean.getTooltype();
                Debug.Log("PINDATYPE1" + mode);
                // A clone that stores tool type 0 opens in mode 4.
                if (mode == 0) mode = 4;

                // A fullscreen clone locks the aspect. Otherwise the canvas shape picks the
                // layout: taller is 1, wider is 2, and square is 3 only on screens 540 px wide or
                // less.
                if (xmlBean.getFullscreen() == 1) {
                    layoutType = 0;
                    aspectLocked = true;
                    changeFullandSmall(findViewById(R.id.changeFullandSmall));
                } else {
                    if (xmlBean.getImgCavasHeight() > xmlBean.getImgCavasWidth()) {
                        layoutType = 1;
                        changeScale(findViewById(R.id.changeScale));
                    } else if (xmlBean.getImgCavasHeight() < xmlBean.getImgCavasWidth()) {
                        layoutType = 2;
                        changeScale(findViewById(R.id.changeScale));
                    } else {
                        // On wider screens layoutType stays 1 from above.
                        if (Util.getDisplayMetrics().widthPixels > 540) {
                            // 大屏保持默认比例
                        } else {
                            layoutType = 3;
                            changeScale(findViewById(R.id.changeScale));
                        }
                    }
                }
                if (!FileUtil.isEmpty(xmlList)) {
                    // Clone images are prepared before any element is added, and only when there
                    // are elements.
                    ZipFileUtil.getCloneImages();
                    for (int i = 0; i < xmlList.size(); i++) {
                        RequestXml xmlNode = xmlList.get(i);
                        addXmlElement(xmlNode);
                    }
                }
                break;
            case 18:
            case 19:
                // "showgif" wins over "alreadSetZenmeniaType"; without either flag the mode becomes
                // 4.
                if (getIntent().getBooleanExtra("showgif", false)) {
                    mode = 8;
                } else if (!getIntent().getBooleanExtra("alreadSetZenmeniaType", false))
                    mode = 4;

                // Mode 8 swaps both confirm buttons to the preview image, shows the mode switch
                // and removes the bottom padding.
                if (mode == 8) {
                    ((ImageView) findViewById(R.id.ok1)).setImageResource(R.drawable.bt_yulan);
                    ((ImageView) findViewById(R.id.ok)).setImageResource(R.drawable.bt_yulan);
                    findViewById(R.id.switch_zenmenia_mode).setVisibility(View.VISIBLE);
                    findViewById(R.id.scroll_up_layout).setPadding(0, 0, 0, 0);
                    findViewById(R.id.imageGlyLayout).setPadding(0, 0, 0, 0);
                }

                bindListeners();
                handleLaunchIntent(getIntent());
                break;
            case 0:
                bindListeners();
                break;
            default:
                break;
        }
    }

    /**
     * The subject extra overrides any subject already set.
     */
    private void loadSubjectIfNeeded() {
        if (getIntent().getSerializableExtra("subject_info") != null)
            subject = (RequestSubject) getIntent().getSerializableExtra("subject_info");

        if (subject == null) {
            // With no subject, the font is marked as not loaded.
            fontLoaded = false;
        } else if (currentStep != 3 && currentStep != 9 && currentStep != 11 && currentStep != 10 && currentStep != 20
                && currentStep != 8 && currentStep != 12 && currentStep != 13 && currentStep == 4 && !zhizuoMode) {
            applyFont(null, 0);
            applyTypeface(subject.getSubject_img_url());
            imageCache.a(subject.getSubject_img_url(), phoneBgImage, displayOptions);
        }
    }
}
