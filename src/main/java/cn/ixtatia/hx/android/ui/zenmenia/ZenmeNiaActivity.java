/*
 * An editor screen where users place image and text stickers on a canvas of switchable aspect
 * ratio, style the text, and then publish the result or preview it as an animation. The static
 * start helpers write the mode and an optional package into PreferenceRepository, and the activity
 * and its presenter read them back. The presenter loads the cached canvas, package tabs and
 * elements, and calls back showTabs, showEleList, addSticker, addCachedSticker and the other view
 * methods. RxBus messages reload the package or preview an element. Canvas data is cached on every
 * pause unless contentSaved is set, and onDestroy resets the canvas and presenter only when it is
 * still false.
 */
package cn.ixtatia.hx.android.ui.zenmenia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.album.AlbumActivity;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.publish.PublishActivity;
import cn.ixtatia.hx.android.ui.widget.OverScrollConstraintLayout;
import cn.ixtatia.hx.android.ui.widget.zenmenia.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.data.bean.EleBean;
import cn.ixtatia.hx.data.bean.PackageDetailBean;
import cn.ixtatia.hx.data.bean.PackageTabBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.google.android.material.tabs.TabLayout;

import app.zenmenia.ui.EleAdapter;
import app.zenmenia.ui.FontStyleAdapter;
import app.zenmenia.ui.ZenmeniaPackageContract;
import app.zenmenia.ui.ZenmeniaPackagePresenterImpl;
import app.zenmenia.ui.SourceFragment;
import app.zenmenia.ui.TypefaceAdapter;
import app.ui.dialog.GifPreviewDialog;
import cn.ixtatia.hx.android.ui.pinda.ZenmeNiaAnimActivity;
import app.ui.dialog.TextEditDialog;
import app.ui.dialog.TipDialog2;
import app.zenmenia.render.PreviewView;
import app.zenmenia.render.StickerView;
import app.util.DialogPopupWindow;
import app.event.bus.RxBus;
import app.glide.ext.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Zenmenia 拼搭界面
 **/
