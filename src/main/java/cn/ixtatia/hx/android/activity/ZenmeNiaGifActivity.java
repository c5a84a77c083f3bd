/*
 * Builds a multi-page sticker-and-text editor screen: each page is a canvas (zenmeniaFrame)
 * holding movable GifHSuperImageView views over an optional template background and photo
 * background. onCreate seeds the draft list, binds views, restores the selected draft and loads
 * the element package that feeds the bottom pager. Drafts are switched through the page strip,
 * which snapshots the canvas as a thumbnail, stores its views into the draft's parcelable and
 * clears the canvas before the next draft's views are reloaded. Text styling flows through four
 * sub-tabs (style, colour, font, stroke/shadow), whose lists are filled by background tasks and
 * applied to the currently selected view. Static fields such as layoutType, templateType and
 * nextViewId are shared with the nested listener classes and with any other instance.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.util.UserManager;
import cn.ixtatia.hx.android.adapter.GIF.GifPageAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceColorAdapter;
import cn.ixtatia.hx.android.widget.GifZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.OnPanelListener;
import cn.ixtatia.hx.android.widget.OnToolbarToggleListener;
import cn.ixtatia.hx.android.widget.dialog.ConfirmDialog;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.dialog.TextEditDialog;
import cn.ixtatia.hx.android.fragment.GroupFragment;
import cn.ixtatia.hx.android.widget.waterfall.GifHSuperImageView;
import cn.ixtatia.hx.android.widget.waterfall.OnViewSelectListener;
import cn.ixtatia.hx.bean.GifEditBean;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import cn.ixtatia.hx.bean.gif.GifPlanJsonBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.ObjectSaveUtil;
import cn.ixtatia.hx.util.PopupWindowBuilder;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import cn.ixtatia.hx.util.image.ImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenmeNiaGifActivity extends BaseUi implements ViewPager.OnPageChangeListener, View.OnClickListener,
        OnToolbarToggleListener, OnPanelListener, OnViewSelectListener {

    public static ActivityHandler eventHandler;
    /**
     * Static mode values read during onCreate and by the nested classes; nextViewId is the id
     * given to the next canvas view and is post-incremented each time one is added, so ids keep
     * rising across every page and every instance of this screen.
     */
    public static int entryMode = 0, pageDefault = 0, layoutType = 3,
            templateType = 6, nextViewId = 1000;// 组件ID，每增加一个组件就自增长，为新增的组件添加一个ID
    private PopupWindowBuilder textPopup, moreMenuPopup, photoPopup;

    GifZenmeNiaFrameLayout zenmeniaFrame;
    FrameLayout canvasLayout;
    ImageView bgPhotoView, bgTemplateView;
    private TextView tabTextFirst, tabTextSecond, tabTextThird, tabTextFourth;

    TextView emptyHintText;

    private HorizontalListView colorListView;
    private LinearLayout listContainer, fontPanel;
    private RelativeLayout secondTabLayout, bgTabLayout, canvasWrapper,
            toolPanel;
    private FrameLayout sucaiContainer;
    private GifPageAdapter pageAdapter;
    PackageInfoBean packageInfo = new PackageInfoBean();
    /**
     * Pages of the strip; when entryMode is 1 the list starts as one selected draft followed by an
     * "add" tile, and addNewDraft always inserts before that last tile.
     */
    List<GifEditBean> draftList = new ArrayList<GifEditBean>();
    public List<PackageInfoBean.tablist> tabList = new ArrayList<PackageInfoBean.tablist>();
    private List<PackageInfoBean.elelist> elementList = new ArrayList<PackageInfoBean.elelist>();
    public String zenmeniaTitle = "";
    String textBgPath = "", bgPathLayout1 = "",
            bgPathLayout2 = "";
    private int cropType = 0;
    /**
     * Index into draftList of the page shown on the canvas; -1 while no page has been selected.
     */
    int selectedDraftIndex = -1;
    public int currentTab = 0;
    private boolean isSecondPage = false;
    private int currentPage = 0;
    public int fontStyleFlag = 0;
    private float startTime = 0;
    /**
     * Which text sub-tab is open: 0 at start, then 1 style, 2 colour, 3 font, 4 stroke/shadow, set
     * in onClick; the loading tasks read it to decide whether to refresh the visible list.
     */
    public int toolMode = 0;
    HashMap<String, RelativeLayout> thumbnailViews = new HashMap<String, RelativeLayout>();
    HashMap<String, PackageInfoBean.elelist> elementMap = new HashMap<String, PackageInfoBean.elelist>();
    HashMap<String, RequestOnLineElement> requestElementMap = new HashMap<String, RequestOnLineElement>();
    HorizontalListView styleListView;
    String lastKey = "";
    /**
     * Prepared tasks that reload the current tab's package and clear the draft; they do nothing
     * until something posts or runs them.
     */
    Runnable resumeTask = new LoadRunnable(this), pauseTask = new ResetRunnable(
            this);

    public ImageView backIcon, packageIcon;
    private ImageView toolIconFirst, toolIconSecond, toolIconThird,
            toolIconFourth, toolIconFifth;
    /**
     * Template background decoded by restoreDraft; recycleBitmaps recycles it, so it must not be
     * used after a clear.
     */
    private Bitmap bgBitmap;

    public TextView tabTextA, tabTextB, tabTextC, tabTextD;

    Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * False until showSucaiPanel first opens the material panel; restoreDraft sets it back to
     * false for an empty draft so the panel setup runs again.
     */
    boolean styleLoaded = false;

    LoadingDialog stickerView;
    TypefaceAdapter styleAdapter, fontAdapter;
    TypefaceColorAdapter colorAdapter;
    AdapterView.OnItemClickListener styleItemClickListener = new StyleItemClickListener(
            this);
    private AdapterView.OnItemClickListener fontItemClickListener = new FontItemClickListener(this),
            colorItemClickListener = new ColorItemClickListener(this);
    /**
     * Decoded sticker bitmaps keyed by their local file path; recycleBitmaps recycles every entry
     * and empties the map.
     */
    HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private ImageView blackStrokeIcon, whiteStrokeIcon, shadowIcon,
            transparencyIcon;
    /**
     * One-shot flag: when set, the next toggleListVisibility call only resets it and changes no
     * view.
     */
    boolean skipNextToggle = false;
    private boolean isEditing, isDirty = false;
    /**
     * 170 dp converted to pixels once, when the activity object is created.
     */
    private int minPanelHeight = Util.dip2px(170f);
    private Button submitButton;
    private ImageView hideIcon;
    private GifPlanJsonBean planBean;
    List<String> titleList;
    private ViewPager viewPager;
    private ZenmeNiaPagerAdapter pagerAdapter;
    private LinearLayout tabBarLayout;
    private RecyclerView pageRecyclerView;
    com.nostra13.universalimageloader.core.ImageLoader imageFetcher;
    DisplayImageOptions imageDisplayer;
    private ImageLoader imageLoader;

    RequestUser currentUser;
    private LoadingDialog loadingDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is stored in a static field, so each new instance replaces the one used by
        // the previous instance.
        super.onCreate(savedInstanceState);

        // The handler holds only a weak reference, so the static field does not keep a finished
        // activity alive.
        eventHandler = new ActivityHandler(ZenmeNiaGifActivity.this);
        startTime = System.currentTimeMillis();
        // The plan bean is stamped with the same start time in milliseconds kept in startTime.
        planBean = new GifPlanJsonBean(startTime);
        try {
            // Full-screen with low-profile system bars is applied only above API 14; any exception
            // here is printed and the screen continues with a normal window.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Window window = getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // requestWindowFeature must run before setContentView, which Android enforces by throwing
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_zenmenia_gif);

        titleList = new ArrayList<String>();
        currentUser = UserManager.getCurrentUser();

        // Entry mode 1 starts a fresh project: one empty selected draft at index 0 followed by the
        // "add" tile used by the page strip.
        if (entryMode == 1) {
            GifEditBean add = new GifEditBean();
            add.setAddItem(true);
            GifEditBean firstDraft = new GifEditBean();
            firstDraft.setSelected(true);
            draftList.add(firstDraft);
            draftList.add(add);
            selectedDraftIndex = 0;
        }

        // Order matters: services give restoreDraft its imageLoader, bindViews gives every later
        // step its views and pagerAdapter, and the default tab state needs the adapters set up by
        // setupDefaultState.
        initServices();
        bindViews();
        loadSelectedDraft();

        currentTab = 0;
        loadPackageData(currentTab);
        setupDefaultState();

        // Before the first layout pass a view reports 0 for both sizes, so this logs zeros during
        // onCreate.
        Debug.Log("height" + canvasLayout.getHeight() + "      weight"
                + canvasLayout.getWidth());
    }

    /**
     * Builds the fixed colour list, starts both background loads and opens the style sub-tab,
     * leaving only the style list visible.
     */
    private void setupDefaultState() {
        buildColorList();
        loadStyleList();
        loadFontList();

        // selectTab only styles the tab text; toolMode stays at its current value, and both task
        // callbacks treat 0 like the style tab.
        selectTab(tabTextFirst, 0);
        styleListView.setVisibility(View.VISIBLE);
        colorListView.setVisibility(View.GONE);
        fontPanel.setVisibility(View.GONE);
    }

    /**
     * The shared universal image loader and its display options are taken from the application;
     * the local ImageLoader is used for draft stickers and element pictures.
     */
    private void initServices() {
        this.imageFetcher = GlobalApplication.getInstance().getImageLoader();
        this.imageDisplayer = GlobalApplication.getInstance().displayOptions;
        imageLoader = new ImageLoader(this);
    }

    private void bindViews() {
        // Popup type 0 drives the photo menu and type 2 the add-page menu; both listeners call
        // back into this activity.
        photoPopup = new PopupWindowBuilder(this).setType(0)
                .setOnButtonClickListener(new PhotoPopupClickListener(this));
        textPopup = new PopupWindowBuilder(this).setType(2)
                .setOnButtonClickListener(new TextPopupClickListener(this));

        sucaiContainer = (FrameLayout) findViewById(R.id.sucai_layout);
        canvasLayout = (FrameLayout) findViewById(R.id.zenmenia_layout);
        // Drawing cache is enabled so selectDraft can snapshot the canvas into a page thumbnail.
        canvasLayout.setDrawingCacheEnabled(true);
        tabBarLayout = (LinearLayout) findViewById(R.id.nav_bar_layout);

        pageRecyclerView = (RecyclerView) findViewById(R.id.drag_recycleview);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        pageRecyclerView.setLayoutManager(lm);

        // The page adapter shares draftList itself, so changes to the list show after
        // notifyDataSetChanged.
        pageAdapter = new GifPageAdapter(this, draftList, entryMode);
        pageRecyclerView.setAdapter(pageAdapter);
        pageAdapter.setOnItemClickListener(new PageItemClickListener(this));

        listContainer = (LinearLayout) findViewById(R.id.list_container_layout);
        secondTabLayout = (RelativeLayout) findViewById(R.id.second_tab_bar_layout);
        tabTextFirst = (TextView) findViewById(R.id.page_title_first_text);
        tabTextSecond = (TextView) findViewById(R.id.page_title_second_text);
        tabTextThird = (TextView) findViewById(R.id.page_title_third_text);
        tabTextFourth = (TextView) findViewById(R.id.page_title_fourth_text);
        styleListView = (HorizontalListView) findViewById(R.id.listview);
        emptyHintText = (TextView) findViewById(R.id.empty_hint_text);
        colorListView = (HorizontalListView) findViewById(R.id.color_list_view);
        blackStrokeIcon = (ImageView) findViewById(R.id.black_stroke_icon);
        whiteStrokeIcon = (ImageView) findViewById(R.id.white_stroke_icon);
        shadowIcon = (ImageView) findViewById(R.id.shadow_icon);
        transparencyIcon = (ImageView) findViewById(R.id.transparency_icon);
        hideIcon = (ImageView) findViewById(R.id.zenmenia_sucai_item_del);
        canvasWrapper = (RelativeLayout) findViewById(R.id.zenmenia_content_outside);
        fontPanel = (LinearLayout) findViewById(R.id.font_panel_layout);
        bgPhotoView = (ImageView) findViewById(R.id.zenmenia_background_ivs);
        // The Boolean tags on both background views record whether they show an image;
        // isCanvasEmpty casts them, so they must be set before it is called.
        bgPhotoView.setTag(false);
        bgTemplateView = (ImageView) findViewById(R.id.zenmenia_background_iv);
        bgTemplateView.setTag(false);
        zenmeniaFrame = (GifZenmeNiaFrameLayout) findViewById(R.id.zenmenia);
        toolIconFirst = (ImageView) findViewById(R.id.tool_bar_first_icon);
        toolIconSecond = (ImageView) findViewById(R.id.tool_bar_second_icon);
        toolIconThird = (ImageView) findViewById(R.id.tool_bar_third_icon);
        toolIconFourth = (ImageView) findViewById(R.id.tool_bar_fourth_icon);
        toolIconFifth = (ImageView) findViewById(R.id.tool_bar_fifth_icon);
        toolPanel = (RelativeLayout) findViewById(R.id.editor_panel_layout);

        packageIcon = (ImageView) findViewById(R.id.package_icon);
        packageIcon.setOnClickListener(this);
        bgTabLayout = (RelativeLayout) findViewById(R.id.back_layout);
        bgTabLayout.setOnClickListener(this);
        tabTextA = (TextView) findViewById(R.id.a_text);
        tabTextA.setOnClickListener(this);
        // The package tab starts highlighted, matching page 0 of the pager.
        bgTabLayout.setBackgroundResource(R.drawable.highlight_item_bg);
        tabTextB = (TextView) findViewById(R.id.b_text);
        tabTextB.setOnClickListener(this);
        tabTextC = (TextView) findViewById(R.id.c_text);
        tabTextC.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        tabTextD = (TextView) findViewById(R.id.d_text);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        // The pager adapter reads tabList, which stays empty until loadPackageData fills it.
        pagerAdapter = new ZenmeNiaPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.constraint_view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Nothing is restored when draftList is empty; otherwise selectedDraftIndex must point at a
     * real draft, which the entryMode 1 seed guarantees with index 0.
     */
    private void loadSelectedDraft() {
        if (draftList.size() > 0) {
            restoreDraft(draftList.get(selectedDraftIndex).getmZenmeNiaParcelable());
        }
    }

    /**
     * Resolves the element package in three steps: the cached package JSON for the stored key,
     * else the first package of the cached tools list, else a network request whose answer is
     * cached and then re-enters this method. Each success refills tabList, refreshes the pager,
     * records the state and filters elements for position.
     */
    public void loadPackageData(int position) {
        String fileInfo = "";
        String packageInfoData = "";
        String templateId = "";
        String isonline = "";
        String key = UserManager.getPackageKey();
        // The key is "id&flag" or a bare id; for example "123&1" looks up the cache under "1231",
        // while "123" is read as flag "0" and looks up "1230".
        if (key.contains("&")) {
            templateId = key.split("&")[0];
            isonline = key.split("&")[1];
        } else {
            templateId = key;
            isonline = "0";
        }
        fileInfo = UserManager.loadPackageJson(templateId + isonline);
        packageInfo = new com.google.gson.Gson().fromJson(fileInfo,
                new PackageInfoTypeToken(this).getType());

        // A parsed package is used only while the "matter" flag is unset; a null parse result
        // falls through to the tools-list cache.
        if (packageInfo != null && packageInfo.getElelist().size() >= 0
                && !UserManager.isFlagSet("matter")) {
            tabList.clear();
            tabList.addAll(packageInfo.getTablist());
            pagerAdapter.notifyDataSetChanged();
            UserManager.savePackageState(templateType, position);
            filterElementsByTab(position);
            Debug.Log("1:" + packageInfo.getPkgtitle());
            // The package icon is left unchanged when the package title equals either of the two
            // string resources; any other title shows its icon.
            if (getResources().getString(R.string.title_current_activity)
                    .equals(packageInfo.getPkgtitle())
                    || getResources()
                    .getString(R.string.txt_current_balance).equals(
                    packageInfo.getPkgtitle())) {
            } else {
                setPackageIcon(packageInfo.getPkgico());
            }
        } else if (!"".equals(UserManager.loadToolsPkgJson(""
                + (templateType - 100)))
                && !UserManager.isFlagSet("matter")) {
            // Any failure while parsing either cache or reading the first list entry is swallowed,
            // so the tabs simply stay as they were.
            try {
                ToolsPkgBean packageBean = new com.google.gson.Gson()
                        .fromJson(UserManager.loadToolsPkgJson(""
                                        + (templateType - 100)),
                                new ToolsPkgTypeToken(ZenmeNiaGifActivity.this)
                                        .getType());
                packageInfoData = UserManager.loadPackageJson(
                        packageBean.getList().get(0).getPackageId()
                        + packageBean.getList().get(0).getIsonline());
                packageInfo = new com.google.gson.Gson().fromJson(packageInfoData,
                        new ToolsPackageInfoTypeToken(this).getType());
                tabList.clear();
                tabList.addAll(packageInfo.getTablist());
                pagerAdapter.notifyDataSetChanged();
                UserManager.savePackageState(templateType, position);
                filterElementsByTab(position);
                if (getResources().getString(R.string.title_current_activity)
                        .equals(packageInfo.getPkgtitle())
                        || getResources()
                        .getString(R.string.txt_current_balance).equals(
                        packageInfo.getPkgtitle())) {
                } else {
                    setPackageIcon(packageInfo.getPkgico());
                }
            } catch (Exception e) {
            }
        } else {
            // No usable cache: the tools package list is requested, and ToolsPkgResponseCallback
            // caches the answer and calls this method again with the same position.
            List<org.apache.http.message.BasicNameValuePair> params = new ArrayList<org.apache.http.message.BasicNameValuePair>();
            params.add(new org.apache.http.message.BasicNameValuePair("acname", "yxs2_toolspkg"));
            params.add(new org.apache.http.message.BasicNameValuePair("type", "" + templateType));
            HttpSender sender = new HttpSender(HttpFactory
                    .getInstance().getHttpClient(), 0, params, null, false,
                    false, new ToolsPkgResponseCallback(this, position), this,
                    new String[]{"yxs2_toolspkg"});
            HttpFactory.getInstance().execRequest(sender);
        }
    }

    /**
     * Shows either the confirm dialog or the clear menu, depending on whether the canvas holds
     * anything.
     */
    public void clear(View v) {
        showBuildMenu(v);
    }

    /**
     * 图片按钮
     */
    public void tphotoClick(View v) {
        photoPopup.build(v);
    }

    /**
     * 删除贴图
     */
    public void toolsDelClick(View v) {
        // Deleting clears the view's own resources, drops it as the touch target and removes it,
        // then the tool icons follow whether another view is still selected.
        GifHSuperImageView selectedView = getSelectedView();
        if (selectedView != null) {
            selectedView.clear();
            zenmeniaFrame.setTouchView(null);
            zenmeniaFrame.removeView(selectedView);
            onToolVisibilityChanged(zenmeniaFrame.hasCurrSelView());
        }
        // In layout 0 the hint overlay comes back with the entry animation whenever this runs,
        // whether or not a view was removed.
        if (layoutType == 0) {
            findViewById(R.id.zenmenia_content_alert).setAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.activity_in));
            findViewById(R.id.zenmenia_content_alert).setVisibility(View.VISIBLE);
            findViewById(R.id.zenmenia_content_alert).bringToFront();
        }

    }

    /**
     * 显示素材工具条
     */
    public void sucaiClick(View v) {
        // The application's readiness flag is passed on; showSucaiPanel itself only acts on its
        // first call.
        showSucaiPanel(GlobalApplication.getInstance().isReady());
    }

    /**
     * 文字按钮
     */
    public void txtClick(View v) {
        // The text dialog is opened with zero start values; its result reaches handleTextResult
        // through the ActivityHandler message 1 path.
        synchronized (v) {
            new TextEditDialog(context, R.style.Sbc_Theme_Dialog, 0, 0, "").show();
        }

    }

    @Override
    public void onToolVisibilityChanged(boolean visible) {
        // A selection shows the edit icons and makes the tab bar fully opaque; no selection
        // restores the idle icons.
        if (visible) {
            refreshToolIcons();
            com.nineoldandroids.view.ViewHelper.setAlpha(tabBarLayout, 1f);
        } else {
            resetToolIcons();
        }
    }

    @Override
    public void onClick(View v) {
        // Top tabs map to pager pages: package icon 0, a_text 1, b_text 2, back_icon 3; the text
        // sub-tabs switch between the style, colour, font and stroke panels and record toolMode.
        switch (v.getId()) {
            case R.id.a_text:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.b_text:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.back_icon:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.package_icon:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.submit_button:
                onCommitClick();
                break;
            case R.id.black_stroke_button:
                toggleBlackStroke();
                break;
            case R.id.white_stroke_button:
                toggleWhiteStroke();
                break;
            case R.id.font_shadow_button:
                toggleShadow();
                break;
            case R.id.transparency_button:
                toggleTransparency();
                break;
            case R.id.page_title_first_text:
                // Style and font share styleListView; only the adapter bound by showStyleList or
                // showFontList differs.
                styleListView.setVisibility(View.VISIBLE);
                colorListView.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                showStyleList();
                selectTab((TextView) v, 0);
                // toolMode 1 lets a finishing LoadStylesTask refresh this list; mode 3 does the
                // same for LoadElementsTask.
                toolMode = 1;
                break;
            case R.id.page_title_second_text:
                // The loading hint is hidden here because only the style and font lists can be
                // waiting for data.
                emptyHintText.setVisibility(View.GONE);
                styleListView.setVisibility(View.GONE);
                colorListView.setVisibility(View.VISIBLE);
                fontPanel.setVisibility(View.GONE);
                showColorList();
                selectTab((TextView) v, 1);
                toolMode = 2;
                break;
            case R.id.page_title_third_text:
                emptyHintText.setVisibility(View.GONE);
                styleListView.setVisibility(View.VISIBLE);
                colorListView.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                showFontList();
                selectTab((TextView) v, 2);
                toolMode = 3;
                break;
            case R.id.page_title_fourth_text:
                emptyHintText.setVisibility(View.GONE);
                styleListView.setVisibility(View.GONE);
                colorListView.setVisibility(View.GONE);
                fontPanel.setVisibility(View.VISIBLE);
                // The stroke/shadow panel reads the selected view each time it opens, so its
                // markers follow whichever view is selected now.
                updateStyleIcons();
                selectTab((TextView) v, 3);
                toolMode = 4;
                break;
            default:
                break;
        }
    }

    public void dismissDialog() {
        // Null-safe: it only dismisses a dialog that has been assigned.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void onCommitClick() {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored so showSucaiPanel can keep the pager on page 3 or higher when the panel is
        // reopened.
        currentPage = position;
        // Exactly one of the five tab views gets the highlight background; page 3 highlights
        // tabTextC when isSecondPage is set and backIcon otherwise, and page 4 always highlights
        // backIcon.
        switch (position) {
            case 0:
                bgTabLayout.setBackgroundResource(R.drawable.highlight_item_bg);
                tabTextA.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextB.setBackgroundResource(R.drawable.normal_item_bg);
                backIcon.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextC.setBackgroundResource(R.drawable.normal_item_bg);
                break;
            case 1:
                bgTabLayout.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextA.setBackgroundResource(R.drawable.highlight_item_bg);
                tabTextB.setBackgroundResource(R.drawable.normal_item_bg);
                backIcon.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextC.setBackgroundResource(R.drawable.normal_item_bg);
                break;
            case 2:
                bgTabLayout.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextA.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextB.setBackgroundResource(R.drawable.highlight_item_bg);
                backIcon.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextC.setBackgroundResource(R.drawable.normal_item_bg);
                break;
            case 3:
                if (isSecondPage) {
                    bgTabLayout.setBackgroundResource(R.drawable.normal_item_bg);
                    tabTextA.setBackgroundResource(R.drawable.normal_item_bg);
                    tabTextB.setBackgroundResource(R.drawable.normal_item_bg);
                    backIcon.setBackgroundResource(R.drawable.normal_item_bg);
                    tabTextC.setBackgroundResource(R.drawable.highlight_item_bg);
                } else {
                    bgTabLayout.setBackgroundResource(R.drawable.normal_item_bg);
                    tabTextA.setBackgroundResource(R.drawable.normal_item_bg);
                    tabTextB.setBackgroundResource(R.drawable.normal_item_bg);
                    backIcon.setBackgroundResource(R.drawable.highlight_item_bg);
                    tabTextC.setBackgroundResource(R.drawable.normal_item_bg);
                }
                break;
            case 4:
                bgTabLayout.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextA.setBackgroundResource(R.drawable.normal_item_bg);
                tabTextB.setBackgroundResource(R.drawable.normal_item_bg);
                backIcon.setBackgroundResource(R.drawable.highlight_item_bg);
                tabTextC.setBackgroundResource(R.drawable.normal_item_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the style markers that match the selected view. The bold/online font path reads its
     * onlineFont colours; otherwise mbindex 2 is white, 1 is black, yyFlag 1 means shadow,
     * and any non-zero transparency shows the transparency marker.
     */
    private void updateStyleIcons() {
        // All four markers start hidden, so with no selection, or a view without any style, none
        // shows.
        blackStrokeIcon.setVisibility(View.GONE);
        whiteStrokeIcon.setVisibility(View.GONE);
        shadowIcon.setVisibility(View.GONE);
        transparencyIcon.setVisibility(View.GONE);
        if (getSelectedView() != null && getSelectedView().onlineTextView) {
            // Only the exact strings "#FFFFFF" and "#000000" light a stroke marker; any other
            // stroke colour shows neither.
            if (getSelectedView().onlineFont.getFont_stroke_color().equals(
                    "#FFFFFF")) {
                whiteStrokeIcon.setVisibility(View.VISIBLE);
            } else if (getSelectedView().onlineFont.getFont_stroke_color()
                    .equals("#000000")) {
                blackStrokeIcon.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(getSelectedView().onlineFont
                    .getFont_shadow_color())) {
                shadowIcon.setVisibility(View.VISIBLE);
            }
            if (getSelectedView().onlineFont.getFontTransparent() != 0) {
                transparencyIcon.setVisibility(View.VISIBLE);
            }
        } else if (getSelectedView() != null) {
            if (getSelectedView().mbindex == 2) {
                whiteStrokeIcon.setVisibility(View.VISIBLE);
            } else if (getSelectedView().mbindex == 1) {
                blackStrokeIcon.setVisibility(View.VISIBLE);
            }
            if (getSelectedView().yyFlag == 1) {
                shadowIcon.setVisibility(View.VISIBLE);
            }

            if (getSelectedView().transparent != 0) {
                transparencyIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With no styles loaded yet it shows a loading hint and starts LoadStylesTask. Otherwise it
     * binds the style adapter and marks the selected view's current style.
     */
    private void showStyleList() {
        // Nothing happens until LoadStylesTask has created styleAdapter; the tasks always put a
        // blank row 0 in the list, so after one load the list is never empty and this branch does
        // not reload again.
        if (styleAdapter != null) {
            if (FileUtil.isEmpty(styleAdapter.getList())) {
                emptyHintText.setText("在加载在线样式...");
                emptyHintText.setVisibility(View.VISIBLE);
                fetchStyles(true);
            } else {
                styleListView.setAdapter(styleAdapter);
                styleListView.setOnItemClickListener(styleItemClickListener);
                if (emptyHintText.getVisibility() != View.GONE) {
                    emptyHintText.setVisibility(View.GONE);
                }
                // The adapter marks the row matching the selected view's online font, or the plain
                // row when the view is not an online text view.
                if (getSelectedView() != null) {
                    styleAdapter.changeSelect(getSelectedView().onlineFont,
                            false, getSelectedView().onlineTextView);
                }
                styleAdapter.notifyDataSetChanged();
            }
        }
    }

    private void showColorList() {
        // Without a selected view the colour list is left unbound; it is bound on the first open
        // that has a selection.
        if (getSelectedView() != null) {
            colorAdapter.changeSelect(getSelectedView().textColor);
            colorListView.setAdapter(colorAdapter);
            colorListView.setOnItemClickListener(colorItemClickListener);
        }
    }

    private void showFontList() {
        // Same flow as showStyleList but on fontAdapter, and the selection is marked with true
        // instead of false as the second argument.
        if (fontAdapter != null) {
            if (FileUtil.isEmpty(fontAdapter.getList())) {
                emptyHintText.setText("在加载在线字体...");
                emptyHintText.setVisibility(View.VISIBLE);
                fetchFonts(true);
            } else {
                styleListView.setAdapter(fontAdapter);
                styleListView.setOnItemClickListener(fontItemClickListener);
                if (emptyHintText.getVisibility() != View.GONE) {
                    emptyHintText.setVisibility(View.GONE);
                }
                if (getSelectedView() != null) {
                    fontAdapter.changeSelect(getSelectedView().onlineFont, true,
                            getSelectedView().onlineTextView);
                }
                fontAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * cropType 1 makes the request code 50; openPhotoPicker sets 0, giving 41, so onActivityResult
     * can tell the two pickers apart.
     */
    public void openCropPicker() {
        cropType = 1;
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        intent.putExtra("cropType", cropType);
        startActivityForResult(intent, cropType == 0 ? 41 : 50);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        // The idle tool icons are restored on the UI thread right after the picker is launched.
        runOnUiThread(new UiRefreshRunnable(this));
    }

    public void openPhotoPicker() {
        cropType = 0;
        Intent intent = new Intent(this, PhotoSelectActivity.class);
        intent.putExtra("cropType", cropType);
        startActivityForResult(intent, cropType == 0 ? 41 : 50);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        runOnUiThread(new PhotoPickRunnable(this));
    }

    /**
     * Puts back the idle icon set; when the material container is open it also returns from the
     * text list panel to the page strip.
     */
    public void resetToolIcons() {
        toolIconFirst.setImageResource(R.drawable.zenmenia_tool_btn);
        toolIconSecond.setImageResource(R.drawable.zenmenia_fever_btn);
        toolIconThird.setImageResource(R.drawable.zenmenia_flip_btn);
        toolIconFourth.setImageResource(R.drawable.zenmenia_text_btn);
        toolIconFifth.setImageResource(R.drawable.zenmenia_scale_btn);
        if (sucaiContainer.getVisibility() == View.VISIBLE) {
            pageRecyclerView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            hideIcon.setVisibility(View.GONE);
        } else {
            hideIcon.setVisibility(View.GONE);
        }

    }

    private void showBuildMenu(View v) {
        // An empty canvas gets the confirm dialog of type 4 instead of the clear menu, so the menu
        // is only built when there is something to clear.
        if (isCanvasEmpty()) {
            new ConfirmDialog(context, R.style.Sbc_Theme_Dialog, 4).show();
        } else {
            moreMenuPopup = new PopupWindowBuilder(this).setType(1)
                    .setOnButtonClickListener(new ToolPopupClickListener(this))
                    .build(v);
        }
    }

    private void setBackground(String res, int pkgId) {
        // A null res clears the name and sets package id 0; any other value, the empty string
        // included, is stored together with pkgId.
        if (res == null && TextUtils.isEmpty(res)) {
            zenmeniaFrame.setBackGroundName(null);
            zenmeniaFrame.setBackGroundPkgId(0);
        } else {
            zenmeniaFrame.setBackGroundName(res);
            zenmeniaFrame.setBackGroundPkgId(pkgId);
        }
    }

    private void setBackPhoto(String path) {
        // A photo path takes the place of the template background name; an empty or null path
        // clears both.
        if (!TextUtils.isEmpty(path)) {
            zenmeniaFrame.setBackGroundName(null);
            zenmeniaFrame.setBackPhonePath(path);
        } else {
            zenmeniaFrame.setBackPhonePath(null);
            zenmeniaFrame.setBackGroundName(null);
        }

    }

    private boolean isCanvasEmpty() {
        // Empty means no photo background, no template background and no child views on the
        // canvas; both tags are Booleans set in bindViews.
        return !(Boolean) bgPhotoView.getTag()
                && !(Boolean) bgTemplateView.getTag()
                && zenmeniaFrame.getChildCount() <= 0;
    }

    public void clearDraft() {
        // Removes the saved draft cache, then releases every bitmap and view of the current page.
        ObjectSaveUtil.clearZenmeniaDraftCache(context);
        recycleBitmaps();
    }

    private void recycleBitmaps() {
        // Each bitmap is checked before recycling so a second clear does not recycle the same
        // bitmap twice.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        // Assumes the photo view holds a BitmapDrawable or nothing, since the drawable is cast
        // directly.
        BitmapDrawable drawable = (BitmapDrawable) bgPhotoView.getDrawable();
        if (drawable != null) {
            Bitmap bmap = drawable.getBitmap();
            if (bmap != null && !bmap.isRecycled()) {
                bmap.recycle();
            }
        }
        if (bitmapCache != null && bitmapCache.size() > 0) {
            Debug.Log("缓存bitmap个数：" + bitmapCache.size());
            for (Bitmap bm : bitmapCache.values()) {
                if (bm != null && !bm.isRecycled()) {
                    bm.recycle();
                }
            }
            bitmapCache.clear();
        }
        // Each sticker or text view releases its own resources before all children are removed
        // below.
        for (int i = 0; i < zenmeniaFrame.getChildCount(); i++) {
            Debug.Log(zenmeniaFrame.getChildAt(i));
            if (zenmeniaFrame.getChildAt(i) instanceof GifHSuperImageView) {
                ((GifHSuperImageView) zenmeniaFrame.getChildAt(i)).clear();
            }
        }
        // Resetting the tags makes isCanvasEmpty true again; the drawables are dropped in the same
        // call, before the next draw, so the image views do not draw the recycled bitmaps.
        bgTemplateView.setTag(false);
        bgPhotoView.setTag(false);
        bgPhotoView.setImageDrawable(null);
        bgTemplateView.setImageDrawable(null);
        zenmeniaFrame.removeAllViews();
        zenmeniaFrame.setBackGroundName(null);
        zenmeniaFrame.setBackPhonePath(null);

        // The per-layout background paths are emptied so changeScale does not bring an old photo
        // back.
        textBgPath ="";
        bgPathLayout2 = "";
        bgPathLayout1= "";
        System.gc();

    }

    /**
     * Writes the selected page to the draft cache: canvas size, padding, full flag, background
     * name or photo path and the XML form of each view.
     */
    final void saveDraft() {
        // Nothing on the canvas: drop the cached draft instead of saving it.
        if (!isCanvasEmpty()) {

            // selectedDraftIndex must name an existing draft here; the values are written into
            // that draft's own parcelable before it is saved.
            ZenmeNiaParcelable zenmenia = draftList.get(selectedDraftIndex)
                    .getmZenmeNiaParcelable();
            int w = zenmeniaFrame.getWidth();
            int h = zenmeniaFrame.getHeight();
            int padding = zenmeniaFrame.getPaddingLeft();

            String bg = zenmeniaFrame.getBackGroundName();
            String phonePath = zenmeniaFrame.getBackPhonePath();
            zenmenia.setCanvas_width(w);
            zenmenia.setCanvas_height(h);
            zenmenia.setPading(padding);
            // The same fixed style value 1080 is written by saveCurrentDraft.
            zenmenia.setImage_style(1080);
            int is_full = 0;
            // is_full is 1 only for layoutType 0; layouts 1 to 3 save 0.
            if (layoutType == 0) {
                is_full = 1;
            }
            zenmenia.setIs_full(is_full);
            // Background name and photo path are written only when non-empty, so a value already
            // in the parcelable is kept otherwise.
            if (!TextUtils.isEmpty(bg)) {
                zenmenia.setBackGroundName(bg);
            }
            if (!TextUtils.isEmpty(phonePath)) {
                zenmenia.setBackPhonePath(phonePath);
            }
            List<XmlView> views = zenmeniaFrame.getXmlViews();

            zenmenia.setViews(views);
            ObjectSaveUtil.writeZenmeniaDraftInf(context, zenmenia);

        } else {
            this.clearDraft();
        }
    }

    /**
     * Null-safe for calls made before bindViews has set zenmeniaFrame.
     */
    final GifHSuperImageView getSelectedView() {
        return (zenmeniaFrame == null) ? null : zenmeniaFrame.getCurrSelView();
    }

    public void refreshToolIcons() {
        // Icons switch to their edit variants only while a view is selected; a text view gets a
        // vertical or horizontal first icon from isVertical, an image view the image icon.
        if (getSelectedView() != null) {
            GifHSuperImageView editingView = getSelectedView();
            if (editingView.textView) {
                if (editingView.isVertical()) {
                    toolIconFirst
                            .setImageResource(R.drawable.zenmenia_tu_shu_tool_btn);
                } else {
                    toolIconFirst
                            .setImageResource(R.drawable.zenmenia_tu_heng_tool_btn);
                }
            } else {
                toolIconFirst.setImageResource(R.drawable.zenmenia_tu_tool_btn);
                hideIcon.setVisibility(View.GONE);
            }
            toolIconSecond.setImageResource(R.drawable.zenmenia_fever_tool_btn);
            toolIconThird.setImageResource(R.drawable.zenmenia_flip_tool_btn);
            toolIconFourth.setImageResource(R.drawable.zenmenia_text_tool_btn);
            toolIconFifth.setImageResource(R.drawable.zenmenia_scale_tool_btn);
            // In layout 0 the hint overlay that toolsDelClick shows is hidden again with the exit
            // animation.
            if (layoutType == 0) {
                findViewById(R.id.zenmenia_content_alert).setAnimation(
                        AnimationUtils.loadAnimation(this,
                                R.anim.activity_out));
                findViewById(R.id.zenmenia_content_alert).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Space left for the canvas: screen height minus the top bar, 229 dp and 2 pixels; for example
     * 1920 minus a 900 pixel total gives 1018.
     */
    private int computeCanvasHeight() {
        int screenHeight = Util.getDisplayMetrics().heightPixels;
        int otherHeight = getResources().getDimensionPixelOffset(
                R.dimen.top_bar_height) + Util.dip2px(229f);
        return screenHeight - 2 - otherHeight;
    }
    /**
     * layoutType: 1 - 1:1, 2 - 3:4 (portrait), 3 - 4:3 (landscape)
     */
    public void changeScale(ZenmeNiaParcelable zenmenia) {
        // Picks the canvas size for the layoutType ratio and shows that layout's stored background
        // photo; the sizes are applied later through a posted CanvasLayoutRunnable.
        canvasWrapper.setGravity(Gravity.CENTER);
        canvasWrapper.setBackgroundResource(R.drawable.canvas_outside_border);
        int canvasWidth = Util.getDisplayMetrics().widthPixels;
        int canvasHeight = computeCanvasHeight();
        // For a 1080 pixel wide screen with 1018 pixels of height the ratio is about 1.06, which
        // decides each case below.
        float screenRatio = (float) canvasWidth / canvasHeight;
        int width = 0, height = 0;
        Debug.Log("layoutType" + layoutType);
        switch (layoutType) {
            case 1:
                Debug.Log("mBgPath43" + bgPathLayout1);
                // Layout 1 shows bgPathLayout1 when set, replacing any template background and
                // recording the path in the draft.
                if (!"".equals(bgPathLayout1)) {
                    setBackground(null, 0);
                    setBackPhoto(bgPathLayout1);
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // RGB_565 uses two bytes per pixel instead of four for the full-size
                    // background photo.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bgPhotoView.setImageBitmap(BitmapFactory.decodeFile(
                            bgPathLayout1, opt));
                    bgPhotoView.setTag(true);
                    zenmenia.setBackPhonePath(bgPathLayout1);

                }

                // Square canvas fitted to the shorter side: with 1080 by 1018 the ratio is at
                // least 1, so it is 1018 by 1018.
                if (screenRatio >= 1) {
                    width = canvasHeight;
                    height = canvasHeight;
                } else {
                    width = canvasWidth;
                    height = canvasWidth;
                }

                break;

            case 2:

                // 3:4 canvas: at ratio 1.06 the height limits it, giving width (int)(1018 / 4 * 3)
                // = 763 and height 1018.
                if (screenRatio <= 0.75f) {
                    width = canvasWidth;
                    height = (int) (canvasWidth * 4f / 3f);
                } else {
                    width = (int) (canvasHeight / 4f * 3f);
                    height = canvasHeight;
                }
                if ("".equals(bgPathLayout2) && !"".equals(bgPathLayout2)) {
                    setBackPhoto(null);
                    bgPhotoView.setImageBitmap(null);
                } else if (!"".equals(bgPathLayout2)) {
                    setBackground(null, 0);
                    setBackPhoto(bgPathLayout2);
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bgPhotoView.setImageBitmap(BitmapFactory.decodeFile(
                            bgPathLayout2, opt));
                    bgPhotoView.setTag(true);
                    zenmenia.setBackPhonePath(bgPathLayout2);

                }

                Debug.Log("s222");
                break;

            case 3:

                // 4:3 canvas: at ratio 1.06, below 1.3333334, the width limits it, giving 1080 by
                // (int)(1080 / 4 * 3) = 810.
                if (screenRatio >= 1.3333334f) {
                    width = (int) (canvasHeight * 4f / 3f);
                    height = canvasHeight;
                } else {
                    width = canvasWidth;
                    height = (int) (canvasWidth / 4f * 3f);
                }
                // Layout 3 uses textBgPath; when it is empty the photo background and its image
                // are cleared.
                if ("".equals(textBgPath)) {
                    setBackPhoto(null);
                    bgPhotoView.setImageBitmap(null);
                } else {
                    setBackground(null, 0);
                    setBackPhoto(textBgPath);
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    bgPhotoView.setImageBitmap(BitmapFactory.decodeFile(
                            textBgPath, opt));
                    bgPhotoView.setTag(true);
                    zenmenia.setBackPhonePath(textBgPath);

                }
                Debug.Log("mBgPath1" + textBgPath);
                break;

            // Any other layoutType, including 0, leaves width and height at 0 for the canvas.
            default:

                break;
        }
        // The wrapper gets the whole available area and the canvas the fitted size, applied when
        // the posted runnable runs on the UI thread.
        CanvasLayoutRunnable runnable = new CanvasLayoutRunnable(this,
                canvasHeight, height, canvasWidth, width, false);
        canvasLayout.post(runnable);
    }

    private void setCanvasSize(int width, int height) {
        // The canvas is assumed to sit in a RelativeLayout, since RelativeLayout params replace
        // its current ones.
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                width, height);
        canvasLayout.setLayoutParams(frameParams);
    }

    final void setWrapperSize(int width, int height) {
        // The wrapper is assumed to sit in a LinearLayout, since LinearLayout params replace its
        // current ones.
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                width, height);
        canvasWrapper.setLayoutParams(wrapperParams);
    }

    private void showSucaiPanel(boolean visible) {
        // Runs only while styleLoaded is false, so repeated taps do not replay the panel animation
        // or reload the icon.
        if (styleLoaded == false) {
            if (packageInfo != null
                    && !getResources()
                    .getString(R.string.title_current_activity).equals(packageInfo.getPkgtitle())
                    && !getResources()
                    .getString(R.string.txt_current_balance).equals(packageInfo.getPkgtitle())) {
                // An empty icon URL shows the built-in button image; any other URL is loaded
                // asynchronously into the package icon.
                if ("".equals(packageInfo.getPkgico())) {
                    packageIcon
                            .setImageResource(R.drawable.back_neo_side_list_button);
                } else {
                    imageFetcher.displayImage(packageInfo.getPkgico(),
                            packageIcon, GlobalApplication.getInstance().plainOptionsAlt);
                }
            }
            styleLoaded = true;
            // The two panel rows animate in only when the first row is hidden, then the whole tool
            // panel is shown.
            if (toolPanel.findViewById(R.id.editor_panel_layout_first)
                    .getVisibility() == View.GONE) {
                toolPanel
                        .findViewById(R.id.editor_panel_layout_first)
                        .setAnimation(
                                AnimationUtils.loadAnimation(ZenmeNiaGifActivity.this,
                                        R.anim.activity_in));
                toolPanel
                        .findViewById(R.id.editor_panel_layout_second)
                        .setAnimation(
                                AnimationUtils.loadAnimation(ZenmeNiaGifActivity.this,
                                        R.anim.tab_in));
                toolPanel.findViewById(R.id.editor_panel_layout_first)
                        .setVisibility(View.VISIBLE);
                toolPanel.findViewById(R.id.editor_panel_layout_second).setVisibility(
                        View.VISIBLE);
                toolPanel.setVisibility(View.VISIBLE);
            }

            // Pages 3 and up are kept; lower pages return to page 0.
            viewPager.setCurrentItem(currentPage >= 3 ? currentPage : 0);

        }

    }

    private void buildColorList() {
        // Fourteen fixed colours in display order; ColorItemClickListener reads the colour back
        // from the clicked position, so the order here is the order shown.
        List<RequestOnlineFont> colors = new ArrayList<RequestOnlineFont>();
        RequestOnlineFont white, gray, blackColor, red, orange, yellow, olive, green, teal, blue, sky, purple, rose, pink;
        white = new RequestOnlineFont();
        gray = new RequestOnlineFont();
        blackColor = new RequestOnlineFont();
        red = new RequestOnlineFont();
        orange = new RequestOnlineFont();
        yellow = new RequestOnlineFont();
        olive = new RequestOnlineFont();
        green = new RequestOnlineFont();
        teal = new RequestOnlineFont();
        sky = new RequestOnlineFont();
        blue = new RequestOnlineFont();
        purple = new RequestOnlineFont();
        rose = new RequestOnlineFont();
        pink = new RequestOnlineFont();

        white.setFont_color("#FFFFFF");
        gray.setFont_color("#999999");
        blackColor.setFont_color("#000000");
        red.setFont_color("#CC0000");
        orange.setFont_color("#FF6600");
        yellow.setFont_color("#FFCC00");
        olive.setFont_color("#CCCC00");
        green.setFont_color("#4AB800");
        teal.setFont_color("#00B8B7");
        sky.setFont_color("#00AAD7");
        blue.setFont_color("#0057D7");
        purple.setFont_color("#9B00D7");
        rose.setFont_color("#FF40C8");
        pink.setFont_color("#FF83C6");

        colors.add(white);
        colors.add(gray);
        colors.add(blackColor);
        colors.add(red);
        colors.add(orange);
        colors.add(yellow);
        colors.add(olive);
        colors.add(green);
        colors.add(teal);
        colors.add(sky);
        colors.add(blue);
        colors.add(purple);
        colors.add(rose);
        colors.add(pink);
        colorAdapter = new TypefaceColorAdapter(context, colors);
    }

    private void loadStyleList() {
        // Both loads start at once; each task's callback only refreshes its list if that sub-tab
        // is open.
        fetchStyles(true);
    }

    private void loadFontList() {
        fetchFonts(true);
    }

    private void fetchStyles(boolean localOnly) {
        // The localOnly value is stored on the task but the task always calls the server loader.
        new LoadStylesTask(this, localOnly)
                .execute();
    }

    private void fetchFonts(boolean localOnly) {
        new LoadElementsTask(this, localOnly)
                .execute();
    }

    private void selectTab(TextView view, int position) {
        // All four tabs are reset before one is highlighted; a position outside 0 to 3 leaves all
        // four in the normal style.
        tabTextFirst.setBackgroundResource(0);
        tabTextSecond.setBackgroundResource(0);
        tabTextThird.setBackgroundResource(0);
        tabTextFourth.setBackgroundResource(0);

        tabTextFirst.setTextColor(getResources().getColor(
                R.color.tab_text_normal_color));
        tabTextSecond.setTextColor(getResources().getColor(
                R.color.tab_text_normal_color));
        tabTextThird.setTextColor(getResources().getColor(
                R.color.tab_text_normal_color));
        tabTextFourth.setTextColor(getResources().getColor(
                R.color.tab_text_normal_color));

        switch (position) {
            case 0:
                tabTextFirst.setBackgroundResource(R.drawable.tab_selected_bg);
                tabTextFirst.setTextColor(getResources().getColor(
                        R.color.tab_text_selected_color));
                break;
            case 1:
                tabTextSecond.setBackgroundResource(R.drawable.tab_selected_bg);
                tabTextSecond.setTextColor(getResources().getColor(
                        R.color.tab_text_selected_color));
                break;
            case 2:
                tabTextThird.setBackgroundResource(R.drawable.tab_selected_bg);
                tabTextThird.setTextColor(getResources().getColor(
                        R.color.tab_text_selected_color));
                break;
            case 3:
                tabTextFourth.setBackgroundResource(R.drawable.tab_selected_bg);
                tabTextFourth.setTextColor(getResources().getColor(
                        R.color.tab_text_selected_color));
                break;

            default:
                break;
        }

    }

    /**
     * Black and white strokes are exclusive: turning one on hides the other marker, and turning it
     * off sends an empty colour. All four toggles need a selected view, since they call
     * getSelectedView directly.
     */
    private void toggleBlackStroke() {
        if (blackStrokeIcon.getVisibility() == View.GONE) {
            blackStrokeIcon.setVisibility(View.VISIBLE);
            if (whiteStrokeIcon.getVisibility() == View.VISIBLE) {
                whiteStrokeIcon.setVisibility(View.GONE);
            }
            getSelectedView().setStyle("#000000", 4);
        } else {
            getSelectedView().setStyle("", 4);
            blackStrokeIcon.setVisibility(View.GONE);
        }
    }

    private void toggleWhiteStroke() {
        if (whiteStrokeIcon.getVisibility() == View.GONE) {
            whiteStrokeIcon.setVisibility(View.VISIBLE);
            if (blackStrokeIcon.getVisibility() == View.VISIBLE) {
                blackStrokeIcon.setVisibility(View.GONE);
            }
            getSelectedView().setStyle("#FFFFFF", 4);
        } else {
            getSelectedView().setStyle("", 4);
            whiteStrokeIcon.setVisibility(View.GONE);
        }
    }

    private void toggleShadow() {
        if (shadowIcon.getVisibility() == View.GONE) {
            shadowIcon.setVisibility(View.VISIBLE);
            // The shadow uses black with the fixed values 2, 2 and 20; turning it off sends an
            // empty colour with the same values.
            getSelectedView().setShadow("#000000", 2, 2, 20);
        } else {
            shadowIcon.setVisibility(View.GONE);
            getSelectedView().setShadow("", 2, 2, 20);
        }
    }

    private void toggleTransparency() {
        if (transparencyIcon.getVisibility() == View.GONE) {
            transparencyIcon.setVisibility(View.VISIBLE);
            // Only levels 1 and 0 are used, matching updateStyleIcons, which shows the marker for
            // any non-zero transparency.
            getSelectedView().setTransparencyLevel(1);
        } else {
            transparencyIcon.setVisibility(View.GONE);
            getSelectedView().setTransparencyLevel(0);
        }
    }

    private String getPageTag(int position, long pageId) {
        // Builds a tag in the "android:switcher:" form; for example position 2 and pageId 5 give
        // "android:switcher:2:5".
        return "android:switcher:" + position + ":" + pageId;
    }

    private void filterElementsByTab(int position) {
        // Rebuilds elementList with the elements whose tab id equals that of tab position; a
        // position past the end of the tab list leaves it empty.
        elementList.clear();
        for (PackageInfoBean.elelist ele : packageInfo.getElelist()) {
            if (packageInfo.getTablist().size() > position) {
                if (Integer.valueOf(ele.getTabid() + "") == packageInfo
                        .getTablist().get(position).getTabid()) {
                    elementList.add(ele);
                }
            }
        }
    }

    public void setPackageIcon(String url) {
        Debug.Log("ürl:" + url);
        // An empty URL shows the built-in button image; anything else is handed to the shared
        // image loader for the package icon.
        if ("".equals(url)) {
            packageIcon.setImageResource(R.drawable.back_neo_side_list_button);
        } else {
            imageFetcher.displayImage(url, packageIcon,
                    GlobalApplication.getInstance().plainOptionsAlt);
        }
    }

    /**
     * Rebuilds a page from its parcelable: canvas size and photo first, then the template
     * background, then one view per draft entry in draftStr paired with zenmeniaStr by order.
     */
    private void restoreDraft(ZenmeNiaParcelable zenmenia) {
        List<String> draftStr = zenmenia.getDraftStr();
        List<String> zenmeniaStr = zenmenia.getZenmeniaStr();

        // changeScale runs first so the canvas size and layout photo are set before the saved
        // backgrounds are drawn over them.
        changeScale(zenmenia);

        if (!TextUtils.isEmpty(zenmenia.getBackGroundName())) {
            bgTemplateView.setTag(true);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;

            String bg = zenmenia.getBackGroundName();
            // A name containing "/150" is loaded with that part replaced, so "a/150/b.png" loads
            // "a/720/b.png"; other names load unchanged.
            if (bg.contains("/150")) {
                bgBitmap = new ImageLoader(this).getLocalBitamp(bg.replace(
                        "/150", "/720"));
            } else {
                bgBitmap = new ImageLoader(this).getLocalBitamp(bg);
            }
            bgTemplateView.setImageBitmap(bgBitmap);
        }

        if (!TextUtils.isEmpty(zenmenia.getBackPhonePath())) {
            bgPhotoView.setTag(true);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // This local bitmap is separate from the bgBitmap field, so recycleBitmaps releases it
            // through the photo view's drawable.
            Bitmap bgBitmap = BitmapFactory.decodeFile(zenmenia.getBackPhonePath(),
                    options);
            bgPhotoView.setImageBitmap(bgBitmap);
        }

        if (!FileUtil.isEmpty(draftStr)) {
            // Existing children are removed before the draft's views are added, so restoring twice
            // does not double them.
            zenmeniaFrame.removeAllViews();
            // i counts parsed entries only, so an entry dropped by the catch below does not use up
            // a zenmeniaStr slot.
            int i = 0;
            for (String str : draftStr) {
                Debug.Log("草稿str:" + str);
                // Entry layout split on '/': [0] tag and image name, [1] rotation, [2] scale, [3]
                // and [4] centre, [5] lock flag; text entries add [6] font, [7] size, [8] a
                // boolean, then the text.
                String[] ss = str.split("/");
                Integer stickerId = 0;
                String imgName;
                float rotate, scale, centerX, centerY;
                Integer isLock;
                try {
                    // The name starts two characters after the first '+'; for "image+_a.png" that
                    // is "a.png". An entry too short for the five numeric fields is skipped.
                    imgName = ss[0].substring(ss[0].indexOf("+") + 2,
                            ss[0].length());
                    rotate = Float.valueOf(ss[1]);
                    scale = Float.valueOf(ss[2]);
                    centerX = Float.valueOf(ss[3]);
                    centerY = Float.valueOf(ss[4]);
                    isLock = Integer.valueOf(ss[5]);

                } catch (Exception e) {
                    continue;
                }
                // zenmeniaStr must hold at least as many entries as there are parsed draft
                // entries; otherwise this get throws.
                String zenmeniaStrOne = zenmeniaStr.get(i);
                Bitmap bg;
                Zenmenia zenmeniaPa;
                i++;
                // An empty saved Zenmenia string means the view is built from the bitmap or text
                // fields instead.
                if (zenmeniaStrOne.equals("")) {
                    zenmeniaPa = null;
                } else {
                    zenmeniaPa = new com.google.gson.Gson().fromJson(zenmeniaStrOne,
                            Zenmenia.class);
                }
                if (str.contains("image")) {
                    // For "diy" names each '-' becomes '/' before the local path lookup.
                    if (imgName.contains("diy")) {
                        imgName = imgName.replace("-", "/");
                    }
                    String urlDest = FileUtil.getLocalPathByPicName(imgName,
                            true);
                    String diyUrl = "";
                    if (imgName.contains("diy")) {
                        diyUrl = "http://images.example/yxs" + imgName.replace("-", "/");
                    } else {
                        diyUrl = "http://images.example/yxs/android/720/" + imgName;
                    }
                    bg = imageLoader.getLocalBitmap(diyUrl);
                    Debug.Log("map:" + bg);
                    // A bitmap not yet on disk is fetched asynchronously; ImageLoadCallback later
                    // builds and adds the view from the same two strings.
                    if (bg == null) {
                        ImageLoadCallback callback = new ImageLoadCallback(this);

                        imageLoader.getBitmap(diyUrl, callback, new String[]{
                                zenmeniaStrOne, str});
                    } else {

                        // The decoded bitmap is cached by its local path so recycleBitmaps can
                        // release it with the page.
                        bitmapCache.put(urlDest, bg);
                        GifHSuperImageView resultView = null;

                        if (zenmeniaPa != null) {
                            resultView = new GifHSuperImageView(this, zenmeniaPa);
                            // The view is built from the saved Zenmenia in this branch, so the
                            // decoded bitmap is not used by it and is recycled.
                            bg.recycle();
                        } else {
                            resultView = new GifHSuperImageView(
                                    this,
                                    bg);

                        }

                        // A "_db_" marker in the local path flags the view through isDb.
                        if (urlDest.contains("_db_")) {
                            resultView.isDb = true;
                        }
                        // For "diy" names the '/' from the lookup step is turned back into '-', so
                        // the stored name has the same form as in the draft entry.
                        resultView.setName(imgName.contains("diy") ? imgName
                                .replace("/", "-") : "http://images.example/yxs/android/720/" + imgName);
                        resultView.setId(nextViewId);
                        // Lock flag 1 locks the view; any other number unlocks it.
                        if (isLock == 1) {
                            resultView.isLocked = true;
                        } else {
                            resultView.isLocked = false;
                        }
                        resultView.updateTransform(
                                new PointF(centerX, centerY), rotate,
                                scale);
                        // The id is consumed only once the view is actually built, so skipped or
                        // downloading entries use no id here.
                        nextViewId++;
                        // Restored views start unselected and with icons hidden; the touch
                        // listener selects one when it is touched.
                        resultView.setCurrSelView(false);
                        zenmeniaFrame.addView(resultView);
                        resultView.setHiddenIco(true);
                        resultView
                                .setCloseButtonOnClickListenr(new CloseButtonListener(
                                        this));
                        resultView.setTouchListener(new TouchListener(this));
                    }
                } else if (str.contains("text")) {
                    // ss[7] must be an integer string; Integer.valueOf throws otherwise and this
                    // path has no catch.
                    String font = ss[6];
                    Integer fontSize = Integer.valueOf(ss[7]);
                    Boolean shup = Boolean.valueOf(ss[8]);
                    String shZenmenia = "";
                    String shText = "";
                    // The text is taken from the raw entry instead of ss[9] because the text may
                    // itself contain '/', which split would cut apart.
                    if (ss.length > 9) {
                        ss[9].trim();

                        // Text content starts after the ninth '/' and may contain '/' itself
                        int q = 0;
                        // q first counts slashes, then is reused as the start index just after the
                        // ninth one; for "a/b/c/d/e/f/g/h/i/x/y" the text is "x/y".
                        for (int j = 0; j < str.length(); j++) {
                            if (str.charAt(j) == '/') {
                                q++;
                            }
                            if (q == 9) {
                                q = j + 1;
                                break;
                            }
                        }
                        shZenmenia = str.substring(q);
                        shText = shZenmenia;
                    }
                    // Each line of the text becomes one list element for the GifHSuperImageView
                    // constructors.
                    String[] strings = shText.split("\n");
                    ArrayList<String> ps = new ArrayList<String>();
                    for (String strs : strings) {
                        ps.add(strs);
                    }
                    GifHSuperImageView resultView = null;
                    // A saved Zenmenia rebuilds the view directly; otherwise the ss[8] flag
                    // chooses between the Util.StrsIsShup form of the lines and the plain lines.
                    if (zenmeniaPa != null) {
                        resultView = new GifHSuperImageView(this, zenmeniaPa);
                    } else {
                        if (shup) {
                            resultView = new GifHSuperImageView(this,
                                    Util.StrsIsShup(ps), fontSize, font,
                                    shZenmenia);
                        } else {
                            resultView = new GifHSuperImageView(this, ps,
                                    fontSize, font, shZenmenia);
                        }
                    }
                    resultView.setName("");
                    if (isLock == 1) {
                        resultView.isLocked = true;
                    } else {
                        resultView.isLocked = false;
                    }
                    resultView.setId(nextViewId);
                    resultView.setShuP(shup);
                    nextViewId++;
                    resultView.updateTransform(
                            new PointF(centerX, centerY), rotate,
                            scale);
                    resultView.setCurrSelView(false);
                    zenmeniaFrame.addView(resultView);
                    resultView.setHiddenIco(true);
                    resultView
                            .setCloseButtonOnClickListenr(new TextCloseButtonListener(
                                    this));
                    resultView.setTouchListener(new TextTouchListener(this));
                }

            }
        }
        // A draft with no views and no photo path counts as new: styleLoaded is reset and
        // templates 2 and 5 open the photo picker straight away.
        if (FileUtil.isEmpty(draftStr) && FileUtil.isEmpty(zenmeniaStr)
                && Util.isEmptyString(zenmenia.getBackPhonePath())
                && Util.isEmptyString(zenmenia.getBackPhonePath())) {
            styleLoaded = false;
            // Template 2 keeps the current cropType for its request code, while template 5 forces
            // cropType 1 and so request code 50.
            if (templateType == 2) {
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                intent.putExtra("cropType", cropType);
                startActivityForResult(intent, cropType == 0 ? 41 : 50);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            } else if (templateType == 5) {
                cropType = 1;
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                intent.putExtra("cropType", cropType);
                startActivityForResult(intent, cropType == 0 ? 41 : 50);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }

        }
    }

    @Override
    public void onDismiss() {
        // Closing a panel returns the bottom area to the page strip, subject to the skipNextToggle
        // one-shot.
        toggleListVisibility(false);
    }

    @Override
    public void onDelayTick(long delay) {
        // Only a zero delay collapses the list; any other tick value is ignored.
        if (0L == delay) {
            toggleListVisibility(false);
        }

    }

    @Override
    public void onViewSelected(GifHSuperImageView view) {
    }

    private void toggleListVisibility(boolean isEdit) {
        // The first call after skipNextToggle is set only clears the flag, leaving the lists as
        // they are.
        if (skipNextToggle) {
            skipNextToggle = false;
            return;
        }
        // true swaps the page strip for the list panel; false shows the strip and hides the list
        // panel and hide icon.
        if (isEdit) {
            pageRecyclerView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            pageRecyclerView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            hideIcon.setVisibility(View.GONE);
            Debug.Log("s33");
        }
    }

    /**
     * Applies the text dialog's result: it edits the selected text view in place when one is
     * selected and a non-zero centre came back, otherwise it adds a new text view and opens its
     * style panel.
     */
    public void handleTextResult(Intent data) {
        if (data != null && data.getSerializableExtra("add_text") != null) {
            ArrayList<String> set = (ArrayList<String>) data
                    .getSerializableExtra("add_text");
            // The "cx" and "cy" extras are read as ints into rotate and top, and are used as the
            // view's centre point.
            float rotate = data.getIntExtra("cx", 0);
            float top = data.getIntExtra("cy", 0);

            int currSize = data.getIntExtra("fontsize", 0);
            String currTexo = data.getStringExtra("colorv");

            float fontsfxs = data.getFloatExtra("fontsfxs", 1.0f);
            float fontjd = data.getFloatExtra("fontjd", 0f);

            String realstr = data.getStringExtra("realtext");
            boolean bold = data.getBooleanExtra(
                    "isOnlineTextView", false);

            // A missing font size (0) becomes 30.
            if (currSize == 0) {
                currSize = 30;
            }
            if (getSelectedView() != null
                    && !(rotate == 0 && top == 0)
                    && getSelectedView().textView) {

                // A vertical text view stores the lines and is given the Util.StrsIsShup form of
                // them; a horizontal one gets the same list for both arguments.
                if (getSelectedView().isVertical()) {
                    getSelectedView().setTextlistBef(set);
                    getSelectedView().updateText(realstr, Util.StrsIsShup(set), set,
                            currentUser.getUserid());
                } else {
                    getSelectedView().updateText(realstr, set, set,
                            currentUser.getUserid());
                }

            } else {
                GifHSuperImageView textView = new GifHSuperImageView(this, set,
                        currSize, currTexo, realstr);
                textView.setOnActionBarClickListener(this);
                textView.setName("");
                textView.setHiddenIco(true);
                textView.setId(nextViewId);

                nextViewId++;

                // Default placement scales the text bitmap so its longer side is a third of the
                // screen width: for width 1080 and a 360 by 120 bitmap the scale is 1080 / (360 *
                // 3) = 1.0, centred at (360, 360).
                int maxLength = Math.max(textView.mBitmap.getWidth(), textView.mBitmap.getHeight());
                if (rotate == 0 && top == 0) {
                    textView.updateTransform(new PointF(GlobalApplication.getInstance()
                                    .screenWidth.intValue() / 3, GlobalApplication.getInstance()
                                    .screenWidth.intValue() / 3), 0,
                            (float) GlobalApplication.getInstance().screenWidth.intValue() / (maxLength*3));
                } else {
                    // A returned centre keeps the saved angle and scale from "fontjd" and
                    // "fontsfxs", which default to 0 and 1.
                    textView.updateTransform(new PointF(rotate, top), fontjd,
                            fontsfxs);
                }
                textView.setCurrSelView(true);
                zenmeniaFrame.addView(textView);
                textView.setHiddenIco(false);
                textView
                        .setCloseButtonOnClickListenr(new AddTextCloseListener(
                                this));
                textView.setTouchListener(new AddTextTouchListener(this));
                // The new view is already selected, so the edit icons show and the list is
                // collapsed through the zero-delay tick.
                onToolVisibilityChanged(true);
                onDelayTick(0L);
                if (getSelectedView() != null) {
                    // Any adapter still null because its load has not finished makes this throw;
                    // the catch leaves the remaining marks unset and skips the tab click.
                    try {
                        styleAdapter.changeSelect(getSelectedView().onlineFont,
                                true, getSelectedView().onlineTextView);
                        colorAdapter.changeSelect(getSelectedView().textColor);
                        fontAdapter.changeSelect(getSelectedView().onlineFont,
                                true, getSelectedView().onlineTextView);
                        styleAdapter.notifyDataSetChanged();
                        colorAdapter.notifyDataSetChanged();
                        fontAdapter.notifyDataSetChanged();
                        tabTextFirst.performClick();
                    } catch (Exception e) {
                    }
                }

                // showPanel is set before onEditStateChanged so the view draws its panel state as
                // soon as editing begins.
                textView.showPanel = true;
                onEditStateChanged(true);
            }
        }
    }

    @Override
    public void onEditStateChanged(boolean editing) {
        // The flag is always recorded; the panel below only changes while the material container
        // is visible and editing starts.
        this.isEditing = editing;

        if (sucaiContainer.getVisibility() == View.VISIBLE && editing) {

            // A selected view must exist here, since its methods are called without a null check.
            GifHSuperImageView view = this.getSelectedView();
            // With the list panel hidden this opens it on the style sub-tab; with it already open
            // it closes back to the page strip, so repeated calls toggle.
            if (listContainer.getVisibility() == View.GONE) {
                if (view.isVertical()) {
                    toolIconFirst
                            .setImageResource(R.drawable.zenmenia_tu_shu_tool_btn);

                } else {
                    toolIconFirst
                            .setImageResource(R.drawable.zenmenia_tu_heng_tool_btn);

                }

                pageRecyclerView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                styleListView.setVisibility(View.VISIBLE);
                colorListView.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                view.showPanel = true;
                findViewById(R.id.custom_text_panel_layout).setVisibility(
                        View.VISIBLE);
                selectTab(tabTextFirst, 0);
                styleListView.setVisibility(View.VISIBLE);
                colorListView.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                // postInvalidate lets the view redraw with its new showPanel value on the next
                // frame.
                view.postInvalidate();
            } else {
                view.showPanel = false;
                pageRecyclerView.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                hideIcon.setVisibility(View.GONE);
                view.postInvalidate();
                Debug.Log("s3");
            }
        }
    }

    /**
     * Inserts a new page just before the trailing "add" tile and switches to it; for [draft, add]
     * it becomes [draft, new, add] with index 1 selected. The list needs at least one item.
     */
    final void addNewDraft() {
        int position = draftList.size();
        GifEditBean newBean = new GifEditBean();
        draftList.add(position - 1, newBean);
        selectDraft(position - 1);
    }

    private void selectDraft(int index) {
        // Selecting the page already shown does nothing.
        if (!draftList.get(index).isSelected()) {
            // The old cache is destroyed so getDrawingCache renders a fresh snapshot of the
            // current page; scaleBitmap recycles that snapshot after copying it.
            canvasLayout.destroyDrawingCache();
            Bitmap bitmap = canvasLayout.getDrawingCache();
            draftList.get(selectedDraftIndex).setmThumbnailBitmap(
                    scaleBitmap(bitmap));
            draftList.get(index).setSelected(true);
            // The old draft is saved before switching. saveCurrentDraft also empties the canvas,
            // so loadZenmeniaImages must come after it.
            if (selectedDraftIndex != -1) {
                draftList.get(selectedDraftIndex).setSelected(false);
                saveCurrentDraft(draftList.get(selectedDraftIndex)
                        .getmZenmeNiaParcelable());
            }
            // selectedDraftIndex moves only after the old page is saved and cleared, and loading
            // the new page's views comes last, onto the now empty canvas.
            pageAdapter.notifyDataSetChanged();
            selectedDraftIndex = index;
            loadZenmeniaImages(draftList.get(index).getmZenmeNiaParcelable());
        }
    }

    /**
     * Scales the snapshot to a fixed thumbnail size per layout: 400x400 for 1, 300x400 for 2,
     * 400x300 for 3; for layout 2 a 600 by 800 snapshot scales by 0.5 in both directions to 300 by
     * 400. The input bitmap is recycled in every case.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap mBitmap = null;
        try {
            int mScaleWidth = bitmap.getWidth();
            int mScaleHeight = bitmap.getHeight();
            float scaleWidth = 0.0f;
            float scaleHeight = 0.0f;

            switch (layoutType) {
                case 1:

                    scaleWidth = 400f / mScaleWidth;
                    scaleHeight = 400f / mScaleHeight;
                    break;
                case 2:

                    scaleWidth = 300f / mScaleWidth;
                    scaleHeight = 400f / mScaleHeight;
                    break;
                case 3:

                    scaleWidth = 400f / mScaleWidth;
                    scaleHeight = 300f / mScaleHeight;
                    break;

                // For any other layoutType both scale factors stay 0.
                default:
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            mBitmap = Bitmap.createBitmap(bitmap, 0, 0, mScaleWidth,
                    mScaleHeight, matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
            // If scaling throws, an unscaled copy is returned before the source is recycled in
            // finally.
            mBitmap = Bitmap.createBitmap(bitmap);
        } finally {
            if (!bitmap.isRecycled() && bitmap != null) {
                bitmap.recycle();
            }
        }
        return mBitmap;
    }

    /**
     * Stores the canvas into the given draft's parcelable without writing the draft cache, then
     * clears the canvas; the sizes come from canvasLayout here, while saveDraft reads them from
     * zenmeniaFrame.
     */
    private void saveCurrentDraft(ZenmeNiaParcelable zenmenia) {

        ZenmeNiaParcelable mZenmeNiaParcelable = zenmenia;
        if (mZenmeNiaParcelable == null) {
            mZenmeNiaParcelable = new ZenmeNiaParcelable();
        }
        // A null parcelable is replaced by a fresh one that is filled in the same way.
        int w = canvasLayout.getWidth();
        int h = canvasLayout.getHeight();
        int padding = zenmeniaFrame.getPaddingLeft();
        mZenmeNiaParcelable.setCanvas_width(w);
        mZenmeNiaParcelable.setCanvas_height(h);
        mZenmeNiaParcelable.setPading(padding);
        mZenmeNiaParcelable.setImage_style(1080);
        int is_full = 0;
        if (layoutType == 0) {
            is_full = 1;
        }
        mZenmeNiaParcelable.setIs_full(is_full);
        // Name and package id are copied together, and only when a template background is set.
        if (!TextUtils.isEmpty(zenmeniaFrame.getBackGroundName())) {
            mZenmeNiaParcelable.setBackGroundName(zenmeniaFrame.getBackGroundName());
            mZenmeNiaParcelable.setBackGroundPkgId(zenmeniaFrame.getBackGroundPkgId());
        }

        if (!TextUtils.isEmpty(zenmeniaFrame.getBackPhonePath())) {
            mZenmeNiaParcelable.setBackPhonePath(zenmeniaFrame.getBackPhonePath());
        }

        mZenmeNiaParcelable.setViews(zenmeniaFrame.getXmlViews());
        // The touch target is dropped before the clear removes the views.
        zenmeniaFrame.setTouchView(null);

        // Clearing recycles the canvas bitmaps, so this must be the last step after every value
        // has been read.
        this.clearDraft();
    }

    private void loadZenmeniaImages(ZenmeNiaParcelable zenmenia) {
        // Each saved view's picture is loaded asynchronously, and PageImageCallback adds the view
        // when its load completes, so views appear in completion order rather than list order.
        List<XmlView> viewlist = zenmenia.getViews();
        if (viewlist != null && viewlist.size() > 0) {
            for (int i = 0, size = viewlist.size(); i < size; i++) {
                int type = viewlist.get(i).getZenmenia().getType();
                imageFetcher.loadImage(viewlist.get(i)
                                .getZenmenia().getImgPath(), imageDisplayer,
                        new PageImageCallback(this, viewlist, i));
            }
        }
    }


    /** Main-thread handler of this screen; message 1 carries the text dialog's result ("txt_intent"). */
    public static class ActivityHandler extends android.os.Handler {
        /**
         * A weak reference, so pending messages do not keep the activity alive after it finishes.
         */
        private final java.lang.ref.WeakReference<ZenmeNiaGifActivity> ref;

        ActivityHandler(ZenmeNiaGifActivity activity) {
            ref = new java.lang.ref.WeakReference<ZenmeNiaGifActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            ZenmeNiaGifActivity activity = ref.get();
            // Messages other than 1, or arriving after the activity is collected, are ignored.
            if (activity != null && msg.what == 1) {
                activity.handleTextResult((Intent) msg.getData().getParcelable("txt_intent"));
            }
        }
    }

    /** Reloads the element package of the current tab. */
    static class LoadRunnable implements Runnable {
        final ZenmeNiaGifActivity activity;

        LoadRunnable(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reloads for currentTab as it is when the task runs, not when the task was created.
            activity.loadPackageData(activity.currentTab);
        }
    }

    /** Clears the draft and the canvas. */
    static class ResetRunnable implements Runnable {
        final ZenmeNiaGifActivity activity;

        ResetRunnable(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.clearDraft();
        }
    }

    /** Puts the tool icons back to idle after a picker opened. */
    static class UiRefreshRunnable implements Runnable {
        final ZenmeNiaGifActivity activity;

        UiRefreshRunnable(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.resetToolIcons();
        }
    }

    /**
     * Same behaviour as UiRefreshRunnable; openPhotoPicker uses it after launching the plain
     * picker.
     */
    static class PhotoPickRunnable extends UiRefreshRunnable {
        PhotoPickRunnable(ZenmeNiaGifActivity activity) {
            super(activity);
        }
    }

    /** Style row: row 0 is the plain local text, every other row an online style plan. */
    static class StyleItemClickListener implements AdapterView.OnItemClickListener {
        final ZenmeNiaGifActivity activity;

        StyleItemClickListener(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        /**
         * FontItemClickListener overrides only this method, so the same click handling runs on the
         * font list.
         */
        TypefaceAdapter adapter() {
            return activity.styleAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GifHSuperImageView v = activity.getSelectedView();
            // Clicks are ignored unless a text view is selected.
            if (v == null || !v.textView) {
                return;
            }
            RequestOnlineFont item = (RequestOnlineFont) adapter().getItem(position);
            // Row 0 turns the online style off and keeps the old onlineFont; any other row takes
            // the clicked entry after copying the view's current text and colour into it, so the
            // chosen style keeps what the user typed.
            v.onlineTextView = position != 0;
            if (position != 0) {
                item.setFont_text(v.realText);
                item.setFont_color(v.textColor);
                v.onlineFont = item;
            }
            v.refreshText();
            // Re-marks the adapter from the view's resulting state, so the plain row is marked
            // after a click on row 0.
            adapter().changeSelect(v.onlineFont, true, v.onlineTextView);
            adapter().notifyDataSetChanged();
        }
    }

    static class FontItemClickListener extends StyleItemClickListener {
        FontItemClickListener(ZenmeNiaGifActivity activity) {
            super(activity);
        }

        @Override
        TypefaceAdapter adapter() {
            return activity.fontAdapter;
        }
    }

    static class ColorItemClickListener implements AdapterView.OnItemClickListener {
        final ZenmeNiaGifActivity activity;

        ColorItemClickListener(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GifHSuperImageView v = activity.getSelectedView();
            if (v == null) {
                return;
            }
            String color = ((RequestOnlineFont) activity.colorAdapter.getItem(position)).getFont_color();
            activity.colorAdapter.changeSelect(color);
            activity.colorAdapter.notifyDataSetChanged();
            // The colour goes to both textColor and any onlineFont, so it holds whichever way the
            // view renders its text.
            v.textColor = color;
            if (v.onlineFont != null) {
                v.onlineFont.setFont_color(color);
            }
            v.refreshText();
        }
    }

    /** Photo popup: button 1 crops a photo into a sticker, button 2 takes a photo as background. */
    static class PhotoPopupClickListener implements PopupWindowBuilder.OnButtonClickListener {
        final ZenmeNiaGifActivity activity;

        PhotoPopupClickListener(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void button1() {
            activity.openCropPicker();
        }

        @Override
        public void button2() {
            activity.openPhotoPicker();
        }
    }

    /** Add-page popup: both buttons add a page after the current one. */
    static class TextPopupClickListener implements PopupWindowBuilder.OnButtonClickListener {
        final ZenmeNiaGifActivity activity;

        TextPopupClickListener(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void button1() {
            activity.addNewDraft();
        }

        @Override
        public void button2() {
            activity.addNewDraft();
        }
    }

    /** Clear popup: button 1 deletes the selected sticker, button 2 clears the whole page. */
    static class ToolPopupClickListener implements PopupWindowBuilder.OnButtonClickListener {
        final ZenmeNiaGifActivity activity;

        ToolPopupClickListener(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void button1() {
            activity.toolsDelClick(null);
        }

        @Override
        public void button2() {
            activity.clearDraft();
        }
    }

    /** Draft strip: the "add" tile adds a page, any other tile switches to it. */
    static class PageItemClickListener implements GifPageAdapter.OnItemClickListener {
        final ZenmeNiaGifActivity activity;

        PageItemClickListener(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(int position, View view) {
            // The clicked position indexes draftList directly, so the strip and the list must stay
            // in the same order.
            if (activity.draftList.get(position).isAddItem()) {
                activity.addNewDraft();
            } else {
                activity.selectDraft(position);
            }
        }
    }

    /**
     * The activity parameter is not used; the subclass only fixes the generic type Gson needs.
     */
    static class PackageInfoTypeToken extends com.google.gson.reflect.TypeToken<PackageInfoBean> {
        PackageInfoTypeToken(ZenmeNiaGifActivity activity) {
        }
    }

    static class ToolsPackageInfoTypeToken extends com.google.gson.reflect.TypeToken<PackageInfoBean> {
        ToolsPackageInfoTypeToken(ZenmeNiaGifActivity activity) {
        }
    }

    static class ToolsPkgTypeToken extends com.google.gson.reflect.TypeToken<ToolsPkgBean> {
        ToolsPkgTypeToken(ZenmeNiaGifActivity activity) {
        }
    }

    /** Tools package list answer: cached under templateType - 100, then the package is loaded from it. */
    static class ToolsPkgResponseCallback implements cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString {
        final ZenmeNiaGifActivity activity;
        final int position;

        ToolsPkgResponseCallback(ZenmeNiaGifActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onReceive(String data, String... returnEntity) {
            // Only a non-empty list is cached and reloaded; an empty or unparsable answer leaves
            // the screen as it is.
            ToolsPkgBean bean = new com.google.gson.Gson().fromJson(data, new ToolsPkgTypeToken(activity).getType());
            if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                // The cache key uses the static templateType, the same key loadPackageData reads
                // in its second step.
                UserManager.setPkgCache(data, "" + (templateType - 100));
                // The "matter" flag is checked again since it may have changed while the request
                // was running.
                if (!UserManager.isFlagSet("matter")) {
                    activity.loadPackageData(position);
                }
            }
        }

        @Override
        public void onFail(String data, String... returnEntity) {
        }
    }

    /** Sizes the canvas area (wrapper) and the canvas inside it. */
    static class CanvasLayoutRunnable implements Runnable {
        final ZenmeNiaGifActivity activity;
        final int wrapperHeight, height, wrapperWidth, width;

        /**
         * The animate argument is accepted but not stored.
         */
        CanvasLayoutRunnable(ZenmeNiaGifActivity activity, int wrapperHeight, int height, int wrapperWidth, int width,
                boolean animate) {
            this.activity = activity;
            this.wrapperHeight = wrapperHeight;
            this.height = height;
            this.wrapperWidth = wrapperWidth;
            this.width = width;
        }

        @Override
        public void run() {
            // The wrapper is sized before the canvas inside it.
            activity.setWrapperSize(wrapperWidth, wrapperHeight);
            activity.setCanvasSize(width, height);
        }
    }

    /** Loads the online text style plans into the style list (row 0 stays the plain style). */
    static class LoadStylesTask extends android.os.AsyncTask<Void, Void, List<RequestOnlineFont>> {
        final ZenmeNiaGifActivity activity;
        final boolean localOnly;

        LoadStylesTask(ZenmeNiaGifActivity activity, boolean localOnly) {
            this.activity = activity;
            this.localOnly = localOnly;
        }

        /**
         * Overridden by LoadElementsTask to fetch the font list instead of the style plans.
         */
        cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontBean load(long userId) {
            return cn.ixtatia.hx.util.http.fromHx.HttpServer.getOnlineTextPlan(userId);
        }

        @Override
        protected List<RequestOnlineFont> doInBackground(Void... params) {
            try {
                cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontBean bean = load(activity.currentUser.getUserid());
                return bean == null ? null : bean.getList();
            } catch (Exception e) {
                return null;
            }
        }

        void show(TypefaceAdapter adapter) {
            activity.styleAdapter = adapter;
            // The list is shown right away only when the style tab (toolMode 1) or no tab yet (0)
            // is active; otherwise it waits until the tab is opened.
            if (activity.toolMode <= 1) {
                activity.showStyleList();
            }
        }

        @Override
        protected void onPostExecute(List<RequestOnlineFont> list) {
            List<RequestOnlineFont> fonts = new ArrayList<RequestOnlineFont>();
            fonts.add(new RequestOnlineFont());
            if (list != null) {
                fonts.addAll(list);
            }
            show(new TypefaceAdapter(activity, fonts));
        }
    }

    /** Loads the online fonts into the font list (row 0 stays the plain font). */
    static class LoadElementsTask extends LoadStylesTask {
        LoadElementsTask(ZenmeNiaGifActivity activity, boolean localOnly) {
            super(activity, localOnly);
        }

        @Override
        cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontBean load(long userId) {
            return cn.ixtatia.hx.util.http.fromHx.HttpServer.getOnlineText(userId);
        }

        @Override
        void show(TypefaceAdapter adapter) {
            activity.fontAdapter = adapter;
            // The font list is refreshed only while the font sub-tab (toolMode 3) is open.
            if (activity.toolMode == 3) {
                activity.showFontList();
            }
        }
    }

    /** Selects a sticker when it is touched. */
    static class TouchListener implements GifHSuperImageView.TouchListener {
        final ZenmeNiaGifActivity activity;

        TouchListener(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTouchDown(GifHSuperImageView v) {
            // Touching makes this view the frame's touch target and switches the tool icons to
            // their edit set.
            activity.zenmeniaFrame.setTouchView(v);
            activity.onToolVisibilityChanged(true);
        }
    }

    static class TextTouchListener extends TouchListener {
        TextTouchListener(ZenmeNiaGifActivity activity) {
            super(activity);
        }
    }

    static class AddTextTouchListener extends TouchListener {
        AddTextTouchListener(ZenmeNiaGifActivity activity) {
            super(activity);
        }
    }

    static class CloseButtonListener implements GifHSuperImageView.CloseButtonListener {
        /**
         * Adds no behaviour of its own and ignores the activity argument; the subclasses only
         * distinguish where each view was created.
         */
        CloseButtonListener(ZenmeNiaGifActivity activity) {
        }
    }

    static class TextCloseButtonListener extends CloseButtonListener {
        TextCloseButtonListener(ZenmeNiaGifActivity activity) {
            super(activity);
        }
    }

    static class AddTextCloseListener extends CloseButtonListener {
        AddTextCloseListener(ZenmeNiaGifActivity activity) {
            super(activity);
        }
    }

    /** A draft sticker whose picture had to be downloaded: params are its saved Zenmenia JSON and its draft entry. */
    static class ImageLoadCallback implements cn.ixtatia.hx.util.image.BitmapCache.ImageCallback {
        final ZenmeNiaGifActivity activity;

        ImageLoadCallback(ZenmeNiaGifActivity activity) {
            this.activity = activity;
        }

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // A failed download or a finishing activity adds nothing.
            if (bitmap == null || activity.isFinishing()) {
                return;
            }
            String zenmeniaStr = (String) params[0];
            // Parses the same draft entry layout as restoreDraft: [0] name after '+', [1]
            // rotation, [2] scale, [3] and [4] centre, [5] lock.
            String[] ss = ((String) params[1]).split("/");
            GifHSuperImageView view = "".equals(zenmeniaStr) ? new GifHSuperImageView(activity, bitmap)
                    : new GifHSuperImageView(activity, new com.google.gson.Gson().fromJson(zenmeniaStr, Zenmenia.class));
            String imgName = ss[0].substring(ss[0].indexOf("+") + 2);
            // The name is kept as it appears in the entry, the same dash form restoreDraft ends up
            // with for "diy" names.
            view.setName(imgName.contains("diy") ? imgName : "http://images.example/yxs/android/720/" + imgName);
            // Uses the shared static counter, so this id does not repeat one given by
            // restoreDraft.
            view.setId(nextViewId++);
            // Only the exact string "1" locks the view.
            view.isLocked = "1".equals(ss[5]);
            view.updateTransform(new PointF(Float.valueOf(ss[3]), Float.valueOf(ss[4])), Float.valueOf(ss[1]),
                    Float.valueOf(ss[2]));
            view.setCurrSelView(false);
            activity.zenmeniaFrame.addView(view);
            view.setHiddenIco(true);
            view.setCloseButtonOnClickListenr(new CloseButtonListener(activity));
            view.setTouchListener(new TouchListener(activity));
        }
    }

    /** One saved view of a page coming back: its picture is loaded, then it is placed as saved. */
    static class PageImageCallback extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        final ZenmeNiaGifActivity activity;
        final List<XmlView> views;
        final int index;

        PageImageCallback(ZenmeNiaGifActivity activity, List<XmlView> views, int index) {
            this.activity = activity;
            this.views = views;
            this.index = index;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            Zenmenia z = views.get(index).getZenmenia();
            // Text views are rebuilt from their saved Zenmenia and other views from the loaded
            // picture; both are then placed from the saved fields.
            GifHSuperImageView v = z.isTextView ? new GifHSuperImageView(activity, z) : new GifHSuperImageView(activity, bitmap);
            v.setZenmenia(z);
            v.setId(nextViewId++);
            v.updateTransform(new PointF(z.cx, z.cy), z.jd, z.sfxs);
            v.setCurrSelView(false);
            activity.zenmeniaFrame.addView(v);
            v.setHiddenIco(true);
            v.setCloseButtonOnClickListenr(new CloseButtonListener(activity));
            v.setTouchListener(new TouchListener(activity));
        }
    }

    /** Bottom pager: one material page per tab of the current package. */
    static class ZenmeNiaPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        final ZenmeNiaGifActivity activity;

        ZenmeNiaPagerAdapter(ZenmeNiaGifActivity activity, androidx.fragment.app.FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return activity.tabList.get(position).getTabname();
        }

        @Override
        public int getCount() {
            return activity.tabList.size();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            ElementPage page = new ElementPage();
            Bundle args = new Bundle();
            args.putInt("tab", position);
            page.setArguments(args);
            return page;
        }
    }

    /** A material page: the elements of one tab of the package; a tap puts the element on the canvas. */
    public static class ElementPage extends androidx.fragment.app.Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
            // Reads packageInfo and tabList from the hosting activity when the view is created, so
            // the tab index must still exist in tabList then.
            final ZenmeNiaGifActivity activity = (ZenmeNiaGifActivity) getActivity();
            android.widget.GridView grid = GroupFragment.elementGrid(activity, activity.packageInfo, activity.tabList.get(getArguments().getInt("tab")).getTabid(), new GroupFragment.OnElementPicked() {
                @Override
                public void picked(PackageInfoBean.elelist ele) {
                    activity.addElement(ele);
                }
            });
            return grid;
        }
    }

    /** Fetches the element's picture off the main thread, then puts it in the middle of the canvas, selected. */
    void addElement(final PackageInfoBean.elelist ele) {
        // The picture is fetched on a new thread, then the view is built on the UI thread; a null
        // bitmap or a finishing activity adds nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = imageLoader.getBitmap(ele.getImgurl());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null || isFinishing())
                            return;
                        GifHSuperImageView view = new GifHSuperImageView(ZenmeNiaGifActivity.this, bitmap);
                        view.setZenmenia2(ele);
                        view.setId(nextViewId++);
                        // The new element goes in the middle of the canvas at angle 0 and scale 1,
                        // already selected and with its icons shown.
                        view.updateTransform(new PointF(zenmeniaFrame.getWidth() / 2f, zenmeniaFrame.getHeight() / 2f), 0, 1f);
                        view.setCurrSelView(true);
                        zenmeniaFrame.addView(view);
                        view.setHiddenIco(false);
                        view.setCloseButtonOnClickListenr(new CloseButtonListener(ZenmeNiaGifActivity.this));
                        view.setTouchListener(new TouchListener(ZenmeNiaGifActivity.this));
                        onToolVisibilityChanged(true);
                    }
                });
            }
        }).start();
    }
}
