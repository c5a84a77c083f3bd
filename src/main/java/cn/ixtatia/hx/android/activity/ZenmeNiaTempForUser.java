/*
 * Lets a user pick a template from a material package, clone it from the server, draw its
 * background, pictures and text on a canvas, and then share the result or open it in the full
 * editor. Startup asks for the package list. Its reply selects the first package and loads that
 * package's detail, which fills the template grid. Tapping a template sends a clone request. The
 * returned XML bean is walked on a worker thread that checks each image, and each view is then
 * built on the UI thread. All network replies come back through onReceive and onFail, routed by
 * the action name passed as the first extra. A static handler carries text edits and package or
 * template picks from other screens, and the loadingBusy flag allows only one template load at a
 * time.
 */
package cn.ixtatia.hx.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.TempsListAdapter;
import cn.ixtatia.hx.android.fragment.FacePageFragment;
import cn.ixtatia.hx.android.fragment.TempPageFragment;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.android.widget.astuetz.PageFragment;
import cn.ixtatia.hx.android.widget.astuetz.PageFragmentHolder;
import cn.ixtatia.hx.android.widget.dialog.ChangeFaceDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.TextEditDialog;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.PasterShopBean;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.bean.TopicBean;
import cn.ixtatia.hx.util.Common;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.ObjectSaveUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.common.StringUtils;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;
import cn.ixtatia.hx.util.image.BitmapUtil;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.internal.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target for its own views: pager page changes, clicks, selection events from
 * both element layouts, the tab strip's touch interception, and every HTTP reply it sends. Most
 * fields are view references set once in initViews. The lists are filled by network replies and
 * emptied in releaseData.
 */