public class ZenmeNiaActivity extends BaseActivity implements View.OnClickListener,
        ZenmeNiaFrameLayout.SelectionListener, OverScrollConstraintLayout.OverScrollListener, ZenmeniaPackageContract.ZenmeniaPackageView{

    /**
     * Fragment tag used by both the onOverScroll and onCanvasEmpty paths when the source panel is
     * added and pushed onto the back stack.
     */
    public static final String SOURCE_PAGER_TAG = "source_pager";
    //页面内容已处理标志
    public boolean contentSaved = false;
    //页面动画切换layout
    public ConstraintLayout canvasContainer;
    /**
     * Holds the bottom spacer that adjustBottomSpace may re-constrain, while canvasContainer holds
     * the background and canvas whose ratio setLayoutType changes.
     */
    public ConstraintLayout contentContainer;
    //画布缩放按钮
    public ImageView changeScaleButton;
    //桌布
    public ImageView canvasBg;
    //编排画布
    public ZenmeNiaFrameLayout canvas;
    //编排画布工具栏
    public ImageView mirrorButton;         //镜像
    /**
     * These four buttons switch between normal drawables in refreshToolsForSelection and "_d"
     * drawables in setFontBarVisible2, depending on whether a sticker is selected.
     */
    public ImageView copyButton;           //复制
    public ImageView deleteButton;         //删除
    public ImageView upButton;             //上一层
    public ImageView downButton;           //下一层

    //文字编辑栏
    public ConstraintLayout fontBar;
    /**
     * Shown by the effect tab in tabClickListener; it holds the stroke, shadow and transparency
     * toggles, and each toggle's "Select" marker view records whether it is on.
     */
    public ConstraintLayout typefaceEffectLayout;
    public RecyclerView fontStyleList;         //颜色数据列表
    public RecyclerView typefaceList;          //字体列表

    //贴纸素材
    public OverScrollConstraintLayout eleBar;

    /**
     * Filled by showTabs; selecting a tab asks the presenter for that tab's elements by its
     * position.
     */
    public TabLayout tabLayout;
    public RecyclerView eleList;
    /**
     * Built with argument 1; a click on an element previews it on the canvas through selectEle.
     */
    public EleAdapter elementAdapter;
    //清除画布弹窗
    public DialogPopupWindow optionsPopup;
    //拼搭gif预览对话框
    public GifPreviewDialog gifDialog;
    /**
     * Spinner driven by showLoading; initView starts it hidden.
     */
    public ImageView loadingView;
    //添加照片弹窗
    public DialogPopupWindow albumPopup;
    /**
     * Created in onCreate and set to null after the ivSwitch mode change, which is why the
     * lifecycle methods and the RxBus consumer check it for null.
     */
    public ZenmeniaPackageContract.ZenmeniaPackagePresenter presenter;

    //文字编辑tab栏
    public TextView typefaceEffectText;
    public TextView typefaceTypefaceText;
    public TextView typefaceColorText;
    //文字编辑字体
    public TypefaceAdapter typefaceAdapter;
    //文字颜色adapter
    public FontStyleAdapter fontStyleAdapter;
    //素材包明细窗口
    public SourceFragment sourcePager;

    /**
     * Launches in mode 0 with no package; the mode goes to preferences rather than the Intent, so
     * every later getZenmeniaType call sees it.
     */
    public static void start(Context context){
        PreferenceRepository.INSTANCE.setZenmeniaType(0);
        context.startActivity(new Intent(context, ZenmeNiaActivity.class));
    }

    /**
     * Stores the package for mode 0 in preferences before launch, so the presenter can find it
     * there instead of in the Intent.
     */
    public static void startWithPackage(Context context, PackageDetailBean bean){
        PreferenceRepository.INSTANCE.setZenmeniaType(0);
        PreferenceRepository.INSTANCE.setZenmeniaUserPkg(bean, 0, true);
        context.startActivity(new Intent(context, ZenmeNiaActivity.class));
    }

    /**
     * Launches in mode 3, which initView treats like mode 0 because only mode 1 changes the done
     * and switch buttons.
     */
    public static void startWithTypeThree(Context context){
        PreferenceRepository.INSTANCE.setZenmeniaType(3);
        context.startActivity(new Intent(context, ZenmeNiaActivity.class));
    }

    /**
     * The element is put in the Intent extra "ele", and onCreate reads it back with
     * getSerializableExtra and passes it to the presenter.
     */
    public static void startWithPackageAndElement(Context context, PackageDetailBean bean, EleBean ele){
        PreferenceRepository.INSTANCE.setZenmeniaType(0);
        PreferenceRepository.INSTANCE.setZenmeniaUserPkg(bean, 0, true);
        Intent intent = new Intent(context, ZenmeNiaActivity.class);
        intent.putExtra("ele", ele);
        context.startActivity(intent);
    }
    /**
     * Mode 1 makes initView show the preview icon and the ivSwitch button, and makes ivDone
     * require at least one isMcEle sticker.
     */
    public static void startWithTypeOne(Context context){
        PreferenceRepository.INSTANCE.setZenmeniaType(1);
        context.startActivity(new Intent(context, ZenmeNiaActivity.class));
    }

    /**
     * Mode 1 variant that also stores the package for mode 1 and passes an element through the
     * "ele" extra.
     */
    public static void startWithTypeOnePackageAndElement(Context context, PackageDetailBean bean, EleBean ele){
        PreferenceRepository.INSTANCE.setZenmeniaType(1);
        PreferenceRepository.INSTANCE.setZenmeniaUserPkg(bean, 1, true);
        Intent intent = new Intent(context, ZenmeNiaActivity.class);
        intent.putExtra("ele", ele);
        context.startActivity(intent);
    }

    /**
     * Mode 1 variant with a package and no element.
     */
    public static void startWithTypeOnePackage(Context context, PackageDetailBean bean){
        PreferenceRepository.INSTANCE.setZenmeniaType(1);
        PreferenceRepository.INSTANCE.setZenmeniaUserPkg(bean, 1, true);
        context.startActivity(new Intent(context, ZenmeNiaActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(1);
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zenmenia);
        adjustNotchPadding();
        // The presenter must exist before the "ele" extra is handed over and before initView,
        // whose tab listener and posted runnable call it.
        presenter = new ZenmeniaPackagePresenterImpl(this);
        if(getIntent() != null && getIntent().hasExtra("ele")) {
            presenter.setCurrentEle((EleBean) getIntent().getSerializableExtra("ele"));
        }
        // Must run before the posted runnable, which uses canvas and the views found here.
        initView();
        // Posting defers this work until the canvas's message queue runs it, after the first
        // layout, so adjustBottomSpace reads real sizes and the cached stickers are restored onto
        // a sized canvas.
        canvas.post(new Runnable() {
            @Override
            public void run() {
                adjustBottomSpace();
                presenter.loadCache();
            }
        });
        subscribeRxMessages();
        requestStoragePermission();
    }

    private void subscribeRxMessages(){
        // map casts every bus object to RxMessages, and observeOn delivers each message on the
        // main thread because the handlers change views.
        disposable = RxBus.getInstance().asObservable()
                .map(new Function<Object, RxMessages>() {
                    @Override
                    public RxMessages apply(@NonNull Object o) throws Exception {
                        return (RxMessages) o;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxMessages>() {
                    @Override
                    public void accept(@NonNull RxMessages rxActionMessages) throws Exception {
                        // After an ivSwitch mode change the presenter is null, so later bus
                        // messages are dropped.
                        if(rxActionMessages == null || presenter == null){
                            return;
                        }
                        switch (rxActionMessages.getType()){
                            // A package picked elsewhere is reloaded through the presenter.
                            case RxMessages.ZENMENIA_PACKAGE_SELECTED:
                                presenter.loadPackage();
                                break;
                            // A null payload is ignored; otherwise an open source panel is hidden
                            // first so that the element preview shows on the canvas.
                            case RxMessages.ZENMENIA_ELE_SELECTED:
                                if(rxActionMessages.getObject() != null) {
                                    if(sourcePager != null && sourcePager.isVisible()){
                                        sourcePager.hideSourcePanel();
                                    }
                                    selectEle((EleBean) rxActionMessages.getObject());
                                }
                                break;
                        }
                    }
                });
    }

    //初始化页面
    private void initView(){
        findViewById(R.id.ivBack).setOnClickListener(finishClickListener);
        //初始化布局控件
        changeScaleButton = findViewById(R.id.changeScale);
        canvasContainer = findViewById(R.id.clZenmeNia);
        contentContainer = findViewById(R.id.clContainer);
        //画布编排工具栏
        mirrorButton = findViewById(R.id.ivJx);
        copyButton = findViewById(R.id.ivFz);
        deleteButton = findViewById(R.id.ivDel);
        upButton = findViewById(R.id.ivUp);
        downButton = findViewById(R.id.ivDown);
        //拼搭画布
        canvasBg = findViewById(R.id.ivCanvasBg);
        canvas = findViewById(R.id.vCanvas);

        //字体编辑底部栏
        fontBar = findViewById(R.id.clFontBar);
        typefaceEffectLayout = findViewById(R.id.clTypefaceEffect);
        typefaceTypefaceText = findViewById(R.id.tvTypefaceTypeface);
        typefaceColorText = findViewById(R.id.tvTypefaceColor);
        typefaceEffectText = findViewById(R.id.tvTypefaceEffect);
        fontStyleList = findViewById(R.id.rvFontStyleList);
        fontStyleList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        fontStyleAdapter = new FontStyleAdapter();
        fontStyleAdapter.setListener(fontStyleSelectListener);
        fontStyleList.setAdapter(fontStyleAdapter);

        typefaceList = findViewById(R.id.rvTypefaceList);
        typefaceList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        typefaceAdapter = new TypefaceAdapter();
        typefaceAdapter.setListener(typefaceSelectListener);
        typefaceList.setAdapter(typefaceAdapter);
        //默认显示颜色,parent-tab栏点击事件
        typefaceTypefaceText.setOnClickListener(tabClickListener);
        typefaceColorText.setOnClickListener(tabClickListener);
        typefaceEffectText.setOnClickListener(tabClickListener);
        // Calling the listener directly marks the color tab selected and shows only fontStyleList,
        // which makes color the default text tab.
        tabClickListener.onClick(typefaceColorText);
        //设置字体样式tab
        findViewById(R.id.ivStrokeW).setOnClickListener(styleClickListener);
        findViewById(R.id.ivStrokeB).setOnClickListener(styleClickListener);
        findViewById(R.id.ivShadow).setOnClickListener(styleClickListener);
        findViewById(R.id.ivTransparent).setOnClickListener(styleClickListener);

        //素材选取模块
        eleBar = findViewById(R.id.clEleBar);
        tabLayout = findViewById(R.id.tbEleTitle);
        eleList = findViewById(R.id.rvEleList);
        loadingView = findViewById(R.id.ivLoading);
        loadingView.setVisibility(View.GONE);
        eleList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        elementAdapter = new EleAdapter(1);
        eleList.setAdapter(elementAdapter);
        // Only onTabSelected loads elements; unselect and reselect events do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                presenter.loadTabElements(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        elementAdapter.setListener(new EleAdapter.OnEleClickListener() {
            @Override
            public void onEleClick(EleBean ele) {
                selectEle(ele);
            }
        });

        //拼搭添加照片弹窗
        albumPopup = new DialogPopupWindow(this).setMode(0).setListener(new DialogPopupWindow.ButtonListener() {
            @Override
            public void onPositive() {
                AlbumActivity.startCropImage(ZenmeNiaActivity.this);
            }

            @Override
            public void onNegative() {
                AlbumActivity.startCropAvatar(ZenmeNiaActivity.this);
            }
        });

        mirrorButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        // The activity receives the canvas's selection changes through onSelectionChanged.
        canvas.setSelClickListener(this);
        changeScaleButton.setOnClickListener(this);
        eleBar.setScrollListener(this);
        findViewById(R.id.ivAddPhoto).setOnClickListener(this);
        findViewById(R.id.ivAddText).setOnClickListener(this);
        findViewById(R.id.tvEditText).setOnClickListener(this);
        findViewById(R.id.ivDone).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        // Tapping a selected text sticker opens the edit dialog with its current text and puts the
        // canvas into text-edit mode, which refreshToolsForSelection uses to show the font bar.
        canvas.setOnClickWenzi(new ZenmeNiaFrameLayout.TextListener() {
            @Override
            public void onTextClicked() {
                if(canvas.getTouchView() != null && canvas.getTouchView().isText()) {
                    showTextInputDialog(canvas.getTouchView().getEleAttribute().getRealText());
                    canvas.setEditText(true);
                }
            }

            @Override
            public void onTextDismissed() {
            }
        });

        // Only mode 1 swaps the done icon and shows and wires the ivSwitch button; every other
        // mode keeps the defaults from the layout.
        if(PreferenceRepository.INSTANCE.getZenmeniaType() == 1) {
            ((ImageView) findViewById(R.id.ivDone)).setImageResource(R.drawable.bt_yulan);
            findViewById(R.id.ivSwitch).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ivSwitch)).setImageResource(R.drawable.modeswi);
            findViewById(R.id.ivSwitch).setOnClickListener(this);
        }

        //默认隐藏底部面板
        setEleBarVisible(false);
    }

    /**
     * true hides eleBar and shows fontBar, and false does the reverse, so the call at the end of
     * initView leaves the element bar visible and the font bar hidden.
     */
    private void setEleBarVisible(boolean show){
        eleBar.setVisibility(show ? View.GONE : View.VISIBLE);
        fontBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null when no canvas has been found yet or when nothing is selected on it.
     */
    private StickerView getCurrentSelectedView(){
        if(canvas == null){
            return null;
        }
        return canvas.getCurrSelView();
    }

    //切换画布比例
    @Override
    public void setLayoutType(int layoutType, boolean animate){
        // Cloning the container's current constraints means applyTo changes only the two dimension
        // ratios set below.
        ConstraintSet set = new ConstraintSet();
        set.clone(canvasContainer);
        // With animate true, TransitionManager animates the ratio change; otherwise it takes
        // effect at once.
        if(animate) {
            TransitionManager.beginDelayedTransition(canvasContainer);
        }
        String canvasRatio;
        // Any unknown type falls into case 1 and gets a 1:1 canvas while the raw value is still
        // stored, so a stored 0 shows 1:1 and toggleCanvasScale then moves it to 2.
        switch (layoutType){
            default:
            case 1: //1:1
                changeScaleButton.setImageResource(R.drawable.canvas_43);
                canvasRatio = "1:1";
                break;
            case 2: //3:4
                changeScaleButton.setImageResource(R.drawable.canvas_34);
                canvasRatio = "3:4";
                break;
            case 3: //4:3
                changeScaleButton.setImageResource(R.drawable.canvas_11);
                canvasRatio = "4:3";
                break;
        }
        // The background and the canvas get the same ratio so that sticker positions line up with
        // the background image.
        set.setDimensionRatio(R.id.ivCanvasBg, canvasRatio);
        set.setDimensionRatio(R.id.vCanvas, canvasRatio);
        set.applyTo(canvasContainer);
        // Persisted so that toggleCanvasScale and later sessions read the current ratio type.
        PreferenceRepository.INSTANCE.setZenmeniaLayoutType(layoutType);
    }

    //按 2 -> 3 -> 1 -> 2 的顺序循环切换画布比例
    public void toggleCanvasScale(){
        // For example, a stored 2 (3:4) becomes 3 (4:3), 3 becomes 1 (1:1), and 1 or any other
        // value becomes 2.
        int zenmeniaLayoutType = PreferenceRepository.INSTANCE.getZenmeniaLayoutType();
        if(zenmeniaLayoutType == 2) {
            setLayoutType(3, true);
        } else if(zenmeniaLayoutType == 3) {
            setLayoutType(1, true);
        } else {
            setLayoutType(2, true);
        }
    }

    //添加view到画布
    private void addElement(StickerView sticker){
        if(sticker == null)
            return;
        // Centres the sticker in canvas pixels; on a 900x1200 canvas Cx is 450 and Cy is 600.
        sticker.getEleAttribute().setCx((canvas.getWidth() / 2f));
        sticker.getEleAttribute().setCy((canvas.getHeight() / 2f));
        // Applies the attribute's Jd and Scaling to the view before it is added, so it appears
        // already transformed.
        sticker.applyRotationScale(sticker.getEleAttribute().getJd(), sticker.getEleAttribute().getScaling());
        canvas.addViewWithAnimation(sticker);
    }

    /**
     * Limits the bottom spacer to a height/width ratio of 0.575; for example, a width of 1000 and
     * a height of 700 give 0.7, so the height is fixed at 575 and the top is tied to vBottomSpace.
     */
    private void adjustBottomSpace(){
        View bottomSpace = findViewById(R.id.vBottomContentSpace);
        // originRatio holds the spacer's width in pixels, and currRatio is height divided by that
        // width.
        float originRatio = bottomSpace.getWidth();
        float currRatio = bottomSpace.getHeight() / originRatio;
        if(currRatio > 0.575f){
            ConstraintSet set = new ConstraintSet();
            set.clone(contentContainer);
            // clear removes every existing constraint on the spacer, so only the new top
            // connection and the fixed height apply afterwards.
            set.clear(R.id.vBottomContentSpace);
            set.connect(R.id.vBottomContentSpace, ConstraintSet.TOP, R.id.vBottomSpace, ConstraintSet.TOP);
            set.constrainHeight(R.id.vBottomContentSpace, (int) (originRatio * 0.575f));
            set.applyTo(contentContainer);
        }
    }

    /**
     * Used when nothing is selected: it shows the "_d" toolbar icons, shows the element bar, hides
     * the font bar and leaves text-edit mode.
     */
    public void setFontBarVisible2() {
        mirrorButton.setImageResource(R.drawable.tools_mirro_d);
        copyButton.setImageResource(R.drawable.tools_copy_d);
        deleteButton.setImageResource(R.drawable.tools_del_d);
        upButton.setImageResource(R.drawable.tools_up_d);
        downButton.setImageResource(R.drawable.tools_down_d);
        eleBar.setVisibility(View.VISIBLE);
        fontBar.setVisibility(View.GONE);
        canvas.setEditText(false);
    }

    @Override
    public void onSelectionChanged(boolean hasSelect) {
        // Selecting a sticker refreshes the toolbar and bars for it, and clearing the selection
        // resets them through setFontBarVisible2.
        if(hasSelect){
            refreshToolsForSelection();
        } else {
            setFontBarVisible2();
        }
    }

    @Override
    public void onSetup() {
        // The presenter calls this to close the screen.
        finish();
    }

    @Override
    public void showEleList(List<EleBean> eleBeans) {
        elementAdapter.setEles(eleBeans);
        // Jumps to the first item after each new list; scrolling is skipped when the list is
        // empty.
        if(eleBeans.size() > 0) {
            eleList.scrollToPosition(0);
        }
    }

    @Override
    public void selectTab(int type) {
        // Type 1 uses color_99cc00, and type 0 or any other value uses color_main; the colour is
        // used for the tab indicator, the selected tab text and the divider.
        int color = ContextCompat.getColor(this, R.color.color_main);
        int colorText = ContextCompat.getColor(this, R.color.text_title_light);
        switch (type){
            default:
            case 0:
                color = ContextCompat.getColor(this, R.color.color_main);
                break;
            case 1:
                color = ContextCompat.getColor(this, R.color.color_99cc00);
                break;
        }
        tabLayout.setSelectedTabIndicatorColor(color);
        tabLayout.setTabTextColors(colorText, color);
        findViewById(R.id.vEleDivider).setBackgroundColor(color);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode != RESULT_OK)
            return;
        switch (requestCode){
            // The cropped file named in "file_name" becomes the canvas background through
            // addCustomText.
            case 37: //从相册中选取一张裁剪图片
                if(data != null && data.hasExtra("file_name")){
                    addCustomText(data.getStringExtra("file_name"));
                }
                break;
            // The file at "url" is decoded into an image sticker with EleId -1L and its path, then
            // centred by addElement; if decoding fails, decodeFile returns null and nothing is
            // added.
            case 50:
                if(data != null && data.getSerializableExtra("url") != null){
                    String imgPath = data.getStringExtra("url");
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                    if(bitmap != null){
                        StickerView sticker = new StickerView(this, bitmap);
                        sticker.getEleAttribute().setEleId(-1L);
                        sticker.getEleAttribute().setImgPath(imgPath);
                        addElement(sticker);
                    }
                }
                break;
            case 51: {
                // Unless the result carries save=true, the gif cache for the current mode is
                // cleared and the canvas is emptied; in both cases the screen finishes.
                if(data == null || !data.hasExtra("save") || !data.getBooleanExtra("save", false)) {
                    //清除画布
                    PreferenceRepository.INSTANCE.saveZenmeniaGifCache(null, PreferenceRepository.INSTANCE.getZenmeniaType());
                    canvasBg.setImageDrawable(null);
                    canvas.setBackPhonePath("");
                    canvas.removeAllViews();
                    // With contentSaved set, the onPause that follows finish skips saveCache and
                    // onDestroy skips its reset.
                    contentSaved = true;
                }
                finish();
                break; }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open source panel first and leaves the activity only when no panel is
        // showing.
        if(sourcePager != null && sourcePager.isVisible()){
            sourcePager.hideSourcePanel();
        } else {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Runs only when the work was not handed off: it clears the selected package, empties the
        // background and stickers, and refreshes the presenter.
        super.onDestroy();
        //未保存时清空画布并刷新presenter
        if(presenter != null && !contentSaved) {
            PreferenceRepository.INSTANCE.setSelectedPkg(null);
            canvasBg.setImageDrawable(null);
            canvas.setBackPhonePath("");
            canvas.removeAllViews();
            presenter.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Caches the canvas element data on every pause, so that loadCache can restore it through
        // addCachedSticker on a later launch.
        if(presenter != null && !contentSaved) {
            presenter.saveCache(canvas.getEleDataList());
        }
    }

    @Override
    public void onResume() {
        setImmersiveUi();
        super.onResume();
    }

    @Override
    public void showTabs(List<PackageTabBean> tabs) {
        // Old tabs are removed, and new ones are added with selected=false so that no load fires
        // during the loop; selecting the first tab afterwards fires onTabSelected and loads tab 0.
        tabLayout.removeAllTabs();
        if(tabs != null && tabs.size() > 0){
            for(PackageTabBean tab : tabs){
                tabLayout.addTab(tabLayout.newTab().setText(tab.getTabname()), false);
            }
            if(tabLayout.getTabAt(0) != null) {
                tabLayout.getTabAt(0).select();
            }
        }
    }

    @Override
    public void showGuide() {
    }

    /**
     * Random offsets in the range 10 to 160 are added to one third of the screen width on both
     * axes, so with a width of 1080 both Cx and Cy fall between 370 and 520; the angle is reset to
     * 0.
     */
    @Override
    public void addSticker(final StickerView.StickerBuilder builder) {
        StickerView sticker = builder.build(this);
        // Math.round returns a long, which is narrowed to int; the value stays small because the
        // input is below 160.
        int rdx = (int)Math.round(Math.random() * 150 + 10);
        int rdy = (int)Math.round(Math.random() * 150 + 10);
        sticker.getEleAttribute().setCx(PreferenceRepository.INSTANCE.getScreenWidth() / 3f + rdx);
        sticker.getEleAttribute().setCy(PreferenceRepository.INSTANCE.getScreenWidth() / 3f + rdy);
        sticker.getEleAttribute().setJd(0f);
        //需要动态调整大小
        if(builder.getBitmap() != null){
            int controlSize = Math.max(builder.getBitmap().getWidth(), builder.getBitmap().getHeight());
            // Scales the bitmap's longer side to one third of the screen width; a 600x400 bitmap
            // on a 1080 screen gets 1080/1800 = 0.6, so its 600-pixel side becomes 360.
            sticker.getEleAttribute().setScaling(PreferenceRepository.INSTANCE.getScreenWidth() / (controlSize * 3f));
        }
        sticker.applyRotationScale(sticker.getEleAttribute().getJd(), sticker.getEleAttribute().getScaling());
        canvas.addViewWithAnimation(sticker);
    }

    /**
     * Restores a cached sticker with its saved position, Jd and Scaling unchanged, passing
     * builder.getType() and false to addViewAtIndex; a null builder is skipped.
     */
    @Override
    public void addCachedSticker(final StickerView.StickerBuilder builder) {
        if(builder == null){
            return;
        }
        StickerView sticker = builder.build(this);
        sticker.applyRotationScale(sticker.getEleAttribute().getJd(), sticker.getEleAttribute().getScaling());
        canvas.addViewAtIndex(sticker, builder.getType(), false);
    }

    /**
     * Only adds a PreviewView overlay; previewCancelListener later removes it and, once the image
     * has loaded, turns the result into a sticker through addSticker.
     */
    @Override
    public void selectEle(final EleBean ele) {
        PreviewView pView = new PreviewView(this, ele);
        pView.setOnCancelPreviewListener(previewCancelListener);
        canvas.addView(pView);
    }

    /**
     * Called when the element bar scrolls past its end: the first time it creates the source panel
     * and adds it on the back stack, and later it only shows the panel if it is hidden.
     */
    @Override
    public void onOverScroll() {
        synchronized (this) {
            if (sourcePager == null) {
                initSourcePager();
                // commitAllowingStateLoss lets the transaction run even after the activity state
                // has been saved, at the cost of that state.
                getSupportFragmentManager().beginTransaction().add(R.id.container, sourcePager, SOURCE_PAGER_TAG).addToBackStack(SOURCE_PAGER_TAG).commitAllowingStateLoss();
            } else if(sourcePager.isHidden()){
                getSupportFragmentManager().beginTransaction().show(sourcePager).commitAllowingStateLoss();
            }
        }
    }

    /**
     * The close listener hides the fragment instead of removing it, so onOverScroll can show the same
     * instance again. Before hiding, the tab stored in getZenmeniaTabSelection is reselected, which
     * makes the presenter load its elements. An out-of-range index returns null and is skipped.
     */
    private void initSourcePager(){
        sourcePager = SourceFragment.newInstance();
        sourcePager.setCloseListener(new SourceFragment.OnSourceCloseListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onClosed() {
                TabLayout.Tab selectedTab = tabLayout.getTabAt(PreferenceRepository.INSTANCE.getZenmeniaTabSelection());
                if(selectedTab != null){
                    selectedTab.select();
                }
                getSupportFragmentManager().beginTransaction()
                        .hide(sourcePager)
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * When the canvas is empty, this opens the source panel: it creates the panel if needed, marks
     * it not hidden, and then shows it if it was already added or adds it otherwise.
     */
    @Override
    public void onCanvasEmpty() {
        if(sourcePager == null) {
            initSourcePager();
        }
        sourcePager.setHidden(false);
        if(sourcePager.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(sourcePager).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, sourcePager, SOURCE_PAGER_TAG).addToBackStack(SOURCE_PAGER_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        // bringToFront keeps the spinner above the canvas, and a linear interpolator gives the
        // loading animation a constant speed.
        if(isLoading){
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_loading);
            anim.setInterpolator(new LinearInterpolator());
            loadingView.setAnimation(anim);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The path is stored on the canvas first, and the background image is then loaded with
     * GlideUtils from the canvas's stored value.
     */
    @Override
    public void addCustomText(String path) {
        canvas.setBackPhonePath(path);
        GlideUtils.loadGifImage(canvasBg, canvas.getBackPhonePath());
    }

    /**
     * Sizes a popup to wrap its content, and sets a transparent background so that outside touches
     * can dismiss it.
     */
    private void setupPopupWindow(PopupWindow window){
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setWidth(w);
        window.setHeight(h);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.TRANSPARENT));
        //要为popupWindow设置一个背景才有效
        window.setOutsideTouchable(true);
    }

    //刷新编排栏
    public void refreshToolsForSelection() {
        // For text, this syncs the color, typeface and style toggles, and gives the first button
        // tools_tv2 for vertical text and tools_tv otherwise. Text shows the font bar only in
        // text-edit mode, while any other sticker forces the element bar and leaves edit mode. All
        // other buttons get their active icons.
        if(getCurrentSelectedView() != null) {
            final StickerView selectedView = getCurrentSelectedView();
            if (selectedView.isText()) {
                //设置当前选中控件
                fontStyleAdapter.selectColor(selectedView.getEleAttribute().getColorV());
                typefaceAdapter.setSelectedName(selectedView.getEleAttribute().getTypeface());
                updateStyleSelection();

                if(selectedView.isVertical()) {
                    mirrorButton.setImageResource(R.drawable.tools_tv2);
                } else {
                    mirrorButton.setImageResource(R.drawable.tools_tv);
                }
            } else {
                mirrorButton.setImageResource(R.drawable.tools_mirro);
            }
            if (selectedView.isText()) {
                eleBar.setVisibility(canvas.isEditTextEnabled() ? View.GONE : View.VISIBLE);
                fontBar.setVisibility(canvas.isEditTextEnabled() ? View.VISIBLE : View.GONE);
            } else {
                eleBar.setVisibility(View.VISIBLE);
                fontBar.setVisibility(View.GONE);
                canvas.setEditText(false);
            }
            copyButton.setImageResource(R.drawable.tools_copy);
            deleteButton.setImageResource(R.drawable.tools_del);
            upButton.setImageResource(R.drawable.tools_up);
            downButton.setImageResource(R.drawable.tools_down);
        }
    }

    //更新文字工具图标
    private void updateTextToolIcon(){
        if(canvas.getTouchView() != null && canvas.getTouchView().isText()) {
            if (canvas.getTouchView().isVertical()) {
                mirrorButton.setImageResource(R.drawable.tools_tv);
            } else {
                mirrorButton.setImageResource(R.drawable.tools_tv2);
            }
        }
    }

    /**
     * Requires canvas.getTouchView() to be non-null. Stroke index -1 hides both markers, 1 shows
     * the B marker, 2 shows the W marker, and any other index leaves them unchanged; the shadow
     * and transparency markers show for any nonzero flag.
     */
    public void updateStyleSelection(){
        //设置描边选中状态
        switch (canvas.getTouchView().getEleAttribute().getStrokeIndex()){
            case -1:
                findViewById(R.id.ivStrokeBSelect).setVisibility(View.GONE);
                findViewById(R.id.ivStrokeWSelect).setVisibility(View.GONE);
                break;
            case 1:
                findViewById(R.id.ivStrokeBSelect).setVisibility(View.VISIBLE);
                findViewById(R.id.ivStrokeWSelect).setVisibility(View.GONE);
                break;
            case 2:
                findViewById(R.id.ivStrokeBSelect).setVisibility(View.GONE);
                findViewById(R.id.ivStrokeWSelect).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        //设置阴影选中状态
        findViewById(R.id.ivShadowSelect).setVisibility(canvas.getTouchView().getEleAttribute().getShadowFlag() == 0 ? View.GONE : View.VISIBLE);
        //设置透明选中状态
        findViewById(R.id.ivTransparentSelect).setVisibility(canvas.getTouchView().getEleAttribute().getTransparent() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * On an empty canvas, tip dialog 4 is shown and no popup opens. Otherwise the positive choice
     * asks for confirmation with tip 22 and then clears the background, the stickers and the cache
     * for the current mode, while the negative choice only removes the background photo.
     */
    private void showOptionsMenu(View v){
        if(canvas.isCanvasEmpty()){
            Dialog tipDialog = new TipDialog2(this, R.style.dialog, 4);
            tipDialog.setOnDismissListener(dismissListener);
            tipDialog.show();
            return;
        }
        optionsPopup = new DialogPopupWindow(this).setMode(1).setListener(new DialogPopupWindow.ButtonListener() {
            @Override
            public void onPositive() {
                Dialog tipDialog = new TipDialog2(ZenmeNiaActivity.this, R.style.dialog, 22);
                TipDialog2.setCallback(new TipDialog2.Callback() {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        canvasBg.setImageDrawable(null);
                        canvas.setBackPhonePath("");
                        canvas.removeAllViews();
                        PreferenceRepository.INSTANCE.saveZenmeniaCache(null, PreferenceRepository.INSTANCE.getZenmeniaType());
                    }
                });
                tipDialog.setOnDismissListener(dismissListener);
                tipDialog.show();
            }

            @Override
            public void onNegative() {
                canvasBg.setImageDrawable(null);
                canvas.setBackPhonePath("");
            }
        }).show(v);
    }

    //展示需要编辑的文字
    private void showTextInputDialog(String info){
        TextEditDialog editDialog = TextEditDialog.newInstance(info);
        editDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setImmersiveUi();
            }
        });
        editDialog.setListener(new TextEditDialog.TextConfirmListener() {
            @Override
            public void onTextConfirmed(ArrayList<String> text, String fontLength, boolean modify) {
                applyInputText(text, fontLength, modify);
            }
        });
        editDialog.show(getSupportFragmentManager(), "input");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeScale:
                toggleCanvasScale();
                break;
            case R.id.clear: //清除画布
                showOptionsMenu(v);
                break;
            // The icon is updated from the current orientation before recycleSelectedView acts on
            // the selected view.
            case R.id.ivJx:
                //画布选中控件 - 镜像
                updateTextToolIcon();
                canvas.recycleSelectedView();
                break;
            case R.id.ivFz:
                //画布选中控件 - 复制
                canvas.duplicateSelected(); //复制当前选中贴纸
                break;
            case R.id.ivDel:
                //画布选中控件 - 删除
                canvas.deleteSelectedView();
                break;
            case R.id.ivUp:
                canvas.stepSelectedZOrder(true); //移至上一层
                break;
            case R.id.ivDown:
                canvas.stepSelectedZOrder(false); //移至下一层
                break;
            case R.id.tvEditText:
                if(canvas.getTouchView() != null && canvas.getTouchView().isText()) {
                    showTextInputDialog(canvas.getTouchView().getEleAttribute().getRealText());
                }
                break;
            case R.id.ivDone:
                // An empty production list shows tip 4 and stops, and in mode 1 a list with no
                // isMcEle sticker shows tip 24 and stops.
                List<StickerView.StickerBuilder> productionList = canvas.getProductionList();
                if(productionList == null || productionList.size() == 0) {
                    Dialog tipDialog = new TipDialog2(this, R.style.dialog, 4);
                    tipDialog.setOnDismissListener(dismissListener);
                    tipDialog.show();
                    return;
                }
                if(PreferenceRepository.INSTANCE.getZenmeniaType() == 1) {
                    boolean hasMc = false;
                    for(StickerView.StickerBuilder builder : productionList){
                        if(builder.getAttribute() != null && builder.getAttribute().isMcEle()) {
                            hasMc = true;
                            break;
                        }
                    }
                    if(!hasMc) {
                        Dialog tipDialog = new TipDialog2(this, R.style.dialog, 24);
                        tipDialog.setOnDismissListener(dismissListener);
                        tipDialog.show();
                        return;
                    }
                }
                // The list is stored in preferences before either screen opens: mode 1 opens the
                // gif preview dialog, and every other mode launches PublishActivity and reports
                // 403 with 1.
                PreferenceRepository.INSTANCE.setProductionCache(productionList);
                if(PreferenceRepository.INSTANCE.getZenmeniaType() == 1) { //贴纸动画
                    gifDialog = new GifPreviewDialog();
                    gifDialog.setDismissListener(dismissListener);
                    gifDialog.show(getSupportFragmentManager(), "gif");
                } else {
                    //上报用户行为：拼搭
                    PublishActivity.launch(this);
                    AppRepository.INSTANCE.reportWithParam(403, 1);
                }
                break;
            // A second tap while the popup is open is ignored rather than showing the popup again.
            case R.id.ivAddPhoto:
                if(albumPopup.isShowing())
                    return;
                albumPopup.show(v);
                break;
            case R.id.ivAddText:
                showTextInputDialog("");
                break;
            // Sets contentSaved so that onPause and onDestroy skip their work, saves and clears
            // the canvas itself, then nulls the presenter so that bus messages stop reaching it
            // before the animation screen starts.
            case R.id.ivSwitch: //切换动画拼搭模式，保存当前数据
                if(presenter != null){
                    contentSaved = true;
                    presenter.saveCache(canvas.getEleDataList());
                    canvas.removeAllViews();
                    presenter.refresh();
                    presenter = null;
                    //跳转到动画模式
                    ZenmeNiaAnimActivity.start(ZenmeNiaActivity.this);
                    showToast("启动角虫模式，翻滚吧小宇宙^_^");
                    finish();
                }
                break;
        }
    }

    /**
     * New text is centred, edit mode is switched on, and the toolbar is refreshed so that the font
     * bar appears. An edit replaces the touched sticker's lines, and when nothing is touched the
     * edit is dropped.
     */
    private void applyInputText(ArrayList<String> lines, String fontSize, boolean modify){
        if(!modify) {
            addElement(new StickerView(ZenmeNiaActivity.this, lines, fontSize));
            canvas.setEditText(true);
            refreshToolsForSelection();
        } else if(canvas.getTouchView() != null){
            canvas.getTouchView().setTextLines(lines, fontSize);
            refreshToolsForSelection();
        }
    }

    /**
     * Keeps exactly one of the three text tabs selected, and each tab shows only its own panel:
     * the typeface list, the color list or the effect layout.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearTabSelection();
            v.setSelected(true);
            switch (v.getId()){
                case R.id.tvTypefaceTypeface:
                    fontStyleList.setVisibility(View.GONE);
                    typefaceList.setVisibility(View.VISIBLE);
                    typefaceEffectLayout.setVisibility(View.GONE);
                    break;
                case R.id.tvTypefaceColor:
                    fontStyleList.setVisibility(View.VISIBLE);
                    typefaceList.setVisibility(View.GONE);
                    typefaceEffectLayout.setVisibility(View.GONE);
                    break;
                case R.id.tvTypefaceEffect:
                    fontStyleList.setVisibility(View.GONE);
                    typefaceList.setVisibility(View.GONE);
                    typefaceEffectLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        public void clearTabSelection(){
            typefaceTypefaceText.setSelected(false);
            typefaceColorText.setSelected(false);
            typefaceEffectText.setSelected(false);
        }
    };

    /**
     * A color is applied only when the touched view is a text sticker; otherwise the tap changes
     * nothing.
     */
    public FontStyleAdapter.OnColorSelectListener fontStyleSelectListener = new FontStyleAdapter.OnColorSelectListener() {
        @Override
        public void onColorSelect(String color) {
            if(canvas.getTouchView() != null && canvas.getTouchView().isText()) {
                //设置当前选中控件
                canvas.getTouchView().setColor(color);
            }
        }
    };

    public TypefaceAdapter.OnTypefaceSelectedListener typefaceSelectListener = new TypefaceAdapter.OnTypefaceSelectedListener() {
        @Override
        public void onSelect(String typeface) {
            if(canvas.getTouchView() != null && canvas.getTouchView().isText()) {
                //设置当前选中控件
                canvas.getTouchView().setTypefaceName(typeface);
            }
        }
    };

    /**
     * Each toggle decides from its marker's visibility before flipping it. If the W marker is
     * hidden, the tap applies "#FFFFFF" and shows it, and a second tap applies "" and hides it.
     * Choosing W or B first hides the other marker, so the two strokes exclude each other.
     */
    public View.OnClickListener styleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ivStrokeW:
                    findViewById(R.id.ivStrokeBSelect).setVisibility(View.GONE);
                    applyStrokeColor(findViewById(R.id.ivStrokeWSelect).getVisibility() != View.VISIBLE ? "#FFFFFF" : "");
                    findViewById(R.id.ivStrokeWSelect).setVisibility(findViewById(R.id.ivStrokeWSelect).getVisibility() == View.VISIBLE ?
                            View.GONE : View.VISIBLE);
                    break;
                case R.id.ivStrokeB:
                    findViewById(R.id.ivStrokeWSelect).setVisibility(View.GONE);
                    applyStrokeColor(findViewById(R.id.ivStrokeBSelect).getVisibility() != View.VISIBLE ? "#000000" : "");
                    findViewById(R.id.ivStrokeBSelect).setVisibility(findViewById(R.id.ivStrokeBSelect).getVisibility() == View.VISIBLE ?
                            View.GONE : View.VISIBLE);
                    break;
                case R.id.ivShadow:
                    applyTextShadow(findViewById(R.id.ivShadowSelect).getVisibility() != View.VISIBLE);
                    findViewById(R.id.ivShadowSelect).setVisibility(findViewById(R.id.ivShadowSelect).getVisibility() == View.VISIBLE ?
                             View.GONE : View.VISIBLE);
                    break;
                case R.id.ivTransparent:
                    applyTextTransparent(findViewById(R.id.ivTransparentSelect).getVisibility() != View.VISIBLE);
                    findViewById(R.id.ivTransparentSelect).setVisibility(
                            findViewById(R.id.ivTransparentSelect).getVisibility() == View.VISIBLE ?
                            View.GONE : View.VISIBLE);
                    break;
            }
        }

        // Receives "#FFFFFF", "#000000" or an empty string from the toggles, and applies it only
        // to a touched text sticker.
        public void applyStrokeColor(String color){
            if(canvas.getTouchView() != null && canvas.getTouchView().isText()) {
                //设置当前选中控件
                canvas.getTouchView().setStrokeColor(color);
            }
        }

        public void applyTextShadow(boolean isShadow){
            if(canvas.getTouchView() != null && canvas.getTouchView().isText()) {
                //设置当前选中控件
                canvas.getTouchView().setTextShadow(isShadow);
            }
        }

        public void applyTextTransparent(boolean isTransparent){
            if(canvas.getTouchView() != null && canvas.getTouchView().isText()) {
                //设置当前选中控件
                canvas.getTouchView().setTextTransparent(isTransparent);
            }
        }
    };


    /**
     * Shared by the tip and gif dialogs so that immersive mode comes back after each one closes.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            setImmersiveUi();
        }
    };

    /**
     * Every outcome removes the preview overlay: an error also shows a toast, and a successful
     * load places the built sticker through addSticker.
     */
    public PreviewView.PreviewListener previewCancelListener = new PreviewView.PreviewListener() {

        @Override
        public void onPreviewError(PreviewView pView) {
            canvas.removeView(pView);
            showToastRes(R.string.loading_error_image);
        }

        @Override
        public void onPreviewLoaded(PreviewView pView, StickerView.StickerBuilder builder) {
            canvas.removeView(pView);
            addSticker(builder);
        }

        @Override
        public void onCancelPreview(PreviewView pView) {
            canvas.removeView(pView);
        }
    };
}
