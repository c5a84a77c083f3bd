package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppPaths;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.GifWenziTempAdapter;
import cn.ixtatia.hx.android.adapter.MiniElementAdapter;
import cn.ixtatia.hx.android.fragment.GroupFragment;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.SharePpBean;
import cn.ixtatia.hx.bean.WenZiTemp;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.PopupWindowBuilder;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontPicBean;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import cn.ixtatia.hx.util.image.BitmapUtil;
import cn.ixtatia.hx.util.image.FileCache;

import com.c.a.b.d_2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Text editing screen. It handles the drag-up material panel, the tab pagers, and four exporters:
 * QQ, WeChat, PaoPao and save to album. The exporters build the image on a background thread and
 * post UI work back through uiHandler.
 */
public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.OnPageChangeListener, View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener,
        CustomScrollView.BottomReachedListener, CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener,
        ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {

    public interface ActionCallback {
        void onAction();
    }

    public interface DismissCallback {
        void onDismiss2();
    }

    // 模式
    public static int mode = 1;

    RelativeLayout rootLayout;

    public ViewPager viewPager;

    public LinearLayout tabContainer;

    private TextView gifTab;

    private TextView normalTab;

    private RelativeLayout changeLayout;

    private RelativeLayout tabBar;

    public TextView hintText;
    public TextView subtitleText;
    public TextView countText;
    public TextView hintText2;
    public ImageView contentImage;

    public ImageView previewImage;
    private EditText textInput;// 输入文字输入框

    private EditText addGiftextEdit;// gif文字输入

    private TextView tipView;
    ProgressBar progressBar;
    private View loadingPart;

    private GifImageView gifImageView;

    private RecyclerView gifWenziList;
    private GifWenziTempAdapter tempAdapter;

    HSuperImageView previewImage2;

    /**
     * Static, so the counter is shared across instances, starting at 1000.
     */
    public static int nextViewId = 1000;

    private RelativeLayout matterLayout;
    private RelativeLayout leftBar;
    private RelativeLayout rightBar;

    private HorizontalListView filterList;
    private HorizontalListView colorListView2;

    private HorizontalListView firstListView;
    private HorizontalListView colorListView;

    private ZenmeNiaLayoutFragmentLayout layoutFragment;

    private TextView emptyTip;

    private LinearLayout bottomOptions;

    private TextView confirmButton;
    private TextView tabColor;
    private TextView tabTypeface;
    private TextView tabEffect;

    private ImageView blackTextButton;
    private ImageView strokeWhiteIcon;

    private ImageView blackPenButton;
    private ImageView transparentIcon1;

    private LinearLayout bottomPanel;

    private LinearLayout strokeBlackLayout;
    private LinearLayout strokeWhiteLayout;
    private LinearLayout shadowLayout;
    private LinearLayout transparentLayout;

    private LinearLayout strokeBlackLayout1;
    private LinearLayout strokeWhiteLayout1;
    private LinearLayout shadowLayout1;
    private LinearLayout transparentLayout1;

    private ImageView blackTextIndicator;
    private ImageView strokeWhiteIconB;

    private ImageView blackPenIndicator;
    private LinearLayout bottomActionLayout;
    private TextView loadingText;
    private ImageView hintImage;

    private ImageView transparentIcon2;

    private HorizontalListView horizontalList;
    private HorizontalListView searchList;

    private RequestOnLineElement currentOnlineElement;

    private ImageView phoneBgImage;
    private ImageView addPhotoButton;
    private ZenmeNiaFrameLayout canvasLayout;
    private FrameLayout overlayContainer;
    private FrameLayout canvasContainer;
    private FrameLayout bigLayout;
    private LinearLayout toolbar;
    private LinearLayout bottomBar;

    private LinearLayout toolsLayout;

    private ScrollLinearLayout scrollLayout;

    private ImageView mirrorButton;// "镜像"工具按钮
    private ImageView copyButton;// "复制"工具按钮
    private ImageView deleteButton;// "删除"工具按钮

    private ImageView mirrorButton2;// "镜像"工具按钮
    private ImageView copyButton2;// "复制"工具按钮
    private ImageView deleteButton2;// "删除"工具按钮

    private ImageView toolsUpView;
    private ImageView downButton;
    private ImageView toolsUpView2;
    private ImageView downButton2;

    private ImageView loadingImage;

    private ImageView backgroundImage;

    private RequestUser user;

    private d_2 imageCache;

    /**
     * Static handler that the worker threads and the scroll gesture post to. It must be set before
     * any share or drag release.
     */
    public static UiHandler uiHandler;

    private List<String> fragmentTags;
    private ViewPager bottomPager;
    private FragmentFactory groupPagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private TabPagerAdapter matterAdapter;

    private RoundProgressBar roundProgressBar;

    PopupWindowBuilder popupBuilder;

    // 上滑距离
    int dialogState = 0;
    // 点击点，移动点，当前点
    private Point downPoint = new Point();
    private Point movePoint = new Point();
    private Point currentPoint = new Point();

    private int touchStartY = 0;
    private int touchStartX = 0;
    // 离中心角度
    int fileCount = 0;

    /**
     * Set once a drag qualifies as vertical, and cleared on each DOWN.
     */
    boolean published = false;

    private String pkgid = "";

    private PackageInfoBean packageInfo = new PackageInfoBean();

    private List<RequestOnLineElement> searchResults = new ArrayList<RequestOnLineElement>();

    private List<PackageInfoBean.elelist> currentElements = new ArrayList<>();

    public int initialIndex = 0;

    private ViewTreeObserver preDrawObserver;

    private LoadingDialog loadingDialog;

    private MiniElementAdapter elementAdapter;
    private MiniElementAdapter searchAdapter;

    public int selectedIndex = 0;

    private List<WenZiTemp> templates = new ArrayList<WenZiTemp>();

    /**
     * When false, all share and save buttons go to handleShareClick instead.
     */
    private boolean canSend = true;

    /**
     * The starting text size of the input box is 80% of this value.
     */
    private int canvasHeightDp = 175;
    private float baseScale = 0;

    /**
     * The default of 6 makes the share scale factor exactly 1. Each step below 6 takes off 10%.
     */
    private int scaleLevel = 6;

    boolean aspectLocked = false;
    /**
     * Holds the share work pending while the text is committed. It is cleared at the start of
     * onDismiss2.
     */
    DismissCallback callback;

    String pendingText = "";
    String currentText = "";

    /**
     * Shared between the click handler and the worker thread of whichever share is running. It is
     * set to null before each share and recycled at the end of the worker.
     */
    Bitmap bitmap;

    /**
     * Posted from worker threads because the dialog must be dismissed on the UI thread.
     */
    Runnable dismissDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Shows the tip and closes the dialog in one UI-thread step when WeChat is missing.
     */
    Runnable notInstalledRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("未安装微信", false);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Posted only after the image has been copied to the album.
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

    /**
     * 判断手机型号，处理不同控件之间的间距，并初始化界面控件与分享、保存按钮
     */
    private void adjustLayoutMargins() {
        // Meizu devices always get the wide 12/30 dp margins, as do other devices 541 to 1080 px
        // wide. Other devices wider than 1080 px keep the layout's margins. Those 540 px wide or
        // less get the compact margins below.
        if (!"Meizu".equals(Build.BRAND) && (Util.getDisplayMetrics().widthPixels > 1080 || Util.getDisplayMetrics().widthPixels <= 540)) {
            if (Util.getDisplayMetrics().widthPixels <= 540) {

                LinearLayout.LayoutParams imageParams;

                // These casts require line1, line2, typefaceColorGly and type_layout_gif to sit
                // directly inside LinearLayouts, or a ClassCastException is thrown.
                imageParams = (LinearLayout.LayoutParams) findViewById(R.id.line1).getLayoutParams();
                imageParams.setMargins(0, Util.dip2px(2), 0, Util.dip2px(5));

                imageParams = (LinearLayout.LayoutParams) findViewById(R.id.line2).getLayoutParams();
                imageParams.setMargins(0, Util.dip2px(3), 0, Util.dip2px(5));

                imageParams = (LinearLayout.LayoutParams) findViewById(R.id.typefaceColorGly).getLayoutParams();
                imageParams.setMargins(0, Util.dip2px(6), 0, Util.dip2px(11));

                imageParams = (LinearLayout.LayoutParams) findViewById(R.id.type_layout_gif).getLayoutParams();
                // On narrow screens the gif layout height is fixed at 152 dp.
                imageParams.height = Util.dip2px(152);
            }
        } else {

            LinearLayout.LayoutParams line1Params = (LinearLayout.LayoutParams) findViewById(R.id.line1).getLayoutParams();
            line1Params.setMargins(0, Util.dip2px(12), 0, Util.dip2px(30));

            LinearLayout.LayoutParams line2Params = (LinearLayout.LayoutParams) findViewById(R.id.line2).getLayoutParams();
            line2Params.setMargins(0, Util.dip2px(12), 0, Util.dip2px(30));
        }

        // Only mode 8 shows the mode switch and drops the padding of the three scroll layouts.
        if (mode == 8) {
            findViewById(R.id.switch_zenmenia_mode).setVisibility(View.VISIBLE);
            findViewById(R.id.scroll_up_layout).setPadding(0, 0, 0, 0);
            findViewById(R.id.imageGlyLayout).setPadding(0, 0, 0, 0);
            findViewById(R.id.scroll_text_layout).setPadding(0, Util.dip2px(5), 0, 0);
        }

        // 弹框初始
        popupBuilder = new PopupWindowBuilder(this).setType(0).setOnButtonClickListener(new PopupWindowBuilder.OnButtonClickListener() {

            @Override
            public void button1() {
                pickPhotoCropped();
            }

            @Override
            public void button2() {
                pickPhotoDefault();
            }
        });
        // 找控件
        contentImage = (ImageView) findViewById(R.id.tab0RBtn);
        rootLayout = (RelativeLayout) findViewById(R.id.scale_layout);
        contentImage.setOnClickListener(this);
        tabBar = (RelativeLayout) findViewById(R.id.tab0_layout);
        tabBar.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tab1RBtn);
        hintText.setOnClickListener(this);
        // 设置默认状态
        tabBar.setBackgroundResource(R.drawable.zenmenia_tab_normal);
        subtitleText = (TextView) findViewById(R.id.tab2RBtn);
        subtitleText.setOnClickListener(this);

        countText = (TextView) findViewById(R.id.tab4RBtn);
        countText.setOnClickListener(this);

        previewImage = (ImageView) findViewById(R.id.tab3RBtn);
        previewImage.setOnClickListener(this);

        hintText2 = (TextView) findViewById(R.id.tab99RBtn);

        // normal
        normalTab = (TextView) findViewById(R.id.wenzi_normal);

        // gif
        gifTab = (TextView) findViewById(R.id.wenzi_gif);

        gifTab.setOnClickListener(this);
        normalTab.setOnClickListener(this);

        //gif预览图
        gifImageView = (GifImageView) findViewById(R.id.sucai_image);

        //圆形进度条
        roundProgressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);

        loadingPart = findViewById(R.id.loding_part);

        gifWenziList = (RecyclerView) findViewById(R.id.gif_wenzi_modle);

        //gif排版
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        gifWenziList.setLayoutManager(gridLayoutManager);
        tempAdapter = new GifWenziTempAdapter(templates, this);
        gifWenziList.setAdapter(tempAdapter);

        addGiftextEdit = (EditText) findViewById(R.id.addgiftext_layout);

        tipView = (TextView) findViewById(R.id.wenzi_gif_tips);

        progressBar = (ProgressBar) findViewById(R.id.pb);

        matterLayout = (RelativeLayout) findViewById(R.id.root_layout);

        changeLayout = (RelativeLayout) findViewById(R.id.changeView);

        toolsLayout = (LinearLayout) findViewById(R.id.toolslayout);

        scrollLayout = (ScrollLinearLayout) findViewById(R.id.small_tabs_layout);

        // The layout asks this method whether to take over the touch. It answers true only on UP
        // or CANCEL after a mostly vertical upward drag, so DOWN and MOVE still reach the child
        // lists.
        scrollLayout.setOnScollListener(new ScrollLinearLayout.ScrollListener() {

            @Override
            public boolean onIntercept(MotionEvent ev) {
                boolean isScroll = false;
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录点击时候的位置
                        touchStartY = (int) ev.getRawY();
                        touchStartX = (int) ev.getRawX();
                        // 点击点
                        downPoint.x = touchStartX;
                        downPoint.y = touchStartY;

                        // 变量初始
                        published = false;
                        dialogState = 0;
                        fileCount = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 上滑的距离
                        dialogState = (int) (touchStartY - ev.getRawY());
                        movePoint.x = downPoint.x;
                        movePoint.y = (int) (ev.getRawY());
                        // 当前点
                        currentPoint.y = (int) (ev.getRawY());
                        currentPoint.x = (int) (ev.getRawX());

                        // 竖直角度
                        fileCount = (int) Util.Angle1(downPoint, movePoint, currentPoint);
                        // 只有是垂直滑动的时候才有效
                        if (dialogState > 10 && fileCount < 30) {

                            published = true;
                            // 滑动时锁住素材列表
                            horizontalList.needsLayout = false;
                            searchList.needsLayout = false;

                            com.b.a.a_2.a(scrollLayout, dialogState);
                            // Past 80 dp of upward drag, this block runs on every further MOVE
                            // event, not just once. It resets the title and cover and calls
                            // setMaterialMode(false).
                            if (dialogState > Util.dip2px(80)) {
                                if (packageInfo != null) {
                                    setTitle(packageInfo.getPkgtitle());
                                    // The cover is not touched when the package title equals
                                    // either of the two paster string resources.
                                    if (!(getResources().getString(R.string.used_paster)).equals(packageInfo.getPkgtitle()) && !(getResources().getString(R.string.sf_paster)).equals(packageInfo.getPkgtitle())) {
                                        // An empty icon address falls back to the bundled cover
                                        // drawable.
                                        if ("".equals(packageInfo.getPkgico())) {
                                            contentImage.setImageResource(R.drawable.cover);
                                        } else {
                                            imageCache.a(packageInfo.getPkgico(), contentImage, GlobalApplication.getInstance().plainOptionsAlt);
                                        }
                                    }
                                }
                                setMaterialMode(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // 解锁素材列表
                        horizontalList.needsLayout = true;
                        searchList.needsLayout = true;
                        // On release past 80 dp the scroll is reset at once. Shorter drags that
                        // left the layout scrolled more than 10 px are animated back to 0 through
                        // uiHandler, so uiHandler must already exist.
                        if (dialogState >= Util.dip2px(80)) {
                            com.b.a.a_2.a(scrollLayout, 0);
                        } else if (scrollLayout.getScrollY() > 10) {
                            LinearScrollAnimator animator = new LinearScrollAnimator(scrollLayout.getScrollY(), 0, 0, 0);
                            uiHandler.post(animator);
                        }

                        if (dialogState > 10 && fileCount < 30) {
                            isScroll = true;
                        }
                        break;
                    default:
                        break;
                }
                return isScroll;
            }
        });

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.b = true;
        viewPager = (ViewPager) findViewById(R.id.matter_viewpager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                initialIndex = i;
                for (int j = 0; j < fragmentTags.size(); j++) {
                    // The getCount() check covers an adapter holding fewer pages than fragmentTags
                    // has entries. Only GroupFragment pages are told which tab was chosen.
                    // fragmentTags must be non-null before the first page change.
                    if (groupPagerAdapter.getCount() > j && groupPagerAdapter.findFragment(j) instanceof GroupFragment) {
                        ((GroupFragment) groupPagerAdapter.findFragment(j)).onGroupSelected(i);
                    }
                }
                // The package for the chosen tab is loaded after the group pages have been
                // updated.
                loadPackage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        loadingImage = (ImageView) findViewById(R.id.gly_progress);

        // 素材条目
        horizontalList = (HorizontalListView) findViewById(R.id.imageGly);
        searchList = (HorizontalListView) findViewById(R.id.imageGly1);

        // 设置滑动事件
        horizontalList.setOnScrollListener(new HorizontalListView.ScrollListener() {
            @Override
            public void onScroll2(AdapterView<?> view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AdapterView<?> view, int scrollState) {

                Debug.Log("status" + scrollState);
            }
        });
        // 设置点击事件
        horizontalList.setOnItemClickListener(this);

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                currentOnlineElement = (RequestOnLineElement) parent.getAdapter().getItem(position);

                // An item whose getMcorele() is 0 and whose id is -1 is ignored. For other items
                // with getMcorele() == 0, url_720 is filled from imgurl before the paster is
                // shown.
                if (currentOnlineElement.getMcorele() != 0 || id != -1) {
                    if (currentOnlineElement.getMcorele() == 0) {
                        currentOnlineElement.setUrl_720(currentOnlineElement.getImgurl());
                    }

                    showPasterZenmeNia(currentOnlineElement);
                }
            }
        });

        elementAdapter = new MiniElementAdapter(this);
        elementAdapter.setEllistList(currentElements);
        horizontalList.setAdapter(elementAdapter);

        searchAdapter = new MiniElementAdapter(this);
        searchAdapter.setSearchele(searchResults);
        searchList.setAdapter(searchAdapter);

        matterAdapter = new TabPagerAdapter(null);
        viewPager.setAdapter(matterAdapter);
        // Up to four tab pages on each side of the current one stay attached.
        viewPager.setOffscreenPageLimit(4);
        tabStrip.setViewPager(viewPager);

        // packageInfo is created with the field, so the title and cover are set here unless it has
        // since been set to null.
        if (packageInfo != null) {
            setTitle(packageInfo.getPkgtitle());
            loadCover(packageInfo.getPkgico());
        }

        bottomActionLayout = (LinearLayout) findViewById(R.id.typeface_layout);
        leftBar = (RelativeLayout) findViewById(R.id.typeface_btn_layout);

        firstListView = (HorizontalListView) findViewById(R.id.typefaceGly);
        colorListView = (HorizontalListView) findViewById(R.id.typefaceColorGly);

        // 正在加载
        loadingText = (TextView) findViewById(R.id.typeface_loading);
        hintImage = (ImageView) findViewById(R.id.typefaceOK);

        bottomOptions = (LinearLayout) findViewById(R.id.typeface_effct_layout);

        strokeBlackLayout = (LinearLayout) findViewById(R.id.stroke_b_layout);
        strokeWhiteLayout = (LinearLayout) findViewById(R.id.stroke_w_layout);
        shadowLayout = (LinearLayout) findViewById(R.id.shadow_layout);
        transparentLayout = (LinearLayout) findViewById(R.id.transparent_layout);
        blackTextButton = (ImageView) findViewById(R.id.stroke_b_select);
        strokeWhiteIcon = (ImageView) findViewById(R.id.stroke_w_select);
        blackPenButton = (ImageView) findViewById(R.id.shadow_select);
        transparentIcon1 = (ImageView) findViewById(R.id.transparent_select);

        bottomPanel = (LinearLayout) findViewById(R.id.typeface_effct_layout1);
        strokeBlackLayout1 = (LinearLayout) findViewById(R.id.stroke_b_layout1);
        strokeWhiteLayout1 = (LinearLayout) findViewById(R.id.stroke_w_layout1);
        shadowLayout1 = (LinearLayout) findViewById(R.id.shadow_layout1);
        transparentLayout1 = (LinearLayout) findViewById(R.id.transparent_layout1);

        blackTextIndicator = (ImageView) findViewById(R.id.stroke_b_select1);
        strokeWhiteIconB = (ImageView) findViewById(R.id.stroke_w_select1);
        blackPenIndicator = (ImageView) findViewById(R.id.shadow_select1);
        transparentIcon2 = (ImageView) findViewById(R.id.transparent_select1);

        strokeBlackLayout.setOnClickListener(this);
        strokeWhiteLayout.setOnClickListener(this);
        shadowLayout.setOnClickListener(this);
        transparentLayout.setOnClickListener(this);
        strokeBlackLayout1.setOnClickListener(this);
        strokeWhiteLayout1.setOnClickListener(this);
        shadowLayout1.setOnClickListener(this);
        transparentLayout1.setOnClickListener(this);

        tabContainer = (LinearLayout) findViewById(R.id.typeface_layout1);
        rightBar = (RelativeLayout) findViewById(R.id.typeface_btn_layout1);

        confirmButton = (TextView) findViewById(R.id.typeface_style1);
        tabColor = (TextView) findViewById(R.id.typeface_color1);
        tabTypeface = (TextView) findViewById(R.id.typeface_typeface1);
        tabEffect = (TextView) findViewById(R.id.typeface_effct1);

        filterList = (HorizontalListView) findViewById(R.id.typefaceGly1);
        colorListView2 = (HorizontalListView) findViewById(R.id.typefaceColorGly1);
        emptyTip = (TextView) findViewById(R.id.typeface_loading1);

        filterList.needsLayout = true;
        colorListView2.needsLayout = true;
        firstListView.needsLayout = true;
        colorListView.needsLayout = true;

        confirmButton.setOnClickListener(this);
        tabColor.setOnClickListener(this);
        tabTypeface.setOnClickListener(this);
        tabEffect.setOnClickListener(this);

        backgroundImage = (ImageView) findViewById(R.id.tphoto);
        // The pre-draw callback on this activity runs before every draw of the tree until it is
        // removed.
        preDrawObserver = backgroundImage.getViewTreeObserver();
        preDrawObserver.addOnPreDrawListener(this);

        layoutFragment = (ZenmeNiaLayoutFragmentLayout) findViewById(R.id.pdlayout);

        toolsLayout.getHeight();
        // 层容器
        overlayContainer = (FrameLayout) findViewById(R.id.canvas);
        canvasContainer = (FrameLayout) findViewById(R.id.shadow_canvas);
        // 背景
        phoneBgImage = (ImageView) findViewById(R.id.phoneBgView);
        // Both background views start with a Boolean false tag.
        phoneBgImage.setTag(false);
        addPhotoButton = (ImageView) findViewById(R.id.sceneBgView);
        addPhotoButton.setTag(false);

        canvasLayout = (ZenmeNiaFrameLayout) findViewById(R.id.elementView);

        bigLayout = (FrameLayout) findViewById(R.id.bigLayout);

        toolbar = (LinearLayout) findViewById(R.id.funtionTopLayout);
        bottomBar = (LinearLayout) findViewById(R.id.functionLayout);

        // 点击监听
        canvasLayout.setSelClickListener(this);
        canvasLayout.setOutInClickListener(this);
        layoutFragment.setSelClickListener(this);
        layoutFragment.setOutInClickListener(this);
        HSuperImageView.setChangeTxtIconListener(this);

        findViewById(R.id.toolsFzClick).setOnClickListener(toolsClickListener);

        mirrorButton = (ImageView) findViewById(R.id.toolsJxClick);
        copyButton = (ImageView) findViewById(R.id.toolsFzClick); // 复制
        deleteButton = (ImageView) findViewById(R.id.toolsDelClick); // 删除
        toolsUpView = (ImageView) findViewById(R.id.toolsUpClick); // 上一级
        downButton = (ImageView) findViewById(R.id.toolsDownClick); // 下一级

        mirrorButton2 = (ImageView) findViewById(R.id.toolsJxClick2);
        copyButton2 = (ImageView) findViewById(R.id.toolsFzClick2); // 复制
        deleteButton2 = (ImageView) findViewById(R.id.toolsDelClick2); // 删除
        toolsUpView2 = (ImageView) findViewById(R.id.toolsUpClick2); // 上一级
        downButton2 = (ImageView) findViewById(R.id.toolsDownClick2); // 下一级

        textInput = (EditText) findViewById(R.id.add_text); // 添加文字
        RelativeLayout.LayoutParams tp = (RelativeLayout.LayoutParams) textInput.getLayoutParams();
        // The left margin is 5% of the screen width. Example: 1080 px gives 54 px.
        tp.setMargins((int) ((GlobalApplication.getInstance().screenWidth.intValue() * 0.1) / 2), 0, 0, 0);

        // 初始输入框尺寸
        textInput.setTextSize((float) (canvasHeightDp * 0.8));

        mirrorButton.setOnClickListener(toolsClickListener);
        findViewById(R.id.toolsUpClick).setOnClickListener(toolsClickListener);
        findViewById(R.id.toolsDownClick).setOnClickListener(toolsClickListener);

        findViewById(R.id.toolsUpClick1).setOnClickListener(toolsClickListener);
        findViewById(R.id.toolsDownClick1).setOnClickListener(toolsClickListener);
        findViewById(R.id.toolsFzClick1).setOnClickListener(toolsClickListener);
        findViewById(R.id.toolsJxClick1).setOnClickListener(toolsClickListener);

        findViewById(R.id.toolsUpClick2).setOnClickListener(toolsClickListener);
        findViewById(R.id.toolsDownClick2).setOnClickListener(toolsClickListener);
        findViewById(R.id.toolsFzClick2).setOnClickListener(toolsClickListener);
        findViewById(R.id.toolsJxClick2).setOnClickListener(toolsClickListener);

        // The tool buttons are shown only while the canvas has a selected view.
        setToolsVisible(canvasLayout.hasCurrSelView());
        updateViewState();

        // 输出viewPage
        groupPagerAdapter = new FragmentFactory(getSupportFragmentManager());
        bottomPager = (ViewPager) findViewById(R.id.matter_group_viewpager);

        bottomPager.setOnPageChangeListener(this);
        bottomPager.setAdapter(groupPagerAdapter);
        // Up to three group pages on each side of the current one stay attached.
        bottomPager.setOffscreenPageLimit(3);

        findViewById(R.id.qqBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // While canSend is false, all four buttons hand their own view id to
                // handleShareClick and skip building the image.
                if (!canSend) {
                    handleShareClick(R.id.qqBtn);
                } else {
                    // With this formula the ratio comes out as 1 - (6 - scaleLevel) / 10,
                    // independent of baseScale. Example: scaleLevel 6 gives 1.0 and scaleLevel 4
                    // gives 0.8. baseScale has to be nonzero before any share or save click,
                    // because it is the divisor.
                    float scale = baseScale - (baseScale / 10 * (6 - scaleLevel));
                    final float currentScale = scale / baseScale;

                    // When the text input is visible, its text is first committed through
                    // showText. The share work waits in callback, and onDismiss2 clears callback
                    // before doing anything so the work runs once.
                    if (!"".equals(textInput.getText()) && textInput.getVisibility() == View.VISIBLE) {
                        showText(v);
                        // previewImage2 is read here without a null check. The later branches
                        // guard it with previewImage2 != null.
                        callback = new DismissCallback() {
                            @Override
                            public void onDismiss2() {
                                callback = null;
                                loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到QQ…");
                                loadingDialog.show();
                                bitmap = null;
                                Debug.Log(400 * currentScale);
                                // Local text is re-rendered so its scaled width fits 380 *
                                // currentScale. Example: width 760, scaleRatio 1 and currentScale
                                // 1 give size 0.5, so a textSize of 40 is rendered at 20. Narrower
                                // text is rendered at its on-screen size, textSize * scaleRatio.
                                if (previewImage2.bitmap.getWidth() * previewImage2.scaleRatio > currentScale * 380 && !previewImage2.isOnlineText) {
                                    float size = (currentScale * 380) / previewImage2.bitmap.getWidth();
                                    bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * size));
                                } else if (!previewImage2.isOnlineText) {
                                    bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * previewImage2.scaleRatio));
                                }
                                // The worker reads the bitmap field when it runs, not a local
                                // copy, and recycles it at the end. A later share resets the same
                                // field to null.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        float top = 10;
                                        Bitmap source;
                                        if (null != bitmap)
                                            source = bitmap;
                                        else
                                            source = previewImage2.bitmap;

                                        // Online text is never re-rendered locally. It is only
                                        // fetched again from the server when the preview is wider
                                        // than 400 * currentScale. The font size is scaled by the
                                        // same ratio as the width.
                                        if (previewImage2.bitmap.getWidth() > 400 * currentScale && previewImage2.isOnlineText) {

                                            float size = (400 * currentScale) / previewImage2.bitmap.getWidth();
                                            int fontSize = (int) (previewImage2.onlineFont.getFont_size() * size);
                                            int fontspace = previewImage2.fontSpaceHeight;
                                            // The line spacing sent to the server scales with the
                                            // font size by integer division by 50. A fontspace of
                                            // 0 always stays 0. A nonzero spacing that rounds down
                                            // is raised to 1. Example: fontspace 10 and fontSize
                                            // 60 give 12, while fontspace 10 and fontSize 4 give
                                            // 0, which becomes 1.
                                            int space = fontspace * fontSize / 50;
                                            if (fontspace == 0) {
                                                space = 0;
                                            } else if (space < 1) {
                                                space = 1;
                                            }
                                            // getOnlineTextPic returns its result directly, so it
                                            // blocks this worker thread until it finishes. That is
                                            // why it runs here and not in onClick. When it returns
                                            // null, source stays the full-size
                                            // previewImage2.bitmap.
                                            RequestOnlineFontPicBean picBean = HttpServer.getOnlineTextPic(previewImage2.userId, previewImage2.onlineFont, previewImage2.textType, previewImage2.textContent, previewImage2.transparent, fontSize, space);
                                            if (picBean != null) {
                                                source = imageCache.a(picBean.getId());
                                            }
                                        }
                                        int width = source.getWidth() + (previewImage2.isOnlineText ? 20 : 10);
                                        float height = source.getHeight();
                                        // The QQ canvas adds 20 px of width for online text and 10
                                        // px for local text. For local text the height is padded
                                        // to at least 150 px, or grows by 10 px once the source is
                                        // 130 px or taller. Example: a local source 100 px high
                                        // gives 150 - 100 + 100 = 150. A source 200 px high gives
                                        // 210. Online text uses the same rule with 130 and 150
                                        // scaled by currentScale and a fixed 20 px extra.
                                        Bitmap bqq = Bitmap.createBitmap(width, (int) ((previewImage2.isOnlineText
                                                ? source.getHeight() >= currentScale * 130 ? 20 : 150 * currentScale - source.getHeight()
                                                : source.getHeight() >= 130 ? 10 : 150 - source.getHeight()) + height), Bitmap.Config.ARGB_8888);
                                        Canvas c = new Canvas(bqq);
                                        // 增加抗锯齿
                                        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                        c.drawARGB(255, 255, 255, 255);
                                        Paint paint = new Paint();
                                        paint.setAntiAlias(true);
                                        float left = previewImage2.isOnlineText ? 10 : 5;
                                        if (previewImage2.isOnlineText) {
                                            if (!(source.getHeight() >= currentScale * 130)) {
                                                // Online text keeps the default top of 10 px when it
                                                // is tall, matching its 20 px extra height. Short
                                                // online text is centred in 150 * currentScale.
                                                top = (150 * currentScale - source.getHeight()) / 2;
                                            }
                                        } else {
                                            // Local text is centred vertically in the 150 px
                                            // canvas when it is short. Example: 100 px high gives
                                            // top = 25. When it is 130 px or taller, top is 5 px,
                                            // which leaves 5 px at the bottom as well. The left
                                            // edge is 5 px, half of the 10 px extra width.
                                            top = source.getHeight() >= 130 ? 5 : (150 - source.getHeight()) / 2;
                                        }
                                        c.drawBitmap(source, left, top, paint);

                                        // 设置文件缓存路径
                                        FileCache mCache = new FileCache(ZenmeNiaWenziUi.this);
                                        // Every QQ share writes to the same cache file name,
                                        // "shareQq", so each share overwrites the previous image.
                                        File file = mCache.getWenziShareQQFile("shareQq");
                                        //获取文件绝对路径
                                        String mypath = file.getPath();
                                        // 把图片存入文件 保存图片
                                        FileUtil.writeImage(bqq, mypath, 100);

                                        // 分享记录
                                        {
                                            List<b.a.a.j.l> il = new ArrayList<b.a.a.j.l>();
                                            il.add(new b.a.a.j.l("acname", "zenmenia_share"));
                                            // When no one is logged in, the literal "2" is sent as
                                            // the user id. v1 is "8" on the QQ path and "7" on the
                                            // WeChat path.
                                            il.add(new b.a.a.j.l("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                            il.add(new b.a.a.j.l("topicid", "-1"));
                                            il.add(new b.a.a.j.l("subject_id", "0"));
                                            il.add(new b.a.a.j.l("type", "1"));
                                            il.add(new b.a.a.j.l("msg", "1"));
                                            il.add(new b.a.a.j.l("v1", "8"));

                                            // The share record is sent on this worker thread
                                            // before the share call. Both callbacks are empty, so
                                            // a failed record never stops or reports the share.
                                            HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, il, null, false, false,
                                                    new HttpCallback.HttpCallbackReturnString() {
                                                        @Override
                                                        public void onReceive(String result, String... param) {

                                                        }

                                                        @Override
                                                        public void onFail(String errorCode, String... param) {

                                                        }
                                                    }, context, "");
                                            httpSender.access();
                                        }

                                        Bundle params = new Bundle();
                                        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                                        params.putString("imageLocalUrl", mypath);
                                        params.putString("appName", Util.getString(R.string.app_name));
                                        params.putInt("req_type", 5);
                                        params.putInt("cflag", 2);
                                        // shareToQQ is called from the worker thread, and its
                                        // listener ignores completion, error and cancel. The
                                        // loading dialog is closed right after the call, not when
                                        // QQ answers.
                                        tencent.shareToQQ(ZenmeNiaWenziUi.this, params, new IUiListener() {
                                            @Override
                                            public void onComplete(Object response) {
                                            }

                                            @Override
                                            public void onError(UiError error) {
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });

                                        // The dialog is dismissed through uiHandler because this
                                        // runs on the worker thread. bitmap is recycled only after
                                        // it has been drawn into bqq and written to disk, and
                                        // those steps must stay in that order.
                                        uiHandler.post(dismissDialogRunnable);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                }).start();
                            }
                        };
                    } else if (previewImage2 != null) {
                        loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到QQ…");
                        loadingDialog.show();
                        bitmap = null;
                        if (previewImage2.bitmap.getWidth() * previewImage2.scaleRatio > 380 * currentScale && !previewImage2.isOnlineText) {
                            float size = (380 * currentScale) / previewImage2.bitmap.getWidth();
                            bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * size));
                        } else if (!previewImage2.isOnlineText) {
                            bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * previewImage2.scaleRatio));
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                float top = 10;
                                Bitmap source;
                                if (null != bitmap)
                                    source = bitmap;
                                else
                                    source = previewImage2.bitmap;
                                Debug.Log("abcdefg" + currentScale * 400 + "+" + previewImage2.bitmap.getWidth() + "*" + previewImage2.scaleRatio);
                                if (previewImage2.bitmap.getWidth() > currentScale * 400 && previewImage2.isOnlineText) {

                                    float size = (currentScale * 400) / previewImage2.bitmap.getWidth();
                                    int fontSize = (int) (previewImage2.onlineFont.getFont_size() * size);
                                    int fontspace = previewImage2.fontSpaceHeight;
                                    int space = fontspace * fontSize / 50;
                                    if (fontspace == 0) {
                                        space = 0;
                                    } else if (space < 1) {
                                        space = 1;
                                    }
                                    RequestOnlineFontPicBean picBean = HttpServer.getOnlineTextPic(previewImage2.userId, previewImage2.onlineFont, previewImage2.textType, previewImage2.textContent, previewImage2.transparent, fontSize, space);
                                    if (picBean != null) {
                                        source = imageCache.a(picBean.getId());
                                    }
                                }
                                int width = source.getWidth() + (previewImage2.isOnlineText ? 20 : 10);
                                float height = source.getHeight();
                                Bitmap bqq = Bitmap.createBitmap(width, (int) ((previewImage2.isOnlineText
                                        ? source.getHeight() >= 130 * currentScale ? 20 : 150 * currentScale - source.getHeight()
                                        : source.getHeight() >= 130 ? 10 : 150 - source.getHeight()) + height), Bitmap.Config.ARGB_8888);
                                Canvas c = new Canvas(bqq);
                                // 增加抗锯齿
                                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                c.drawARGB(255, 255, 255, 255);
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                float left = previewImage2.isOnlineText ? 10 : 5;
                                if (previewImage2.isOnlineText) {
                                    if (!(source.getHeight() >= 130 * currentScale)) {
                                        top = (150 * currentScale - source.getHeight()) / 2;
                                    }
                                } else {
                                    top = source.getHeight() >= 130 ? 5 : (150 - source.getHeight()) / 2;
                                }
                                c.drawBitmap(source, left, top, paint);

                                // 设置文件缓存路径
                                FileCache mCache = new FileCache(ZenmeNiaWenziUi.this);
                                File file = mCache.getWenziShareQQFile("shareQq");
                                //获取文件绝对路径
                                String mypath = file.getPath();
                                // 把图片存入文件 保存图片
                                FileUtil.writeImage(bqq, mypath, 100);

                                // 分享记录
                                {
                                    List<b.a.a.j.l> il = new ArrayList<b.a.a.j.l>();
                                    il.add(new b.a.a.j.l("acname", "zenmenia_share"));
                                    il.add(new b.a.a.j.l("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                    il.add(new b.a.a.j.l("topicid", "-1"));
                                    il.add(new b.a.a.j.l("subject_id", "0"));
                                    il.add(new b.a.a.j.l("type", "1"));
                                    il.add(new b.a.a.j.l("msg", "1"));
                                    il.add(new b.a.a.j.l("v1", "8"));

                                    HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, il, null, false, false,
                                            new HttpCallback.HttpCallbackReturnString() {
                                                @Override
                                                public void onReceive(String result, String... param) {

                                                }

                                                @Override
                                                public void onFail(String errorCode, String... param) {

                                                }
                                            }, context, "");
                                    httpSender.access();
                                }
                                Bundle params = new Bundle();
                                Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                                params.putString("imageLocalUrl", mypath);
                                params.putString("appName", Util.getString(R.string.app_name));
                                params.putInt("req_type", 5);
                                params.putInt("cflag", 2);
                                tencent.shareToQQ(ZenmeNiaWenziUi.this, params, new IUiListener() {
                                    @Override
                                    public void onComplete(Object response) {
                                    }

                                    @Override
                                    public void onError(UiError error) {
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });

                                uiHandler.post(dismissDialogRunnable);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }
                        }).start();
                    }
                }
            }

        });

        findViewById(R.id.wxBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (!canSend) {
                    handleShareClick(R.id.wxBtn);
                } else {
                    float scale = baseScale - (baseScale / 10 * (6 - scaleLevel));
                    final float currentScale = scale / baseScale;
                    if (!"".equals(textInput.getText()) && textInput.getVisibility() == View.VISIBLE) {
                        showText(v);
                        callback = new DismissCallback() {
                            @Override
                            public void onDismiss2() {
                                callback = null;
                                loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到微信…");
                                loadingDialog.show();
                                bitmap = null;

                                // WeChat only re-renders local text when it is wider than 300 *
                                // currentScale, and ignores scaleRatio. Narrower text is shared
                                // straight from previewImage2.bitmap, because bitmap stays null.
                                if (previewImage2.bitmap.getWidth() > currentScale * 300 && !previewImage2.isOnlineText) {
                                    float size = currentScale * 300 / previewImage2.bitmap.getWidth();
                                    bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * size));
                                }

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap source;
                                        if (null != bitmap)
                                            source = bitmap;
                                        else
                                            source = previewImage2.bitmap;

                                        if (previewImage2.bitmap.getWidth() > 300 * currentScale && previewImage2.isOnlineText) {

                                            float ratio = (300 * currentScale) / previewImage2.bitmap.getWidth();
                                            int size = (int) (previewImage2.onlineFont.getFont_size() * ratio);
                                            int fontspace = previewImage2.fontSpaceHeight;
                                            int space = fontspace * size / 50;
                                            if (fontspace == 0) {
                                                space = 0;
                                            } else if (space < 1) {
                                                space = 1;
                                            }
                                            RequestOnlineFontPicBean picBean = HttpServer.getOnlineTextPic(previewImage2.userId, previewImage2.onlineFont, previewImage2.textType, previewImage2.textContent, previewImage2.transparent, size, space);
                                            if (picBean != null) {
                                                source = imageCache.a(picBean.getId());
                                            }
                                        }
                                        // WeChat gets the source at its exact size, with no
                                        // margin. The new ARGB_8888 bitmap starts fully
                                        // transparent and the alpha-0 fill below leaves it that
                                        // way, so the emoji keeps its transparency. The QQ and
                                        // save paths paint it opaque white instead.
                                        Bitmap bqq = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas c = new Canvas(bqq);
                                        // 增加抗锯齿
                                        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                        c.drawARGB(0, 255, 255, 255);
                                        Paint paint = new Paint();
                                        c.drawBitmap(source, 0, 0, paint);

                                        // 设置文件缓存路径
                                        FileCache mCache = new FileCache(ZenmeNiaWenziUi.this);
                                        // WeChat uses the fixed cache name "shareWeixin", so
                                        // successive shares overwrite it.
                                        File file = mCache.getWenziShareQQFile("shareWeixin");
                                        //获取文件绝对路径
                                        String mypath = file.getPath();
                                        // 把图片存入文件 保存图片
                                        FileUtil.writeImage(bqq, mypath, 100);

                                        // The installed check runs only after the file has been
                                        // written to the cache. When WeChat is missing, the
                                        // notInstalledRunnable shows the tip and also closes the
                                        // loading dialog, so nothing else needs to dismiss it.
                                        if (!Util.isInstallWx()) {
                                            uiHandler.post(notInstalledRunnable);
                                        } else {

                                            // 分享记录
                                            {
                                                List<b.a.a.j.l> il = new ArrayList<b.a.a.j.l>();
                                                il.add(new b.a.a.j.l("acname", "zenmenia_share"));
                                                il.add(new b.a.a.j.l("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                                il.add(new b.a.a.j.l("topicid", "-1"));
                                                il.add(new b.a.a.j.l("subject_id", "0"));
                                                il.add(new b.a.a.j.l("type", "1"));
                                                il.add(new b.a.a.j.l("msg", "1"));
                                                il.add(new b.a.a.j.l("v1", "7"));

                                                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, il, null, false, false,
                                                        new HttpCallback.HttpCallbackReturnString() {
                                                            @Override
                                                            public void onReceive(String result, String... param) {

                                                            }

                                                            @Override
                                                            public void onFail(String errorCode, String... param) {

                                                            }
                                                        }, context, "");
                                                httpSender.access();
                                            }

                                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

                                            // handleIntent gets this activity's own intent with an
                                            // empty handler, and the app is registered before
                                            // sending. Both happen on every WeChat share.
                                            iwxapi.handleIntent(getIntent(), new IWXAPIEventHandler() {
                                                @Override
                                                public void onReq(BaseReq baseReq) {
                                                }

                                                @Override
                                                public void onResp(BaseResp baseResp) {
                                                }
                                            });

                                            iwxapi.registerApp("YOUR_WX_APP_ID");
                                            // The size check is in whole kilobytes by integer
                                            // division, so a 30,900-byte file gives 30 and is left
                                            // alone, while 31,744 bytes gives 31 and goes through
                                            // the crop step. The threshold is 30 KB everywhere in
                                            // this block.
                                            int a = (int) (new File(mypath).length() / 1024);

                                            if (a > 30) {
                                                // Files over 30 KB go to BitmapUtil.cropBitmap1 with
                                                // a base name of tempDir plus mypath.hashCode().
                                                // String.hashCode can be negative, so that name may
                                                // start with a minus sign. The thumbnail read below
                                                // uses the same base name, so both lines must build
                                                // it the same way.
                                                BitmapUtil.cropBitmap1(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2, mypath);
                                            }

                                            WXEmojiObject imageObject = new WXEmojiObject(mypath);
                                            String path = AppPaths.tempDir + String.valueOf(mypath.hashCode()) + "_thumb.png";
                                            int a1 = (int) (new File(path).length() / 1024);

                                            // The thumbnail is checked against 30 KB twice. The
                                            // second check re-reads the file length after the
                                            // first cropBitmap2 call, so a thumbnail still over
                                            // the limit gets one more pass. There is at most two
                                            // passes.
                                            if (a1 > 30) {
                                                BitmapUtil.cropBitmap2(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2);
                                            }
                                            int a2 = (int) (new File(path).length() / 1024);

                                            if (a2 > 30) {
                                                BitmapUtil.cropBitmap2(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2);
                                            }

                                            WXMediaMessage msg = new WXMediaMessage(imageObject);
                                            // For files of 30 KB or less, the shared file itself
                                            // is sent as thumbData. Larger files use the
                                            // _thumb.png file built from the hashCode base name
                                            // above, so that file must exist by this point.
                                            msg.thumbData = readFileBytes(a <= 30 ? mypath : (AppPaths.tempDir + String.valueOf(mypath.hashCode()) + (a <= 30 ? ".png" : "_thumb.png")));

                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                            req.transaction = timestampSuffix("emoji");
                                            req.message = msg;
                                            // The emoji is sent to a chat session, not to the
                                            // timeline.
                                            req.scene = SendMessageToWX.Req.WXSceneSession;

                                            iwxapi.sendReq(req);
                                            uiHandler.post(dismissDialogRunnable);
                                            if (bitmap != null) {
                                                bitmap.recycle();
                                            }
                                        }
                                    }
                                }).start();
                            }
                        };
                    } else {
                        if (previewImage2 != null) {

                            loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到微信…");
                            loadingDialog.show();
                            bitmap = null;
                            if (previewImage2.bitmap.getWidth() > 300 * currentScale && !previewImage2.isOnlineText) {

                                float size = 300 * currentScale / previewImage2.bitmap.getWidth();
                                bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * size));
                            }

                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Bitmap source;
                                    if (null != bitmap)
                                        source = bitmap;
                                    else
                                        source = previewImage2.bitmap;

                                    if (previewImage2.bitmap.getWidth() > 300 * currentScale && previewImage2.isOnlineText) {

                                        float ratio = (300 * currentScale) / previewImage2.bitmap.getWidth();
                                        int size = (int) (previewImage2.onlineFont.getFont_size() * ratio);
                                        int fontspace = previewImage2.fontSpaceHeight;
                                        int space = fontspace * size / 50;
                                        if (fontspace == 0) {
                                            space = 0;
                                        } else if (space < 1) {
                                            space = 1;
                                        }
                                        RequestOnlineFontPicBean picBean = HttpServer.getOnlineTextPic(previewImage2.userId, previewImage2.onlineFont, previewImage2.textType, previewImage2.textContent, previewImage2.transparent, size, space);
                                        if (picBean != null) {
                                            source = imageCache.a(picBean.getId());
                                        }
                                    }
                                    Bitmap bqq = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas c = new Canvas(bqq);
                                    // 增加抗锯齿
                                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                    c.drawARGB(0, 255, 255, 255);
                                    Paint paint = new Paint();
                                    c.drawBitmap(source, 0, 0, paint);

                                    // 设置文件缓存路径
                                    FileCache mCache = new FileCache(ZenmeNiaWenziUi.this);
                                    File file = mCache.getWenziShareQQFile("shareWeixin");
                                    //获取文件绝对路径
                                    String mypath = file.getPath();
                                    // 把图片存入文件 保存图片
                                    FileUtil.writeImage(bqq, mypath, 100);

                                    if (!Util.isInstallWx()) {
                                        uiHandler.post(notInstalledRunnable);
                                    } else {

                                        // 分享记录
                                        {
                                            List<b.a.a.j.l> il = new ArrayList<b.a.a.j.l>();
                                            il.add(new b.a.a.j.l("acname", "zenmenia_share"));
                                            il.add(new b.a.a.j.l("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                            il.add(new b.a.a.j.l("topicid", "-1"));
                                            il.add(new b.a.a.j.l("subject_id", "0"));
                                            il.add(new b.a.a.j.l("type", "1"));
                                            il.add(new b.a.a.j.l("msg", "1"));
                                            il.add(new b.a.a.j.l("v1", "7"));

                                            HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, il, null, false, false,
                                                    new HttpCallback.HttpCallbackReturnString() {
                                                        @Override
                                                        public void onReceive(String result, String... param) {

                                                        }

                                                        @Override
                                                        public void onFail(String errorCode, String... param) {

                                                        }
                                                    }, context, "");
                                            httpSender.access();
                                        }

                                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);

                                        iwxapi.handleIntent(getIntent(), new IWXAPIEventHandler() {
                                            @Override
                                            public void onReq(BaseReq baseReq) {
                                            }

                                            @Override
                                            public void onResp(BaseResp baseResp) {
                                            }
                                        });

                                        iwxapi.registerApp("YOUR_WX_APP_ID");
                                        int a = (int) (new File(mypath).length() / 1024);

                                        if (a > 30) {
                                            BitmapUtil.cropBitmap1(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2, mypath);
                                        }

                                        WXEmojiObject imageObject = new WXEmojiObject(mypath);
                                        String path = AppPaths.tempDir + String.valueOf(mypath.hashCode()) + "_thumb.png";
                                        int a1 = (int) (new File(path).length() / 1024);
                                        if (a1 > 30) {
                                            BitmapUtil.cropBitmap2(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2);
                                        }

                                        int a2 = (int) (new File(path).length() / 1024);
                                        if (a2 > 30) {
                                            BitmapUtil.cropBitmap2(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2);
                                        }
                                        WXMediaMessage msg = new WXMediaMessage(imageObject);
                                        msg.thumbData = readFileBytes(a <= 30 ? mypath : (AppPaths.tempDir + String.valueOf(mypath.hashCode()) + (a <= 30 ? ".png" : "_thumb.png")));

                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = timestampSuffix("emoji");
                                        req.message = msg;
                                        req.scene = SendMessageToWX.Req.WXSceneSession;

                                        iwxapi.sendReq(req);
                                        uiHandler.post(dismissDialogRunnable);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }

        });

        findViewById(R.id.ppBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (!canSend) {
                    handleShareClick(R.id.ppBtn);
                } else {
                    float scale = baseScale - (baseScale / 10 * (6 - scaleLevel));
                    float currentScale = scale / baseScale;
                    if (!"".equals(textInput.getText()) && textInput.getVisibility() == View.VISIBLE) {
                        callback = new DismissCallback() {
                            @Override
                            public void onDismiss2() {
                                callback = null;
                                loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到泡泡…");
                                loadingDialog.show();
                                bitmap = null;

                                // PaoPao uses a fixed 500 px width limit that does not depend on
                                // scaleLevel. Text of 500 px or less is sent at the preview's own
                                // size.
                                if (previewImage2.bitmap.getWidth() > 500 && !previewImage2.isOnlineText) {
                                    float size = 500f / previewImage2.bitmap.getWidth();
                                    bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * size));
                                }

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Bitmap source;
                                        if (null != bitmap)
                                            source = bitmap;
                                        else
                                            source = previewImage2.bitmap;

                                        if (previewImage2.bitmap.getWidth() > 500 && previewImage2.isOnlineText) {

                                            float ratio = 500f / previewImage2.bitmap.getWidth();
                                            int size = (int) (previewImage2.onlineFont.getFont_size() * ratio);
                                            int fontspace = previewImage2.fontSpaceHeight;
                                            int space = fontspace * size / 50;
                                            if (fontspace == 0) {
                                                space = 0;
                                            } else if (space < 1) {
                                                space = 1;
                                            }
                                            RequestOnlineFontPicBean picBean = HttpServer.getOnlineTextPic(previewImage2.userId, previewImage2.onlineFont, previewImage2.textType, previewImage2.textContent, previewImage2.transparent, size, space);
                                            if (picBean != null) {
                                                source = imageCache.a(picBean.getId());
                                            }
                                        }
                                        // The PaoPao image is the source on an opaque white
                                        // background with no margin. The width and height are read
                                        // back from bqq so the receiver gets the real pixel size.
                                        Bitmap bqq = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas c = new Canvas(bqq);
                                        // 增加抗锯齿
                                        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                        c.drawARGB(255, 255, 255, 255);
                                        Paint paint = new Paint();
                                        c.drawBitmap(source, 0, 0, paint);

                                        int height = bqq.getHeight(), width = bqq.getWidth();

                                        // 生成唯一文件名
                                        String fileName = "paopao" + System.currentTimeMillis();
                                        // 设置文件缓存路径
                                        FileCache mCache = new FileCache(ZenmeNiaWenziUi.this);
                                        // The millisecond timestamp gives each PaoPao share its
                                        // own file, unlike the fixed names used for QQ, WeChat and
                                        // save.
                                        File file = mCache.getWenziSharePPFile(fileName);
                                        //获取文件绝对路径
                                        String mypath = file.getPath();
                                        // 把图片存入文件 保存图片
                                        FileUtil.writeImage(bqq, mypath, 100);

                                        Intent intent = new Intent(context, SharePaoPaoActivity.class);
                                        // 使用bundle封装path和实际宽高
                                        Bundle mBundleShare = new Bundle();
                                        // The path and size go both inside SharePpBean under
                                        // "data" and as separate "w" and "h" ints.
                                        // SharePaoPaoActivity may read either, so both must stay
                                        // in step.
                                        SharePpBean mShareBean = new SharePpBean(mypath, width, height);
                                        mBundleShare.putSerializable("data", mShareBean);
                                        mBundleShare.putInt("w", width);
                                        mBundleShare.putInt("h", height);
                                        intent.putExtras(mBundleShare);
                                        // The activity is started from the worker thread through
                                        // context, before the dialog is dismissed.
                                        context.startActivity(intent);
                                        uiHandler.post(dismissDialogRunnable);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                }).start();
                            }
                        };
                        // Here callback is assigned before showText is called.
                        showText(v);

                    } else {
                        //判断登录是否
                        if (previewImage2 != null && GlobalApplication.requireLogin(ZenmeNiaWenziUi.this)) {
                            loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到泡泡…");
                            loadingDialog.show();
                            bitmap = null;

                            if (previewImage2.bitmap.getWidth() > 500 && !previewImage2.isOnlineText) {
                                float size = 500f / previewImage2.bitmap.getWidth();
                                bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * size));
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    Bitmap source;
                                    if (null != bitmap)
                                        source = bitmap;
                                    else
                                        source = previewImage2.bitmap;
                                    if (previewImage2.bitmap.getWidth() > 500 && previewImage2.isOnlineText) {

                                        float ratio = 500f / previewImage2.bitmap.getWidth();
                                        int size = (int) (previewImage2.onlineFont.getFont_size() * ratio);
                                        int fontspace = previewImage2.fontSpaceHeight;
                                        int space = fontspace * size / 50;
                                        if (fontspace == 0) {
                                            space = 0;
                                        } else if (space < 1) {
                                            space = 1;
                                        }
                                        RequestOnlineFontPicBean picBean = HttpServer.getOnlineTextPic(previewImage2.userId, previewImage2.onlineFont, previewImage2.textType, previewImage2.textContent, previewImage2.transparent, size, space);
                                        if (picBean != null) {
                                            source = imageCache.a(picBean.getId());
                                        }
                                    }
                                    Bitmap bqq = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas c = new Canvas(bqq);
                                    // 增加抗锯齿
                                    c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                    c.drawARGB(255, 255, 255, 255);
                                    Paint paint = new Paint();
                                    c.drawBitmap(source, 0, 0, paint);

                                    int height = bqq.getHeight(), width = bqq.getWidth();

                                    // 生成唯一文件名
                                    String fileName = "paopao" + System.currentTimeMillis();
                                    // 设置文件缓存路径
                                    FileCache mCache = new FileCache(ZenmeNiaWenziUi.this);
                                    File file = mCache.getWenziSharePPFile(fileName);
                                    //获取文件绝对路径
                                    String mypath = file.getPath();
                                    // 把图片存入文件 保存图片
                                    FileUtil.writeImage(bqq, mypath, 100);

                                    Intent intent = new Intent(context, SharePaoPaoActivity.class);
                                    // 使用bundle封装path和实际宽高
                                    Bundle mBundleShare = new Bundle();
                                    SharePpBean mShareBean = new SharePpBean(mypath, width, height);
                                    mBundleShare.putSerializable("data", mShareBean);
                                    mBundleShare.putInt("w", width);
                                    mBundleShare.putInt("h", height);
                                    intent.putExtras(mBundleShare);

                                    context.startActivity(intent);

                                    uiHandler.post(dismissDialogRunnable);
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }

        });

        findViewById(R.id.savePicBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                if (!canSend) {
                    handleShareClick(R.id.savePicBtn);
                } else {
                    // 保存记录
                    List<b.a.a.j.l> il = new ArrayList<b.a.a.j.l>();
                    // The save record is queued before the preview is checked, so it is sent even
                    // when there is nothing to save. Its exceptions are not shown to the user.
                    il.add(new b.a.a.j.l("acname", "yxs4_pic_save"));
                    il.add(new b.a.a.j.l("v1", ""));
                    il.add(new b.a.a.j.l("topicid", "-1"));

                    // The save record takes the user id from getUserId, not from the login bean
                    // used by the share records.
                    String uid = GlobalApplication.getInstance().getUserId();
                    il.add(new b.a.a.j.l("userid", uid));
                    HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, il, null, false, true,
                            new HttpCallback.HttpCallbackReturnString() {

                                @Override
                                public void onReceive(String result, String... param) {

                                }

                                @Override
                                public void onFail(String errorCode, String... param) {

                                }
                            }, context, "0");
                    httpSender.setShowException(false);
                    HttpFactory.getInstance().execRequest(httpSender);
                    float scale = baseScale - (baseScale / 10 * (6 - scaleLevel));
                    final float currentScale = scale / baseScale;
                    if (!"".equals(textInput.getText()) && textInput.getVisibility() == View.VISIBLE) {
                        showText(v);
                        callback = new DismissCallback() {
                            @Override
                            public void onDismiss2() {
                                callback = null;
                                loadingDialog = new LoadingDialog(context, R.style.dialog, "保存到手机…");
                                loadingDialog.show();
                                bitmap = null;
                                Debug.Log(400 * currentScale);
                                // The save size limit is 500 * currentScale. Example: currentScale
                                // 0.8 caps the width at 400 px.
                                if (previewImage2.bitmap.getWidth() * previewImage2.scaleRatio > currentScale * 500 && !previewImage2.isOnlineText) {
                                    float ratio = (currentScale * 500) / previewImage2.bitmap.getWidth();
                                    bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * ratio));
                                } else if (!previewImage2.isOnlineText) {
                                    bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * previewImage2.scaleRatio));
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        float top = 30;
                                        Bitmap source;
                                        if (null != bitmap)
                                            source = bitmap;
                                        else
                                            source = previewImage2.bitmap;

                                        if (previewImage2.bitmap.getWidth() > 500 * currentScale && previewImage2.isOnlineText) {

                                            float ratio = (500 * currentScale) / previewImage2.bitmap.getWidth();
                                            int size = (int) (previewImage2.onlineFont.getFont_size() * ratio);
                                            int fontspace = previewImage2.fontSpaceHeight;
                                            int space = fontspace * size / 50;
                                            if (fontspace == 0) {
                                                space = 0;
                                            } else if (space < 1) {
                                                space = 1;
                                            }
                                            RequestOnlineFontPicBean picBean = HttpServer.getOnlineTextPic(previewImage2.userId, previewImage2.onlineFont, previewImage2.textType, previewImage2.textContent, previewImage2.transparent, size, space);
                                            if (picBean != null) {
                                                source = imageCache.a(picBean.getId());
                                            }
                                        }
                                        int width = source.getWidth() + (previewImage2.isOnlineText ? 60 : 30);
                                        float height = source.getHeight();
                                        // The saved image pads local text to at least 200 px high,
                                        // or adds 30 px once it is 140 px or taller, and always
                                        // adds 30 px of width. Online text doubles those margins
                                        // to 60 px and scales the 140 and 200 limits by
                                        // currentScale. Example: local text 120 px high gives a
                                        // canvas 200 px high.
                                        Bitmap bqq = Bitmap.createBitmap(width, (int) ((previewImage2.isOnlineText
                                                ? source.getHeight() >= currentScale * 140 ? 60 : currentScale * 200 - source.getHeight()
                                                : source.getHeight() >= 140 ? 30 : 200 - source.getHeight()) + height), Bitmap.Config.ARGB_8888);
                                        Canvas c = new Canvas(bqq);
                                        // 增加抗锯齿
                                        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                        c.drawARGB(255, 255, 255, 255);
                                        Paint paint = new Paint();
                                        paint.setAntiAlias(true);
                                        float left = previewImage2.isOnlineText ? 30f : 15f;
                                        if (previewImage2.isOnlineText) {
                                            // Tall online text keeps the default top of 30 px,
                                            // half of its 60 px extra height.
                                            if (!(source.getHeight() >= currentScale * 140)) {
                                                top = (currentScale * 200 - source.getHeight()) / 2;
                                            }
                                        } else {
                                            // Short local text is centred. Example: 120 px high in
                                            // 200 gives top = 40. Tall text sits 15 px from the
                                            // top, with left fixed at 15 px, half the extra width.
                                            top = source.getHeight() >= 140 ? 15 : (200 - source.getHeight()) / 2;
                                        }
                                        c.drawBitmap(source, left, top, paint);

                                        // 设置文件缓存路径
                                        FileCache mCache = new FileCache(ZenmeNiaWenziUi.this);
                                        File file = mCache.getWenziShareQQFile("savePicBtn");
                                        //获取文件绝对路径
                                        String mypath = file.getPath();
                                        // 把图片存入文件 保存图片
                                        FileUtil.writeImage(bqq, mypath, 100);
                                        // The image is first written to the fixed cache name
                                        // "savePicBtn", then copied to the album. The success tip
                                        // is posted only after the copy.
                                        FileUtil.copyBitmapToAlbum(ZenmeNiaWenziUi.this, new File(mypath));

                                        uiHandler.post(saveSuccessRunnable);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }
                                }).start();
                            }
                        };
                    } else if (previewImage2 != null) {
                        loadingDialog = new LoadingDialog(context, R.style.dialog, "保存到手机…");
                        loadingDialog.show();
                        bitmap = null;
                        if (previewImage2.bitmap.getWidth() * previewImage2.scaleRatio > 500 * currentScale && !previewImage2.isOnlineText) {
                            float ratio = (500 * currentScale) / previewImage2.bitmap.getWidth();
                            bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * ratio));
                        } else if (!previewImage2.isOnlineText) {
                            bitmap = previewImage2.createTextBitmap((int) (previewImage2.textSize * previewImage2.scaleRatio));
                        }
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                float top = 30;
                                Bitmap source;
                                if (null != bitmap)
                                    source = bitmap;
                                else
                                    source = previewImage2.bitmap;
                                if (previewImage2.bitmap.getWidth() > 500 * currentScale && previewImage2.isOnlineText) {
                                    float ratio = (500 * currentScale) / previewImage2.bitmap.getWidth();
                                    int size = (int) (previewImage2.onlineFont.getFont_size() * ratio);
                                    int fontspace = previewImage2.fontSpaceHeight;
                                    int space = fontspace * size / 50;
                                    if (fontspace == 0) {
                                        space = 0;
                                    } else if (space < 1) {
                                        space = 1;
                                    }
                                    RequestOnlineFontPicBean picBean = HttpServer.getOnlineTextPic(previewImage2.userId, previewImage2.onlineFont, previewImage2.textType, previewImage2.textContent, previewImage2.transparent, size, space);
                                    if (picBean != null) {
                                        source = imageCache.a(picBean.getId());
                                    }
                                }
                                int width = source.getWidth() + (previewImage2.isOnlineText ? 60 : 30);
                                float height = source.getHeight();

                                Bitmap bqq = Bitmap.createBitmap(width, (int) ((previewImage2.isOnlineText
                                        ? source.getHeight() >= currentScale * 140 ? 60 : currentScale * 200 - source.getHeight()
                                        : source.getHeight() >= 140 ? 30 : 200 - source.getHeight()) + height), Bitmap.Config.ARGB_8888);
                                Canvas c = new Canvas(bqq);
                                // 增加抗锯齿
                                c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                c.drawARGB(255, 255, 255, 255);
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                float left = previewImage2.isOnlineText ? 30f : 15f;
                                if (previewImage2.isOnlineText) {
                                    if (!(source.getHeight() >= currentScale * 140)) {
                                        top = (currentScale * 200 - source.getHeight()) / 2;
                                    }
                                } else {
                                    top = source.getHeight() >= 140 ? 15 : (200 - source.getHeight()) / 2;
                                }
                                c.drawBitmap(source, left, top, paint);

                                // 设置文件缓存路径
                                FileCache mCache = new FileCache(ZenmeNiaWenziUi.this);
                                File file = mCache.getWenziShareQQFile("savePicBtn");
                                //获取文件绝对路径
                                String mypath = file.getPath();
                                // 把图片存入文件 保存图片
                                FileUtil.writeImage(bqq, mypath, 100);
                                FileUtil.copyBitmapToAlbum(ZenmeNiaWenziUi.this, new File(mypath));
                                uiHandler.post(saveSuccessRunnable);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            }
                        };
                        new Thread(runnable).start();
                    }
                }
            }
        });

    }

}