public class ZenmeNiaTempForUser extends BaseUi implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ZenmeNiaFrameLayout.OutInClickListener,
        ZenmeNiaFrameLayout.SelClickListener, ScrollLinearLayout.ScrollListener,
        HttpCallback.HttpCallbackReturnString {

    /**
     * handler
     */
    public static ZenmeNiaHandler handler;

    /**
     * Second element layout that receives the same selection listeners as elementView. Touches on
     * a template face view mark and select the view in both layouts, so the two stay in step.
     */
    private ZenmeNiaLayoutFragmentLayout pdLayout;

    /**
     * Spinner block inside the loadings overlay; it is shown by showLoadingAnim and hidden by
     * hideLoading.
     */
    private LinearLayout loadingLayout;
    /**
     * Block for the no-network state; every path shown here only hides it.
     */
    private LinearLayout noIntentLayout;

    // wordart
    private View textViewBlock;
    /**
     * Caption typed by the user. When it is non-empty it is stored as an extra text view in the
     * draft, and its size is fitted by the handler's message 1.
     */
    private TextView textView;

    // bottom matter panel
    private View glyProgress;
    /**
     * Horizontal grid of the selected package's templates. It is hidden behind glyProgress until a
     * package detail reply arrives.
     */
    private RecyclerView glyRecycler;
    private TextView tempTitle;
    private View moreButton;
    private GridLayoutManager gridManager;
    private TempsListAdapter tempsAdapter;

    /**
     * Static, so the suffix choice is shared by every instance. Any value other than 0, 2 or 3
     * leaves background urls unchanged, and only 0 makes buildDraftParcel mark the draft as full.
     */
    public static int sizeMode = 3;// 背景图后缀：0 为 _b，2 为 _m，3 为 _s
    /**
     * Static id counter for created views. Each image or text view takes the current value and
     * then increments it; clearing the canvas does not reset it.
     */
    public static int nextViewId = 1000;// 下一个控件id
    private ToolsPkgBean toolsPkg;
    // pacage
    private ToolsPkgBean.toolPkgBean selectedPkg;
    private PackageInfoBean.elelist selectedElement;
    /**
     * Width and height of the template's own design canvas, read from the clone reply. Positions
     * and scales are multiplied by the on-screen width divided by canvasWidth, so a 1080 px canvas
     * showing a 720 px template gives a factor of 1.5.
     */
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Created on the first buildDraftParcel call and reused afterwards. Fields that are set only
     * when present, such as the background name, keep their earlier values between calls.
     */
    private ZenmeNiaParcelable draftParcel;

    private LoadingDialog msgDialog;

    // face popup
    private View faceChangeView;
    private PopupWindow faceChangePopup;

    // listener
    private PkgListListener pkgListListener;
    private PkgDetailListener pkgDetailListener;

    private TabPagerAdapter pagerAdapter;
    public TextView tab1Btn;
    public TextView tab2Btn;
    // canvas layout
    public FrameLayout canvas;
    public FrameLayout shadowCanvas;
    protected ZenmeNiaFrameLayout elementView;
    private ImageView phoneBgView;
    private ImageView sceneBgView;
    private RelativeLayout rootLayout;
    private ScrollLinearLayout tabsLayout;
    private ViewPager matterPager;
    /**
     * Package list from the last list reply. loadPkgList clears it before sending a new request,
     * and the reply appends to it.
     */
    private List<ToolsPkgBean.toolPkgBean> toolPkgList = new ArrayList<ToolsPkgBean.toolPkgBean>();
    /**
     * Most-recent-first list of chosen packages, at most three. It is read from preferences at
     * startup and written back on destroy.
     */
    private List<ToolsPkgBean.toolPkgBean> recentPkgs = new ArrayList<ToolsPkgBean.toolPkgBean>();
    private List<ToolsPkgBean.toolPkgBean> facePkgs = new ArrayList<ToolsPkgBean.toolPkgBean>();
    /**
     * Starts as an empty bean, so the tab-strip pull can read a title before any detail reply
     * arrives. Each detail reply replaces it.
     */
    private PackageInfoBean packageInfo = new PackageInfoBean();
    /**
     * Templates of the selected package. The grid adapter holds this same list, so every change
     * must be followed by notifyDataSetChanged.
     */
    private List<PackageInfoBean.elelist> elements = new ArrayList<PackageInfoBean.elelist>();
    /**
     * Parsed clone reply. Editing requires it to be non-null; loadTempImages walks its list.
     */
    protected RequestXmlBean xmlBean;

    /**
     * Tags are appended on every instantiateItem call, so the list can hold the same tag more than
     * once.
     */
    protected List<String> fragmentTags = new ArrayList<String>();
    /**
     * Last page reported by onPageSelected. showMatterPanel returns the pager to this page.
     */
    private int currentPage = 0;

    public int offsetX = 0;
    public int offsetY = 0;
    public int zenmeniaType = 0;

    /**
     * Loader used both off the UI thread, to check image availability, and on it, to decode
     * bitmaps for views.
     */
    private ImageLoader imageLoader = new ImageLoader(this);

    private Interpolator easeInterpolator = new DecelerateInterpolator();

    /**
     * A new intent reuses this activity with its current package data. It only empties the canvas
     * and reopens the panel; any exception there is dropped.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            clearCanvas();
            showMatterPanel();
        } catch (Exception e) {

        }
    }

    /**
     * requestWindowFeature has to run before setContentView, so the window setup comes before
     * super.onCreate. initHandler runs before anything can post to the static handler, for example
     * popup dismissals or the tab-strip snap-back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Full screen with low-profile system bars is applied only above API 14. Any error is
            // logged, and the activity continues with normal window flags.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zenmenia_temp);

        // zenmenia_type is read before initViews, which checks for 19.
        if (getIntent().hasExtra("zenmenia_type")) {
            zenmeniaType = getIntent().getIntExtra("zenmenia_type", 0);
        }
        initHandler();
        initViews();
        initExtra();
        initFacePopup();

        // 先加载本地缓存
        loadRecentPkgs();

        // 加载面板数据
        loadPkgList();
        // The list, detail and face-package requests run independently. Their replies can arrive
        // in any order, and each is identified in onReceive by its action name.
        loadFacePkgs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System bars reappear after the activity is covered, so they are hidden again on every
        // resume.
        hideSystemUi();
    }

    /**
     * 重设画布宽高
     */
    private void applyCanvasSize() {
        // Divides before multiplying, so the remainder is dropped. A 1080 px screen gives 270 * 3
        // = 810 px, and so does 1083 px.
        int width = GlobalApplication.getInstance().screenWidth;
        // 高为宽的 3/4
        int height = width / 4 * 3;

        // 设置canvas宽高
        canvas.getLayoutParams().width = width;
        shadowCanvas.getLayoutParams().width = width;
        // The loadings overlay gets the canvas size so the spinner covers exactly the drawing
        // area.
        findViewById(R.id.loadings).getLayoutParams().width = width;
        canvas.getLayoutParams().height = height;
        shadowCanvas.getLayoutParams().height = height;
        findViewById(R.id.loadings).getLayoutParams().height = height;
    }

    /**
     * Binds views and listeners and builds the pager. It reads zenmeniaType, so onCreate sets that
     * field first. It ends by forcing the page-0 tab state and showing the panel.
     */
    private void initViews() {
        // Type 19 is the publishing flow, and it swaps the confirm icon for a share icon.
        if (zenmeniaType == 19) {
            ((ImageView) findViewById(R.id.ok)).setImageDrawable(getResources()
                    .getDrawable(R.drawable.fenxiang));
        }
        pdLayout = ((ZenmeNiaLayoutFragmentLayout) findViewById(R.id.pdlayout));

        canvas = (FrameLayout) findViewById(R.id.canvas);
        shadowCanvas = (FrameLayout) findViewById(R.id.shadow_canvas);

        phoneBgView = (ImageView) findViewById(R.id.phoneBgView);
        // Tags record whether a background image has been assigned. addViewFromXml sets them to
        // true, and clearCanvasContents sets them back to false.
        phoneBgView.setTag(false);
        sceneBgView = (ImageView) findViewById(R.id.sceneBgView);
        sceneBgView.setTag(false);

        elementView = (ZenmeNiaFrameLayout) findViewById(R.id.elementView);
        elementView.setSelClickListener(this);
        elementView.setOutInClickListener(this);

        pdLayout.setSelClickListener(this);
        pdLayout.setOutInClickListener(this);

        findViewById(R.id.edit_temp).setOnClickListener(this);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        noIntentLayout = ((LinearLayout) findViewById(R.id.no_intent));

        // word art
        textViewBlock = findViewById(R.id.text_view);
        textView = (TextView) findViewById(R.id.text);
        textView.setOnClickListener(this);
        // The caption block is a quarter of the screen width tall, for example 270 px on a 1080 px
        // screen.
        textViewBlock.getLayoutParams().height = Util.getDisplayMetrics().widthPixels / 4;

        // 模板面板
        glyProgress = this.findViewById(R.id.gly_progress);
        glyRecycler = (RecyclerView) this.findViewById(R.id.imageGly);

        // One span with horizontal orientation gives a single scrolling row of templates.
        gridManager = new GridLayoutManager(this, 1);
        gridManager.setOrientation(GridLayoutManager.HORIZONTAL);
        glyRecycler.setLayoutManager(gridManager);

        tempsAdapter = new TempsListAdapter(elements, this);
        glyRecycler.setAdapter(tempsAdapter);

        // The progress view shows until a package detail reply calls setGridVisible(true).
        setGridVisible(false);

        // Returning scrollLocked consumes touches on the grid while the tab strip is being pulled
        // upward, so the row does not scroll sideways during a vertical pull.
        glyRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scrollLocked;
            }
        });

        tempsAdapter
                .setOnItemClickListener(new TempsListAdapter.OnItemClickListener() {
                    @Override
                    public void itemClick(int pos) {
                        // Positions map straight into elements, because the adapter holds that
                        // list.
                        onSelectElement(tempsAdapter.getItem(pos));
                    }
                });

        tempTitle = (TextView) findViewById(R.id.temp_title);
        moreButton = findViewById(R.id.more);
        moreButton.setOnClickListener(this);

        tabsLayout = (ScrollLinearLayout) findViewById(R.id.small_tabs_layout);
        tabsLayout.setOnScollListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        tab1Btn = (TextView) findViewById(R.id.tab1RBtn);
        tab1Btn.setOnClickListener(this);
        tab2Btn = (TextView) findViewById(R.id.tab2RBtn);
        tab2Btn.setOnClickListener(this);

        // 面板Tab(模板、表情)
        matterPager = (ViewPager) findViewById(R.id.matter_group_viewpager);
        matterPager.addOnPageChangeListener(this);

        // Built with the support fragment manager, so pages survive as retained fragments tagged
        // by createFragmentTag.
        pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());
        matterPager.setAdapter(pagerAdapter);

        applyCanvasSize();

        // 触发设置第一个选中状态
        onPageSelected(0);

        // 初始显示面板
        rootLayout.findViewById(R.id.matter).setVisibility(View.VISIBLE);
        rootLayout.findViewById(R.id.matter_bg).setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        matterPager.setCurrentItem(0, false);
    }

    /**
     * 换脸弹窗
     */
    private void initFacePopup() {
        // Builds the face-tool popup once. showFaceChangePopup reuses it for every selected face.
        faceChangeView = this.getLayoutInflater().inflate(
                R.layout.popupwindow_face_change, null);

        faceChangePopup = new PopupWindow(this);
        faceChangePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        faceChangePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        faceChangePopup.setContentView(faceChangeView);
        faceChangePopup.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.TRANSPARENT));
        faceChangePopup.setOutsideTouchable(true);
        // Dialogs and popups bring back the system bars, so they are hidden again 100 ms after
        // dismissal. This posts to the static handler, which onCreate creates before this method
        // runs.
        faceChangePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideSystemUi();
                    }
                }, 100);
            }
        });

        // Each button gets its own listener instance. The listener reads the current selection
        // when the button is clicked, not when the popup is opened.
        faceChangeView.findViewById(R.id.an_huanl).setOnClickListener(
                new ToolClickListener());
        faceChangeView.findViewById(R.id.an_koul).setOnClickListener(
                new ToolClickListener());
        faceChangeView.findViewById(R.id.an_fanz).setOnClickListener(
                new ToolClickListener());

    }

    /**
     * A view whose top is more than 140 px above its parent gets the popup shifted up by the
     * popup's height. Otherwise the popup is shifted up by the anchor's own height, so it sits
     * over the top of the view.
     */
    public void showFaceChangePopup(HSuperImageView anchor) {
        if (anchor.getTop() < -140) {// 超出上方屏幕区域
            faceChangePopup.showAsDropDown(anchor, 0, -faceChangeView.getHeight());
        } else {
            faceChangePopup.showAsDropDown(anchor, 0, -anchor.getHeight());
        }
    }

    /**
     * 换脸弹窗工具栏
     */
    public class ToolClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            HSuperImageView current = ZenmeNiaTempForUser.this.getCurrSelView2();
            switch (v.getId()) {
                case R.id.an_huanl:
                    showChangeFaceDialog();
                    break;
                case R.id.an_koul:
                    openPhotoSelect();
                    break;
                case R.id.an_fanz:
                    if (current != null) {
                        current.toggleFlip();
                    }
                    break;
            }

        }
    }

    /**
     * 表情最近使用，保留最新使用的3个
     */
    private void addRecentPkg(ToolsPkgBean.toolPkgBean bean) {
        if (recentPkgs.contains(bean)) {
            recentPkgs.remove(bean);
        }
        if (recentPkgs.size() == 3) {
            recentPkgs.remove(2);
        }
        recentPkgs.add(0, bean);
    }

    /**
     * 载入表情最近使用
     */
    private void loadRecentPkgs() {
        String localRecents = AppPrefs.getRecentPkgsJson();
        if (!StringUtils.isEmpty(localRecents)) {
            try {
                Gson gson = new Gson();
                List<ToolsPkgBean.toolPkgBean> pkgs = gson.fromJson(
                        localRecents, new TypeToken<List<ToolsPkgBean.toolPkgBean>>() {
                        }.getType());
                if (pkgs != null && pkgs.size() > 0) {
                    recentPkgs.addAll(pkgs);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 保存表情最新使用
     */
    private void saveRecentPkgs() {
        // Writes on a new thread. releaseData clears other lists but not recentPkgs, so the thread
        // still has data to save. An empty list writes nothing, which leaves the earlier saved
        // value in place.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (recentPkgs.size() > 0) {
                    Gson gson = new Gson();
                    AppPrefs.setRecentPkgsJson(gson.toJson(recentPkgs));
                }
            }
        }).start();
    }

    /**
     * 取当前选中的pindaview
     */
    public HSuperImageView getCurrSelView2() {
        if (elementView == null) {
            return null;
        }
        return elementView.getCurrSelView();
    }

    private void initHandler() {
        handler = new ZenmeNiaHandler(this);
    }

    /**
     * Progress and grid are mutually exclusive: true shows the grid, false shows the spinner.
     */
    private void setGridVisible(boolean yes) {
        if (yes) {
            glyProgress.setVisibility(View.GONE);
            glyRecycler.setVisibility(View.VISIBLE);
        } else {
            glyProgress.setVisibility(View.VISIBLE);
            glyRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Taps are ignored while a load is running. A tap clears the canvas, shows the spinner and
     * sends the clone request. loadingBusy is cleared on the UI thread when loadTempImages
     * finishes or fails, or when the clone request fails.
     */
    private void onSelectElement(PackageInfoBean.elelist ab) {
        if (!loadingBusy) {
            loadingBusy = true;
            clearCanvas();
            showLoadingAnim();
            selectedElement = ab;
            if (selectedElement != null) {
                cloneTemplate();
            }
        }
    }

    /**
     * The slide and fade animations run only when the panel is hidden. The pager is moved back to
     * the last page in every case.
     */
    private void showMatterPanel() {
        if (rootLayout.findViewById(R.id.matter).getVisibility() == View.GONE) {
            rootLayout.findViewById(R.id.matter).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_in));
            rootLayout.findViewById(R.id.matter_bg).setAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.anim_alpha_enter1));
            rootLayout.findViewById(R.id.matter).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.matter_bg).setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
        }

        matterPager.setCurrentItem(currentPage, true);
    }

    /**
     * Hides the panel with animation only if it is visible, so repeated calls have no effect.
     */
    public void hideMatterPanel() {
        if (rootLayout.findViewById(R.id.matter).getVisibility() == View.VISIBLE) {
            rootLayout.findViewById(R.id.matter).setAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.anim_slide_down_out));
            rootLayout.findViewById(R.id.matter).setVisibility(View.GONE);

            rootLayout.findViewById(R.id.matter_bg).setAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.anim_alpha_exit2));
            rootLayout.findViewById(R.id.matter_bg).setVisibility(View.GONE);
        }
    }

    public List<PackageInfoBean.elelist> getElements() {
        return elements;
    }

    public List<ToolsPkgBean.toolPkgBean> getToolPkgs() {
        return toolPkgList;
    }

    public List<ToolsPkgBean.toolPkgBean> getRecentPkgs() {
        return recentPkgs;
    }

    public List<ToolsPkgBean.toolPkgBean> getFacePkgs() {
        return facePkgs;
    }

    public void backClick(View v) {
        hideMatterPanel();
    }

    public void back(View v) {
        Common.hideSoftInput((Activity) context, findViewById(R.id.back));
        finish();
    }

    /**
     * Does nothing without a selected package. The package goes to the recent list, and the grid
     * is emptied before the request so the old templates disappear. The list listener hears
     * onDetailRequest before the detail listener hears onDetailStart.
     */
    public void loadPkgDetail() {
        if (selectedPkg != null) {
            addRecentPkg(selectedPkg);
            elements.clear();
            tempsAdapter.notifyDataSetChanged();
            if (pkgListListener != null) {
                pkgListListener.onDetailRequest();
            }

            if (pkgDetailListener != null) {
                pkgDetailListener.onDetailStart();
            }
            ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "yxs6_lbqpkg_detail"));
            params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                    .getLoginBean().getUser_id() : "2"));
            params.add(new BasicNameValuePair("packageid", selectedPkg.getPackageId()));

            // The final array tags the request, and its first entry comes back as extra[0] in
            // onReceive and onFail to pick the handling branch.
            HttpSender task = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                    0, params, null, false, true, this,
                    this, new String[]{"yxs6_lbqpkg_detail"});
            HttpFactory.getInstance().execRequest(task);
        }
    }

    /**
     * Clears the package list before the request. The reply appends to it and then starts a detail
     * load for the first package.
     */
    public void loadPkgList() {
        toolPkgList.clear();

        // do load 表情
        if (pkgListListener != null) {
            pkgListListener.onListStart();
        }

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs6_lbqpkg_list"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2"));
        params.add(new BasicNameValuePair("type", "1"));

        HttpSender task = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, params, null, false, true, this, this,
                new String[]{"yxs6_lbqpkg_list"});
        HttpFactory.getInstance().execRequest(task);
    }

    /**
     * Requires selectedElement to be non-null; onSelectElement checks this before calling. The
     * element id is sent as the topic id, and the reply is handled in the yxs3_clone branch.
     */
    private void cloneTemplate() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs3_clone"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2"));

        params.add(new BasicNameValuePair("topicid", selectedElement.getEleid() + ""));

        HttpSender task = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, params, null, false, true, this,
                this, new String[]{"yxs3_clone"});
        HttpFactory.getInstance().execRequest(task);
    }

    /**
     * 换脸面板
     */
    private void loadFacePkgs() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs6_lbq_facepkg"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication
                .getLoginBean().getUser_id() : "2"));

        HttpSender task = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, params, null, false, true, this,
                this, new String[]{"yxs6_lbq_facepkg"});
        HttpFactory.getInstance().execRequest(task);
    }

    /**
     * Reports the failing url with HttpFactory's error code. Exceptions from this request are not
     * shown, and no reply branch handles it.
     */
    private void reportImageError(RequestXml url) {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("acname", "yxs3_img_err"));
        params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
        params.add(new BasicNameValuePair("v1", url.getUrl()));
        params.add(new BasicNameValuePair("v2", HttpFactory.ErrorCode));

        HttpSender task = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                0, params, null, false, true, this,
                this, new String[]{"yxs3_img_err"});
        task.setShowException(false);
        HttpFactory.getInstance().execRequest(task);
    }

    /**
     * 显示loading动画
     */
    private void showLoadingAnim() {
        findViewById(R.id.loadings).setVisibility(View.VISIBLE);
        findViewById(R.id.loadings).bringToFront();
        loadingLayout.setVisibility(View.VISIBLE);
        noIntentLayout.setVisibility(View.GONE);

        ImageView loadProgress = (ImageView) loadingLayout.findViewById(R.id.load_progress);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        animation.setInterpolator(new LinearInterpolator());
        loadProgress.setAnimation(animation);
    }

    private void hideLoading() {
        findViewById(R.id.loadings).setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noIntentLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on a new thread. Each entry's bitmap is downloaded only to record its width and is then
     * recycled. addViewFromXml loads the image again on the UI thread. The first missing image
     * stops the loop, shows the failure tip, resets loadingBusy and sends a report; views already
     * posted stay on the canvas.
     */
    private void loadTempImages() {
        Debug.Log("loading");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap;
                if (!FileUtil.isEmpty(xmlBean.getList())) {
                    // Read on the worker thread before any view is posted, so the scaling in
                    // addViewFromXml sees the values for this template.
                    canvasWidth = xmlBean.getImgCavasWidth();// 根据大图宽度适配总宽度
                    canvasHeight = xmlBean.getImgCavasHeight();
                    for (RequestXml xml : xmlBean.getList()) {
                        if (xml.getType().equals("xmlBackGroudView")) {
                            String url = xml.getUrl();
                            switch (sizeMode) {
                                case 0:
                                    url += "_b";
                                    break;
                                case 2:
                                    url += "_m";
                                    break;
                                case 3:
                                    url += "_s";
                                    break;
                                default:
                                    break;
                            }
                            bitmap = imageLoader.getBitmap(url);
                        } else {
                            // Relative urls get the image host prepended (the hx.server setting points
                            // it at the replacement server). The xml is updated in place, so
                            // addViewFromXml sees the full url.
                            if (!xml.getUrl().startsWith("http")) {
                                // Trailing slashes are stripped from the host before "/yxs" and
                                // the relative path are added, so a host value ending in "/" does
                                // not produce a doubled slash.
                                xml.setUrl(System.getProperty("hx.server", "http://img3.example/").replaceAll("/+$", "") + "/yxs" + xml.getUrl());
                            }
                            bitmap = imageLoader.getBitmap(xml.getUrl());
                        }

                        if (bitmap == null) {// something goes wrong
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadFailTip();
                                    hideLoading();
                                    loadingBusy = false;
                                }
                            });
                            reportImageError(xml);
                            return;
                        }

                        // Text entries use this stored width to compute scalew. The fetched copy
                        // is freed at once to save memory.
                        xml.setBitmapWidth(bitmap.getWidth());
                        bitmap.recycle();
                        addViewFromXml(xml);

                    }
                }

                // Runs only when every entry loaded, including an empty list. It clears the
                // spinner and releases the busy flag.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                        loadingBusy = false;
                    }
                });
            }
        }).start();
    }

    /**
     * Set by onSelectElement and cleared on the UI thread when template loading ends or fails.
     */
    private boolean loadingBusy = false;

    /**
     * extra[0] selects the branch. Parse errors are swallowed in every branch except clone, where
     * they show the failure tip and release the busy flag, because the spinner would otherwise
     * stay up.
     */
    @Override
    public void onReceive(String data, String... extra) {
        // load 表情
        if ("yxs6_lbqpkg_list".equals(extra[0])) {
            try {
                toolsPkg = new Gson().fromJson(data,
                        new TypeToken<ToolsPkgBean>() {
                        }.getType());
                // The list was cleared in loadPkgList, so this append leaves only the newest
                // reply. An empty list throws at get(0) inside the try, so no detail load starts.
                toolPkgList.addAll(toolsPkg.getList());

                if (pkgListListener != null) {
                    pkgListListener.onListLoaded();
                }

                // 默认取第一个
                selectedPkg = toolsPkg.getList().get(0);
                loadPkgDetail();

            } catch (Exception e) {
            }

            // load package detail
        } else if ("yxs6_lbqpkg_detail".equals(extra[0])) {

            try {
                packageInfo = new Gson().fromJson(data,
                        new TypeToken<PackageInfoBean>() {
                        }.getType());
                // loadPkgDetail emptied elements before the request, so after this append the grid
                // shows only this package's templates.
                elements.addAll(packageInfo.getElelist());

                // 加载模板，刷新界面
                tempTitle.setText(packageInfo.getPkgname());
                // The first tab shows the package title. The tab-strip pull sets it again from the
                // same bean.
                tab1Btn.setText(packageInfo.getPkgtitle());
                tempsAdapter.notifyDataSetChanged();

                setGridVisible(true);


                // 上层监听
                if (pkgDetailListener != null) {
                    pkgDetailListener.onDetailLoaded();
                }

            } catch (Exception e) {
            }

        } else if ("yxs3_clone".equals(extra[0])) {

            try {
                xmlBean = new Gson().fromJson(data,
                        new TypeToken<RequestXmlBean>() {
                        }.getType());
                // Image loading starts only after a successful parse. The busy flag stays set
                // until that thread reports back.
                loadTempImages();
            } catch (Exception e) {
                showLoadFailTip();
                hideLoading();
                loadingBusy = false;
            }

        } else if ("yxs6_lbq_facepkg".equals(extra[0])) {
            try {
                HttpResultListBean<PasterShopBean> resultListBean = new Gson().fromJson(data,
                        new TypeToken<HttpResultListBean<PasterShopBean>>() {
                        }.getType());
                facePkgs.clear();
                // Only the package list of the first result entry is used. An empty result throws
                // inside the try, so facePkgs stays empty after the clear.
                facePkgs.addAll(resultListBean.getList().get(0).getPkglist());
                Debug.Log("facePkglist" + facePkgs.size());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the detail, list and clone actions react to failure. The face-package and image-report
     * failures are ignored.
     */
    @Override
    public void onFail(String data, String... extra) {
        // load package detail
        if ("yxs6_lbqpkg_detail".equals(extra[0])) {

            if (pkgDetailListener != null) {
                pkgDetailListener.onDetailFail();
            }

        } else if ("yxs6_lbqpkg_list".equals(extra[0])) {
            // load package list

            if (pkgListListener != null) {
                pkgListListener.onListFail();
            }
        } else if ("yxs3_clone".equals(extra[0])) {
            showLoadFailTip();
            hideLoading();
            loadingBusy = false;
        }
    }

    private void showLoadFailTip() {
        Util.showTip("模板加载失败！", false);
    }

    /**
     * 数据加载完毕，按xml数据创建View
     */
    private synchronized void addViewFromXml(final RequestXml xml) {
        runOnUiThread(new Runnable() {
            public void run() {
                // 清空模板里背景
                phoneBgView.setImageDrawable(null);
                // RGB_565 with dithering uses half the memory of ARGB_8888 for these decoded
                // images.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                Debug.Log(xml.getUrl());

                // A scene background records its name and package on elementView and clears any
                // back photo. It then shows the size-suffixed image, using the same suffix rule as
                // loadTempImages.
                if (xml.getType().equals("xmlBackGroudView")) {
                    phoneBgView.setAlpha(100);
                    sceneBgView.setTag(true);
                    setBackPhoto(null);
                    setBackground(xml.getUrl(), xml.getPkgid());

                    phoneBgView.setImageDrawable(null);
                    String url = xml.getUrl();
                    switch (sizeMode) {
                        case 0:
                            url += "_b";
                            break;
                        case 2:
                            url += "_m";
                            break;
                        case 3:
                            url += "_s";
                            break;
                        default:
                            break;
                    }
                    sceneBgView
                            .setImageDrawable(BitmapUtil.bitmapToDrawable(
                                    context, imageLoader
                                            .getBitmap(url, options)));
                } else if (xml.getType().equals("xmlBackPhotoView")) {
                    phoneBgView.setAlpha(100);
                    phoneBgView.setTag(true);
                    setBackground(null, 0);
                    setBackPhoto(xml.getUrl());

                    sceneBgView.setImageDrawable(null);
                    sceneBgView.setImageDrawable(BitmapUtil.bitmapToDrawable(context,
                            imageLoader.getBitmap(xml.getUrl(), options)));
                } else if (xml.getType().equals("xmlImageView")
                        || xml.getType().equals("xmlImageOnlineView")) {
                    // When mcorele is 0, the first name in the comma-separated png list is decoded
                    // from the local material folder. If that fails or is skipped, the image comes
                    // from the url instead.
                    Bitmap mcl = null;
                    if (xml.getMcorele() == 0) {

                        mcl = BitmapFactory.decodeFile(FileUtil.DEFAULT_DATE_GIF_PNG
                                + xml.getPngfilenames().split(",")[0]);
                    }
                    String url = xml.getUrl();
                    HSuperImageView spv = new HSuperImageView(ZenmeNiaTempForUser.this,
                            mcl == null ? imageLoader.getBitmap(url, options) : mcl);
                    if (xml.getUrl().contains("_db_")) {// 文字活效果
                        spv.isTextPic = true;
                    }
                    spv.setName(xml.getUrl());

                    // Urls containing "HXLBQ" mark swappable faces. Only these views get the touch
                    // listener that opens selection in both layouts.
                    if (url.contains("HXLBQ")) {
                        spv.setTempFace(true);
                    }

                    spv.setId(nextViewId);
                    spv.setIsonline(xml.getType().equals("xmlImageOnlineView") ? 1
                            : 0);
                    spv.setPkgId(xml.getPkgid());

                    spv.setMcorele(xml.getMcorele());
                    spv.setMcid(xml.getMcid());
                    spv.setFrametimes(xml.getFrametimes());
                    spv.setFpngnum(xml.getFpngnum());
                    spv.setZipname(xml.getZipname());
                    spv.setPngfilenames(xml.getPngfilenames());
                    Debug.Log("!!!!!!!!!!!" + xml.getPngfilenames());
                    spv.setEletype(xml.getEletype());
                    spv.setTabid(xml.getEletype());

                    spv.setGifname(xml.getGifname());
                    Debug.Log("gifgifgif" + xml.getUrl());

                    if (xml.getIsFlip() == 1) {
                        spv.isImgFlip = true;
                    } else {
                        spv.isImgFlip = false;
                    }

                    // Example: a 1080 px wide canvas and a 720 px template give scal 1.5, so point
                    // (100, 200) becomes (150, 300). When mcorele is non-zero, scalew is the XML
                    // width over the bitmap width, for example 300 / 600 = 0.5, and the final
                    // scale is 0.5 × 1.5 × the XML scale.
                    float scal = (float) canvas.getLayoutParams().width
                            / canvasWidth;// 设置图片的缩放
                    float scalew = 1;

                    if (xml.getMcorele() != 0) {
                        scalew = (float) xml.getWidth()
                                / (float) spv.bitmap.getWidth();
                    }
                    Debug.Log("imageviewcome" + xml.getScale() + "+"
                            + scal + "+" + scalew);
                    spv.updateTransform(new PointF(xml
                                    .getPoint_x() * scal, xml.getPoint_y()
                                    * scal), xml.getDegree(), scalew
                                    * (scal * xml.getScale())
                    );

                    // The id is taken before the increment, so each view gets a distinct id.
                    nextViewId++;
                    // Images are marked selected before being added, while text views below are
                    // added unselected.
                    elementView.setViewSelected(spv, true);
                    elementView.addViewWithoutAnim(spv, false);
                    if (spv.isTempFace()) {
                        spv.setHiddenIco(true);
                    } else {
                        spv.setHiddenIco(true);
                    }

                    if (spv.isTempFace()) {
                        spv.setTouchListener(new HSuperImageView.TouchListener() {
                            @Override
                            public void onTouch(HSuperImageView imageView) {
                                elementView.setViewSelected(imageView,
                                        true);
                                elementView.selectView(imageView);
                                pdLayout.markSelection(imageView, true);
                                pdLayout.selectView(imageView);
                                imageView.setOnActionBarClickListener(ZenmeNiaTempForUser.this);
                            }
                        });
                    }
                } else if (xml.getType().equals("xmlTextView")) {
                    String text;// 显示文字
                    String txText;
                    String color = xml.getFont_color();
                    // This size is used only by the fallback constructors taking plain lines, not
                    // by the view built from pda.
                    int size = Integer.valueOf(xml.getFont_size()) + 30;
                    boolean isShup = xml.getIsShuP() == 0 ? false : true;
                    Debug.Log("isShup:" + isShup);
                    String[] s;
                    // For horizontal text, textdo is preferred and split on CRLF, with one
                    // trailing CRLF trimmed when the text is longer than four characters. Vertical
                    // text, or a missing textdo, uses text split on LF.
                    if (!"".equals("" + xml.getTextdo()) && xml.getTextdo() != null
                            && !isShup) {
                        text = xml.getTextdo();
                        if (text.length() > 4 && text.endsWith("\r\n")) {
                            text = text.substring(0, text.length() - 2);
                        }
                        s = text.split("\r\n");
                        txText = text;
                    } else {
                        text = xml.getText();
                        s = text.split("\n");
                        txText = text;
                    }
                    // Long lines are cut into 27-character pieces and empty lines are dropped. For
                    // example, a 60-character line becomes pieces of 27, 27 and 6.
                    ArrayList<String> s2 = new ArrayList<String>();
                    for (String aS : s) {
                        Debug.Log("kuandu:" + aS + "+" + aS.length());
                        while (aS.length() > 27) {
                            String kk = aS.substring(0, 27);
                            aS = aS.substring(27);
                            s2.add(kk);
                        }
                        if (aS.length() > 0) {
                            s2.add(aS);
                        }
                    }

                    float scal = xml.getScale();
                    scal = (float) canvas.getLayoutParams().width
                            / canvasWidth;// 设置图片的缩放
                    // When the bitmap width is known, scalew also includes the XML width over that
                    // bitmap width. For example, a ratio of 1.5 and 300 / 150 gives 3.
                    float scalew = scal;
                    if (xml.getBitmapWidth() != 0) {
                        scalew = (float) canvas.getLayoutParams().width
                                / canvasWidth
                                * ((float) xml.getWidth() / xml
                                .getBitmapWidth());
                    }

                    // The change is written back into xml, so every later getFont_size call in
                    // this method sees the adjusted size. For example, 50 becomes 20 after the
                    // division by 2.5, and it becomes 25 in the mode-8 iOS case.
                    if (ZenmeNiaUi.zenmeniaMode == 8 && xml.isFromIos()) {
                        xml.setFont_size(xml.getFont_size() / 2);
                    } else if (ZenmeNiaUi.zenmeniaMode != 8 && xml.getIsOnline() != 1
                            && canvasWidth != 405 && canvasWidth != 465
                            && canvasWidth != 720 && canvasWidth != 1080
                            && canvasWidth != 1440 && canvasWidth != 480
                            && canvasWidth != 540) {
                        xml.setFont_size((int) (xml.getFont_size() / 2.5));
                    }
                    Debug.Log("hxhffffffffffffxhx:"
                            + xml.getFont_size() + "ff"
                            + xml.getBitmapWidth() + "ig" + scalew);

                    Zenmenia pda = new Zenmenia();
                    RequestOnlineFont onlinefontplan = new RequestOnlineFont();
                    onlinefontplan.setId(xml.getFont_family());
                    // Empty strings become "0" before parsing, so a blank cap or join parses as 0
                    // instead of throwing.
                    onlinefontplan.setFont_cap(Integer.valueOf("".equals(xml
                            .getFont_cap()) ? "0" : xml.getFont_cap()));
                    onlinefontplan.setFont_color(xml.getFont_color());
                    Debug.Log("color:" + xml.getFont_color());
                    onlinefontplan.setFont_family(xml.getFont_family());
                    onlinefontplan.setFont_join(Integer.valueOf("".equals(xml
                            .getFont_join()) ? "0" : xml.getFont_join()));
                    onlinefontplan.setFont_shadow_arg0(Integer.valueOf("".equals(xml
                            .getShadow_arg0()) ? "0" : xml.getShadow_arg0()));
                    onlinefontplan.setFont_shadow_arg1(Double.valueOf("".equals(xml
                            .getShadow_arg1()) || "0".equals(xml.getShadow_arg1()) || xml
                            .getFont_size() / 50f == 0 ? "0" : xml
                            .getShadow_arg1()));
                    // Shadow offsets are divided by font size / 50. For example, offset 10 at size
                    // 25 becomes round(10 / 0.5) = 20. A size of 0 makes the test true and gives
                    // 0, which avoids dividing by zero.
                    int adgAnr2 = "".equals(xml.getShadow_arg2())
                            || "0".equals(xml.getShadow_arg2())
                            || xml.getFont_size() / 50f == 0 ? 0 : Integer
                            .valueOf(xml.getShadow_arg2());
                    if (adgAnr2 != 0) {
                        adgAnr2 = Math.round(adgAnr2
                                / (xml.getFont_size() * 1f / 50f));
                    }
                    onlinefontplan.setFont_shadow_arg2(adgAnr2);
                    int adgAnr3 = "".equals(xml.getShadow_arg3())
                            || "0".equals(xml.getShadow_arg3())
                            || xml.getFont_size() / 50f == 0 ? 0 : Integer
                            .valueOf(xml.getShadow_arg3());
                    if (adgAnr3 != 0) {
                        adgAnr3 = Math.round(adgAnr3
                                / (xml.getFont_size() * 1f / 50f));
                    }
                    onlinefontplan.setFont_shadow_arg3(adgAnr3);
                    onlinefontplan.setFont_shadow_color(xml
                            .getFont_shadow_color());
                    // A size of 0 falls back to 20, both here and for pda.textsize below.
                    onlinefontplan.setFont_size(xml.getFont_size() == 0 ? 20 : xml
                            .getFont_size());
                    // Line spacing, letter spacing and stroke use the same font-size / 50
                    // normalisation as the shadow offsets, with null, empty, "0" or a zero size
                    // giving 0.
                    int afonthei = xml.getSpace_height() == null
                            || "".equals(xml.getSpace_height())
                            || "0".equals(xml.getSpace_height())
                            || xml.getFont_size() / 50f == 0 ? 0 : Integer
                            .valueOf(xml.getSpace_height());
                    if (afonthei != 0) {
                        afonthei = Math.round(afonthei
                                / (xml.getFont_size() * 1f / 50f));
                    }
                    onlinefontplan.setFont_space_height(afonthei);

                    if (xml.getSpace_width() == null
                            || "".equals(xml.getSpace_width())
                            || "0".equals(xml.getSpace_width())
                            || xml.getFont_size() / 50f == 0) {
                        onlinefontplan.setFont_space_width(0);
                    } else {
                        int fontwidth = Integer.valueOf(xml.getSpace_width());
                        if (fontwidth != 0) {
                            fontwidth = Math.round(fontwidth
                                    / (xml.getFont_size() * 1f / 50f));
                        }
                        onlinefontplan.setFont_space_width(fontwidth);
                    }

                    int strokek = xml.getFont_stroke() == 0
                            || xml.getFont_size() / 50f == 0 ? 0 : Math
                            .round(Integer.valueOf(xml.getFont_stroke())
                                    / (1f * xml.getFont_size() / 50f));
                    onlinefontplan.setFont_stroke(strokek);
                    Debug.Log("边距:" + onlinefontplan.getFont_stroke());
                    onlinefontplan.setFont_stroke_color(xml
                            .getFont_stroke_color());

                    onlinefontplan.setFont_text(xml.getText());
                    // Only the alpha string "1" sets the transparent flag; any other value clears
                    // it.
                    onlinefontplan.setFontTransparent("1".equals(xml.getAlpha()) ? 1
                            : 0);

                    pda.realtext = xml.getText();
                    pda.onlinefontplan = onlinefontplan;
                    pda.isOnlineTextView = xml.getIsOnline() == 1 ? true : false;
                    pda.onlineTextImgPath = xml.getUrl();
                    pda.jd = xml.getDegree();
                    // Online text views multiply the XML scale by scalew, and other text views
                    // keep the raw XML scale.
                    pda.sfxs = pda.isOnlineTextView ? xml.getScale() * scalew
                            : xml.getScale();
                    Debug.Log("sfxs" + pda.sfxs + "+"
                            + pda.isOnlineTextView);
                    pda.colorv = xml.getFont_color();
                    // The stored centre is scaled by scalew, while the transform applied further
                    // down positions the view with scal.
                    pda.cx = xml.getPoint_x() * scalew;
                    pda.cy = xml.getPoint_y() * scalew;

                    Debug.Log("cx" + pda.cx + "+" + scalew);
                    pda.isTextPic = true;
                    pda.isImgFlip = xml.getIsFlip() == 0 ? false : true;

                    pda.isTextView = true;
                    pda.textsize = xml.getFont_size();
                    if (pda.textsize == 0) {
                        pda.textsize = 20;
                    }
                    pda.textinitstr = xml.getText();
                    pda.onlineFontPyY = onlinefontplan.getFont_shadow_arg3();
                    pda.onlineFontPyX = onlinefontplan.getFont_shadow_arg2();
                    pda.onlineFontLb = onlinefontplan.getFont_space_width();
                    pda.onlineFontHj = onlinefontplan.getFont_space_height();
                    pda.onlineFontMb = onlinefontplan.getFont_stroke();

                    pda.width = xml.getWidth();
                    pda.scal = scalew;
                    Debug.Log("aaaaaaaaaaaaaaaa" + pda.width + pda.scal
                            + " zenmenia.textsize" + pda.textsize);
                    Debug.Log("widh:" + xml.getSpace_width());

                    // Vertical text passes its pieces through Util.StrsIsShup, and horizontal text
                    // uses the 27-character pieces as they are.
                    if (isShup) {// 竖排加入换行标记
                        pda.textlist = Util.StrsIsShup(s2);
                    } else {
                        pda.textlist = s2;
                    }
                    for (String ss : pda.textlist) {
                        Debug.Log("widh:ssssssss" + ss);
                    }

                    HSuperImageView spv;
                    if (pda != null) {
                        spv = new HSuperImageView(ZenmeNiaTempForUser.this, pda);
                    } else {
                        if (isShup) {
                            spv = new HSuperImageView(ZenmeNiaTempForUser.this, Util.StrsIsShup(s2), size, color, txText);
                        } else {
                            spv = new HSuperImageView(ZenmeNiaTempForUser.this, s2, size, color, txText);
                        }
                    }

                    // Text views get an empty name, while image views are named by their url.
                    spv.setName("");
                    spv.realText = txText;

                    if (xml.getIsFlip() == 1) {
                        spv.isImgFlip = true;
                    } else {
                        spv.isImgFlip = false;
                    }
                    spv.setId(nextViewId);
                    spv.setShuP(isShup);
                    nextViewId++;

                    Debug.Log(canvasWidth + "scal:" + scalew);
                    Debug.Log(xml.getPoint_x() * scalew + "+"
                            + xml.getPoint_y() * scalew + "+"
                            + xml.getScale() * scalew);
                    Debug.Log(xml.getPoint_x() + "+" + xml.getPoint_y()
                            + "+" + xml.getScale());

                    // Text is added without being selected and without the add animation.
                    elementView.setViewSelected(spv, false);
                    elementView.addViewWithoutAnim(spv, false);

                    spv.setHiddenIco(true);
                    // 根据宽度设置比例
                    if (xml.getBitmapWidth() == 0) {
                        scalew = (float) canvas.getLayoutParams().width
                                / canvasWidth
                                * ((float) xml.getWidth() / (float) spv.bitmap
                                .getWidth());
                    }
                    // The view is placed with scal, and its size is the XML scale times scalew.
                    spv.updateTransform(new PointF(xml
                                    .getPoint_x() * scal, xml.getPoint_y()
                                    * scal), xml.getDegree(),
                            pda.isOnlineTextView || xml.isFromIos() ? xml
                                    .getScale() * scalew : xml
                                    .getScale() * scalew);

                    spv.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {

                    });

                    if (spv.isTempFace()) {
                        spv.setTouchListener(new HSuperImageView.TouchListener() {

                            @Override
                            public void onTouch(HSuperImageView imageView) {
                                elementView.setViewSelected(imageView, true);
                                elementView.selectView(imageView);
                                imageView.setOnActionBarClickListener(ZenmeNiaTempForUser.this);
                                pdLayout.markSelection(imageView, true);
                                pdLayout.selectView(imageView);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Only RESULT_OK replies are handled. Code 50 comes back from photo selection with a new face,
     * and code 113 comes back from the share screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 50:
                    // 如果是换脸返回
                    if (data != null) {
                        // The view is renamed to its xml id with "/" replaced by "-", or to the
                        // url when there is no id. The bitmap is then reloaded from local storage
                        // under that name. The scale is adjusted so the face keeps its displayed
                        // width: scale 0.5 with an old width of 400 and a new width of 800 gives
                        // 0.25.
                        if (data.getSerializableExtra("url") != null) {
                            PackageInfoBean packageI = new PackageInfoBean();
                            PackageInfoBean.elelist anb = packageI.new elelist();
                            anb.setImgurl(data.getStringExtra("url"));
                            anb.setEletype(3);
                            anb.setElesort(0);
                            anb.setXmlId(data.getStringExtra("id"));

                            getCurrSelView2()
                                    .setName(
                                            !"".equals(anb.getXmlId())
                                                    && anb.getXmlId() != null ? anb
                                                    .getXmlId().replace("/", "-") : anb
                                                    .getImgurl());

                            getCurrSelView2().bitmap = imageLoader.getLocalBitmap(getCurrSelView2().name);
                            Debug.Log(getCurrSelView2().scaleRatio + "++"
                                    + getCurrSelView2().bitmapWidth + "++"
                                    + getCurrSelView2().bitmap.getWidth());
                            getCurrSelView2().applyPlacement(
                                    getCurrSelView2().centerPoint,
                                    getCurrSelView2().rotation,
                                    getCurrSelView2().scaleRatio
                                            * getCurrSelView2().bitmapWidth
                                            / getCurrSelView2().bitmap.getWidth());
                            getCurrSelView2().postInvalidate();
                        }
                    }
                    break;
                case 113:
                    // In the publishing flow, an image id is returned as a topic with id "0" and
                    // the image id as its description. Every OK reply for 113 finishes the
                    // activity.
                    if (zenmeniaType == 19) {
                        if (data != null && data.hasExtra("imageId")) {
                            TopicBean tp = new TopicBean();
                            tp.setTopic_id("0");
                            tp.setDesc(data.getStringExtra("imageId"));
                            Intent intent = new Intent();
                            intent.putExtra("topic", tp);
                            setResult(RESULT_OK, intent);
                        }
                    }
                    finish();
                    break;
            }
        }
    }

    /**
     * A null name clears the background name and sets the package id to 0. Any other value stores
     * both on elementView for the draft.
     */
    private void setBackground(String bgResName, int packageId) {
        if (bgResName == null && TextUtils.isEmpty(bgResName)) {
            elementView.setBackGroundName(null);
            elementView.setBackGroundPkgId(0);
        } else {
            elementView.setBackGroundName(bgResName);
            elementView.setBackGroundPkgId(packageId);
        }
    }

    /**
     * Both branches clear the background name, so a back photo and a named background are not
     * recorded together.
     */
    private void setBackPhoto(String bpPath) {
        if (!TextUtils.isEmpty(bpPath)) {
            elementView.setBackGroundName(null);
            elementView.setBackPhonePath(bpPath);
        } else {
            elementView.setBackPhonePath(null);
            elementView.setBackGroundName(null);
        }
    }

    /**
     * Returns null for a null view. Otherwise it draws the view into a new ARGB bitmap of the
     * view's size, shifting by its scroll so the visible area is captured.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap;
        if (view == null) {
            bitmap = null;
        } else {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Need to translate for accurate offset
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Needs at least one element. Face borders and icons are hidden for the capture and the
     * borders are restored afterwards, so the saved image has no editing marks. It then either
     * shows a publishing dialog for type 19 or opens the share screen with request code 113.
     */
    public void nextClick(View v) {
        int count = elementView.getChildCount();
        if (count == 0) {
            Util.showTip("请添加一个模板", false);
        } else {
            for (int i = 0; i < count; i++) {
                if (elementView.getChildAt(i) instanceof HSuperImageView) {
                    HSuperImageView currSelView = (HSuperImageView) elementView
                            .getChildAt(i);
                    if (currSelView.isTempFace()) {
                        currSelView.setShowBorder(false);

                        if (currSelView.isCurrSelView()) {
                            currSelView.setHiddenIco(true);
                        }

                    }
                }
            }

            Bitmap bmp = captureView("".equals(textView.getText()) ? canvas
                    : findViewById(R.id.canvas_text_layout));
            // The timestamp in the name keeps each capture in its own file.
            String imagePath = FileUtil.DEFAULT_DATE_IMAGE + "/pitufalse"
                    + System.currentTimeMillis() + ".png";
            FileUtil.writeImage(bmp, imagePath, 100);
            for (int i = 0; i < count; i++) {
                if (elementView.getChildAt(i) instanceof HSuperImageView) {
                    HSuperImageView currSelView = (HSuperImageView) elementView
                            .getChildAt(i);
                    if (currSelView.isTempFace()) {
                        currSelView.setShowBorder(true);
                    }
                }
            }

            if (buildDraftParcel() != null) {
                if (zenmeniaType == 19) {
                    msgDialog = new LoadingDialog(context, R.style.dialog, "发布中，小板凳围观(^_^)");
                    msgDialog.show();
                } else {
                    Intent intent = new Intent(this, ShareTempActivity.class);
                    intent.putExtra("path", imagePath);
                    intent.putExtra("text", textView.getText().toString());
                    intent.putExtra(
                            "edit_temp",
                            true);

                    int h, w;
                    // The share screen gets 720 by 540 for the plain canvas, and 720 by 720 when
                    // the capture includes the caption area.
                    h = "".equals(textView.getText()) ? 540 : 720;
                    w = 720;

                    intent.putExtra("h", h);
                    intent.putExtra("w", w);
                    intent.putExtra("topicid", selectedElement.getEleid() + "");
                    intent.putExtra("zenmenia-ui", draftParcel);
                    startActivityForResult(intent, 113);
                }
            }
        }
    }

    /**
     * 生成当前编辑内容的草稿数据
     */
    protected ZenmeNiaParcelable buildDraftParcel() {
        if (draftParcel == null) {
            draftParcel = new ZenmeNiaParcelable();
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int padingLeft = elementView.getPaddingLeft();

        draftParcel.setCanvas_width(width);
        draftParcel.setCanvas_height(height);
        draftParcel.setPading(padingLeft);
        draftParcel.setImage_style(1080);
        draftParcel.setIs_full(sizeMode == 0 ? 1 : 0);

        if (!TextUtils.isEmpty(elementView.getBackGroundName())) {

            draftParcel.setBackGroundName(elementView.getBackGroundName());
            draftParcel.setBackGroundPkgId(elementView.getBackGroundPkgId());
        }

        if (!TextUtils.isEmpty(elementView.getBackPhonePath())) {
            draftParcel.setBackPhonePath(elementView.getBackPhonePath());
        }

        draftParcel.setViews(elementView.getXmlViews());
        elementView.selectView((View) null);
        pdLayout.selectView((View) null);
        return draftParcel;
    }

    /**
     * Views are cleared before the lists are released, so the face bitmaps are freed while their
     * owners still exist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCanvas();
        releaseData();
    }

    /**
     * After this call the package lists are null, and getToolPkgs, getFacePkgs and getElements
     * return null. recentPkgs is kept so the saving thread still has data.
     */
    public void releaseData() {
        try {
            saveRecentPkgs();

            facePkgs.clear();
            facePkgs = null;
            toolPkgList.clear();
            toolPkgList = null;
            elements.clear();
            elements = null;
            toolsPkg = null;
            selectedPkg = null;
            selectedElement = null;
        } catch (Exception e) {

        }
    }

    public void clearCanvas() {

        clearCanvasContents();

    }

    /**
     * Recycles the phone background's bitmap, asks each element view to clear itself, resets both
     * background tags and images, removes all children and forgets the background name and photo
     * path. It ends with a request for garbage collection.
     */
    private void clearCanvasContents() {

        // 清空模板里背景
        Drawable drawable = phoneBgView.getDrawable();
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        for (int i = 0; i < elementView.getChildCount(); i++) {
            Debug.Log(elementView.getChildAt(i));
            if (elementView.getChildAt(i) instanceof HSuperImageView) {
                ((HSuperImageView) (elementView.getChildAt(i))).clear();
            }
        }
        sceneBgView.setTag(false);
        phoneBgView.setTag(false);
        phoneBgView.setImageDrawable(null);
        sceneBgView.setImageDrawable(null);
        elementView.removeAllViews();
        elementView.setBackGroundName(null);
        elementView.setBackPhonePath(null);
        System.gc();
    }

    /**
     * Gesture state for the tab-strip pull, written by onIntercept and shared with the grid's
     * touch listener through scrollLocked.
     */
    private Point touchDownPoint = new Point();
    private Point touchPoint = new Point();
    private Point currentPoint = new Point();
    int scrollDistance = 0;
    int swipeAngle = 0;

    private int touchDownY = 0;
    private int touchDownX = 0;

    boolean scrollLocked = false;

    /**
     * On down, the start point is recorded. On move, an upward drag of more than 10 px at an angle
     * under 30 moves the strip and locks the grid, and a drag past 80 dp opens the panel. On up or
     * cancel, the lock is cleared, the strip is returned to 0, and a qualifying drag consumes the
     * event.
     */
    @Override
    public boolean onIntercept(MotionEvent ev) {
        boolean vetoTouchEvent = false;

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) ev.getRawY();
                touchDownX = (int) ev.getRawX();
                touchDownPoint.x = touchDownX;
                touchDownPoint.y = touchDownY;

                scrollDistance = 0;
                swipeAngle = 0;

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                scrollLocked = false;

                // A release at 80 dp or more calls ViewHelper.setScrollY with 0 directly. A shorter pull eases
                // back to 0 with SmoothScroller, but only when the offset is above 10 px.
                if (scrollDistance >= Util.dip2px(80)) {
                    com.nineoldandroids.view.ViewHelper.setScrollY(tabsLayout, 0);

                } else {
                    if (tabsLayout.getScrollY() > 10) {

                        SmoothScroller scroller = new SmoothScroller(
                                tabsLayout.getScrollY(), 0, 0, 0);
                        handler.post(scroller);
                    }
                }

                if ((scrollDistance > 10) && (swipeAngle < 30)) {
                    vetoTouchEvent = true;
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // Positive when the finger moves up. For example, a down at y 900 and a move to y
                // 850 gives 50.
                scrollDistance = (int) (touchDownY - ev.getRawY());

                touchPoint.x = touchDownPoint.x;
                touchPoint.y = (int) ev.getRawY();

                currentPoint.y = (int) ev.getRawY();
                currentPoint.x = (int) ev.getRawX();

                // The angle is computed from the down point, a point straight above or below it,
                // and the current point, and it is compared with 30 to accept only mostly vertical
                // drags.
                swipeAngle = (int) Util.Angle1(touchDownPoint, touchPoint,
                        currentPoint);

                if ((scrollDistance > 10) && (swipeAngle < 30)) {

                    scrollLocked = true;
                    com.nineoldandroids.view.ViewHelper.setScrollY(tabsLayout, scrollDistance);

                    // 上拉到一定的位置，自动触发上拉
                    if (scrollDistance > Util.dip2px(80)) {
                        if (packageInfo != null) {
                            tab1Btn.setText(packageInfo.getPkgtitle());
                        }
                        showMatterPanel();
                    }
                }
                break;
        }

        return vetoTouchEvent;
    }

    /**
     * The edit button opens the full editor and then finishes this screen, but only once a
     * template has been selected and cloned. The tab buttons switch pages, and the caption opens
     * the text dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_temp:
                if (selectedElement != null && xmlBean != null) {
                    editTemplate();
                    finish();
                } else {
                    Util.showTip("请添加一个模板", false);
                }
                break;
            case R.id.more:
                showMatterPanel();
                break;
            case R.id.tab1RBtn:
                matterPager.setCurrentItem(0);
                break;
            case R.id.tab2RBtn:
                matterPager.setCurrentItem(1);
                break;
            case R.id.text:
                txtClick(v);
                break;
        }

    }

    /**
     * 开启模板编辑界面<br>
     * 保存当前主题编辑内容以供继续编辑
     */
    private void editTemplate() {
        // zenmeniaMode is static and must be set before ZenmeNiaUi starts. The draft is written before
        // startActivity.
        Intent intent = new Intent(context, ZenmeNiaUi.class);
        ZenmeNiaUi.zenmeniaMode = 4;
        ZenmeNiaUi.zenmeniaMode = 4;
        intent.putExtra("cloneTopicId", selectedElement.getEleid());
        intent.putExtra("enterType", 6);
        intent.putExtra("enterType", 6);

        // buildDraftParcel fills the draft, and then the canvas height is replaced by its width,
        // so the editor receives a square canvas.
        if (buildDraftParcel() != null) {
            int width = elementView.getWidth();
            int padingLeft = elementView.getPaddingLeft();
            String backName = elementView.getBackGroundName();
            String backPhone = elementView.getBackPhonePath();

            draftParcel.setCanvas_width(width);
            draftParcel.setCanvas_height(width);
            draftParcel.setPading(padingLeft);
            draftParcel.setImage_style(1080);
            draftParcel.setIs_full(sizeMode == 0 ? 1 : 0);

            if (!TextUtils.isEmpty(backName)) {
                draftParcel.setBackGroundName(backName);
            }
            if (!TextUtils.isEmpty(backPhone)) {
                draftParcel.setBackPhonePath(backPhone);
            }

            List<XmlView> views = elementView.getXmlViews();
            // 保存主题文字
            String text = textView.getText().toString();
            // The caption size is converted to dp before it is stored in the draft.
            int taranmsSize = Util.px2dp(textView.getTextSize());
            if (!StringUtils.isEmpty(text)) {
                Debug.Log("text lines : " + textView.getLineCount());
                XmlTextView view = new XmlTextView();
                view.set_id(0);
                // The caption is centred horizontally at half the screen width, at four times the
                // caption height. Its z is views.size(), which places it above every collected
                // view.
                float cx = Util.getDisplayMetrics().widthPixels / 2;
                float cy = textView.getHeight() * 4;
                view.setC_x(cx);
                view.setC_y(cy);
                view.setPoint_x((int) (cx));
                view.setPoint_y((int) (cy));
                view.setT_color("#000000");
                view.setT_size(taranmsSize);
                view.setX(0);
                view.setY(textView.getTop());
                view.setScale(1f);
                view.setZ(views.size());

                Zenmenia zenmenia = new Zenmenia();
                zenmenia.setColorv("#000000");
                zenmenia.setCx(cx);
                zenmenia.setCy(cy);
                zenmenia.setIsShup(false);
                zenmenia.isOnlineTextView = false;
                zenmenia.isImgFlip = false;
                zenmenia.isTextPic = false;
                zenmenia.isTextView = true;
                zenmenia.isonline = 0;
                zenmenia.textsize = taranmsSize;
                int lineCount = textView.getLineCount();
                ArrayList<String> contents = new ArrayList<String>();
                String finalList;
                // Wrapped lines are rebuilt from the layout's line offsets. For example, "abcdef"
                // shown as "abc" and "def" becomes content "abc\ndef" and line list
                // "abc\r\ndef\r\n".
                if (lineCount > 1) {
                    String finalText = "";
                    finalList = "";
                    Layout layout = textView.getLayout();
                    for (int i = 0; i < lineCount; i++) {
                        String str = text.substring(layout.getLineStart(i),
                                layout.getLineEnd(i));
                        if (i == (lineCount - 1)) {
                            finalText += str;
                        } else {
                            finalText += str + "\n";
                        }
                        finalList += str + "\r\n";
                        contents.add(str);
                    }
                    zenmenia.textlist = contents;
                    view.setT_content(finalText);
                    zenmenia.realtext = finalText;
                    zenmenia.textinitstr = finalList;
                    text = finalText;
                } else {

                    contents.add(text);
                    finalList = text;
                }
                view.setT_content(text);
                zenmenia.realtext = text;
                zenmenia.textinitstr = finalList;
                zenmenia.textlist = contents;

                zenmenia.sfxs = 1f;
                view.setZenmenia(zenmenia);
                views.add(view);
            }

            draftParcel.setViews(views);
            ObjectSaveUtil.writeZenmeniaDraftInf1(context, draftParcel);
        }
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Records the page for showMatterPanel. The tab of the current page gets the normal background
     * and the dark text colour, and the other tab gets the pressed background and grey text.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        switch (position) {
            case 0:
                tab1Btn.setBackgroundResource(R.drawable.zenmenia_tab_normal);
                tab2Btn.setBackgroundResource(R.drawable.zenmenia_tab_press);

                tab1Btn.setTextColor(Color.parseColor("#373737"));
                tab2Btn.setTextColor(Color.parseColor("#999999"));

                break;
            case 1:
                tab1Btn.setBackgroundResource(R.drawable.zenmenia_tab_press);
                tab2Btn.setBackgroundResource(R.drawable.zenmenia_tab_normal);

                tab1Btn.setTextColor(Color.parseColor("#999999"));
                tab2Btn.setTextColor(Color.parseColor("#373737"));
                break;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 处理文字编辑、表情包选择和模板选择的消息
     */
    public static class ZenmeNiaHandler extends Handler {

        private final WeakReference<ZenmeNiaTempForUser> activity;

        private static final int ANALYTIC_1 = 1;

        public ZenmeNiaHandler(ZenmeNiaTempForUser pda) {
            this.activity = new WeakReference<ZenmeNiaTempForUser>(pda);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            ZenmeNiaTempForUser that = activity.get();
            Bundle b;
            switch (msg.what) {
                case ANALYTIC_1:
                    Intent data = null;
                    if ((b = msg.getData()) != null) {
                        data = b.getParcelable("txt_intent");
                    }
                    // A trailing newline triggers removal of empty lines, so "ab\n\ncd\n" becomes
                    // "ab\ncd". The text is then cut to two lines and 36 characters.
                    if (data != null && data.hasExtra("realtext")) {
                        String bb = data.getStringExtra("realtext");
                        if (bb.endsWith("\n")) {// 自动编辑换行出现多个空\n时
                            String[] bbsp = bb.split("\n");
                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < bbsp.length; i++) {
                                if (!TextUtils.isEmpty(bbsp[i])) {
                                    stringBuilder.append(i != 0 ? "\n" : "")
                                            .append(bbsp[i]);
                                }
                            }
                            bb = stringBuilder.toString();
                        }
                        if (bb.split("\n").length > 2) {
                            bb = bb.split("\n")[0] + "\n"
                                    + bb.split("\n")[1];
                        }
                        if (bb.length() > 36) {
                            bb = bb.substring(0, 36);
                        }

                        // The upper size limit is 60% of the caption view's height, in dp.
                        int maxmaxTextSizeX = Util.px2dp((float) ((that.textView
                                .getMeasuredHeight()) * 0.6));

                        // For long or multi-line text with a line over 10 characters, the size is
                        // reduced 1 px at a time until the text, measured in 90% of the screen
                        // width, is no taller than 70% of the caption view. Otherwise the size is
                        // 90% of the screen width divided by 10, capped by the limit.
                        if (bb.length() > 20 || bb.contains("\n")) {
                            int tempSize = (int) that.textView
                                    .getTextSize();
                            boolean flag = false;
                            String[] strs = bb.split("\n");
                            for (int i = 0; i < strs.length; i++) {
                                if (strs[i].length() > 10) {
                                    flag = true;
                                }
                            }

                            if (flag) {

                                flag = true;

                                while (flag) {

                                    int measured = measureTextHeight(bb, tempSize,
                                            (int) (GlobalApplication
                                                    .getInstance().screenWidth * 0.9));
                                    Debug.Log("aaah" + measured);
                                    if (measured > that.textView.getMeasuredHeight() * 0.7) {
                                        tempSize--;
                                    }
                                    if (measured <= that.textView.getMeasuredHeight() * 0.7) {
                                        flag = false;
                                    }

                                }

                                that.textView.setTextSize(Util.px2dp(tempSize));
                            } else {
                                int tempSizev = Util
                                        .px2dp((float) ((Util.getDisplayMetrics().widthPixels * 0.9) / 10));
                                if (tempSizev <= maxmaxTextSizeX) {
                                    maxmaxTextSizeX = tempSizev;
                                }

                                that.textView.setTextSize(maxmaxTextSizeX);
                            }
                        } else {
                            // Short single-line text is sized to fill 90% of the width. For
                            // example, a 1080 px screen and 4 characters give 243 px before dp
                            // conversion, and the result is capped by the limit.
                            int maxTextSizeX;
                            if (bb.length() < 10) {
                                maxTextSizeX = Util.px2dp((float) ((Util
                                        .getDisplayMetrics().widthPixels * 0.9) / bb
                                        .length()));
                            } else {
                                maxTextSizeX = Util.px2dp((float) ((Util
                                        .getDisplayMetrics().widthPixels * 0.9) / 10));
                            }
                            if (maxTextSizeX <= maxmaxTextSizeX) {
                                maxmaxTextSizeX = maxTextSizeX;
                            }

                            that.textView.setTextSize(maxmaxTextSizeX);
                        }

                        that.textView.setText(bb);
                    }
                    break;

                case 3:

                    b = msg.getData();
                    if (b.containsKey("PKG")) {
                        // refresh
                        ToolsPkgBean.toolPkgBean selected = (ToolsPkgBean.toolPkgBean) b.getSerializable("PKG");
                        that.matterPager.setCurrentItem(0);

                        that.selectedPkg = selected;
                        that.loadPkgDetail();
                    }

                    break;
                case 4:

                    b = msg.getData();
                    if (b.containsKey("TEMP")) {
                        PackageInfoBean.elelist selectedElement = (PackageInfoBean.elelist) b
                                .getSerializable("TEMP");
                        that.hideMatterPanel();
                        that.onSelectElement(selectedElement);
                    }

                    break;

            }

        }

        /**
         * Measures a throwaway TextView of the same text and size at most screen pixels wide, with
         * unlimited height, to get the wrapped height.
         */
        private int measureTextHeight(String text, int pixels, int screen) {
            TextView tv = new TextView(activity.get());
            tv.setText(text);
            tv.setTextSize(Util.px2dp(pixels));
            tv.measure(
                    View.MeasureSpec.makeMeasureSpec(screen,
                            View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            return tv.getMeasuredHeight();
        }
    }

    /**
     * Two pages: templates at 0 and faces at 1. getItem runs only when the fragment manager has no
     * fragment stored for a position, and its result is recorded in pageFragments.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private SparseArrayCompat<PageFragmentHolder> pageFragments = new SparseArrayCompat<PageFragmentHolder>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            PageFragment fragment = null;
            if (position == 0) {
                fragment = TempPageFragment.newInstance();
            } else if (position == 1) {
                fragment = FacePageFragment.newInstance();
            }

            pageFragments.put(position, fragment);
            Debug.Log("fragment" + fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the tag the fragment manager gives this page, built in the same format by
            // createFragmentTag.
            fragmentTags.add(createFragmentTag(container.getId(), getItemId(position)));

            return super.instantiateItem(container, position);
        }

    }

    /**
     * ontouch事件
     */
    @Override
    public void onSelChanged(boolean display) {
        HSuperImageView currentSel = pdLayout.getCurrSelView();
        Debug.Log("selClick111111111111111"
                + currentSel);
        if (currentSel != null) {
            showFaceChangePopup(currentSel);

        }
    }

    @Override
    public void onEmptyClick() {
        Debug.Log("outClick1111111111111111111111111111");
    }

    @Override
    public void onTouchUp(long interval) {
        Debug.Log("inClick111111111111111111111");
    }

    @Override
    public void onViewSelected(HSuperImageView imageView) {
        Debug.Log("in2OutClick11111111111111111111111111");

    }

    private void initExtra() {

    }

    /**
     * Any dialog already shown under "change_face" is removed in the same transaction that shows
     * the new one, so only one stays open. On dismissal, the system bars are hidden again after
     * 100 ms.
     */
    private void showChangeFaceDialog() {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(
                "change_face");
        // An earlier dialog under "change_face" is passed to ft.remove before the new one is shown.
        if (prev != null) {
            ft.remove(prev);
        }

        ChangeFaceDialog dialog = new ChangeFaceDialog();

        dialog.setDismissListener(new ChangeFaceDialog.DismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSystemUi();
                    }
                }, 100);

            }
        });
        dialog.show(ft, "change_face");

    }

    /**
     * Animates the tab strip's scroll from startY to endY over 300 ms with the shared decelerate
     * interpolator, one step per animation frame.
     */
    final class SmoothScroller implements Runnable {

        private ScrollEndListener endListener;
        private final long duration = 300;
        private boolean active = true;
        private final Interpolator easing;
        private final int endX, endY, startX, startY;
        private long startTime = -1;
        private int lastY = -1;
        private int lastX = -1;
        private boolean finished = false;

        public SmoothScroller(int fromPos, int toPos, int fromX, int toX) {
            startY = fromPos;
            endY = toPos;
            endX = toX;
            startX = fromX;
            easing = easeInterpolator;
        }

        @Override
        public void run() {

            // The first run only records the start time, so no scroll change is made on that
            // frame.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {

                // Elapsed time is mapped to 0..1000 and clamped. For example, a start at 120 px
                // and 150 ms elapsed gives t 500, interpolation 0.75, a delta of 90, and a scroll
                // of 30.
                final long normalizedTime = (1000 * (System.currentTimeMillis() - startTime))
                        / duration;
                long normalizedTime2 = Math.max(
                        Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((startY - endY)
                        * easing.getInterpolation(normalizedTime2 / 1000f));

                lastY = startY - deltaY;

                final float duareX = startX - endX;
                final int deltaX = Math.round(duareX
                        * easing.getInterpolation(normalizedTime2 / 1000f));

                lastX = startX - deltaX;

                com.nineoldandroids.view.ViewHelper.setScrollY(tabsLayout, lastY);

            }

            // While active and either axis is short of its end, this runnable is handed to ViewCompat.postOnAnimation
            // together with the canvas. Once lastY and lastX both equal their end values, the end
            // listener is told, if one is set.
            if (active && (endY != lastY || endX != lastX)) {
                // Frames are scheduled through the canvas view. The animation stops once the
                // clamped time reaches 1000, where the interpolation returns 1 and both axes land
                // on their end values.
                ViewCompat.postOnAnimation(canvas, this);
            } else {
                if (endListener != null) {
                    endListener.onScrollEnd();
                }
            }
        }

    }

    /**
     * 平滑滚动完成监听
     */
    public interface ScrollEndListener {
        void onScrollEnd();
    }

    /**
     * Page fragments register here to follow the package list: start, loaded, failed, and the
     * moment a detail request begins.
     */
    public void setPkgListListener(PkgListListener listener) {
        this.pkgListListener = listener;
    }

    public void setPkgDetailListener(PkgDetailListener listener) {
        this.pkgDetailListener = listener;
    }

    /**
     * Reports the loading progress of the selected package's detail; on failure only onDetailFail
     * is sent.
     */
    public interface PkgDetailListener {
        /**
         * 开始加载包详情
         */
        void onDetailStart();

        /**
         * 包详情加载完毕
         */
        void onDetailLoaded();

        /**
         * 包详情加载失败
         */
        void onDetailFail();

    }


    /**
     * Reports the loading progress of the package list, plus onDetailRequest, which is sent before
     * any detail listener hears onDetailStart.
     */
    public interface PkgListListener {
        /**
         * 开始加载表情分组列表
         */
        void onListStart();

        /**
         * 表情分组列表加载完毕
         */
        void onListLoaded();


        /**
         * 表情分组列表加载失败
         */
        void onListFail();

        /**
         * 请求详情
         */
        void onDetailRequest();

    }

    /**
     * Builds tags in the "android:switcher:viewId:id" form that FragmentPagerAdapter uses for the
     * pages it adds.
     */
    protected String createFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Above API 14, the decor view gets one visibility constant on KitKat and later and another on
     * earlier versions. Errors are logged only.
     */
    private void hideSystemUi() {
        try {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int uiOption = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1799;
                getWindow().getDecorView().setSystemUiVisibility(uiOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int cropType = 0;

    /**
     * cropType is set to 1, so the request code is 50, which onActivityResult treats as a returned
     * face image.
     */
    public void openPhotoSelect() {
        cropType = 1;
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        intent.putExtra("cropType", cropType);
        startActivityForResult(intent, cropType == 0 ? 41
                : 50);
        overridePendingTransition(R.anim.anim_slide_up_in,
                R.anim.anim_slide_down_out);

        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Opens the caption dialog pre-filled with the current caption and hides the system bars again
     * when it closes.
     */
    public void txtClick(final View v) {
        synchronized (v) {
            TextEditDialog textEditDialog = new TextEditDialog(context,
                    R.style.dialog, 0, 0, textView.getText().toString());
            textEditDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            hideSystemUi();
                        }
                    });
            textEditDialog.show();
        }
    }

}
