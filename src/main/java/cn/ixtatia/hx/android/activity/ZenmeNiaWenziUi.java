package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.GifWenziTempAdapter;
import cn.ixtatia.hx.android.adapter.MiniElementAdapter;
import cn.ixtatia.hx.android.adapter.ZenmeniaAdapter;
import cn.ixtatia.hx.android.adapter.ZenmeniaOnlineAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceAdapter;
import cn.ixtatia.hx.android.adapter.TypefaceColorAdapter1;
import cn.ixtatia.hx.android.fragment.TabFragment;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.ui.view.KeyboardListener;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.android.widget.dialog.ColorPickerWidget;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.helper.ActivityTimer;
import cn.ixtatia.hx.share.ShareManager;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.GIF.GifMaker;
import cn.ixtatia.hx.util.PopupWindowBuilder;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestSubject;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestUser;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.bean.WenZiTemp;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import java.util.Map;
import androidx.fragment.app.FragmentManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import cn.ixtatia.hx.bean.RequestTopicBean;
import cn.ixtatia.hx.util.http.HttpFactory;
import cn.ixtatia.hx.util.http.HttpSender;
import cn.ixtatia.hx.util.http.fromHx.XmlBackPhotoView;
import cn.ixtatia.hx.util.http.fromHx.XmlImageView;
import cn.ixtatia.hx.util.http.fromHx.XmlTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import cn.ixtatia.hx.AppPaths;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.http.fromHx.HttpServer;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontPicBean;
import cn.ixtatia.hx.util.image.FileCache;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.MotionEvent;
import cn.ixtatia.hx.android.fragment.GroupFragment;
import cn.ixtatia.hx.bean.SharePpBean;
import cn.ixtatia.hx.util.image.BitmapUtil;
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
import android.widget.PopupWindow;
import cn.ixtatia.hx.AppState;
import cn.ixtatia.hx.bean.GifInfoBean;
import cn.ixtatia.hx.util.ZipFileUtil;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXmlBean;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.text.TextPaint;
import android.text.TextUtils;
import android.content.DialogInterface;
import cn.ixtatia.hx.util.common.StringUtils;
import java.io.IOException;
import pl.droidsonroids.gif.GifDrawable;
import cn.ixtatia.hx.android.widget.dialog.CustomDialog;
import cn.ixtatia.hx.util.Base64;
import cn.ixtatia.hx.util.http.fromHx.XmlBackGroudView;
import org.apache.http.message.BasicNameValuePair;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import cn.ixtatia.hx.android.fragment.DownloadTabFragment;
import cn.ixtatia.hx.util.http.fromHx.SettingUtil;
import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import cn.ixtatia.hx.android.widget.CustomScrollView.BottomReachedListener;
import cn.ixtatia.hx.android.widget.CustomScrollView.ScrollSnapListener;
import cn.ixtatia.hx.android.widget.HSuperImageView.TextChangeListener;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout.OutInClickListener;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout.SelClickListener;
import cn.ixtatia.hx.util.HttpDownUtil;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnByte;
import cn.ixtatia.hx.util.http.HttpCallback.HttpCallbackReturnString;
import android.os.AsyncTask;
import cn.ixtatia.hx.common.ResponseValidator;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFontBean;
import cn.ixtatia.hx.bean.HttpResultListBean;
import cn.ixtatia.hx.util.Common;
import cn.ixtatia.hx.data.bean.ToolsPkgBean;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.SparseArrayCompat;
import cn.ixtatia.hx.android.fragment.ArticleFragment;
import cn.ixtatia.hx.android.fragment.ExtraFragment;
import cn.ixtatia.hx.android.fragment.GalleryFragment;
import cn.ixtatia.hx.android.fragment.PageFiveFragment;
import cn.ixtatia.hx.android.widget.astuetz.PageFragment;
import cn.ixtatia.hx.android.widget.astuetz.PageFragmentHolder;

/**
 * Editing screen for text stickers on a canvas. It handles the panels, the duplicate, layer and
 * flip tools, the keyboard layout shift and GIF progress. The static handler and instance fields
 * let other code post back to the most recent instance.
 *
 * 贴字
 *
 * Text editing screen. It handles the drag-up material panel, the tab pagers, and four exporters:
 * QQ, WeChat, PaoPao and save to album. The exporters build the image on a background thread and
 * post UI work back through uiHandler.
 *
 * Canvas screen that places stickers and text items. Worker threads do network and cache work, and
 * every view change is posted back to a handler so it runs on the UI thread.
 *
 * 拼图编辑
 *
 * Screen that turns picker, camera, crop and cartoon results into canvas elements. mode,
 * layoutType and cropInProgress are static, so they are shared by every instance and keep their
 * values into the next one.
 *
 * 拼大字
 */
public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.OnPageChangeListener, View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener,
        CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.OutInClickListener,
        ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {

    public static cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi.UiHandler uiHandler;
    public static ZenmeNiaWenziUi instance;
    /**
     * 默认尺寸
     * <p/>
     */
    private static int defaultSize = 280;
    public static boolean cropInProgress = false;
    public static int mode = 1;
    public static int layoutType = 1;
    public static int nextViewId = 1000;
    public ImageView previewImage;
    public TextView hintText;
    public TextView subtitleText;
    public TextView countText;
    public TextView hintText2;
    public ViewPager viewPager;
    public LinearLayout tabContainer;
    Bitmap bitmap;
    RelativeLayout rootLayout;
    HSuperImageView previewImage2;
    PopupWindowBuilder popupBuilder;
    EditText inputEdit;
    int currentIndex;
    private com.nostra13.universalimageloader.core.ImageLoader imageCache;
    private ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private ImageView phoneBgImage;
    private FrameLayout overlayContainer;
    private FrameLayout canvasContainer;
    private ImageView addPhotoButton;
    private ZenmeNiaFrameLayout canvasLayout;
    private EditText textInput;
    private FrameLayout bigLayout;
    private LinearLayout toolbar;
    private LinearLayout bottomBar;
    private LinearLayout toolsLayout;
    private ScrollLinearLayout scrollLayout;
    private ImageView bigDirectionIcon;
    private ImageView secondToolIcon;
    private ImageView thirdToolIcon;
    private ImageView fourthToolIcon;
    private ImageView fifthToolIcon;
    private ImageView directionIcon;
    private ImageView lastToolIcon;
    GifMaker gifMaker;
    DismissCallback callback;
    private List<XmlView> xmlViews;
    private HorizontalListView firstListView;
    private HorizontalListView colorListView;
    private RelativeLayout rightBar;
    private TextView confirmButton;
    private TextView tabColor;
    private TextView tabTypeface;
    private TextView tabEffect;
    private TextView emptyTip;
    private HorizontalListView filterList;
    private HorizontalListView colorListView2;
    private TypefaceAdapter fontAdapter;
    private TypefaceAdapter fontAdapterAlt;
    private TypefaceColorAdapter1 colorAdapter;
    private LinearLayout bottomOptions;
    private ZenmeNiaLayoutFragmentLayout layoutFragment;
    private LinearLayout panelLayoutA;
    private LinearLayout panelLayoutB;
    private LinearLayout panelLayoutC;
    private LinearLayout panelLayoutD;
    private LinearLayout bottomPanel;
    private LinearLayout panelLayoutE;
    private LinearLayout panelLayoutF;
    private LinearLayout panelLayoutG;
    private LinearLayout panelLayoutH;
    private ImageView blackTextButton;
    private ImageView strokeWhiteIcon;
    private ImageView blackPenButton;
    private ImageView blackTextIndicator;
    private ImageView strokeWhiteIconB;
    private RelativeLayout bottomRelative;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout pagerContainer;
    private ViewPager bottomPager;
    private ZenmeNiaWenziUi.FragmentFactory bottomPagerAdapter;
    private RelativeLayout headerLayout;
    private List<String> itemNames;
    private ZenmeNiaParcelable zenmeNiaParcelable;
    private RequestSubject subject;
    private List<RequestXml> xmlList;
    private ViewTreeObserver viewTreeObserver;
    private ImageView arrowImage;
    private PagerSlidingTabStrip tabStrip;
    private TextView titleText;
    private TabPagerAdapter tabPagerAdapter;
    private LinearLayout listLayout;
    private RelativeLayout listHeader;
    private TextView listTitle;
    private boolean textEditMode;
    private int jitterX;
    private int jitterY;
    private Integer[] colorValues;
    private ImageView blackPenIndicator;
    private ImageView transparentIcon1;
    private ImageView transparentIcon2;
    private ImageView hintImage;
    private ImageView loadingImage;
    private ImageView markIcon;
    private ImageView stateIcon;
    private ImageView badgeIcon;
    private HorizontalListView horizontalList;
    private HorizontalListView searchList;
    private ZenmeniaAdapter zenmeniaAdapter;
    private ZenmeniaOnlineAdapter onlineAdapter;
    private PackageInfoBean.elelist currentElement;
    private RequestOnLineElement currentOnlineElement;
    private int colorIndex;
    private String folderName;
    private LoadingDialog loadingDialog2;
    private LoadingDialog loadingDialog3;
    private PackageInfoBean packageInfo = new PackageInfoBean();
    private MiniElementAdapter elementAdapter;
    private MiniElementAdapter searchAdapter;
    private String actId;
    private int cartoonType;
    private LoadingDialog loadingDialog;
    private RequestUser user;
    private boolean isEditing;
    private boolean animPending;
    private GifDrawable gifDrawable;
    private EditText gifTextInput;
    private TextView gifTextCount;
    private ColorPickerWidget colorPicker;
    private RelativeLayout gifLayout;
    private GifImageView gifImageView;
    private ImageView gifCoverImage;
    private RoundProgressBar progressBar;
    private View maskView;
    private TextView gifTipText;
    private TextView gifHintText;
    private ZenmeNiaParcelable savedParcelable;
    private boolean keyboardFullscreen;
    private TextView tempTitle;
    private TextView tempHint;
    private RecyclerView tempRecycler;
    private GifWenziTempAdapter tempAdapter;
    ProgressBar loadingProgress;
    public ImageView coverImage;
    private int selectedPosition = -1;
    public String extraText = "";
    boolean firstLoad = true;
    int loadCount = 0;
    String textValue = "";
    String lastText = "";
    public int selectedType = 0;
    private String cachedPath = "";
    private String cachedName = "";
    private String cachedTitle = "";
    private String cachedDesc = "";
    private boolean firstResume = true;
    public boolean isModified = false;
    public int currentStep = 0;
    private int tabIndex = 0;
    private List<PackageInfoBean.elelist> elementList = new ArrayList<>();
    private List<RequestOnLineElement> onlineElementList = new ArrayList<>();
    private int onlinePage = 0;
    public int pageIndex = 0;
    private List<Zenmenia> zenmeniaList = new ArrayList<>();
    private int columnCount = 4;
    private int loadedCount = 0;
    public List<PackageInfoBean.tablist> tabList = new ArrayList<>();
    private int touchX = 0;
    private int touchY = 0;
    private int touchState = 0;
    private Point startPoint = new Point();
    private Point midPoint = new Point();
    private Point endPoint = new Point();
    private int moveCount = 0;
    int lastX = 0;
    int lastY = 0;
    boolean isMoving = false;
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a dialog that is still showing is dismissed, so these runnables can be posted
            // after it has already closed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
    Runnable wechatMissingRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("未安装微信", false);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
    Runnable saveSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("保存成功", false);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
    private boolean scrollLocked = false;
    /**
     * Height in px for 170 dp, for example 340 px at density 2.
     */
    private int panelHeight = Util.dip2px(170.0F);
    private int selectionIndex = 0;
    int cloneTopicId = 0;
    private int canvasHeightDp = 175;
    private ActivityTimer cacheEntry;
    private Bitmap backgroundBitmap;
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    private float dipTextSize = Util.dip2px(14.0F);
    private float defaultTextSize = 40;
    private View.OnClickListener toolClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolsUpClick:
                case R.id.toolsUpClick1:
                case R.id.toolsUpClick2:
                    // Any layer move marks the canvas as changed.
                    hasPendingSave = true;
                    canvasLayout.changeLayer(true);
                    return;
                case R.id.toolsDownClick:
                case R.id.toolsDownClick1:
                case R.id.toolsDownClick2:
                    hasPendingSave = true;
                    canvasLayout.changeLayer(false);
                    return;
                case R.id.toolsFzClick:
                case R.id.toolsFzClick1:
                case R.id.toolsFzClick2:
                    HSuperImageView current = getCurrentImage();
                    if (current != null) {
                        Zenmenia zenmenia = current.getZenmenia();
                        boolean vertical = current.isVertical();
                        // alternate the offset direction of each copy
                        boolean negate = jitterX > 0;
                        // The horizontal offset is 10 to 80 px after rounding, and the vertical
                        // one below is 10 to 100 px. Because the sign flips whenever the previous
                        // offset was positive, repeated copies go +, -, +, for example 35, -62,
                        // 18.
                        jitterX = (int) Math.round((Math.random() * ((double) 70)) + ((double) 10));
                        if (negate) {
                            jitterX = -jitterX;
                        }
                        negate = jitterY > 0;
                        jitterY = (int) Math.round((Math.random() * ((double) 90)) + ((double) 10));
                        if (negate) {
                            jitterY = -jitterY;
                        }
                        // The offset is added to the Zenmenia returned by getZenmenia() before the new
                        // view is built from it. The copy therefore appears shifted from the
                        // current sticker.
                        zenmenia.cx += (float) jitterX;
                        zenmenia.cy += (float) jitterY;
                        HSuperImageView tImage = new HSuperImageView(ZenmeNiaWenziUi.this, zenmenia);
                        tImage.setShuP(vertical);
                        addSticker(zenmenia, tImage);
                        // The copy starts selectable only while one
                        // of the typeface panels is showing; otherwise it is added unselected.
                        if (findViewById(R.id.typeface_layout).getVisibility() == View.VISIBLE || findViewById(R.id.typeface_layout1).getVisibility() == View.VISIBLE) {
                            tImage.isSelectable = true;
                            tImage.postInvalidate();
                            return;
                        }
                        return;
                    }
                    return;
                case R.id.toolsJxClick:
                case R.id.toolsJxClick1:
                case R.id.toolsJxClick2:
                    HSuperImageView text = getCurrentImage();
                    if (text != null) {
                        // The same toggle is handled twice because the enlarged layout has its own
                        // direction icon. The branch decides whether bigDirectionIcon or
                        // directionIcon gets updated.
                        if (bigLayout.getVisibility()==View.VISIBLE) {
                            if (text.isTextView) {
                                if (text.isVertical()) {
                                    bigDirectionIcon.setImageResource(R.drawable.tools_tv);
                                    // Going from vertical to horizontal rebuilds the lines from
                                    // textContent split on "\r\n". Text with no line break becomes
                                    // a single line.
                                    String[] srt = text.textContent.split("\r\n");
                                    ArrayList<String> texts = new ArrayList<>();
                                    for (int i = 0; i < srt.length; i++) {
                                        texts.add(srt[i]);
                                    }
                                    text.setTextList(!text.isVertical(), texts);
                                    return;
                                }
                                // Going from horizontal to vertical passes the converted list to
                                // setTextList. The unconverted list is kept through
                                // setTextlistBef.
                                bigDirectionIcon.setImageResource(R.drawable.tools_tv2);
                                ArrayList<String> texts = text.textList;
                                text.setTextList(!text.isVertical(), Util.StrsIsShup(texts));
                                text.setTextlistBef(texts);

                                return;
                            }
                            // Views that are not text have no direction, so the same button
                            // mirrors them instead.
                            getCurrentImage().toggleFlip();
                            return;
                        } else {
                            if (text.isTextView) {
                                if (text.isVertical()) {
                                    directionIcon.setImageResource(R.drawable.tools_tv);
                                    String[] srt = text.textContent.split("\r\n");
                                    ArrayList<String> texts = new ArrayList<>();
                                    for (int i = 0; i < srt.length; i++) {
                                        texts.add(srt[i]);
                                    }

                                    text.setTextList(!text.isVertical(), texts);
                                    return;
                                }
                                directionIcon.setImageResource(R.drawable.tools_tv2);
                                ArrayList<String> texts = text.textList;
                                text.setTextList(!text.isVertical(), Util.StrsIsShup(texts));
                                text.setTextlistBef(texts);

                                return;
                            }
                            getCurrentImage().toggleFlip();
                            return;
                        }

                    }
                    return;
                default:
                    return;
            }
        }
    };

    private float baseScale = 0.0f;
    private int scaleLevel = 6;
    private int maxFpngNum = 0;
    private boolean fpngLimitReached = false;
    // 更新进度条
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds one hundredth of the maximum and reposts itself every 100 ms. It
            // keeps going while the bar is at or below gifProgress and under the maximum. With a
            // maximum of 100 and gifProgress 40, it takes about 4 s to get there. Once it passes
            // gifProgress it stops, and it must be posted again when gifProgress rises.
            if (progressBar.getProgress() <= gifProgress) {
                Debug.Log("max " + gifProgress);
                progressBar.setProgress(progressBar.getProgress() + progressBar.getMax() / 100f);
                if (progressBar.getProgress() <= gifProgress
                        && progressBar.getProgress() < progressBar.getMax()) {
                    uiHandler.postDelayed(this, 100);
                }
            }

        }
    };
    /**
     * Upper bound the animated progress may reach. The runnable above never goes past it.
     */
    private int gifProgress = 1;
    boolean gifStarted = true;
    /**
     * 软键盘变化处理
     */
    private KeyboardListener keyboardListener = new KeyboardListener() {
        @Override
        public void onKeyboardStateChanged(int state) {
            // Keyboard changes move the bottom layout only at step 5; in every other step they are
            // ignored.
            if(currentStep == 5){

                String model = Build.MODEL;
                if (Util.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    switch (state) {

                        // On API 18 and above, this state puts the bottom layout back at the top
                        // and records full-screen keyboard mode.
                        case -2:
                            layoutParams.topMargin = 0;
                            keyboardFullscreen = true;
                            break;
                        // This state only sets the flag and returns early, so the layout params
                        // are not reapplied.
                        case -1:
                            keyboardFullscreen = true;
                            return;
                        // This state pulls the bottom layout up by defaultSize in dp. For example,
                        // 280 dp at density 2 gives a top margin of -560 px.
                        case -3:
                            layoutParams.topMargin = -Util.dip2px(defaultSize);
                            keyboardFullscreen = false;
                            break;
                        default:
                            break;
                    }
                    bottomRelative.setLayoutParams(layoutParams);
                } else {
                    // Below API 18 both handled states reset the margin to 0, so the layout never
                    // shifts.
                    switch (state) {
                        case -2:
                            layoutParams.topMargin = 0;
                            break;
                        case -3:
                            layoutParams.topMargin = 0;
                            break;
                        default:
                            break;
                    }
                    bottomRelative.setLayoutParams(layoutParams);
                }

            }

        }
    };
    public boolean isSharing = false;
    public boolean isSaving = false;
    String tempText = "";
    boolean textChanged = false;
    public int selectedTemp = 0;
    private boolean canEdit = true;
    public int clickCount = 0;

    public interface ActionCallback {
        void onAction();
    }

    public boolean published = false;

    public interface DismissCallback {
        void onDismiss2();
    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * screen alive. Messages that arrive after it has been collected are dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi> uiRef;

        public UiHandler(cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi ui) {
            uiRef = new WeakReference<>(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            cn.ixtatia.hx.android.activity.ZenmeNiaWenziUi ui = uiRef.get();
            if (ui != null) {
                switch (msg.what) {
                    // Each message code maps to exactly one method on the screen; codes not listed
                    // here are ignored.
                    case 51:
                        ui.makeGifAsync();
                        break;
                    case 52:
                        // The sender must put a String in msg.obj for this code, or the cast
                        // throws.
                        ui.showGif((String) msg.obj);
                        break;
                    case 50:
                        ui.showFailDialog();
                        break;
                    case 1:
                        // The intent is read from the "txt_intent" key of the message bundle; a
                        // message without it does nothing.
                        Bundle data = msg.getData();
                        Intent intent = (Intent) data.getParcelable("txt_intent");
                        if (intent != null) {
                            ui.addTextFromIntent(intent);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Titles and page count come from tabList, so the list must be filled before the pager reads
     * it. Every page is a fresh TabFragment, whatever its position.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private final String[] tabTitles = {"角色", "道具", "对白", "背景"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws if position is outside tabList.
            return tabList.get(position).getTabname();
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public Fragment getItem(int position) {// 每个页面对应相应的fragment
            return new TabFragment();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Set by the layer and other canvas edits to note changes that are not yet saved.
     */
    boolean hasPendingSave = false;
    ShareManager pendingItem = null;

    /**
     * The same key identifies both the pending element in elementMap and its overlay in
     * overlayViews. Both entries are removed after use, so running this twice for one key adds the
     * element only once.
     */
    public class DownloadDoneRunnable implements Runnable {

        String key;

        public DownloadDoneRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            // The element is added only if it is still pending under this key; the loading dialog
            // is closed either way.
            if (elementMap.containsKey(key)) {
                addOnlineElement(elementMap.get(key));
                elementMap.remove(key);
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
     * Gives the same cleanup as a finished download, without adding anything, and then shows a
     * network error tip.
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

    ProgressBar progressBar2;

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

    public interface ResizeEndListener {
        void onEnd();
    }
    String imagePath = "";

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
            addElelist(currentElement);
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
                    .setImageBitmap(imageCache.getMemoryCache().get(imagePath));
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
                    layoutFragment.setGravity(Gravity.TOP);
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
                    switch (layoutType) {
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
                    LayoutRunnable heightResize = new LayoutRunnable(canvasHeight, Util.getDisplayMetrics().widthPixels,
                            canvasWidth, Util.getDisplayMetrics().widthPixels, false);
                    overlayContainer.post(heightResize);
                    LayoutRunnable widthResize = new LayoutRunnable(canvasHeight, Util.getDisplayMetrics().widthPixels,
                            canvasWidth, Util.getDisplayMetrics().widthPixels, true);
                    overlayContainer.post(widthResize);
                    widthResize.setFinishListener(new ActionCallback() {
                        @Override
                        public void onAction() {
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
            // in onAnimationEnd normally takes case 1, unless layoutType is changed again in
            // between. The field is static, so the reset also carries over to later instances.
            ZenmeNiaWenziUi.layoutType = 1;
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
        }
    };
    private boolean canSave = true;

    private Map<String, String> fontNameMap = new HashMap<String, String>();
    private Map<String, String> colorNameMap = new HashMap<String, String>();

    private List<WenZiTemp> templates = new ArrayList<WenZiTemp>();
    private String currentKey = "";
    private Bitmap cachedBitmap = null;

    private String currentGifPath = "";

    private ImageView backgroundImage;

    // number of uploads still awaited before the image is generated, -1 when idle
    private int pendingIndex = -1;

    String pendingText = "";
    String currentText = "";

    @Override
    public void onViewSelected(HSuperImageView view) {

        // The main bars come back only in layout type 0, and only if the top bar is currently
        // hidden.
        if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.GONE) {
        findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                            this, R.anim.anim_slide_down_in));
                    findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
                    findViewById(R.id.actionbar1).bringToFront();

                    findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.anim_slide_up_in));
                    findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
                    findViewById(R.id.bottomActionbar).bringToFront();
        }

        isEditing = false;
        updateToolbarVisibility(false);
        // When a panel animation is pending, the canvas scrolls back from panelHeight to 0 through
        // the handler. The lower bar is hidden without its slide-out animation so the two
        // movements do not overlap.
        if (animPending) {
            animPending = false;
            FrameScrollAnimator animator = new FrameScrollAnimator(panelHeight,
                    0, 0, 0);
            uiHandler.post(animator);

            findViewById(R.id.bottomActionbar2).clearAnimation();
            findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_down_out));
            findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchUp(long time) {
        // Only a touch-up with time 0 changes the bars. Any other value leaves the layout as it
        // is.
        if (0 == time) {
            // In layout type 0, the top and bottom bars give way to the secondary bar. If the top
            // bar is already hidden, the secondary bar is just brought up when it is not visible.
            if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.VISIBLE) {
            findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.anim_slide_up_out));
            findViewById(R.id.actionbar1).setVisibility(View.GONE);

            findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_down_out));
            findViewById(R.id.bottomActionbar).setVisibility(View.GONE);


            findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_in));
            findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
            findViewById(R.id.bottomActionbar2).bringToFront();
            } else if (layoutType == 0 && findViewById(R.id.bottomActionbar2).getVisibility() != View.VISIBLE) {
                findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_slide_up_in));
                findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomActionbar2).bringToFront();
            }

            updateToolbarVisibility(false);

        }

    }

    /** A touch on the layout canvas closes the soft keyboard of the text input. */
    public void onCanvasTouch() {
        if (textInput != null) {
            Util.hideSoftInput(this, textInput);
        }
    }

    @Override
    public void onEmptyClick() {
        // With an image selected, a click on empty canvas toggles between the main bars and the
        // secondary bar. Without one, it only toggles the main bars and always hides the secondary
        // bar.
        if (null != getCurrentImage()) {
            if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.GONE) {
            findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.anim_slide_down_in));
            findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
            findViewById(R.id.actionbar1).bringToFront();

            findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_in));
            findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomActionbar).bringToFront();

                findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_slide_down_out));
                findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
            } else {
                findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.anim_slide_up_out));
                findViewById(R.id.actionbar1).setVisibility(View.GONE);

                findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_slide_down_out));
                findViewById(R.id.bottomActionbar).setVisibility(View.GONE);

                findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
            }
        } else {
            if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.GONE) {
            findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                    this, R.anim.anim_slide_down_in));
            findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
            findViewById(R.id.actionbar1).bringToFront();

            findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.anim_slide_up_in));
            findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
                findViewById(R.id.bottomActionbar).bringToFront();
                findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
            } else if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.VISIBLE)   {
                findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.anim_slide_up_out));
                findViewById(R.id.actionbar1).setVisibility(View.GONE);

                findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_slide_down_out));
                findViewById(R.id.bottomActionbar).setVisibility(View.GONE);

                findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
            }
        }
        updateToolbarVisibility(false);
    }

    @Override
    public void onReceive(String body, String... extArgs) {
        // The first extra argument is the tag the request was sent with, and it picks the branch,
        // so every request routed here must pass at least one tag. "genImage" carries the
        // generated picture, "backPhonePath" a background upload, and any other tag is the path or
        // name of an uploaded text or image view.
        if ("genImage".equals(extArgs[0])) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                createTopic(jsonObject.getString("id"),
                        jsonObject.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("yxs2_createtopic".equals(extArgs[0])) {
            Gson gson = new Gson();
            RequestTopicBean topicBean = gson.fromJson(body,
                    new TypeToken<RequestTopicBean>() {
                    }.getType());
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
                if ("backPhonePath".equals(extArgs[0])) {
                    // The background is recorded at a fixed 1080 by 1080 size, whatever the
                    // picture's real dimensions.
                    XmlView xmlView = new XmlBackPhotoView(
                            jsonObject.getString("id"), 1080, 1080);
                    xmlViews.add(xmlView);
                    pendingIndex--;
                } else {
                    // For ordinary uploads the tag is matched against each text view's path and
                    // each image view's name. Every match takes the returned id, so two views
                    // sharing a path or name both get it.
                    String pathName = extArgs[0];
                    for (XmlView xmlView : xmlViews) {
                        if (xmlView instanceof XmlTextView) {
                            if (pathName.equals(((XmlTextView) xmlView)
                                    .getPath())) {
                                ((XmlTextView) xmlView).setId(jsonObject
                                        .getString("id"));
                            }
                        } else if (xmlView instanceof XmlImageView) {
                            if (pathName.equals(((XmlImageView) xmlView)
                                    .getName())) {
                                ((XmlImageView) xmlView).setId(jsonObject
                                        .getString("id"));
                            }
                        }
                    }
                    pendingIndex--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each upload reply lowers pendingIndex by one. When the count hits 0, it is reset to
            // -1 before generateImage runs, so a stray late reply cannot start generation a second
            // time. A reply body that fails to parse skips the decrement and leaves the count
            // where it was.
            if (pendingIndex == 0) {
                pendingIndex = -1;
                generateImage();
            }
        }
    }

    @Override
    public void onFail(String body, String... extArgs) {

        loadingDialog2.dismiss();

    }

    /**
     * body is the generated image id and body1 its URL, taken from the "genImage" reply. Both
     * branches send the same topic request and differ only in v2.
     */
    private void createTopic(String body, String body1) {
        // At step 20 the request goes out with v2 "1". Its reply is then used to add a subtopic
        // under the new topic id, carrying pendingText and currentText, and only that second reply
        // comes back here tagged "yxs2_createtopic".
        if (currentStep == 20) {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "yxs2_createtopic"));
            params.add(new BasicNameValuePair("userid", GlobalApplication
                    .getLoginUserId()));
            params.add(new BasicNameValuePair("v1", ""));
            params.add(new BasicNameValuePair("imgid", body));
            params.add(new BasicNameValuePair("imgurl", body1));
            params.add(new BasicNameValuePair("subject_id", "0"));
            params.add(new BasicNameValuePair("flag", "0"));
            params.add(new BasicNameValuePair("v2", "1"));
            params.add(new BasicNameValuePair("type", "1"));
            params.add(new BasicNameValuePair("tooltype", mode + ""));
            HttpSender sender = new HttpSender(HttpFactory.getInstance()
                    .getHttpClient(), 0, params, null,
                    false, true, new HttpCallback.HttpCallbackReturnString() {
                @Override
                public void onReceive(String body, String... extArgs) {
                    Gson gson = new Gson();
                    RequestTopicBean topicBean = gson.fromJson(body,
                            new TypeToken<RequestTopicBean>() {
                            }.getType());
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("acname", "yxs4_add_subtopic"));
                    params.add(new BasicNameValuePair("userid", GlobalApplication
                            .getLoginUserId()));
                    // This fails if the reply has no topic, because getTopic() is dereferenced
                    // straight away.
                    params.add(new BasicNameValuePair("v1", topicBean.getTopic()
                            .getTopic_id()));
                    params.add(new BasicNameValuePair("topicid", pendingText));
                    params.add(new BasicNameValuePair("v2", currentText));
                    HttpSender sender = new HttpSender(HttpFactory
                            .getInstance().getHttpClient(),
                            0, params, null, false, true,
                            ZenmeNiaWenziUi.this, ZenmeNiaWenziUi.this, new String[]{"yxs2_createtopic"});
                    HttpFactory.getInstance().execRequest(sender);

                }

                @Override
                public void onFail(String body, String... extArgs) {

                }
            }, this, new String[]{"yxs2_createtopic"});
            HttpFactory.getInstance().execRequest(sender);
        } else {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("acname", "yxs2_createtopic"));
            params.add(new BasicNameValuePair("userid", GlobalApplication
                    .getLoginUserId()));
            params.add(new BasicNameValuePair("v1", ""));
            params.add(new BasicNameValuePair("imgid", body));
            params.add(new BasicNameValuePair("imgurl", body1));
            params.add(new BasicNameValuePair("subject_id", "0"));
            params.add(new BasicNameValuePair("flag", "0"));
            params.add(new BasicNameValuePair("v2", "0"));
            params.add(new BasicNameValuePair("type", "1"));
            params.add(new BasicNameValuePair("tooltype", mode + ""));
            HttpSender sender = new HttpSender(HttpFactory.getInstance()
                    .getHttpClient(), 0, params, null,
                    false, true, this, this, new String[]{"yxs2_createtopic"});
            HttpFactory.getInstance().execRequest(sender);
        }
    }

    boolean enabled = true;

    public void showTextEditor() {
        // The editor opens only when an image is selected and the input is not already showing.
        // The visibility check keeps repeated taps from stacking extra TextWatchers on the same
        // field.
        if (null == getCurrentImage() || textInput.getVisibility() == View.VISIBLE)
            return;
        canvasLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.GONE);
        textInput.setVisibility(View.VISIBLE);
        findViewById(R.id.wenziclear).setVisibility(View.VISIBLE);
        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The length before the edit is recorded, so onTextChanged can tell a deletion
                // from an insertion. For example, going from 5 to 4 characters sets enabled to
                // false, and going from 5 to 6 sets it to true.
                pageIndex = textInput.getText().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                enabled = !(textInput.getText().length() < pageIndex);
            }

            @Override
            public void afterTextChanged(Editable s) {
                textInput.setCursorVisible(true);
                adjustTextSize();
            }

        });
        // The text is set after the watcher is attached, so the watcher also fires for the initial
        // text and adjustTextSize sizes it once.
        textInput.setText(getCurrentImage().textContent);
        Util.showSoftInput(this, textInput);
        Editable etext = textInput.getText();
        // This puts the cursor after the last character so typing appends to the existing text.
        Selection.setSelection(etext, etext.length());
    }

    public class NetworkFailRunnable implements Runnable {
        String key;

        public NetworkFailRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            // The overlay for this key is removed only if it is still registered. The map entry
            // goes with the view, so a second run for the same key does nothing.
            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
            Util.showTip("\u7f51\u7edc\u4e0d\u7ed9\u529bT_T\uff0c\u5446\u4f1a\u8bd5\u8bd5", false);
        }
    }
	private TabPagerAdapter matterAdapter;
	public ImageView contentImage;
	private ImageView packageIcon;
	private ImageView leftIcon;
	private ImageView rightIcon;
	int dialogState = 0;
	int fileCount = 0;
	/**
	 * 隐藏dialog
	 */
	Runnable dismissDialogRunnable = new Runnable()
	{
		// The dialog may be absent or already closed when this runs, so both cases are checked.
		@Override
		public void run()
		{
			if (loadingDialog != null)
			{
				if (loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}
		}
	};

	Runnable showSaveSuccessRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			Util.showTip("保存成功", false);
			if (loadingDialog != null)
			{
				if (loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}

		}
	};
	public int selectedIndex = 0;
	private int currentPage = 0;
	private List<String> fragmentTags; // 标签
	private boolean checkPackage;
	private boolean canSend = true;
	boolean actionBarShown = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 启动计时器
		AppPrefs.getPrefs().edit().putBoolean("stopWatch", false).apply();
		super.onCreate(savedInstanceState);
		// layoutType is static, so it is reset here and then replaced by the saved value when one
		// exists.
		layoutType = 1;
		currentPage = 0;

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("showActionBar"))
			actionBarShown = savedInstanceState.getBoolean("showActionBar");

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("layoutType"))
			layoutType = savedInstanceState.getInt("layoutType");
		fragmentTags = new ArrayList<String>();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		ZenmeNiaWenziUi.instance = ZenmeNiaWenziUi.this;
		initHandler();
		setContentView(R.layout.activity_pindawenzi);
		inputEdit = new EditText(this);
		// The text size is one eighth of 90% of the screen width, converted to dp. For example, a
		// 1080 px screen gives 972 px / 8 = 121.5 px before conversion.
		float textSize = Util.px2dp((float) (GlobalApplication.getInstance().screenWidth * 0.9)) / 8;
		inputEdit.setTextSize(textSize);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.width = GlobalApplication.getInstance().screenWidth;
		getWindow().setAttributes(attrs);
		
		// 得到屏幕的宽度，根据不同的分辨率定制默认的文字大小
		if (GlobalApplication.getInstance().screenWidth > 1080) {
			defaultSize = 380;
		}
		// The extra must be a Boolean; any other Serializable makes this cast throw.
		if (getIntent().getSerializableExtra("is_check_pkg") != null) {
			checkPackage =(Boolean) getIntent().getSerializableExtra("is_check_pkg");
		}
		if (getIntent().getSerializableExtra("zenmenia_type") != null) {
			// The extra must be an Integer; any other type makes this cast throw.
			currentStep = (Integer) getIntent().getSerializableExtra("zenmenia_type");
		}

		// Only type 19 is checked. Without act_id, finish() is called but the rest of onCreate
		// still runs.
		switch (currentStep) {


			case 19:
				// 检查是否带参数
				if (getIntent().hasExtra("act_id")) {

					//特殊情况处理
					if(getIntent().hasExtra("isOnline") && "2".equals(getIntent().getStringExtra("isOnline"))){
						// mode is static and onCreate never sets it back to 1, so 8 carries over
						// into later launches of this activity.
						ZenmeNiaWenziUi.mode = 8;
						
						if(ZenmeNiaWenziUi.mode == 8){
							((ImageView)ZenmeNiaWenziUi.this.findViewById(R.id.ok1)).setImageResource(R.drawable.bt_yulan);
							((ImageView)ZenmeNiaWenziUi.this.findViewById(R.id.ok)).setImageResource(R.drawable.bt_yulan);
						}
					}
					
					actId = getIntent().getStringExtra("act_id");
	
				} else {
					finish();
				}
				break;
	
	
			default:
				break;
			}
		// Without a stored user, id 2 is used. trackEnterType reports user id "2" as userType "0".
		user = AppPrefs.getUser();
		if (user == null) {
			user = new RequestUser();
			user.setUserid(2L);
		}

		// This must stay after the zenmenia_type switch because the event name depends on mode, which
		// that switch may set to 8.
		trackEnterType();

		initServices();// 初始化图片加载相关对象
		adjustLayoutMargins();
		registerHomeKeyListener();
		initHook();

		initByStep();
		// This empty listener makes scale_layout consume taps so they do not reach the views
		// beneath it.
		findViewById(R.id.scale_layout).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		findViewById(R.id.finish).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZenmeNiaWenziUi.this.finish();
					}
				});
		findViewById(R.id.cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ZenmeNiaWenziUi.this.finish();
					}
				});


		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ZenmeNiaWenziUi.this.canSend) {
					handleShareClick(R.id.send);
					return;
				}

				if (!"".equals(textInput.getText())
						&& textInput.getVisibility() == View.VISIBLE) {// 输入文字的框
					ZenmeNiaWenziUi.this.showText(v);

					// Sharing waits until the dialog opened by showText is dismissed. onDismiss2
					// clears the callback first so it runs only once.
					callback = new DismissCallback() {

						@Override
						public void onDismiss2() {

							callback = null;

							loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到泡泡…");
							loadingDialog.show();

							bitmap = null;
							// Text wider than 500 px is re-rendered with its text size scaled by
							// 500/width so the shared image ends up about 500 px wide. For
							// example, width 1000 and textSize 280 re-render at 140. Online fonts
							// are handled in the worker instead.
							if (previewImage2.bitmap.getWidth() > 500) {
								// 缩放原图裁剪
								if (!previewImage2.isOnlineText) {
									bitmap = previewImage2.createTextBitmap((int)(previewImage2.textSize * ((500f / previewImage2.bitmap.getWidth()))));
								}
							}

							// This runs on a worker thread because it may call the server and
							// always writes a file. setResult and finish are called from here, and
							// the dialog dismissal is posted back through uiHandler.
							new Thread(new Runnable() {

								@Override
								public void run() {
									Bitmap tmpBM = null;

									if (bitmap != null) {
										tmpBM = bitmap;
									} else {
										tmpBM = previewImage2.bitmap;
									}

									if(previewImage2.bitmap.getWidth() > 500 ){
										if(previewImage2.isOnlineText){
											// Online text is requested again from the server at a
											// reduced size. For example, font size 100 on a 1000
											// px bitmap requests 50.
											int fontSize = (int)(previewImage2.onlineFont.getFont_size() * ((500f / previewImage2.bitmap.getWidth())));
										
											int charSpace = previewImage2.fontSpaceHeight;
											// Spacing is scaled by fontSize/50 in integer math, so
											// a small nonzero spacing can round to 0; it is then
											// forced to 1 so it never disappears. For example,
											// charSpace 3 at fontSize 10 gives 30/50 = 0, which
											// becomes 1. A spacing of 0 stays 0.
											charSpace = charSpace*fontSize/50;
											if (previewImage2.fontSpaceHeight==0) {
												charSpace = 0;
											}else if (charSpace<1) {
												charSpace = 1;
											}
											
											RequestOnlineFontPicBean bean = HttpServer.getOnlineTextPic(previewImage2.userId, 
													previewImage2.onlineFont,
													previewImage2.textType, 
													previewImage2.textContent,
													previewImage2.transparent, 
													fontSize, 
													charSpace);
											tmpBM = imageCache.loadImageSync(bean.getId());
										}
									}

									Bitmap out = Bitmap.createBitmap(tmpBM.getWidth(),
											tmpBM.getHeight(), Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(out);
									PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
												Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//无锯齿
										canvas.setDrawFilter(pfd);

										// A new ARGB_8888 bitmap starts transparent, so the text
										// is drawn onto white and transparent areas come out white
										// in the saved file.
										canvas.drawARGB(255, 255, 255, 255);// 白色底

										canvas.drawBitmap(tmpBM, 0, 0, new Paint());
										// The current time in the name keeps each share file
										// separate from earlier ones.
										String tmpPath = new FileCache(ZenmeNiaWenziUi.this).getWenziSharePPFile("paopao" + System.currentTimeMillis()).getPath();
									FileUtil.writeImage(out, tmpPath, 100);

									int h = out.getHeight();
									int w = out.getWidth();

									Intent intent = new Intent(context,
											SharePaoPaoActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("path", tmpPath);
									bundle.putInt("w", w);
									bundle.putInt("h", h);
									intent.putExtras(bundle);
									// The result must be set before finish() so the caller
									// receives the path and size.
									setResult(Activity.RESULT_OK, intent);

									finish();
									uiHandler.post(dismissDialogRunnable);
								}

							}).start();

						}

					};
				} else {
					// 是图片
					if (previewImage2 != null) {

						loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到泡泡…");
						loadingDialog.show();

						bitmap = null;
						if (previewImage2.bitmap.getWidth() > 500) {
							// 缩放原图裁剪
							if (!previewImage2.isOnlineText) {
								bitmap = previewImage2.createTextBitmap((int)(previewImage2.textSize * ((500f / previewImage2.bitmap.getWidth()))));
							}
						}

						new Thread(new Runnable() {

							@Override
							public void run() {
								Bitmap tmpBM = null;

								if (bitmap != null) {
									tmpBM = bitmap;
								} else {
									tmpBM = previewImage2.bitmap;
								}

								if(previewImage2.bitmap.getWidth() > 500 ){
									if(previewImage2.isOnlineText){
										int fontSize = (int)(previewImage2.onlineFont.getFont_size() * ((500f / previewImage2.bitmap.getWidth())));
									
										int charSpace = previewImage2.fontSpaceHeight;
										charSpace = charSpace*fontSize/50;
										if (previewImage2.fontSpaceHeight==0) {
											charSpace = 0;
										}else if (charSpace<1) {
											charSpace = 1;
										}
										
										RequestOnlineFontPicBean bean = HttpServer.getOnlineTextPic(previewImage2.userId, 
												previewImage2.onlineFont,
												previewImage2.textType, 
												previewImage2.textContent,
												previewImage2.transparent, 
												fontSize, 
												charSpace);
										tmpBM = imageCache.loadImageSync(bean.getId());
									}
								}

								Bitmap out = Bitmap.createBitmap(tmpBM.getWidth(),
										tmpBM.getHeight(), Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(out);
								PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
											Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//无锯齿
									canvas.setDrawFilter(pfd);

									canvas.drawARGB(255, 255, 255, 255);// 白色底

									canvas.drawBitmap(tmpBM, 0, 0, new Paint());
									String tmpPath = new FileCache(ZenmeNiaWenziUi.this).getWenziSharePPFile("paopao" + System.currentTimeMillis()).getPath();
								FileUtil.writeImage(out, tmpPath, 100);

								int h = out.getHeight();
								int w = out.getWidth();

								Intent intent = new Intent(context,
										SharePaoPaoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("path", tmpPath);
								bundle.putInt("w", w);
								bundle.putInt("h", h);
								intent.putExtras(bundle);
								setResult(Activity.RESULT_OK, intent);

								finish();
								uiHandler.post(dismissDialogRunnable);
							}

						}).start();
					}

				}
			}
		});
		// Both branches switch to wenzi_gif; a caller that wants a result also has its temp folder
		// emptied first.
		if (getIntent().getBooleanExtra("needResult", false)) {
			findViewById(R.id.divider_text).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);

			FileUtil.delAllFileInFolder(new File(AppPaths.tempDir));
			int id = R.id.wenzi_gif;
			switchWenziMode(id);
		} else {

			int id = R.id.wenzi_gif;
			switchWenziMode(id);
		}
		if (mode == 8) {
			findViewById(R.id.changeFullandSmall).setVisibility(View.GONE);
			initDialog();
		}
			//字体主题
			String pkeg = "";
			String themeFlag = "0";
			// The current package is stored as "name&flag". Without "&", the flag is "0". The flag
			// picks one of three tab colour sets.
			if(AppPrefs.getCurrentPackage().contains("&")){
				pkeg = AppPrefs.getCurrentPackage().split("&")[0];
				themeFlag = AppPrefs.getCurrentPackage().split("&")[1];
			}else{
				pkeg = AppPrefs.getCurrentPackage();
				themeFlag = "0";
			}
			if("2".equals(themeFlag)){
				tabStrip.setSelectedTextColor(0xFF99CC00);
				tabStrip.setUnderlineColor(0xFF99CC00);
				tabStrip.setDividerColor(0xFF99CC00);
				tabStrip.setIndicatorColor(0xFF99CC00);
				tabStrip.setTextColor(0xFF999999);
				findViewById(R.id.tabs_line).setBackgroundColor(0xFF99CC00);
			}else if("1".equals(themeFlag)){
				tabStrip.setSelectedTextColor(0xFF66CCFF);
				tabStrip.setUnderlineColor(0xFF66CCFF);
				tabStrip.setDividerColor(0xFF66CCFF);
				tabStrip.setIndicatorColor(0xFF66CCFF);
				tabStrip.setTextColor(0xFF999999);
				findViewById(R.id.tabs_line).setBackgroundColor(0xFF66CCFF);
			}else{
				tabStrip.setSelectedTextColor(0xFFFFCC00);
				tabStrip.setUnderlineColor(0xFFFFCC00);
				tabStrip.setDividerColor(0xFFFFCC00);
				tabStrip.setIndicatorColor(0xFFFFCC00);
				tabStrip.setTextColor(0xFF999999);
				findViewById(R.id.tabs_line).setBackgroundColor(0xFFFFCC00);
			}
			
			 // Cached package JSON is keyed by name plus flag, for example "mydiy" + "0" gives
			 // "mydiy0". Gson returns null when nothing is stored.
			 packageInfo = new Gson().fromJson(
					AppPrefs.getPackageJson(pkeg + themeFlag),
					new TypeToken<PackageInfoBean>() {
					}.getType());
			 // The tab list is cleared and refilled in place because the pager adapter reads this
			 // same list.
			 this.tabList.clear();
			 if (packageInfo != null) {
				this.tabList.addAll(packageInfo.getTablist());
				matterAdapter.notifyDataSetChanged();
				tabStrip.notifyDataSetChanged();
				tabStrip.setSelected(0);
				AppPrefs.setTabIndex(mode, 0);
				viewPager.setCurrentItem(0);
				buildElementsForTab(0);
				elementAdapter.notifyDataSetChanged();
				
				// Locally built packages use fixed titles and covers instead of the ones in the
				// package data.
				if(pkeg.equals("useredPkg")){
					setTitle(getResources().getString(R.string.used_paster));
					setCoverResource(R.drawable.butt_history);
					
				}else if(pkeg.equals("mydiy")){
					setCoverResource(R.drawable.butt_my);
					setTitle(getResources().getString(R.string.sf_paster));
				}else{
					setTitle(packageInfo.getPkgtitle());
					loadCover(packageInfo.getPkgico());
				}
				
			}else{
				 // With no cached package, a spinner is shown while loadPackage fetches it.
				 Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin); 
					loadingImage.setAnimation(operatingAnim);
					loadingImage.setVisibility(View.VISIBLE);
			 }
			// The package is reloaded when it is stale or missing.
			if (AppPrefs.needsRefresh("matter") || packageInfo == null) {
				loadPackage(selectedIndex);

			}
		resetTextPanel();
		// 动图模式替换按钮图片
		if(mode == 8){
			((ImageView)this.findViewById(R.id.ok1)).setImageResource(R.drawable.button_preview);
			((ImageView)this.findViewById(R.id.ok)).setImageResource(R.drawable.button_preview);
		}
		Debug.Log("PINDATYPE:" + mode);

	}
	
	

	private void trackEnterType() {
		Map<String, String> args = new HashMap<String, String>();
		args.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");

		int enterType = 0;
		if (getIntent() != null) {
			enterType = getIntent().getIntExtra("enterType", 0);
		}
		
		// Unknown or absent enterType values are reported as "normal".
		switch (enterType) {
		case 1:
			args.put("enterType", "tiezhibao");
			break;
		case 2:
			args.put("enterType", "dongtuguan");
			break;
		case 3:
			args.put("enterType", "biaoqingka");
			break;
		case 4:
			args.put("enterType", "zhaopiandang");
			break;
		case 5:
			args.put("enterType", "manjukong");
			break;
		case 6:
			args.put("enterType", "kelong");
			break;
			
		case 7:
			args.put("enterType", "tougao");
			break;
		case 8:
			args.put("enterType", "huitie");
			
			break;
		default:
			args.put("enterType", "normal");
			break;
		}
		
		
		if (ZenmeNiaWenziUi.mode == 8) {
			MobclickAgent.onEvent(this, "start_zenmenia_dongtu_jd", args);//动图
		}else {
			MobclickAgent.onEvent(this, "start_zenmenia_jingtu", args);//静图
		}
	}

	public class LoadSuccessRunnable implements Runnable{

		public LoadSuccessRunnable(String key){
			this.key = key;
		
		}
		String key;
		@Override
		public void run() {
			if(elementsByUrl.containsKey(key)){
				addElelist(elementsByUrl.get(key));
				elementsByUrl.remove(key);
			}
				if(loadingDialog3 != null){
					loadingDialog3.dismiss();
				}
				if(overlayViews.containsKey(key)){
					overlayContainer.removeView(overlayViews.get(key));
					overlayViews.remove(key);
				}
			
			
		}
		
	}

	public interface ReadyCallback {
		void onReady();
	}

	private void initServices() {
		imageCache = GlobalApplication.getInstance().getImageLoader();
		displayOptions = GlobalApplication.getInstance().coverNoRoundOptions;
		imageLoader = new ImageLoader(this);
	}

    private TextView gifTab;

    private TextView normalTab;

    private RelativeLayout changeLayout;

    private RelativeLayout tabBar;// 输入文字输入框

    private EditText addGiftextEdit;// gif文字输入

    private TextView tipView;
    private View loadingPart;

    private RecyclerView gifWenziList;

    private RelativeLayout matterLayout;
    private RelativeLayout leftBar;

    private LinearLayout strokeBlackLayout;
    private LinearLayout strokeWhiteLayout;
    private LinearLayout shadowLayout;
    private LinearLayout transparentLayout;

    private LinearLayout strokeBlackLayout1;
    private LinearLayout strokeWhiteLayout1;
    private LinearLayout shadowLayout1;
    private LinearLayout transparentLayout1;
    private LinearLayout bottomActionLayout;
    private TextView loadingText;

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
    private FragmentFactory groupPagerAdapter;

    private RoundProgressBar roundProgressBar;
    // 点击点，移动点，当前点
    private Point downPoint = new Point();
    private Point movePoint = new Point();
    private Point currentPoint = new Point();

    private int touchStartY = 0;
    private int touchStartX = 0;

    private String pkgid = "";

    private List<RequestOnLineElement> searchResults = new ArrayList<RequestOnLineElement>();

    private List<PackageInfoBean.elelist> currentElements = new ArrayList<>();

    public int initialIndex = 0;

    private ViewTreeObserver preDrawObserver;

    boolean aspectLocked = false;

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

        //圆形进度条 (progressBar draws the text templates; mode 8's initDialog puts its dialog's in its place)
        progressBar = roundProgressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);

        loadingPart = findViewById(R.id.loding_part);

        gifWenziList = (RecyclerView) findViewById(R.id.gif_wenzi_modle);

        //gif排版
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        gifWenziList.setLayoutManager(gridLayoutManager);
        tempAdapter = new GifWenziTempAdapter(templates, this);
        gifWenziList.setAdapter(tempAdapter);

        addGiftextEdit = (EditText) findViewById(R.id.addgiftext_layout);

        tipView = (TextView) findViewById(R.id.wenzi_gif_tips);

        progressBar2 = (ProgressBar) findViewById(R.id.pb);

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

                            com.nineoldandroids.view.ViewHelper.setScrollY(scrollLayout, dialogState);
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
                                            imageCache.displayImage(packageInfo.getPkgico(), contentImage, GlobalApplication.getInstance().plainOptionsAlt);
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
                            com.nineoldandroids.view.ViewHelper.setScrollY(scrollLayout, 0);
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
        tabStrip.shouldExpand = true;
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

        matterAdapter = new TabPagerAdapter(getSupportFragmentManager());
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

        findViewById(R.id.toolsFzClick).setOnClickListener(toolClickListener);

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

        mirrorButton.setOnClickListener(toolClickListener);
        findViewById(R.id.toolsUpClick).setOnClickListener(toolClickListener);
        findViewById(R.id.toolsDownClick).setOnClickListener(toolClickListener);

        findViewById(R.id.toolsUpClick1).setOnClickListener(toolClickListener);
        findViewById(R.id.toolsDownClick1).setOnClickListener(toolClickListener);
        findViewById(R.id.toolsFzClick1).setOnClickListener(toolClickListener);
        findViewById(R.id.toolsJxClick1).setOnClickListener(toolClickListener);

        findViewById(R.id.toolsUpClick2).setOnClickListener(toolClickListener);
        findViewById(R.id.toolsDownClick2).setOnClickListener(toolClickListener);
        findViewById(R.id.toolsFzClick2).setOnClickListener(toolClickListener);
        findViewById(R.id.toolsJxClick2).setOnClickListener(toolClickListener);

        // The tool buttons are shown only while the canvas has a selected view.
        onSelChanged(canvasLayout.hasCurrSelView());
        refreshToolIcons();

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
                                                source = imageCache.loadImageSync(picBean.getId());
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
                                            List<BasicNameValuePair> il = new ArrayList<BasicNameValuePair>();
                                            il.add(new BasicNameValuePair("acname", "zenmenia_share"));
                                            // When no one is logged in, the literal "2" is sent as
                                            // the user id. v1 is "8" on the QQ path and "7" on the
                                            // WeChat path.
                                            il.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                            il.add(new BasicNameValuePair("topicid", "-1"));
                                            il.add(new BasicNameValuePair("subject_id", "0"));
                                            il.add(new BasicNameValuePair("type", "1"));
                                            il.add(new BasicNameValuePair("msg", "1"));
                                            il.add(new BasicNameValuePair("v1", "8"));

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
                                        source = imageCache.loadImageSync(picBean.getId());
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
                                    List<BasicNameValuePair> il = new ArrayList<BasicNameValuePair>();
                                    il.add(new BasicNameValuePair("acname", "zenmenia_share"));
                                    il.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                    il.add(new BasicNameValuePair("topicid", "-1"));
                                    il.add(new BasicNameValuePair("subject_id", "0"));
                                    il.add(new BasicNameValuePair("type", "1"));
                                    il.add(new BasicNameValuePair("msg", "1"));
                                    il.add(new BasicNameValuePair("v1", "8"));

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
                                                source = imageCache.loadImageSync(picBean.getId());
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
                                                List<BasicNameValuePair> il = new ArrayList<BasicNameValuePair>();
                                                il.add(new BasicNameValuePair("acname", "zenmenia_share"));
                                                il.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                                il.add(new BasicNameValuePair("topicid", "-1"));
                                                il.add(new BasicNameValuePair("subject_id", "0"));
                                                il.add(new BasicNameValuePair("type", "1"));
                                                il.add(new BasicNameValuePair("msg", "1"));
                                                il.add(new BasicNameValuePair("v1", "7"));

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
                                            int fileKb = (int) (new File(mypath).length() / 1024);

                                            if (fileKb > 30) {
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
                                            int thumbKb = (int) (new File(path).length() / 1024);

                                            // The thumbnail is checked against 30 KB twice. The
                                            // second check re-reads the file length after the
                                            // first cropBitmap2 call, so a thumbnail still over
                                            // the limit gets one more pass. There is at most two
                                            // passes.
                                            if (thumbKb > 30) {
                                                BitmapUtil.cropBitmap2(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2);
                                            }
                                            int croppedThumbKb = (int) (new File(path).length() / 1024);

                                            if (croppedThumbKb > 30) {
                                                BitmapUtil.cropBitmap2(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2);
                                            }

                                            WXMediaMessage msg = new WXMediaMessage(imageObject);
                                            // For files of 30 KB or less, the shared file itself
                                            // is sent as thumbData. Larger files use the
                                            // _thumb.png file built from the hashCode base name
                                            // above, so that file must exist by this point.
                                            msg.thumbData = readFileBytes(fileKb <= 30 ? mypath : (AppPaths.tempDir + String.valueOf(mypath.hashCode()) + (fileKb <= 30 ? ".png" : "_thumb.png")));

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
                                            source = imageCache.loadImageSync(picBean.getId());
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
                                            List<BasicNameValuePair> il = new ArrayList<BasicNameValuePair>();
                                            il.add(new BasicNameValuePair("acname", "zenmenia_share"));
                                            il.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
                                            il.add(new BasicNameValuePair("topicid", "-1"));
                                            il.add(new BasicNameValuePair("subject_id", "0"));
                                            il.add(new BasicNameValuePair("type", "1"));
                                            il.add(new BasicNameValuePair("msg", "1"));
                                            il.add(new BasicNameValuePair("v1", "7"));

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
                                        int fileKb = (int) (new File(mypath).length() / 1024);

                                        if (fileKb > 30) {
                                            BitmapUtil.cropBitmap1(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2, mypath);
                                        }

                                        WXEmojiObject imageObject = new WXEmojiObject(mypath);
                                        String path = AppPaths.tempDir + String.valueOf(mypath.hashCode()) + "_thumb.png";
                                        int thumbKb = (int) (new File(path).length() / 1024);
                                        if (thumbKb > 30) {
                                            BitmapUtil.cropBitmap2(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2);
                                        }

                                        int croppedThumbKb = (int) (new File(path).length() / 1024);
                                        if (croppedThumbKb > 30) {
                                            BitmapUtil.cropBitmap2(AppPaths.tempDir + String.valueOf(mypath.hashCode()), 2);
                                        }
                                        WXMediaMessage msg = new WXMediaMessage(imageObject);
                                        msg.thumbData = readFileBytes(fileKb <= 30 ? mypath : (AppPaths.tempDir + String.valueOf(mypath.hashCode()) + (fileKb <= 30 ? ".png" : "_thumb.png")));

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
                                                source = imageCache.loadImageSync(picBean.getId());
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
                                            source = imageCache.loadImageSync(picBean.getId());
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
                    List<BasicNameValuePair> il = new ArrayList<BasicNameValuePair>();
                    // The save record is queued before the preview is checked, so it is sent even
                    // when there is nothing to save. Its exceptions are not shown to the user.
                    il.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
                    il.add(new BasicNameValuePair("v1", ""));
                    il.add(new BasicNameValuePair("topicid", "-1"));

                    // The save record takes the user id from getUserId, not from the login bean
                    // used by the share records.
                    String uid = GlobalApplication.getLoginUserId();
                    il.add(new BasicNameValuePair("userid", uid));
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
                                                source = imageCache.loadImageSync(picBean.getId());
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
                                        source = imageCache.loadImageSync(picBean.getId());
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
	private static final int ON_TEXT_CHANGE = 1;
	private static final int SHOW_FAIL = 0x32;
	private static final int MAKE_GIF = 0x33;
	private static final int SHOW_GIF = 0x34;
	private ImageView iconView;
	public boolean saving = false;

	/**
	 * Appends the current millis with no separator. A null path yields the millis alone.
	 */
	private String timestampSuffix(String path) {
		long now = System.currentTimeMillis();
		if (path == null) {
			return now + "";
		} else {
			return path + now;
		}
	}

	/**
	 * Sizes the buffer from available(). Returns null if the file can't be opened.
	 */
	private byte[] readFileBytes(String path) {
		byte[] data = null;

		try {
			FileInputStream fis = new FileInputStream(new File(path));
			data = new byte[fis.available()];
			fis.read(data);
			fis.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return data;
	}

	String key100 = "";
	HashMap<String, RequestOnLineElement> elementMap = new HashMap<>();

	/**
	 * All loading runs on a new thread. Results reach the UI only through runnables posted to
	 * AppState.handler.
	 */
	public void showPasterZenmeNia(final RequestOnLineElement element) {

		Debug.Log("showPasterPinDa2" + new Gson().toJson(element));
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 动图贴纸
				if (element.getMcorele() == 0) {
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("acname",
							"yxs2_gifmc_detail"));
					parameters.add(new BasicNameValuePair("v1", element.getMcid()));
					HttpSender httpSender = new HttpSender(HttpFactory
							.getInstance().getHttpClient(),
							0, parameters, null, false, false,
							new HttpCallback.HttpCallbackReturnString() {
								@Override
								public void onReceive(String resultString,
										String... params) {
									GifInfoBean bean = new Gson().fromJson(
											resultString, GifInfoBean.class);
									updateFpngNum(bean.getFpngnum());
									element.setFpngnum(bean.getFpngnum());
									element.setZipname(bean.getZipname());
									element.setPngfilenames(bean.getPngfilenames());
									element.setFrametimes(bean.getFrametimes());
									// The element must be stored before any DownloadDoneRunnable
									// is posted, because the runnable looks it up by this key.
									elementMap.put(element.getZipname(), element);

									// Only the first frame file is checked. If it exists, the
									// whole archive is treated as already extracted.
									File pngF = new File(FileUtil.DEFAULT_DATE_GIF_PNG
											+ bean.getPngfilenameList()[0]);
									boolean exists = pngF.exists();

									// 第一帧已解压到本地时直接添加
									if (exists) {
										DownloadDoneRunnable dd = new DownloadDoneRunnable(
												element.getZipname());
										AppState.handler.post(dd);
									} else {
										// The loop keeps going after a match, so key100 ends up
										// holding the last matching cache key.
										for (String key2 : imageCache.getMemoryCache().keys()) {
											if (key2
													.contains(element.getUrl_720() != null ? element.getUrl_720()
															: element.getImgurl())) {
												key100 = key2;
											}
										}

										// The overlay is posted before the download starts.
										// DownloadDoneRunnable or NetworkErrorRunnable removes it
										// using the same zip-name key.
										ProgressViewRunnable progressRunnable = new ProgressViewRunnable(
												element.getZipname());
										AppState.handler.post(progressRunnable);
										HttpSender httpSender = new HttpSender(
												HttpFactory.getInstance()
														.getHttpClient(),
												element.getZipname(), null,
												null, false, false,
												new HttpCallback.HttpCallbackReturnByte() {
													@Override
													public void onReceive(
															byte[] data,
															String... params) {
														// The target folder is created first so extraction
														// has a destination.
														new File(
																FileUtil.DEFAULT_DATE_GIF_PNG)
																.mkdirs();
														ZipFileUtil
																.UnZipFolder(
																		ZenmeNiaWenziUi.this,
																		new ByteArrayInputStream(
																				data),
																		FileUtil.DEFAULT_DATE_GIF_PNG);

														// Posted only after unzipping returns, so the frames
														// are on disk when the element is added.
														DownloadDoneRunnable dd = new DownloadDoneRunnable(
																element.getZipname());
														AppState.handler
																.post(dd);

													}

													@Override
													public void onFail(
															byte[] errorString,
															String... params) {
														NetworkErrorRunnable ner = new NetworkErrorRunnable(
																element.getZipname());
														AppState.handler
																.post(ner);

													}
												}, ZenmeNiaWenziUi.this, element.getMcid());

										httpSender.setShowException(false);
										HttpFactory.getInstance().execRequest(
												httpSender);
									}

								}

								// Nothing needs cleanup here because the progress overlay is
								// posted only after this request succeeds.
								@Override
								public void onFail(String errorString,
										String... params) {

								}
							}, ZenmeNiaWenziUi.this,
							new String[] { "1" });
					httpSender.setShowException(false);
					HttpFactory.getInstance().execRequest(httpSender);
				} else {

					// 普通贴纸
					updateFpngNum(0);
					// Keyed by the raw url_720. The suffixed url720 below is used only for cache
					// lookups.
					elementMap.put(element.getUrl_720(), element);
					String url720 = element.getUrl_720(); // 原始的

					if (element.getEletype() == 1) {

						// Suffix by layout: 0 gives "_b", 2 gives "_m", 3 gives "_s". Layout 1 and
						// any other value add nothing. For example, "p/720/a.png" with layoutType
						// 2 becomes "p/720/a.png_m".
						switch (ZenmeNiaWenziUi.layoutType) // 各种视图模式用到的图片资源不一样，固命名时加后缀以区分keys
						{
						case 0:
							url720 += "_b";
							break;
						case 1:
							break;
						case 2:
							url720 += "_m";
							break;
						case 3:
							url720 += "_s";
							break;
						}
					}

					// 内存缓存里已有的图片先写入本地文件缓存
					for (String key2 : imageCache.getMemoryCache().keys()) {
						if (key2.contains(url720)) {
							Bitmap bb = imageCache.getMemoryCache().get(key2);
							if (bb != null) {
								try {
									FileOutputStream fOut = new FileOutputStream(
											new FileCache(ZenmeNiaWenziUi.this)
													.getFile(url720)
													.getPath());

									bb.compress(Bitmap.CompressFormat.PNG,
											100, fOut);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}

					// When a local file exists, the element is added with no progress overlay.
					if (imageLoader.getLocalBitamp(url720) != null) {// 手机本地缓存有以后 直接添加图片。
						DownloadDoneRunnable dd = new DownloadDoneRunnable(
								element.getUrl_720());
						AppState.handler.post(dd);

					} else {

						for (String key2 : imageCache.getMemoryCache().keys()) {
							if (key2.contains(element.getUrl_150())) {
								key100 = key2;
							}
						}

						ProgressViewRunnable progressRunnable = new ProgressViewRunnable(
								element.getUrl_720());
						AppState.handler.post(progressRunnable);
						Bitmap img = null;
						// Swapping "/150" for "/720" turns a thumbnail path into the full-size
						// path. For example, "p/150/a.png" becomes "p/720/a.png", and
						// String.replace swaps every occurrence.
						if (element.getIsonline() == 1) {
							img = imageLoader.getBitmapWritePng(url720.replace(
									"/150", "/720"));

						} else {
							img = imageLoader.getBitmap(url720.replace("/150",
									"/720"));
						}

						if (img != null) {
							DownloadDoneRunnable dd = new DownloadDoneRunnable(
									element.getUrl_720());
							AppState.handler.post(dd);
						} else {
							// 在线图片加载失败时上报
							if (element.getIsonline() == 1) {
								// A failed online image is reported with the user id, the URL and
								// HttpFactory.ErrorCode. The reply is ignored.
								List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
								parameters.add(new BasicNameValuePair("acname",
										"yxs3_img_err"));
								parameters.add(new BasicNameValuePair("userid",
										GlobalApplication.getLoginUserId()));
								parameters.add(new BasicNameValuePair("v1", element
										.getUrl_720()));
								parameters.add(new BasicNameValuePair("v2",
										HttpFactory.ErrorCode));
								HttpSender httpSender = new HttpSender(
										HttpFactory.getInstance()
												.getHttpClient(),
										0, parameters, null,
										false, true,
										new HttpCallback.HttpCallbackReturnString() {
											@Override
											public void onReceive(
													String resultString,
													String... params) {
											}

											@Override
											public void onFail(
													String errorString,
													String... params) {
											}
										}, ZenmeNiaWenziUi.this,
										new String[] { "1" });
								httpSender.setShowException(false);
								HttpFactory.getInstance()
										.execRequest(httpSender);
							}

							// Removes the overlay posted above and shows the network tip.
							NetworkErrorRunnable ner = new NetworkErrorRunnable(
									element.getUrl_720());
							AppState.handler.post(ner);
						}
					}

				}

			}
		}).start();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * First-run hints, skipped when disabled or when layoutType is 0. Any exception is swallowed,
	 * so a failure just shows no hint.
	 */
	public void showPopupWindows() {
		try{
		if (!AppPrefs.isPopupEnabled() || layoutType == 0) {
			return;
		}

		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(ll);
		final PopupWindow popupWindow = new PopupWindow(this);
		setupPopupWindow(popupWindow);
		popupWindow.setContentView(iv);

		ImageView iv2 = new ImageView(this);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv2.setLayoutParams(ll2);
		final PopupWindow popupWindow2 = new PopupWindow(this);
		setupPopupWindow(popupWindow2);
		iv2.setImageResource(R.drawable.set_3);
		popupWindow2.setContentView(iv2);

		ImageView iv3 = new ImageView(this);
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv3.setLayoutParams(ll3);
		final PopupWindow popupWindow3 = new PopupWindow(this);
		setupPopupWindow(popupWindow3);
		iv3.setImageResource(R.drawable.set_4);
		popupWindow3.setContentView(iv3);

		iv.setImageResource(R.drawable.set_2);
		// Centers a 336dp-wide hint and lifts it 156dp plus half the toolbar height. For example,
		// at density 3 on a 1080px screen, 336dp is 1008px, giving an x offset of (1080-1008)/2 =
		// 36. Narrower screens use 0.
		popupWindow.showAsDropDown(toolbar,
				Util.getDisplayMetrics().widthPixels > Util.dip2px(336.0f)
						? (Util.getDisplayMetrics().widthPixels - Util.dip2px(336.0f)) / 2 : 0,
				-(Util.dip2px(156.0f) + toolbar.getHeight() / 2));

		// 第一个提示关闭后再依次显示另外两个
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The pref is cleared only once the first hint is dismissed, so the hints come
				// back if the screen closes before that.
				AppPrefs.setPopupEnabled(false);

				// The other two hints open together, centered as 273dp-wide images.
				popupWindow2.showAsDropDown(findViewById(R.id.actionbar),
						(Util.getDisplayMetrics().widthPixels - Util.dip2px(273.0f))
								/ 2, -(findViewById(R.id.actionbar).getHeight() / 3));

				popupWindow3.showAsDropDown(toolbar, (Util.getDisplayMetrics().widthPixels - Util.dip2px(273.0f)) / 2, -Util.dip2px(125.0f));
			}
		});
		}catch(Exception e)
		{

		}
	}

	/**
	 * Outside taps dismiss a PopupWindow only when a background drawable is set, at least on older
	 * Android versions.
	 */
	private void setupPopupWindow(final PopupWindow popupWindow) {

		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Page analytics start only while matterLayout is gone. Modes other than 1 to 5 log no page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		resetState();
		if (matterLayout != null && matterLayout.getVisibility() == View.GONE) {
			switch (ZenmeNiaWenziUi.mode) {
			case 1:
				MobclickAgent.onPageStart("撸表情画布");
				break;
			case 2:
				MobclickAgent.onPageStart("贴照片画布");
				break;
			case 3:
				MobclickAgent.onPageStart("做漫举画布");
				break;
			case 4:
				MobclickAgent.onPageStart("瞎拼画布");
				break;
			case 5:
				MobclickAgent.onPageStart("抠图");
				break;
			}

		}
	}

	/**
	 * Sets the tool icons for the selected item. A text item gets the vertical or horizontal text
	 * icon. Any other item gets the mirror icon and the bottom action bar, and may play the panel
	 * slide.
	 */
	public void refreshToolIcons() {

		if (getCurrentImage() != null && getCurrentImage() != null) {
			HSuperImageView currentImage = getCurrentImage();

			if (currentImage.isTextView) {

				if (currentImage.isVertical()) {
					mirrorButton.setImageResource(R.drawable.tools_tv2);
					((ImageView)findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_tv2);
				} else {
					mirrorButton.setImageResource(R.drawable.tools_tv);
					((ImageView)findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_tv);
				}
			} else {
				mirrorButton.setImageResource(R.drawable.tools_mirro);
				mirrorButton2.setImageResource(R.drawable.tools_mirro);
				((ImageView)findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_mirro);
				hintImage.setVisibility(View.GONE);
				bottomActionLayout.setVisibility(View.VISIBLE);

				scrollLayout.setVisibility(View.GONE);
				// The slide runs once per request. The flag is cleared before posting so later
				// refreshes don't replay it.
				if (animPending) {
					animPending = false;

					FrameScrollAnimator z = new FrameScrollAnimator(
							panelHeight, 0, 0, 0);
					ZenmeNiaWenziUi.uiHandler.post(z);
				}

			}
			// A text item becomes selectable when the scroll panel is hidden or the second
			// typeface panel is showing.
			if (currentImage.isTextView) {
				if (scrollLayout.getVisibility() != View.VISIBLE
						|| findViewById(R.id.typeface_layout1)
								.getVisibility() == View.VISIBLE) {
					currentImage.isSelectable = true;
					currentImage.postInvalidate();
					Debug.Log("ss1");
				}
				Debug.Log(findViewById(R.id.typeface_layout).getVisibility());
				Debug.Log(findViewById(R.id.typeface_layout1).getVisibility());
			}

			copyButton.setImageResource(R.drawable.tools_copy);
			deleteButton.setImageResource(R.drawable.tools_del);
			toolsUpView.setImageResource(R.drawable.tools_up);
			downButton.setImageResource(R.drawable.tools_down);

			copyButton2.setImageResource(R.drawable.tools_copy);
			deleteButton2.setImageResource(R.drawable.tools_del);
			toolsUpView2.setImageResource(R.drawable.tools_up);
			downButton2.setImageResource(R.drawable.tools_down);

			// In layout 0, the first selection swaps the top and bottom bars for bottomActionbar2
			// with slide animations.
			if(ZenmeNiaWenziUi.layoutType == 0&&findViewById(R.id.actionbar1).getVisibility()==View.VISIBLE){
				findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_up_out));
				findViewById(R.id.actionbar1).setVisibility(View.GONE);
				findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_down_out));
				findViewById(R.id.bottomActionbar).setVisibility(View.GONE);
				findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_up_in));
				findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
				findViewById(R.id.bottomActionbar2).bringToFront();
			}else{
				if(ZenmeNiaWenziUi.layoutType == 0
						&&!currentImage.isSelectable){
					findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_up_in));
					findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
					findViewById(R.id.bottomActionbar2).bringToFront();
					}
			}

		}
	}

	/**
	 * Both button rows switch to their disabled icons.
	 */
	public void setToolIconsDisabled() {
		mirrorButton.setImageResource(R.drawable.tools_mirro_d);
		copyButton.setImageResource(R.drawable.tools_copy_d);
		deleteButton.setImageResource(R.drawable.tools_del_d);
		toolsUpView.setImageResource(R.drawable.tools_up_d);
		downButton.setImageResource(R.drawable.tools_down_d);

		mirrorButton2.setImageResource(R.drawable.tools_mirro_d);
		copyButton2.setImageResource(R.drawable.tools_copy_d);
		deleteButton2.setImageResource(R.drawable.tools_del_d);
		toolsUpView2.setImageResource(R.drawable.tools_up_d);
		downButton2.setImageResource(R.drawable.tools_down_d);

		if (bigLayout.getVisibility() == View.VISIBLE) {
			bottomActionLayout.setVisibility(View.GONE);
			hintImage.setVisibility(View.GONE);
			bottomActionLayout.setVisibility(View.VISIBLE);
			scrollLayout.setVisibility(View.GONE);
			Debug.Log("s1");
		} else {
			tabContainer.setVisibility(View.GONE);
			hintImage.setVisibility(View.GONE);

		}
	}

	@Override
	public void onSelChanged(boolean sel) {
		if (sel) {
			refreshToolIcons();
			// View.setAlpha exists only from API 11, so versions 10 and below take the ViewHelper
			// path.
			if(Util.getSdkVersion()>Build.VERSION_CODES.GINGERBREAD_MR1){
				toolbar.setAlpha(1f);
			}else{
					com.nineoldandroids.view.ViewHelper.setAlpha(toolbar, 1f);
			}
		} else {
			setToolIconsDisabled();
		}
	}
    public ImageView bottomToolImage;
    private boolean zhizuoMode;
    private int canvasWidth;
    public ImageView topToolImage;
    private boolean showSubjectImage = true;
    boolean fontLoaded = false;

    public static interface FinishCallback {
        public void onFinish();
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
                    imageCache.displayImage(subject.getSubject_img_url(), phoneBgImage, displayOptions);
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
            imageCache.displayImage(subject.getSubject_img_url(), phoneBgImage, displayOptions);
        }
    }
    public int fontStatus = 0;
    private CustomDialog progressDialog;
    private String backPhonePath = "";
    private String bgPath43 = "";
    private String slotPath3 = "";
    public boolean hasChanged = false;

    /**
     * The lock only covers posting the Runnable. The decoding and view changes run later on the UI
     * thread, in the order the calls were posted (or right away if already on the UI thread).
     */
    private synchronized void addXmlElement(final RequestXml xml) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Decodes full pixels as RGB_565, which has no alpha channel and uses half the
                // memory of ARGB_8888. Transparent areas in the source come out opaque.
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = false;
                op.inPreferredConfig = Bitmap.Config.RGB_565;
                op.inDither = true;
                float scal = 0;
                // The two background kinds exclude each other. Each branch sets its own view's tag
                // to true and clears the other view's drawable.
                if (xml.getType().equals("xmlBackGroudView")) {
                    addPhotoButton.setTag(true);
                    applyTypeface(null);
                    createTopic(xml.getUrl(), xml.getPkgid() + "");
                    phoneBgImage.setImageDrawable(null);
                    String cacheKey = xml.getUrl();
                    // Layout 0 reads the "_b" cache entry, 2 reads "_m" and 3 reads "_s". Layout 1
                    // and any other value read the plain url.
                    switch (layoutType) {
                        case 0:
                            cacheKey = xml.getUrl() + "_b";
                            break;
                        case 2:
                            cacheKey = xml.getUrl() + "_m";
                            break;
                        case 3:
                            cacheKey = xml.getUrl() + "_s";
                    }
                    Bitmap background = imageLoader.getBitmap(cacheKey, op);
                    addPhotoButton.setImageDrawable(BitmapUtil.bitmapToDrawable(context, background));
                } else if (xml.getType().equals("xmlBackPhotoView")) {
                    phoneBgImage.setTag(true);
                    applyFont((String) null, 0);
                    applyTypeface(xml.getUrl());
                    addPhotoButton.setImageDrawable(null);
                    phoneBgImage.setImageDrawable(BitmapUtil.bitmapToDrawable(context, imageLoader.getBitmap(xml.getUrl(),
                            op)));
                } else if (xml.getType().equals("xmlImageView")
                        || xml.getType().equals("xmlImageOnlineView")) {
                    HSuperImageView superImageView = new HSuperImageView(
                            ZenmeNiaWenziUi.this, imageLoader.getBitmap(xml.getUrl(), op));
                    if (xml.getUrl().contains("_db_")) {
                        superImageView.isTextPic = true;
                    }
                    superImageView.setName(xml.getUrl());
                    superImageView.setId(nextViewId);
                    superImageView.setIsonline(xml.getType().equals("xmlImageOnlineView") ? 1 : 0);
                    superImageView.setPkgId(xml.getPkgid());
                    superImageView.setMcorele(xml.getMcorele());
                    superImageView.setMcid(xml.getMcid());
                    superImageView.setFrametimes(xml.getFrametimes());
                    superImageView.setFpngnum(xml.getFpngnum());
                    superImageView.setZipname(xml.getZipname());
                    superImageView.setPngfilenames(xml.getPngfilenames());

                    if (xml.getIsFlip() == 1)
                        superImageView.isImgFlip = true;
                    else
                        superImageView.isImgFlip = false;

                    // On screens at most 540 px wide the canvas is treated as 50 dp narrower, and
                    // layout 2 uses 3/4 of that width. For example, width 480 px at density 1.5
                    // gives 480 - 75 = 405, times 3/4 = 303.75, divided by canvasWidth 405 = 0.75.
                    // canvasWidth must be non-zero here, because float division by 0 gives
                    // Infinity or NaN, not an exception.
                    if (Util.getDisplayMetrics().widthPixels <= 540) {
                        scal = (layoutType == 2 ? (GlobalApplication.getInstance().screenWidth - Util.dip2px(50)) * 3 / 4f
                                : GlobalApplication.getInstance().screenWidth - Util.dip2px(50)) / canvasWidth;
                    } else {
                        scal = (layoutType == 2 ? GlobalApplication.getInstance().screenWidth * 3 / 4f
                                : GlobalApplication.getInstance().screenWidth)
                                / canvasWidth;
                    }
                    // Stored scale is relative to xml.getWidth(), so it is rescaled to the decoded
                    // bitmap. For example, xml width 200 over a bitmap 400 wide gives 0.5.
                    float ffwidth = (float) xml.getWidth() / (float) superImageView.bitmap.getWidth();

                    superImageView.updateTransform(
                            new PointF(xml.getPoint_x() * scal, xml.getPoint_y() * scal),
                            xml.getDegree(), xml.getScale() * scal * ffwidth);
                    // Ids come from a static counter that onDestroy does not reset. Ids keep
                    // growing across instances of this activity in the same process.
                    nextViewId++;
                    // Image elements are added already selected. Text elements are added with
                    // selection false.
                    canvasLayout.setViewSelected(superImageView, true);

                    canvasLayout.addView(superImageView);
                    layoutFragment.setTouchView(superImageView);
                    superImageView.setHiddenIco(false);
                    // Each touch re-selects the view in both the canvas and the fragment, and
                    // registers this activity again as its action-bar listener.
                    superImageView.setTouchListener(new HSuperImageView.TouchListener() {

                        @Override
                        public void onTouch(HSuperImageView imageView) {
                            canvasLayout.setViewSelected(superImageView, true);
                            canvasLayout.selectView(superImageView);
                            layoutFragment.markSelection(
                                    superImageView,
                                    true);
                            layoutFragment.selectView(superImageView);
                            superImageView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
                        }
                    });
                } else if (xml.getType().equals("xmlTextView")) {
                    final String color = xml.getFont_color();
                    // Read before the 2.5 reduction below, so it reflects the raw stored size plus
                    // 30.
                    final int fontSize = Integer.valueOf(xml.getFont_size()) + 30;
                    final Boolean isShuP = Boolean.valueOf(xml.getIsShuP() == 0 ? false
                            : true);
                    Debug.Log("isShup:" + isShuP.booleanValue());
                    String xmlText = xml.getText();

                    // split drops trailing empty strings, and the length check below skips inner
                    // empty lines, so blank lines never reach the list. Chunks count UTF-16 chars.
                    // A 40-char line gives 17, 17 and 6.
                    String[] tempTextZenmenia = xmlText.split("\n");

                    // Break each line into chunks of at most 17 characters
                    ArrayList<String> tList = new ArrayList<String>();
                    for (String ss : tempTextZenmenia) {
                        Debug.Log("kuandu:" + ss + "+" + ss.length());
                        while (ss.length() > 17) {
                            String ll = ss.substring(0, 17);
                            ss = ss.substring(17);
                            tList.add(ll);
                        }
                        if (ss.length() > 0) {
                            tList.add(ss);
                        }
                    }

                    if (Util.getDisplayMetrics().widthPixels <= 540) {
                        scal = (layoutType == 2 ? (GlobalApplication.getInstance().screenWidth - Util.dip2px(50)) * 3 / 4f
                                : GlobalApplication.getInstance().screenWidth - Util.dip2px(50)) / canvasWidth;
                    } else {
                        scal = (layoutType == 2 ? GlobalApplication.getInstance().screenWidth * 3 / 4f
                                : GlobalApplication.getInstance().screenWidth)
                                / canvasWidth;
                    }
                    // This mutates xml. Every later getFont_size() call, including the shadow,
                    // spacing and stroke divisors, sees the reduced value. It applies to
                    // non-online text unless canvasWidth is one of the listed widths. For example,
                    // 100 becomes 40 (the cast truncates, so 101 also gives 40).
                    if (xml.getIsOnline() != 1 && canvasWidth != 405 && canvasWidth != 465 && canvasWidth != 720 && canvasWidth != 1080 && canvasWidth != 1440) {
                        xml.setFont_size((int) (xml.getFont_size() / 2.5));
                    }

                    Debug.Log("hxhxhx:" + xml.getFont_size());

                    Zenmenia onlineTextZenmenia = new Zenmenia();
                    RequestOnlineFont onLinePlan = new RequestOnlineFont();
                    onLinePlan.setId(xml.getFont_family());
                    // Empty strings map to "0", because Integer.valueOf("") throws
                    // NumberFormatException.
                    onLinePlan.setFont_cap(Integer.valueOf("".equals(xml.getFont_cap()) ? "0" : xml.getFont_cap()));
                    onLinePlan.setFont_color(xml.getFont_color());
                    onLinePlan.setFont_family(xml.getFont_family());
                    onLinePlan.setFont_join(Integer.valueOf("".equals(xml.getFont_join()) ? "0" : xml.getFont_join()));
                    onLinePlan.setFont_shadow_arg0(Integer.valueOf("".equals(xml.getShadow_arg0()) ? "0" : xml.getShadow_arg0()));
                    // arg1 is kept as given and only zeroed when the font is under 50. Integer
                    // division makes font_size / 50 equal 0 there.
                    onLinePlan.setFont_shadow_arg1(Double.valueOf(("".equals(xml.getShadow_arg1()) || "0".equals(xml.getShadow_arg1()) || xml.getFont_size() / 50 == 0) ? "0" : xml.getShadow_arg1()));
                    // Offsets and spacing are divided by font_size / 50 with integer division. For
                    // example, size 120 gives divisor 2, so an offset of 10 becomes 5. Sizes below
                    // 50 force the value to 0 instead of dividing by zero.
                    onLinePlan.setFont_shadow_arg2(Integer.valueOf((("".equals(xml.getShadow_arg2()) || "0".equals(xml.getShadow_arg2()) || xml.getFont_size() / 50 == 0) ? "0" : ((Integer.valueOf(xml.getShadow_arg2()) / (xml.getFont_size() / 50)) + ""))));//偏移
                    onLinePlan.setFont_shadow_arg3(Integer.valueOf((("".equals(xml.getShadow_arg3()) || "0".equals(xml.getShadow_arg3()) || xml.getFont_size() / 50 == 0) ? "0" : ((Integer.valueOf(xml.getShadow_arg3()) / (xml.getFont_size() / 50)) + ""))));
                    onLinePlan.setFont_shadow_color(xml.getFont_shadow_color());
                    // A zero font size falls back to 20. textsize below applies the same rule.
                    onLinePlan.setFont_size(xml.getFont_size() == 0 ? 20 : xml.getFont_size());
                    onLinePlan.setFont_space_height(Integer.valueOf((("".equals(xml.getSpace_height()) || "0".equals(xml.getSpace_height()) || xml.getFont_size() / 50 == 0) ? "0" : ((Integer.valueOf(xml.getSpace_height()) / (xml.getFont_size() / 50)) + ""))));
                    onLinePlan.setFont_space_width(Integer.valueOf((("".equals(xml.getSpace_width()) || "0".equals(xml.getSpace_width()) || xml.getFont_size() / 50 == 0) ? "0" : ((Integer.valueOf(xml.getSpace_width()) / (xml.getFont_size() / 50)) + ""))));
                    onLinePlan
                            .setFont_stroke(xml.getFont_stroke() == 0 || xml.getFont_size() / 50 == 0 ? 0
                                    : Integer.valueOf(xml.getFont_stroke()) / (xml.getFont_size() / 50));
                    Debug.Log("边距:" + onLinePlan.getFont_stroke());
                    onLinePlan.setFont_stroke_color(xml.getFont_stroke_color());
                    onLinePlan.setFont_text(xml.getText());
                    onlineTextZenmenia.realtext = xml.getText();
                    onlineTextZenmenia.onlinefontplan = onLinePlan;
                    onlineTextZenmenia.isOnlineTextView = (xml.getIsOnline() == 1 ? true : false);
                    onlineTextZenmenia.onlineTextImgPath = xml.getUrl();
                    onlineTextZenmenia.jd = xml.getDegree();
                    // Only online text takes the screen factor into its scale. Offline text keeps
                    // the stored scale, matching the updateTransform call further down.
                    onlineTextZenmenia.sfxs = onlineTextZenmenia.isOnlineTextView ? xml.getScale()
                            * scal : xml.getScale();
                    Debug.Log("sfxs" + onlineTextZenmenia.sfxs);
                    onlineTextZenmenia.cx = xml.getPoint_x() * scal;
                    onlineTextZenmenia.cy = xml.getPoint_y() * scal;
                    onlineTextZenmenia.isTextPic = true;
                    onlineTextZenmenia.isImgFlip = xml.getIsFlip() == 0 ? false : true;
                    onlineTextZenmenia.isTextView = true;
                    onlineTextZenmenia.textsize = xml.getFont_size();
                    onlineTextZenmenia.textsize = onlineTextZenmenia.textsize == 0 ? 20 : xml.getFont_size();
                    onlineTextZenmenia.textinitstr = xml.getText();
                    onlineTextZenmenia.onlineFontPyY = onLinePlan.getFont_shadow_arg3();
                    onlineTextZenmenia.onlineFontPyX = onLinePlan.getFont_shadow_arg2();
                    onlineTextZenmenia.onlineFontLb = onLinePlan.getFont_space_width();
                    onlineTextZenmenia.onlineFontHj = onLinePlan.getFont_space_height();

                    onlineTextZenmenia.onlineFontMb = onLinePlan.getFont_stroke();
                    Debug.Log("widh:" + xml.getSpace_width());

                    // Vertical text replaces the chunked lines with the result of Util.StrsIsShup.
                    if (isShuP.booleanValue()) {
                        onlineTextZenmenia.textlist = Util.StrsIsShup(tList);
                    } else {
                        onlineTextZenmenia.textlist = tList;
                    }

                    final HSuperImageView selectedView = onlineTextZenmenia != null ? new HSuperImageView(
                            ZenmeNiaWenziUi.this, onlineTextZenmenia)
                            : (isShuP.booleanValue() ? new HSuperImageView(
                            ZenmeNiaWenziUi.this, Util.StrsIsShup(tList),
                            fontSize, color, xmlText) : new HSuperImageView(
                            ZenmeNiaWenziUi.this, tList, fontSize, color, xmlText));
                    selectedView.setName("");
                    selectedView.realText = xmlText;

                    if (xml.getIsFlip() == 1)
                        selectedView.isImgFlip = true;
                    else
                        selectedView.isImgFlip = false;
                    selectedView.setId(nextViewId);
                    selectedView.setShuP(isShuP.booleanValue());
                    nextViewId++;
                    Debug.Log(canvasWidth + "scal:" + scal);
                    Debug.Log(xml.getPoint_x() * scal + "+" + xml.getPoint_y() * scal + "+" + xml.getScale() * scal);
                    Debug.Log(xml.getPoint_x() + "+" + xml.getPoint_y() + "+" + xml.getScale());
                    canvasLayout.setViewSelected(selectedView, false);
                    canvasLayout.addView(selectedView);
                    layoutFragment.setTouchView(selectedView);
                    selectedView.setHiddenIco(false);
                    selectedView
                            .updateTransform(
                                    new PointF(xml.getPoint_x() * scal, xml
                                            .getPoint_y() * scal),
                                    xml.getDegree(), onlineTextZenmenia.isOnlineTextView ? xml
                                            .getScale() * scal : xml
                                            .getScale());
                    selectedView
                            .setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
                                public void onClick(HSuperImageView imageView) {

                                }
                            });
                    selectedView.setTouchListener(new HSuperImageView.TouchListener() {

                        @Override
                        public void onTouch(HSuperImageView imageView) {
                            canvasLayout.setViewSelected(selectedView, true);
                            canvasLayout.selectView(selectedView);
                            selectedView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
                            layoutFragment.markSelection(selectedView, true);
                            layoutFragment.selectView(selectedView);
                        }
                    });
                }
            }
        });

    }

    /**
     * All overlay panels share one size: full screen width by canvasHeightDp dp. For example, 175
     * dp at density 3 is 525 px.
     */
    private void resizeLayouts() {
        overlayContainer.getLayoutParams().width = GlobalApplication
                .getInstance().screenWidth;
        overlayContainer.getLayoutParams().height = Util
                .dip2px(canvasHeightDp);
        canvasContainer.getLayoutParams().width = GlobalApplication
                .getInstance().screenWidth;
        canvasContainer.getLayoutParams().height = Util
                .dip2px(canvasHeightDp);
        (findViewById(R.id.addtext_layout)).getLayoutParams().height = Util
                .dip2px(canvasHeightDp);
        (findViewById(R.id.addtext_layout)).getLayoutParams().width = GlobalApplication.getInstance().screenWidth;
        (findViewById(R.id.sucai_image_layout)).getLayoutParams().height = Util
                .dip2px(canvasHeightDp);
        (findViewById(R.id.sucai_image_layout)).getLayoutParams().width = GlobalApplication.getInstance().screenWidth;
        (findViewById(R.id.addgiftext_layout)).getLayoutParams().height = Util
                .dip2px(canvasHeightDp);
        (findViewById(R.id.addgiftext_layout)).getLayoutParams().width = GlobalApplication.getInstance().screenWidth;

    }

    private void initHook() {
    }

    /**
     * Starts watching for Home key presses; a short press saves the draft unless "stopWatch" is set.
     */
    private void registerHomeKeyListener() {

        // onDestroy calls stopWatch on this field without a null check. This method must run
        // before the activity can be destroyed.
        cacheEntry = new ActivityTimer(this);
        cacheEntry
                .setListener(new ActivityTimer.HomeKeyListener() {

                    @Override
                    public void onHomePressed() {
                        Log.e("zenmenia-ZenmeNiaWenziUi", "onHomePressed");
                        if (!AppPrefs.getPrefs().getBoolean("stopWatch", false)) {
                            saveDraft();

                        }
                    }

                    @Override
                    public void onHomeLongPressed() {
                        Log.e("zenmenia-ZenmeNiaWenziUi", "onHomeLongPressed");
                    }
                });
        cacheEntry.startWatch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Watching stops before the draft is saved here, so a Home press during teardown cannot
        // trigger a second save.
        cacheEntry.stopWatch();
        // The draft is saved only while hasChanged is false. Resources are recycled afterwards,
        // because saving may still read the canvas.
        if (!hasChanged)
            saveDraft();
        recycleResources();
        instance = null;
    }

    private void recycleResources() {
        deleteTempFiles();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        // Assumes the drawable is a BitmapDrawable or null. Any other drawable type fails this
        // cast.
        BitmapDrawable bd1 = (BitmapDrawable) phoneBgImage.getDrawable();
        if (bd1 != null) {
            Bitmap b1 = bd1.getBitmap();
            if (b1 != null && !b1.isRecycled()) {
                b1.recycle();
            }
        }
        if (bitmapCache != null && bitmapCache.size() > 0) {
            Debug.Log("缓存bitmap个数：" + bitmapCache.size());
            for (Bitmap bitmap : bitmapCache.values()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        // Each HSuperImageView is cleared before removeAllViews detaches it. After that the
        // children can no longer be reached from here.
        for (int i = 0; i < canvasLayout.getChildCount(); i++) {
            Debug.Log(canvasLayout.getChildAt(i));
            if (canvasLayout.getChildAt(i) instanceof HSuperImageView) {
                HSuperImageView s = (HSuperImageView) canvasLayout
                        .getChildAt(i);
                s.clear();
            }

        }
        addPhotoButton.setTag(false);
        phoneBgImage.setTag(false);
        // Drawables are dropped after their bitmaps were recycled, so no view keeps drawing a
        // recycled bitmap.
        phoneBgImage.setImageDrawable(null);
        addPhotoButton.setImageDrawable(null);
        canvasLayout.removeAllViews();
        canvasLayout.setBackGroundName(null);
        canvasLayout.setBackPhonePath(null);
        backGroundName = "";
        backPhonePath = "";
        slotPath3 = "";
        bgPath43 = "";
        System.gc();

    }

    private void saveDraft() {
    }

	private HSuperImageView getCurrentImage() {
		return previewImage2;
	}

	public void reset() {
	}

	private void applyTypeface(String defaultLanguage) {
	}

	private void applyFont(String defaultLanguage, int Type) {
	}

	private boolean isLayoutEmpty() {
		// Both image tags must be Booleans; a null or other tag throws here.
		return !(((Boolean) phoneBgImage.getTag()).booleanValue()
				|| ((Boolean) addPhotoButton.getTag()).booleanValue() || canvasLayout.getChildCount() > 0);
	}
	private void setMaterialMode(boolean isUserMade) {
	}

	private void initHandler() {
		uiHandler = new UiHandler(this);
	}

	/**
	 * Long text (over 8 characters) is fitted by measuring: textSize starts at the current pixel
	 * size and drops by 1 px until the wrapped height is below 90% of the canvas height, with wrap
	 * width 90% of the screen. It is then capped at one eighth of that width, so a line holds at
	 * least about 8 characters. For example, on a 1080 px screen the cap is 972 / 8 = 121.5 px.
	 */
	private void adjustTextSize() {
		int textSize = 0;
		boolean wait = true;
		int measuredHeight;
		List<String> itemStrings = new ArrayList<String>();
		if (textInput.getText().length() > 8) {
			textSize = (int) textInput.getTextSize();
			Debug.Log("textSize:+++++" + textSize);
			// 测量出当前size的textView的高度
			while (wait) {

				measuredHeight = measureTextHeight(textInput.getText().toString(), textSize,
						(int) (GlobalApplication.getInstance().screenWidth * 0.9));
				// 如果太高的话，继续-1
				if (measuredHeight > Util.dip2px(canvasHeightDp) * 0.9) {
					// 说明太高
					textSize -= 1;
				}
				if (measuredHeight < Util.dip2px(canvasHeightDp) * 0.9) {
					// 说明太小
					wait = false;
				}
			}
			if (Util.px2dp(textSize) > Util.px2dp((float) (GlobalApplication.getInstance().screenWidth * 0.9 / 8))) {
				textInput.setTextSize(Util.px2dp((float) (GlobalApplication.getInstance().screenWidth * 0.9)) / 8);
			} else {
				textInput.setTextSize(Util.px2dp(textSize));
			}
		} else {
			// Short text is sized per line in dp. String.split drops trailing empty strings, so a
			// final newline is added back as an empty line.
			String s = textInput.getText().toString();
			String[] itemStringss = s.split("\n");
			for (String ss : itemStringss) {
				itemStrings.add(ss);
			}

			if (textInput.getText().toString().endsWith("\n")) {
				itemStrings.add("");
			}
			int maxTextWidth = Util.px2dp((float) (GlobalApplication.getInstance().screenWidth * 0.9));
			int maxTextHeight = (int) (canvasHeightDp * 0.8);
			int maxHeightTextSize = maxTextHeight / (itemStrings.size() == 0 ? 1 : itemStrings.size());
			
			// Worked numbers for a 324 dp width and the 175 dp canvas: the height limit is 140,
			// the floor is 40, and "你好" gives 324 / 2 = 162, capped to 140. An empty line counts
			// as length 1 so the division never hits zero.
			int minTextSize = maxTextWidth / 8; // 最小字体大小，宽度的八分之一
			if (itemStrings.size() == 1) {
				textSize = maxTextWidth
						/ (itemStrings.get(0).length() == 0 ? 1 : itemStrings.get(0).length());
				if (textSize < minTextSize) {
					textSize = minTextSize;
				}
				if (textSize > maxHeightTextSize) {
					textSize = maxHeightTextSize;
				}

			} else if (itemStrings.size() > 1) { // 多行文字还要考虑行间距
				try {
					maxTextHeight = maxTextHeight - (itemStrings.size() - 1) * Util.dip2px(5.0F); // 去除掉行间距
				} catch (Exception e) {
				}

				maxHeightTextSize = maxTextHeight / (itemStrings.size() == 0 ? 1 : itemStrings.size());
				// The longest line decides the size, because the smallest width-based value wins.
				// The result is then capped by the height share per line.
				for (String string : itemStrings) {
					int bl = maxTextWidth / (string.length() == 0 ? 1 : string.length());
					if (textSize == 0 || textSize > bl) {
						textSize = bl;
					}
				}
				if (textSize > maxHeightTextSize) {
					textSize = maxHeightTextSize;
				}
			}
			textInput.setTextSize(textSize);
		}

	}

	/**
	 * Measures text in a throwaway TextView. The width is AT_MOST maxWidth so the text wraps, and
	 * the height is UNSPECIFIED so the full wrapped height comes back. The size is given in px and
	 * converted before setTextSize.
	 */
	private int measureTextHeight(String text, int textSize, int maxWidth) {
		TextView textView = new TextView(this);
		textView.setText(text);
		textView.setTextSize(Util.px2dp(textSize));
		textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Debug.Log(text+"+++++"+Util.px2dp(textSize));
		return textView.getMeasuredHeight();
	}

	// 按输入框宽度把文字拆成多行
	private ArrayList<String> splitTextToLines(Editable tfText) {
		ArrayList<String> list = new ArrayList<String>();
		TextPaint paint = textInput.getPaint();
		// One CJK character's width is averaged over three. currentIndex becomes a chars-per-line
		// estimate minus one, for example ceil(600 / 40 - 1) = 14. This call also overwrites the
		// field.
		float each = paint.measureText("中国人") / 3f;
		float TextViewLength = textInput.getMeasuredWidth();
		currentIndex = (int) Math.ceil(TextViewLength / each - 1);
		if (tfText != null) {
			String content = tfText.toString();
			Debug.Log("内容:" + content);
			// Only the first 500 characters are split into lines.
			if (content.length() > 500) {
				content = content.substring(0, 500);
			}
			if (!TextUtils.isEmpty(content)) {

				String[] expContent = content.split("\n");
				int expContentLength = expContent.length;
				for (int i = 0; i < expContentLength; i++) {
					String tmp = expContent[i];
					float tmpLength = paint.measureText(tmp);
					Debug.Log(tmp + "comeccccffffdddd:" + tmpLength + ">" + TextViewLength);
					if (tmpLength > TextViewLength) {
						Debug.Log(tmp + "comeccccffff:" + tmp.length() + ">" + currentIndex);
						// A paragraph wider than the box but with no more characters than the
						// estimate is split once: characters are trimmed from the end until the
						// head fits, and the rest becomes the second line.
						if (tmp.length() <= currentIndex) { // 没超过一行的字数， 但是超过了1行的宽度
							for (int j = 1; j < tmp.length(); j++) {
								String returnTmp = tmp.substring(0, tmp.length() - j);
								if ((paint.measureText(returnTmp)) <= TextViewLength) {
									list.add(returnTmp);
									list.add(tmp.substring(tmp.length() - j));
									break;
								}
							}
						} else { // 如果本行的长度高于一行的定义长度
							Debug.Log(tmp + "comecccc:" + (paint.measureText(tmp)) + ">" + TextViewLength);
							// For longer paragraphs, each pass starts from the estimated prefix.
							// If it is too wide the prefix shrinks; if it is too narrow it grows
							// until it reaches the width, and one character less is kept. The
							// remainder is then processed again.
							while ((paint.measureText(tmp)) > TextViewLength) {

								String returnTmp = tmp.substring(0, currentIndex); // 缓存当前行的一部分，并计算它的长度
								float returnTmplength = (paint.measureText(returnTmp)); // 计算得到的缓存段的长度

								if (returnTmplength > TextViewLength) {
									for (int k = 1; k < currentIndex; k++) {
										String returnTmp2 = tmp.substring(0, currentIndex - k);

										if ((paint.measureText(returnTmp2)) <= TextViewLength) {
											list.add(returnTmp2);
											tmp = tmp.substring(currentIndex - k);

											break;
										}
									}
								} else if (returnTmplength < TextViewLength) { // 小於，測試
									for (int k = 1; k < 100; k++) {
										if (currentIndex + k <= tmp.length()) {
											if ((paint.measureText(tmp.substring(0,
													currentIndex + k))) >= TextViewLength) {
												list.add(tmp.substring(0, currentIndex + k - 1));
												tmp = tmp.substring(k + currentIndex - 1);
												break;
											}
										} else {
											System.out.println("逻辑出现错误。");
										}
									}
								} else {
									// 正好相等...
									list.add(returnTmp);
									tmp = tmp.substring(currentIndex);

								}
							}
							if ((tmp.length()) > 0) {
								list.add(tmp);
							}
						}
					} else {
						list.add(tmp);
					}
				}
			}
		}
		return list;
	}

	public void showText(View v) {
		if (!canSend) {
			selectTemplate(false, 0);
			return;
		}

		Editable editable = textInput.getText();
		if (editable == null || editable.length() == 0) {
			Util.showTip(R.string.str_no_length, false);
			return;
		}
		findViewById(R.id.addtext_layout).setFocusableInTouchMode(false);
		findViewById(R.id.addtext_layout).setFocusable(false);

		Util.hideSoftInput(ZenmeNiaWenziUi.this, textInput);

		// If the text matches what the current image already shows, the views are restored and the
		// callback fires without re-adding the text.
		if (getCurrentImage() != null) {
			if (editable.toString().equals(getCurrentImage().realText)) {
				canvasLayout.setVisibility(View.VISIBLE);
				rootLayout.setVisibility(View.VISIBLE);
				textInput.setVisibility(View.GONE); // 隐藏文字输入
				findViewById(R.id.wenziclear).setVisibility(View.GONE);
				if (callback != null) {
					callback.onDismiss2();
				}
				return;
			}
		
			
		}
		float each = textInput.getPaint().measureText("中国人") / 3f;
		float TextViewLength = (float) textInput.getMeasuredWidth() - textInput.getPaddingLeft() * 2; // 计算每行的长度
		Debug.Log("new Teee111" + "每行的长度:" + TextViewLength);
		currentIndex = (int) Math.ceil(TextViewLength / each - 1);
		if (editable != null) {
			String content = editable.toString();
			if (content.length() > 500) {
				content = content.substring(0, 500);
			}
			Debug.Log("new Teee2333" + "每行的长度:");
			if (!TextUtils.isEmpty(content)) {

				Intent addTextIntent = new Intent();

				Debug.Log("new Teee233111");

				// Missing image values fall back to position 0, black, scale 1 and no rotation.
				// The new text is applied later through uiHandler (what 1), not directly.
				addTextIntent.putExtra("add_text", splitTextToLines(editable));
				addTextIntent.putExtra("cx", getCurrentImage() != null ? getCurrentImage().centerPoint.x : 0f);
				addTextIntent.putExtra("cy", getCurrentImage() != null ? getCurrentImage().centerPoint.y : 0f);
				addTextIntent.putExtra("fontsize", getCurrentImage() != null ? getCurrentImage().textSize : 0);
				addTextIntent.putExtra("colorv", getCurrentImage() != null ? getCurrentImage().textColor : "#000000");
				addTextIntent.putExtra("fontsfxs", getCurrentImage() != null ? getCurrentImage().scaleRatio : 1f);
				addTextIntent.putExtra("fontjd", getCurrentImage() != null ? getCurrentImage().rotation : 0f);
				addTextIntent.putExtra("isOnlineTextView", getCurrentImage() != null ? getCurrentImage().isOnlineText : false);
				addTextIntent.putExtra("realtext", editable.toString());

				Debug.Log("editable.toString()" + editable.toString());

				Message message2 = Message.obtain(uiHandler);
				message2.what = 1;
				Bundle data2 = new Bundle();

				data2.putParcelable("txt_intent", addTextIntent);
				message2.setData(data2);
				message2.sendToTarget();

			}
		}

	}

	/**
	 * 添加指定贴图到canvasLayout
	 */
	private void addSticker(Zenmenia Zenmenia, HSuperImageView stickerView) {
		updateFpngNum(0);
		// Types 2 and 3 are marked as text pictures.
		if (Zenmenia.getType() == 3 || Integer.valueOf(Zenmenia.getType()) == 2) {
			stickerView.isTextPic = true;
		}
		// nextViewId is static, so ids keep growing from 1000 across every instance of this
		// screen.
		stickerView.setId(nextViewId);
		stickerView.setName(Zenmenia.getPath());
		stickerView.setZenmenia(Zenmenia);
		nextViewId++;
		canvasLayout.setViewSelected(stickerView, true);
		canvasLayout.addView(stickerView);
		layoutFragment.setTouchView(stickerView);

		stickerView.setHiddenIco(false);
		stickerView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {});
		stickerView.setTouchListener(new HSuperImageView.TouchListener() {

			@Override
			public void onTouch(HSuperImageView v) {

				canvasLayout.setViewSelected(stickerView, true);
				canvasLayout.selectView(stickerView);
				layoutFragment.markSelection(stickerView, true);
				layoutFragment.selectView(stickerView);
				stickerView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
			}
		});
	}

	public void typefaceOK(View v) {

		canvasLayout.selectView((View) null);
		layoutFragment.selectView((View) null);
		onSelChanged(false);
        onViewSelected(canvasLayout.getCurrSelView());
		isEditing = false;
	}

	

	public void toolsDelClick(View v) {
		if (getCurrentImage() != null) {

			HSuperImageView imageView = getCurrentImage();

			if (imageView != null) {
				// The bitmap is released and both touch-view references are cleared before the
				// view is removed, so nothing keeps pointing at it.
				imageView.recycleBitmap();
				canvasLayout.setTouchView(null);
				layoutFragment.setTouchView(null);
				canvasLayout.removeView(imageView);
				onSelChanged(canvasLayout.hasCurrSelView());

			}
			// 删除时显示下划操作框一次（仅限于显示）
			if (layoutType == 0 && findViewById(R.id.actionbar1).getVisibility() == View.GONE) {

				findViewById(R.id.actionbar1).setAnimation(
						AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_in));
				findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
				findViewById(R.id.actionbar1).bringToFront();

				findViewById(R.id.bottomActionbar).setAnimation(
						AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
				findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
				findViewById(R.id.bottomActionbar).bringToFront();

				findViewById(R.id.bottomActionbar2).setAnimation(
						AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_out));
				findViewById(R.id.bottomActionbar2).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void finish() {
		// The draft is saved before the activity finishes. The (0, 0) transition turns off the
		// exit animation.
		saveDraft();
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * 照片
	 */
	public void tphotoClick(View v) {
		// The popup is not built again while it is showing.
		if (!popupBuilder.isShowing()) {
			popupBuilder.build(v);

		}
	}

	public void pickPhotoDefault() {
		cartoonType = 0;
		Intent intent = new Intent(ZenmeNiaWenziUi.this, PhotoSelectActivity.class);
		intent.putExtra("cropType", cartoonType);
		// Request code 41 means an uncropped pick and 50 a cropped one.
		startActivityForResult(intent, cartoonType == 0 ? 41 : 50);
		overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_down_out);
		AppPrefs.setEditFlag(false);
		// Called on the UI thread, runOnUiThread runs saveDraft right away, before the picker is
		// shown.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				saveDraft();

			}
		});
	}

	public void pickPhotoCropped() {
		cartoonType = 1;
		Intent intent = new Intent(ZenmeNiaWenziUi.this, PhotoSelectActivity.class);
		intent.putExtra("cropType", cartoonType);
		startActivityForResult(intent, cartoonType == 0 ? 41 : 50);
		overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_slide_down_out);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				saveDraft();

			}
		});

	}

	public void sucaiClick(View v) {
		setMaterialMode(GlobalApplication.getInstance().isReady());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				saveDraft();

			}
		});
	}

	public void switchMode(View v) {
		// At step 19 the caller gets result 328. Otherwise the GIF editor is opened. finish() also
		// saves the draft.
		if (currentStep == 19) {
			setResult(328, new Intent());
		} else {
			Intent intent = new Intent(ZenmeNiaWenziUi.this, ZenmeNiaGifUi.class);
			intent.putExtra("enterType", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_slide_up_in, R.anim.anim_stop);
		}

		AppPrefs.setPinMode(1);

		Util.showTip("启动角虫模式，翻滚吧小宇宙^_^", false);
		finish();

	}

	private void bindListeners() {

		textInput.setVisibility(View.VISIBLE);
		textInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(R.id.hint_image).setVisibility(View.GONE);
				// Returning false lets the EditText still take the touch.
				return false;

			}
		});

		textInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// pageIndex holds the length before the edit, so enabled turns false only when the
				// edit shortened the text.
				enabled = textInput.getText().length() >= pageIndex;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				pageIndex = textInput.getText().length();

			}

			@Override
			public void afterTextChanged(Editable s) {

				textInput.setCursorVisible(true);
				// The text is resized after every edit.
				adjustTextSize();

			}
		});
		findViewById(R.id.jia).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加号
				if (getCurrentImage() != null && scaleLevel <= 5) {
					scaleLevel++;
					float mubiao = baseScale - (baseScale / 10) * (6 - scaleLevel);
					float yuanshi = getCurrentImage().scaleRatio * getCurrentImage().bitmap.getWidth();
					Debug.Log(baseScale + "mubiao" + mubiao + "///" + yuanshi);
					getCurrentImage().setSFXF(mubiao * getCurrentImage().scaleRatio / yuanshi);
				}
			}
		});
		findViewById(R.id.jian).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 减号
				if (getCurrentImage() != null && scaleLevel > 1) {
					scaleLevel--;
					float mubiao2 = baseScale - (baseScale / 10) * (6 - scaleLevel);
					float yuanshi2 = getCurrentImage().scaleRatio * getCurrentImage().bitmap.getWidth();
					Debug.Log(baseScale + "mubiao" + mubiao2 + "///" + yuanshi2);
					getCurrentImage().setSFXF(mubiao2 * getCurrentImage().scaleRatio / yuanshi2);
					Debug.Log("?" + getCurrentImage().scaleRatio);
				}
			}
		});

	}

	private ZenmeNiaParcelable parcelable;


	private void addTextFromIntent(Intent txt_it) {
		if (txt_it == null)
			return;
		if (txt_it.getSerializableExtra("add_text") != null) {
			ArrayList<String> txtList = (ArrayList<String>) txt_it
					.getSerializableExtra("add_text");
			// cx and cy are read as ints. Both being 0 means no position was given, and the text
			// is then centred and fitted.
			float px = txt_it
					.getIntExtra("cx", 0);
			float py = txt_it
			.getIntExtra("cy", 0);
			txt_it.getIntExtra("fontsize", 0);
			String colorv = txt_it.getStringExtra("colorv");
			float sfx = txt_it.getFloatExtra("fontsfxs", 1);
			float jd = txt_it.getFloatExtra("fontjd", 0);
			String texttttt = txt_it.getStringExtra("realtext");
			txt_it.getBooleanExtra("isOnlineTextView",false);
			Debug.Log("textt:" + texttttt);
			int textsizezmmm = 50;
			try {
				// The font size is the smaller of 90% of the canvas height and 90% of the screen
				// width divided by the first line's character count. For example, with a 1080 px
				// screen, a 6-character line and a 525 px canvas, the width limit is 162 and the
				// height limit 472, so the size is 162. If the list is empty, get(0) throws and
				// the size stays at 50.
				int zgg = (int) (Util.dip2px(canvasHeightDp) * 0.9);
				int xgg = (int) (GlobalApplication
						.getInstance().screenWidth * 0.9 / txtList.get(0)
						.length());
				Debug.Log("textsizezmmm111:" + xgg + "+++++" + zgg);
				// On screens wider than 1080 px, the height limit is capped at 50 before the
				// comparison.
				if (Util.getDisplayMetrics().widthPixels > 1080) {
					if (zgg > 50) {
						zgg = 50;
					}
				}
				if (zgg < xgg) {
					textsizezmmm = zgg;
				} else {
					textsizezmmm = xgg;
				}
			} catch (Exception e) {
				// 计算失败时沿用默认字号
			}
			// An existing selected text view is edited in place; otherwise a new view is created
			// below.
			if (getCurrentImage() != null&&getCurrentImage().isTextView) {
				getCurrentImage().textSize = textsizezmmm;
				if(getCurrentImage().isVertical()){
				getCurrentImage().setTextlistBef(txtList);
                getCurrentImage().setTextContent(
						texttttt,
                        Util.StrsIsShup(txtList),
						txtList,user.getUserid());
				int ww = getCurrentImage().bitmap
						.getWidth();
				float rate = (float) (GlobalApplication
						.getInstance().screenWidth * 0.9 / (float) (ww));
				float rate2 = (float) (Util.dip2px(canvasHeightDp)
						* 0.9 / (float) (getCurrentImage().bitmap
						.getHeight()));
				// This branch keeps the larger of the two ratios; the other branches keep the
				// smaller one.
				if (!(rate > rate2)) {
					rate = rate2;
				}
				baseScale = rate;
				getCurrentImage().updateTransform(
						new PointF(
								GlobalApplication
										.getInstance().screenWidth / 2, Util
										.dip2px(canvasHeightDp) / 2), 0,
						rate);
				// colorValues holds the quarter points of the bitmap width. For example, a width
				// of 500 gives 100, 200, 300, 400.
				colorValues = new Integer[] { ww / 5, 2 * ww / 5,
						3 * ww / 5, 4 * ww / 5 };
				scaleLevel = 6;
				}else{
				getCurrentImage().setTextContent(
						texttttt,
						txtList,
						txtList,user.getUserid());
					if(!getCurrentImage().isOnlineText){

						// Fit inside 90% of both axes, keeping the smaller ratio. For example, 972
						// / 800 = 1.215 beats 472 / 200 = 2.36, so the scale is 1.215.
						float rate = (float) (GlobalApplication
								.getInstance().screenWidth * 0.9 / (float) (getCurrentImage().bitmap
								.getWidth()));
						float rate2 = (float) (Util.dip2px(canvasHeightDp)
								* 0.9 / (float) (getCurrentImage().bitmap
								.getHeight()));
						if (rate > rate2) {
							rate = rate2;
						}
						getCurrentImage().updateTransform(
								new PointF(
										GlobalApplication
												.getInstance().screenWidth / 2, Util
										.dip2px(canvasHeightDp) / 2), 0,
								rate);
						// baseScale is the displayed width. Each scaleLevel below 6 takes off 10%,
						// so the value passed is scaleRatio * (1 - (6 - scaleLevel) / 10). For
						// example, level 4 gives 0.8 * scaleRatio, and level 6 leaves it
						// unchanged.
						baseScale = getCurrentImage().bitmap.getWidth() * getCurrentImage().scaleRatio;
						float scale22 = baseScale - (baseScale / 10 * (6-scaleLevel));
						float siz = getCurrentImage().scaleRatio*getCurrentImage().bitmap.getWidth();
						getCurrentImage().setSFXF(
							scale22*getCurrentImage().scaleRatio	/siz);
					}
					// Online text arrives asynchronously, so fitting is repeated when it ends. If
					// the result still exceeds 90% of the screen width or canvas height, it is
					// fitted again. The listener is cleared only in that case; otherwise it stays
					// attached and runs on the next online text too.
					getCurrentImage().setGetOnlineTextEndListener(new HSuperImageView.OnlineTextEndListener() {
                         @Override
                         public void onTextEnd() {
							 float rate = (float) (GlobalApplication
									 .getInstance().screenWidth * 0.9 / (float) (getCurrentImage().bitmap
									 .getWidth()));
							 float rate2 = (float) (Util.dip2px(canvasHeightDp)
									 * 0.9 / (float) (getCurrentImage().bitmap
									 .getHeight()));
							 if (rate > rate2) {
								 rate = rate2;
							 }
							 getCurrentImage().updateTransform(
									 new PointF(
											 GlobalApplication
													 .getInstance().screenWidth / 2, Util
											 .dip2px(canvasHeightDp) / 2), 0,
									 rate);
							 baseScale = getCurrentImage().bitmap.getWidth() * getCurrentImage().scaleRatio;
							 float scale22 = baseScale - (baseScale / 10 * (6-scaleLevel));
							 float siz = getCurrentImage().scaleRatio*getCurrentImage().bitmap.getWidth();
							 getCurrentImage().setSFXF(
									 scale22*getCurrentImage().scaleRatio	/siz);

							 // 文字超出画布可见范围时重新缩放
							 if ((getCurrentImage().bitmap.getWidth()*getCurrentImage().scaleRatio>GlobalApplication.getInstance().screenWidth * 0.9)||(getCurrentImage().bitmap.getHeight()*getCurrentImage().scaleRatio>Util
									 .dip2px(canvasHeightDp)* 0.9)) {
								 int ww = getCurrentImage().bitmap
										 .getWidth();
								 float rate20000 = (float) (GlobalApplication
										 .getInstance().screenWidth * 0.9 / (float) (ww));
								 float rate22000 = (float) (Util.dip2px(canvasHeightDp)
										 * 0.9 / (float) (getCurrentImage().bitmap
										 .getHeight()));
								 Debug.Log(rate20000+"kkkk"+rate22000+"+"+Util
										 .dip2px(canvasHeightDp)* 0.9);
								 Debug.Log(getCurrentImage().bitmap
										 .getWidth()+"kkkk1"+getCurrentImage().bitmap
										 .getHeight());
								 if (rate20000 > rate22000) {
									 rate20000 = rate22000;
								 }

								 getCurrentImage().updateTransform(
										 new PointF(
												 GlobalApplication
														 .getInstance().screenWidth / 2, Util
												 .dip2px(canvasHeightDp) / 2), 0,
										 rate20000);
								 getCurrentImage().setGetOnlineTextEndListener(null);
								 baseScale = getCurrentImage().bitmap.getWidth() * getCurrentImage().scaleRatio;
								 scaleLevel = 6;

							 }
							 if (callback != null) {
								 callback.onDismiss2();
							 }
                         }
                     });
					// Local text has its final bitmap already, so the overflow check runs
					// immediately instead of waiting for onTextEnd.
					if(!getCurrentImage().isOnlineText){
						if ((getCurrentImage().bitmap.getWidth()*getCurrentImage().scaleRatio>GlobalApplication.getInstance().screenWidth * 0.9)||(getCurrentImage().bitmap.getHeight()*getCurrentImage().scaleRatio>Util
								.dip2px(canvasHeightDp)* 0.9)) {
							int ww = getCurrentImage().bitmap
									.getWidth();
							float rate20000 = (float) (GlobalApplication
									.getInstance().screenWidth * 0.9 / (float) (ww));
							float rate22000 = (float) (Util.dip2px(canvasHeightDp)
									* 0.9 / (float) (getCurrentImage().bitmap
									.getHeight()));
							if (rate20000 > rate22000) {
								rate20000 = rate22000;
							}

							getCurrentImage().updateTransform(
									new PointF(
											GlobalApplication
													.getInstance().screenWidth / 2, Util
											.dip2px(canvasHeightDp) / 2), 0,
									rate20000);
							colorValues = new Integer[] { ww / 5, 2 * ww / 5,
									3 * ww / 5, 4 * ww / 5 };
							baseScale = getCurrentImage().bitmap.getWidth() * getCurrentImage().scaleRatio;
							scaleLevel = 6;

						}
					}
				}
				canvasLayout.setVisibility(View.VISIBLE);
				if (previewImage2 != null) {
					rootLayout.setVisibility(View.VISIBLE);
					textInput.setVisibility(View.GONE);
					
					
					findViewById(R.id.wenziclear).setVisibility(
							View.GONE);
					// For online text, onDismiss2 is deferred to onTextEnd.
					if(!previewImage2.isOnlineText){
						if (callback != null) {
							callback.onDismiss2();
						}
					}
				}
			} else {
				final HSuperImageView textView = new HSuperImageView(this,
						txtList, textsizezmmm, colorv, texttttt);
				textView.setOnActionBarClickListener(this);
				textView.setName("");
				textView.setHiddenIco(true);
				// nextViewId is static, so ids keep increasing from 1000 across every instance of
				// this screen.
				textView.setId(nextViewId);
				nextViewId++;
				Debug.Log("new Text111:");
				int ww = textView.bitmap.getWidth();
				Debug.Log("new Text:" + ww + "++"
						+ textView.bitmap.getHeight());


				// Without a position, center and fit the view. Otherwise restore the given point,
				// angle (default 0) and scale (default 1).
				if (px==0&&py==0) {
					float rate = (float) (GlobalApplication
							.getInstance().screenWidth * 0.9 / (float) (ww));
					float rate2 = (float) (Util.dip2px(canvasHeightDp)
							* 0.9 / (float) (textView.bitmap
							.getHeight()));
					if (rate > rate2) {
						rate = rate2;
					}
					textView.updateTransform(
							new PointF(
									GlobalApplication
											.getInstance().screenWidth / 2, Util
									.dip2px(canvasHeightDp) / 2), 0,
							rate);
					baseScale = textView.bitmap.getWidth() * textView.scaleRatio;
					scaleLevel = 6;
					Debug.Log("maxWH"+rate);
				}else{
					textView.updateTransform(
							new PointF(px,py),
							jd, sfx);
				}
				colorValues = new Integer[] { ww / 5, 2 * ww / 5,
						3 * ww / 5, 4 * ww / 5 };
				scaleLevel = 6;
				canvasLayout.setViewSelected(textView, true);
				canvasLayout.addView(textView);
				previewImage2 = textView;
				layoutFragment.setTouchView(textView);
				textView.setHiddenIco(false);

				textView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
				});
				textView.setTouchListener(new HSuperImageView.TouchListener() {
					@Override
					public void onTouch(HSuperImageView imgview) {
						canvasLayout.setViewSelected(textView, true);
						canvasLayout.selectView(textView);
						layoutFragment.markSelection(textView, true);
						layoutFragment.selectView(textView);
						textView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
					}
				});
				onTextIconChanged(true);
				onTouchUp(0L);
				if (getCurrentImage() != null) {
					// Any adapter failure is swallowed, and confirmButton.performClick is then
					// skipped as well.
					try {
						fontAdapter.changeSelect(getCurrentImage()
								.onlineFont, true, getCurrentImage().isOnlineText);
						colorAdapter.changeSelect(getCurrentImage()
                            .textColor);
						fontAdapterAlt.changeSelect(getCurrentImage()
								.onlineFont, true, getCurrentImage().isOnlineText);
						fontAdapter.notifyDataSetChanged();
						colorAdapter.notifyDataSetChanged();
						fontAdapterAlt.notifyDataSetChanged();
						confirmButton.performClick();
					} catch (Exception e) {
					}
				}
				((ImageView) findViewById(R.id.toolsJxClick1)).setImageResource(
						R.drawable.tools_tv);

				textView.setGetOnlineTextListener(new HSuperImageView.OnlineTextListener() {
					@Override
					public void onTextStart() {
						progressBar2.setVisibility(View.VISIBLE);
					}

					@Override
					public void onTextFailed() {
                          progressBar2.setVisibility(View.GONE);
					}
				});
				if (previewImage2 != null) {
					rootLayout.setVisibility(View.VISIBLE);
					textInput.setVisibility(View.INVISIBLE);
					
					findViewById(R.id.wenziclear).setVisibility(
							View.GONE);
					if (callback != null) {
						callback.onDismiss2();
					}
				}
			}

		}
	}

	public void txtClick(View view) {

		synchronized (view) {
			return;
		}

	}

	/**
	 * Returns null after showing a dialog when the layout is empty, so callers must check for
	 * null. Otherwise it fills and returns the same parcelable instance each time.
	 */
	private ZenmeNiaParcelable buildParcelable() {
		ZenmeNiaParcelable result;
		if (isLayoutEmpty()) {
			cn.ixtatia.hx.android.widget.dialog.ConfirmDialog dialog = new cn.ixtatia.hx.android.widget.dialog.ConfirmDialog(
					context, R.style.dialog, 4);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					// Resets the selected state of the ok button when the dialog closes.
					findViewById(R.id.ok).setSelected(false);
				}
			});
			dialog.show();
			result = null;
		} else {
			if (parcelable == null) {
				parcelable = new ZenmeNiaParcelable();
			}
			int width = overlayContainer.getWidth();
			int height = overlayContainer.getHeight();
			int paddingLeft = canvasLayout.getPaddingLeft();
			parcelable.setCanvas_width(width);
			parcelable.setCanvas_height(height);
			parcelable.setPading(paddingLeft);
			parcelable.setImage_style(1080);
			// is_full is 1 only for layoutType 0, the full layout.
			parcelable.setIs_full(layoutType == 0 ? 1 : 0);
			parcelable.setViews(canvasLayout.getXmlViews());
			// Selection is cleared only after the views have been captured.
			canvasLayout.selectView((View) null);
			layoutFragment.selectView((View) null);
			result = parcelable;
		}
		return result;
	}

	private TextView actionButton;

	private ImageView closeButton;

	private TextView doneTextView;

	public String currentPath = "";
	boolean processing = false;
	boolean refreshPending = false;
	private ZenmeNiaParcelable gifParcelable;

	/**
	 * An empty path is ignored. If decoding fails, the error is only printed, and the buttons are
	 * still tagged with the path.
	 */
	public void showGif(String path) {
		if (StringUtils.isEmpty(path)) {
			return;
		}

		if (gifParcelable != null) {
			gifParcelable.setGifPath(path);
		}

		try {
			GifDrawable gifFromFile = new GifDrawable(new File(path));
			gifImageView.setImageDrawable(gifFromFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		loadingPart.setVisibility(View.GONE);
		progressDialog.setCancelable(false);

		actionButton.setTag(path);
		closeButton.setTag(path);
		doneTextView.setVisibility(View.VISIBLE);
		doneTextView.setTag(path);
	}

	/**
	 * 生成view缓存，供制作GIF使用
	 */
	public void prepareViewCache() {
		gifMaker.getViewCache();
	}

	/**
	 * Keeps the largest frame count seen. In mode 8 it warns once when children × that count
	 * reaches 200, for example 5 × 40. The flag is never reset here, so the warning appears at
	 * most once per instance.
	 */
	private void updateFpngNum(int fpng_num) {
		Debug.Log("new_fpngnum : " + fpng_num);
		if (fpng_num > maxFpngNum) {
			maxFpngNum = fpng_num;
		}

		if (fpngLimitReached) {
			return;
		}

		if (mode == 8) {
			int image_num = canvasLayout.getChildCount();
			Debug.Log("total maxFpngnum : " + maxFpngNum * image_num);
			if (image_num * maxFpngNum >= 200) {
				fpngLimitReached = true;
				Util.showTip("放多了，小心卡翔（=_=）" ,false);
			}
		}
	}

	/**
	 * make runs on a worker thread. Its result is sent back as message 52 through the static
	 * uiHandler, so showGif runs on the handler's thread.
	 */
	public void makeGifAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				prepareViewCache();
				Message message = Message.obtain();
				message.what = 52;
				message.obj = gifMaker.make();
				uiHandler.sendMessage(message);
			}
		}).start();
	}

	public void showFailDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		final cn.ixtatia.hx.android.widget.dialog.ConfirmDialog dialog = new cn.ixtatia.hx.android.widget.dialog.ConfirmDialog(
				context, R.style.dialog, 24);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				findViewById(R.id.ok).setSelected(false);
			}
		});
		dialog.show();
	}

	/**
	 * A null parcelable means the layout was empty, and nothing more happens.
	 */
	public void startGifMake() {
		gifStarted = true;

		gifParcelable = buildParcelable();

		if (gifParcelable != null) {
			if (hasOverlays()) {
				removeOverlays();
			}
			showProgressDialog();
            HSuperImageView currSelView = canvasLayout.getCurrSelView();
         	// The selected view's icons are hidden and redrawn before GifMaker is created.
         	if(currSelView!=null){
				currSelView.setHiddenIco(true);
				currSelView.invalidate();
			}
			setToolIconsDisabled();
			gifMaker = new GifMaker(overlayContainer, canvasLayout, layoutType);
			gifMaker.setOnGifProgressListener(new GifMaker.OnGifProgressListener() {
				@Override
				public void OnGifProgress(int progress, int max) {
					progressBar.setMax(max);
					gifProgress = progress;
					// Progress is applied through a posted runnable, whereas failure calls
					// showFailDialog directly from the callback.
					uiHandler.post(progressRunnable);
				}
				@Override
				public void makeFial() {
					showFailDialog();
				}

				@Override
				public void complete() {}
			});
		}
	}

	

	/**
	 * The first frame is shown only while the progress dialog is visible.
	 */
	public void refreshFirstFrame() {
		if (gifMaker != null && gifMaker.getFirstFrame() != null && progressDialog != null && progressDialog.isShowing()) {
			gifImageView.setImageBitmap(gifMaker.getFirstFrame());
		}

	}
    private RelativeLayout dialogView;

    private void initDialog() {

        dialogView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_sucai_show_gif, null);
        gifImageView = (GifImageView) dialogView.findViewById(R.id.sucai_image);
        progressBar = (RoundProgressBar) dialogView.findViewById(R.id.round_progress_bar);
        loadingPart = dialogView.findViewById(R.id.loding_part);
        closeButton = (ImageView) dialogView.findViewById(R.id.close);
        doneTextView = (TextView) dialogView.findViewById(R.id.next);
        actionButton = (TextView) dialogView.findViewById(R.id.button);

        progressDialog = new CustomDialog.DialogBuilder(this).setView(dialogView)
                .setWidth(Util.dip2px(250.0F)).setHeight(Util.dip2px(317.0F)).setCancelable(false)
                .setDefaultStyle().create();

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty tag means generation is still running, so the maker is stopped and the
                // bar is filled before closing.
                if (StringUtils.isEmpty((String) v.getTag())) {
                    progressBar.setProgress(progressBar.getMax());
                    gifMaker.stop();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        doneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String path = (String) v.getTag();
                // Cleared before the dismiss at the end of this handler runs, so the dismiss
                // listener keeps the GIF file that is handed to PublishActivity instead of
                // deleting it.
                gifStarted = false;
                if (parcelable != null && !StringUtils.isEmpty(path)) {
                    parcelable.setGifPath(path);
                    setToolIconsDisabled();
                    Intent intent = new Intent(ZenmeNiaWenziUi.this, PublishActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_now_publish", true);
                    bundle.putBoolean("textZenmeNia", true);
                    bundle.putBoolean("textZenmeNia", true);
                    bundle.putInt("layout_type", layoutType);
                    bundle.putSerializable("zenmenia-ui", parcelable);
                    if (currentStep == 19) {
                        bundle.putBoolean("is_tougao", true);
                        bundle.putString("act_id", actId);
                    }
                    bundle.putInt("cloneTopicId", cloneTopicId);
                    Debug.Log("yxs5:" + cloneTopicId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 64);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
                    MobclickAgent.onEvent(ZenmeNiaWenziUi.this, "next_zenmenia_dongtu_jd", map1);
                }
                progressDialog.dismiss();

            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (StringUtils.isEmpty((String) v.getTag())) {
                    progressBar.setProgress(progressBar.getMax());
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        });

        // Every way of closing the dialog passes through here. It re-enables the ok button that
        // nextClick uses as a guard and releases the maker. The file is deleted unless Done
        // cleared gifStarted.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                doneTextView.setVisibility(View.GONE);
                resetState();
                findViewById(R.id.ok).setSelected(false);
                if (gifMaker != null) {
                    gifMaker.release();
                    if (gifStarted) {
                        gifMaker.removeFile();
                    }
                }
            }
        });

        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                refreshFirstFrame();
                // Resource preparation runs off the main thread, and its result comes back to the
                // UI thread as message 51 or 50. uiHandler must therefore be set before the dialog
                // is shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        if (gifMaker.prapareRes()) {
                            msg.what = 51;
                        } else {
                            msg.what = 50;
                        }
                        uiHandler.sendMessage(msg);
                    }
                }).start();

            }
        });

    }

    public void showProgressDialog() {
        progressBar.setProgress(10.0F);
        // The empty tag marks the in-progress state that the close and action handlers test for.
        actionButton.setTag("");
        actionButton.setBackgroundResource(R.drawable.background_dialog_button);
        actionButton.setText("取消");
        progressDialog.setCancelable(false);
        progressDialog.show();
        loadingPart.setVisibility(View.VISIBLE);
    }





    /**
     * In mode 8 the selected state of the ok button stops a second tap from starting another GIF.
     * The state is cleared again when the dialog is dismissed.
     */
    public void nextClick(View v) {
        if (mode == 8) {
            if (!findViewById(R.id.ok).isSelected()) {
                findViewById(R.id.ok).setSelected(true);
                startGifMake();
            }
            return;
        }
        // 根据模式判断到哪里去

        switch (currentStep) {
            case 3:
            case 9:
            case 10:
            case 11:
            case 12:
            case 20:
                // A null result aborts the publish before any login check or upload.
                ZenmeNiaParcelable zenmeNiaParcelable = buildParcelable();
                if (zenmeNiaParcelable == null) {
                    return;
                }

                GlobalApplication.getInstance();
                if (GlobalApplication.requireLogin(this)) {
                    loadingDialog2 = new LoadingDialog(context, R.style.dialog, "发布中，小板凳围观(^_^)");
                    loadingDialog2.show();
                    // This list is replaced by the parcelable's views inside prepareUploads.
                    xmlViews = new ArrayList<XmlView>();
                    prepareUploads();
                }
                break;
            case 8:
            case 13:
                ZenmeNiaParcelable p1 = buildParcelable();
                if (p1 == null) {
                    return;
                }
                GlobalApplication.getInstance();
                if (!GlobalApplication.requireLogin(this)) {
                }
                break;
            default:
                ZenmeNiaParcelable zenmeNiaParcelable2 = buildParcelable();
                if (zenmeNiaParcelable2 == null) {
                    return;
                }

                setToolIconsDisabled();
                Intent intent = new Intent(this, PublishActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_now_publish", true);
                bundle.putBoolean("textZenmeNia", true);
                bundle.putInt("layout_type", layoutType);
                bundle.putSerializable("zenmenia-ui", parcelable);
                // Step 19 additionally sends the contribution flag and activity id.
                if (currentStep == 19) {
                    bundle.putBoolean("is_tougao", true);
                    bundle.putString("act_id", actId);
                }

                bundle.putInt("cloneTopicId", cloneTopicId);
                Debug.Log("yxs5:" + cloneTopicId);
                intent.putExtras(bundle);
                // Request code 64 is shared with the GIF path in the Done handler.
                startActivityForResult(intent, 64);
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("userType", GlobalApplication.getLoginUserId().equals("2") ? "0" : "1");
                MobclickAgent.onEvent(this, "next_zenmenia_jingtu", map1);
                break;
        }
    }

    int uploadedCount = 0;

    private void uploadDiyFile(String path, String name) {
        pendingIndex += 1;
        Debug.Log("diypath:" + path + "+" + name);
        ArrayList<BasicNameValuePair> arguments = new ArrayList<BasicNameValuePair>();
        arguments.add(new BasicNameValuePair("acname", "yxs2_upload_diy"));
        // User id "2" is sent when there is no login bean.
        String userId = "2";
        if (GlobalApplication.getLoginBean() != null) {
            userId = GlobalApplication.getLoginBean().getUser_id();
        } else {
            userId = "2";
        }
        arguments.add(new BasicNameValuePair("userid", userId));
        ArrayList<BasicNameValuePair> elements = new ArrayList<BasicNameValuePair>();
        elements.add(new BasicNameValuePair("file", path));
        Debug.Log(path);
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                2, arguments, elements, false, true, this,
                ZenmeNiaWenziUi.this, new String[]{name});
        HttpFactory.getInstance().execRequest(sender);
    }

    /**
     * 准备上传参数
     */
    private void prepareUploads() {
        // Counts queued uploads: each uploadImage or uploadDiyFile call adds one. It is reset to 0
        // here, so a value still 0 after the loop means nothing was queued.
        pendingIndex = 0;
        String backGroudName = parcelable.getBackGroundName();
        String backPhonePath = parcelable.getBackPhonePath();
        int backGroundPkgId = parcelable.getBackGroundPkgId();


        xmlViews = parcelable.getViews();
        for (int j = 0; j < xmlViews.size(); j++) {
            XmlView view = xmlViews.get(j);

            if (view instanceof XmlTextView) {
                XmlTextView textView = (XmlTextView) view;
                // An empty online path means the text image has not been uploaded yet. Its local
                // path serves as both the file and the upload key.
                if ("".equals(textView.zenmenia.getOnlineTextImgPath())) {
                    uploadImage(textView.getPath(), textView.getPath());
                } else {
                    // A non-empty online path must contain "yxs", or indexing [1] throws. The id
                    // is the text between the first "yxs" and the next one, e.g. "abcyxs123" gives
                    // "123".
                    textView.setId(textView.zenmenia.getOnlineTextImgPath().split("yxs")[1]);
                }

            }
            if (view instanceof XmlImageView && ((XmlImageView) view).getIsonline() == 1) {
                XmlImageView imageView = (XmlImageView) view;
                // Online images upload their cached file, keyed by image name.
                uploadImage(new FileCache(this).getFile(imageView.getName()).getPath(), imageView.getName());

            }
            if (view instanceof XmlImageView
                    && ((XmlImageView) view).getName().contains(".TAKEPHOTO")) {

                XmlImageView imageView = (XmlImageView) view;
                // For photos the name is itself the file path, so it is used both as the file and
                // as the key.
                uploadDiyFile(imageView.getName(), imageView.getName());
            }
        }

        // process bg
        if (backGroudName != null) {
            // The background id is whatever follows the last '/': "a/b/7" gives "7", and a name
            // with no slash is used whole.
            int pos = backGroudName.lastIndexOf("/");
            String idString = null;
            if (pos != -1) {
                idString = backGroudName.substring(pos + 1, backGroudName.length());
            } else {
                idString = backGroudName;
            }

            // The background is always declared as 1080x1080. It is appended after the loop, so it
            // comes after every layer in the XML.
            XmlBackGroudView backGroudView = new XmlBackGroudView(idString, 1080, 1080);
            backGroudView.setPkgId(backGroundPkgId);
            xmlViews.add(backGroudView);
        }

        // process phone bg
        if (backGroudName == null && backPhonePath != null || backGroudName != null
                && backPhonePath != null) {
            uploadImage(backPhonePath, "backPhonePath");
        }

        // Only when no upload was queued is the composite image requested right away.
        if (pendingIndex == 0) {
            generateImage();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String fileName, String key) {
        pendingIndex += 1;

        ArrayList<BasicNameValuePair> arguments = new ArrayList<BasicNameValuePair>();
        arguments.add(new BasicNameValuePair("acname", "zenmenia_uploadimg"));
        arguments.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId() + ""));
        ArrayList<BasicNameValuePair> elements = new ArrayList<BasicNameValuePair>();
        elements.add(new BasicNameValuePair("file", fileName));
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                2, arguments, elements, false, true,
                this, ZenmeNiaWenziUi.this, new String[]{key});
        HttpFactory.getInstance().execRequest(sender);
    }

    private void generateImage() {
        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        nvps.add(new BasicNameValuePair("xml", viewsXml(parcelable, xmlViews, layoutType)));
        // Sent as request type 5 under the tag "genImage", while each upload uses type 2 tagged
        // with its own key.
        HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                5, nvps, null, false, true, this,
                ZenmeNiaWenziUi.this, new String[]{"genImage"});
        HttpFactory.getInstance().execRequest(sender);
    }

    /** The XML genImage draws the work's picture from: the work's canvas and its uploaded layers (also PublishFormFragment's). */
    public static String viewsXml(ZenmeNiaParcelable parcelable, List<XmlView> xmlViews, int layoutType) {
        int cavas_width = parcelable.getCanvas_width();
        int cavas_height = parcelable.getCanvas_height();
        int image_size = parcelable.getImage_style();
        // The stored key is used when present; otherwise a fixed placeholder is sent.
        String key = StringUtils.isEmpty(AppPrefs.getKey()) ? "YOUR_DEFAULT_KEY" : AppPrefs.getKey();
        String userId = GlobalApplication.getLoginUserId() + "";
        StringBuffer sbf = new StringBuffer();
        // 文件头
        sbf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sbf.append("<Views>");
        sbf.append("<key>").append(key).append("</key>");
        sbf.append("<cid>").append(AppPrefs.getCid()).append("</cid>");
        sbf.append("<userid>").append(userId).append("</userid>");
        sbf.append("<topicid>").append(0).append("</topicid>");
        sbf.append("<subjectid>").append(0).append("</subjectid>");
        sbf.append("<inuser>").append("YOUR_INUSER").append("</inuser>");
        sbf.append("<inpwd>").append("YOUR_INPWD").append("</inpwd>");
        sbf.append("<cavas_width>").append(cavas_width).append("</cavas_width>");
        sbf.append("<cavas_height>").append(cavas_height).append("</cavas_height>");
        sbf.append("<image_size>").append(image_size).append("</image_size>");
        // The server flag is 1 only for layout type 0 and 0 for every other layout.
        sbf.append("<fullscreen>").append(layoutType == 0 ? 1 : 0).append("</fullscreen>");
        for (int i = 0; i < xmlViews.size(); i++) {
            XmlView view = xmlViews.get(i);
            if (view instanceof XmlTextView) {
                XmlTextView textView = (XmlTextView) view;
                sbf.append("<TextView>");
                sbf.append("<id>").append(textView.getId()).append("</id>");
                sbf.append("<width>").append(textView.getWidth()).append("</width>");
                sbf.append("<height>").append(textView.getHeight()).append("</height>");
                sbf.append("<scale>").append(textView.getScale()).append("</scale>");
                sbf.append("<degree>").append(textView.getDegree()).append("</degree>");
                sbf.append("<isflip>").append(textView.getIsFlip()).append("</isflip>");
                sbf.append("<color>").append(textView.getT_color()).append("</color>");
                sbf.append("<fontsize>").append(textView.getFontsize()).append("</fontsize>");
                sbf.append("<isShuP>").append(textView.isShup() ? "1" : "0").append("</isShuP>");
                sbf.append("<mbcolor>").append(textView.getMbcolor()).append("</mbcolor>");
                sbf.append("<yycolor>").append(textView.getYycolor()).append("</yycolor>");
                sbf.append("<point_x>").append(textView.getPoint_x()).append("</point_x>");
                sbf.append("<point_y>").append(textView.getPoint_y()).append("</point_y>");

                // Falls back to the raw text when no content was set. Base64 keeps characters such
                // as '<' or '&' in user text out of the XML markup.
                String content = textView.getT_content() == null ? textView.zenmenia.realtext : textView.getT_content();
                String encodedText = Base64.encodeToString(content.getBytes(), 0);
                sbf.append("<text>").append(encodedText).append("</text>");
                sbf.append("<x>").append(textView.getX()).append("</x>");
                sbf.append("<y>").append(textView.getY()).append("</y>");
                sbf.append("<z>").append(textView.getZ()).append("</z>");
                sbf.append("</TextView>");
            }
            if (view instanceof XmlBackGroudView) {
                XmlBackGroudView backGroudView = (XmlBackGroudView) view;
                sbf.append("<BackGroudView>");
                sbf.append("<id>").append(backGroudView.getId()).append("</id>");
                sbf.append("<pkgid>").append(backGroudView.getPkgId()).append("</pkgid>");
                sbf.append("<x>").append(0).append("</x>");
                sbf.append("<y>").append(0).append("</y>");
                sbf.append("<scale>").append(1).append("</scale>");
                sbf.append("<width>").append(backGroudView.getWidth()).append("</width>");
                sbf.append("<height>").append(backGroudView.getHeight()).append("</height>");
                sbf.append("</BackGroudView>");
            }
            if (view instanceof XmlBackPhotoView) {
                XmlBackPhotoView textView2 = (XmlBackPhotoView) view;
                sbf.append("<BackPhotoView>");
                sbf.append("<id>").append(textView2.getId()).append("</id>");
                sbf.append("<x>").append(0).append("</x>");
                sbf.append("<y>").append(0).append("</y>");
                sbf.append("<scale>").append(1).append("</scale>");
                sbf.append("<width>").append(textView2.getWidth()).append("</width>");
                sbf.append("<height>").append(textView2.getHeight()).append("</height>");
                sbf.append("</BackPhotoView>");
            }
            if (view instanceof XmlImageView) {
                XmlImageView imageView = (XmlImageView) view;

                // The "diy" test comes before the online test, so a diy image is never emitted as
                // ImageOnlineView. Dashes in its id become slashes, e.g. "diy-5" gives "diy/5".
                if (imageView.getId().contains("diy")) {
                    sbf.append("<ImageDiyView>");
                    sbf.append("<id>").append(imageView.getId().replace("-", "/")).append("</id>");
                    sbf.append("<pkgid>").append(imageView.getPkgId()).append("</pkgid>");
                    sbf.append("<width>").append(imageView.getWidth()).append("</width>");
                    sbf.append("<height>").append(imageView.getHeight()).append("</height>");
                    sbf.append("<scale>").append(imageView.getScale()).append("</scale>");
                    sbf.append("<degree>").append(imageView.getDegree()).append("</degree>");
                    sbf.append("<isflip>").append(imageView.getIsFlip()).append("</isflip>");
                    sbf.append("<point_x>").append(imageView.getPoint_x()).append("</point_x>");
                    sbf.append("<point_y>").append(imageView.getPoint_y()).append("</point_y>");
                    sbf.append("<x>").append(imageView.getX()).append("</x>");
                    sbf.append("<y>").append(imageView.getY()).append("</y>");
                    sbf.append("<z>").append(imageView.getZ()).append("</z>");
                    sbf.append("</ImageDiyView>");
                } else {
                    if (imageView.getIsonline() == 1) {
                        sbf.append("<ImageOnlineView>");
                        sbf.append("<id>").append(imageView.getId()).append("</id>");
                        sbf.append("<eleid>").append(imageView.getName()).append("</eleid>");
                        sbf.append("<pkgid>").append(imageView.getPkgId()).append("</pkgid>");
                        sbf.append("<width>").append(imageView.getWidth()).append("</width>");
                        sbf.append("<height>").append(imageView.getHeight()).append("</height>");
                        sbf.append("<scale>").append(imageView.getScale()).append("</scale>");
                        sbf.append("<degree>").append(imageView.getDegree()).append("</degree>");
                        sbf.append("<isflip>").append(imageView.getIsFlip()).append("</isflip>");
                        sbf.append("<point_x>").append(imageView.getPoint_x()).append("</point_x>");
                        sbf.append("<point_y>").append(imageView.getPoint_y()).append("</point_y>");
                        sbf.append("<x>").append(imageView.getX()).append("</x>");
                        sbf.append("<y>").append(imageView.getY()).append("</y>");
                        sbf.append("<z>").append(imageView.getZ()).append("</z>");
                        sbf.append("</ImageOnlineView>");
                    } else {
                        sbf.append("<ImageView>");
                        sbf.append("<id>").append(imageView.getId()).append("</id>");
                        sbf.append("<pkgid>").append(imageView.getPkgId()).append("</pkgid>");
                        sbf.append("<width>").append(imageView.getWidth()).append("</width>");
                        sbf.append("<height>").append(imageView.getHeight()).append("</height>");
                        sbf.append("<scale>").append(imageView.getScale()).append("</scale>");
                        sbf.append("<degree>").append(imageView.getDegree()).append("</degree>");
                        sbf.append("<isflip>").append(imageView.getIsFlip()).append("</isflip>");
                        sbf.append("<point_x>").append(imageView.getPoint_x()).append("</point_x>");
                        sbf.append("<point_y>").append(imageView.getPoint_y()).append("</point_y>");
                        sbf.append("<x>").append(imageView.getX()).append("</x>");
                        sbf.append("<y>").append(imageView.getY()).append("</y>");
                        sbf.append("<z>").append(imageView.getZ()).append("</z>");
                        sbf.append("</ImageView>");
                    }
                }
            }
        }

        sbf.append("</Views>");
        return sbf.toString();
    }

    public interface Callback {
        void invoke();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset on every result, whatever the request or result code.
        fontLoaded = false ;
        if (resultCode == Activity.RESULT_OK) {
            String filePath;
            switch (requestCode) {
                case 35://原图选择，要去截取一个正方形区域
                    Uri photoUri = data.getData();
                    System.out.println("选择了图片：" + photoUri);

                    Cursor cursor = null;
                    // A failing query is swallowed and handled like a null cursor, falling back to
                    // parsing the URI string.
                    try {
                        cursor = getContentResolver().query(photoUri, null, null, null, null);
                    } catch (Exception ex) {
                    }
                    if (cursor == null) {
                        String path = photoUri.toString();
                        if (path.startsWith("file:")) {
                            filePath = path.replaceFirst("file://", "");
                        } else if (path.startsWith("content://")) {
                            path = path.replaceFirst("content://", "");
                            filePath = path.substring(path.indexOf('/'));
                        } else {
                            filePath = path;
                        }
                    } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && DocumentsContract.isDocumentUri(context, photoUri)) {
                        cursor.close();
                        if (isExternalStorageUri(photoUri)) {
                            final String docId = DocumentsContract.getDocumentId(photoUri);
                            // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                            // "DCIM/a.jpg", giving the external storage directory plus
                            // "/DCIM/a.jpg". Other volumes give an empty path.
                            final String[] split = docId.split(":");
                            final String type = split[0];

                            if ("primary".equalsIgnoreCase(type)) {
                                filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                            } else {
                                filePath = "";
                            }
                        } else if (isDownloadsUri(photoUri)) {
                            final String id = DocumentsContract.getDocumentId(photoUri);
                            // A "raw:" id carries the file path. Other ids are parsed as a long;
                            // a non-numeric id gives an empty path.
                            if (id.startsWith("raw:")) {
                                filePath = id.substring(4);
                            } else {
                                try {
                                    final Uri contentUri = ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                    filePath = getDataColumn(context, contentUri, null, null);
                                } catch (NumberFormatException e) {
                                    filePath = "";
                                }
                            }
                        } else if (isMediaUri(photoUri)) {
                            // A media id such as "image:123" selects row _id 123 in the image
                            // table. Types other than image, video or audio leave the content URI
                            // null.
                            final String docId = DocumentsContract.getDocumentId(photoUri);
                            final String[] split = docId.split(":");
                            final String type = split[0];

                            Uri _ContentUri = null;
                            if ("image".equals(type)) {
                                _ContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                _ContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                _ContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }

                            final String selection = "_id=?";
                            final String[] selectionArgs = new String[]{
                                    split[1]
                            };
                            filePath = getDataColumn(context, _ContentUri, selection, selectionArgs);
                        } else if ("content".equalsIgnoreCase(photoUri.getScheme())) {
                            if (isGooglePhotosUri(photoUri)) {
                                photoUri.getLastPathSegment();
                            }
                            filePath = getDataColumn(context, photoUri, null, null);
                        } else if ("file".equalsIgnoreCase(photoUri.getScheme())) {
                            filePath = photoUri.getPath();
                        } else {
                            // Any other document URI is queried directly, using the part after ":"
                            // of its id as the row id.
                            final String id = DocumentsContract.getDocumentId(photoUri);
                            final String[] split = id.split(":");
                            final String selection = "_id=?";
                            final String[] selectionArgs = new String[]{
                                    split[1]
                            };

                            filePath = getDataColumn(context, photoUri, selection, selectionArgs);
                        }
                    } else {
                        // A plain cursor is read as one row, and its column 1 is taken as the file
                        // path.
                        cursor.moveToFirst();

                        filePath = cursor.getString(1);
                        cursor.close();
                    }
                    File img1 = new File(filePath);
                    // A crop starts only for a file that exists; otherwise the pick has no effect.
                    if (img1.exists()) {
                        cropInProgress = false ;
                        // Crops to 720 x 720 and passes cartoonType on to the crop step.
                        FileUtil.picCrop(Uri.fromFile(img1), context, 720, 720, cartoonType);
                    }

                    break;
                case 36:
                    Debug.Log("TAKE_PHOTO");
                    cropInProgress = false ;
                    // The camera writes to a fixed camera.jpg in the photo directory, and it is
                    // cropped without an existence check.
                    FileUtil.picCrop(Uri.fromFile(new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO + "/" + "camera.jpg")), context, 720, 720, cartoonType);

                    break;

                case 37:
                    // The crop output is named after the layout type, for example "crop_pic2.png"
                    // for layoutType 2. cartoonType 0 opens CartoonCmUi with request 41, anything
                    // else opens CartoonAvatarUi with request 50.
                    filePath = new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO, "crop_pic" + layoutType + ".png").toString();
                    Intent newScanIntent = new Intent(context, (cartoonType == 0) ? CartoonCmUi.class : CartoonAvatarUi.class);
                    newScanIntent.putExtra("file_name", filePath);
                    this.startActivityForResult(newScanIntent, (cartoonType == 0) ? 41 : 50);
                    break;
                case 41:
                    if (resultCode != 222) {

                        if (data != null && data.getSerializableExtra("file_name") != null) {
                            String  newScanFile = (String) data.getSerializableExtra("file_name");
                            // Only layout types 0 to 3 have a field; any other value drops the
                            // returned path.
                            switch (layoutType) {//记住裁剪后的路径
                                case 0:
                                    backGroundName = newScanFile;
                                    break;
                                case 1:
                                    backPhonePath = newScanFile;
                                    break;
                                case 2:
                                    bgPath43 = newScanFile;
                                    break;
                                case 3:
                                    slotPath3 = newScanFile;
                                    break;
                            }
                        }

                        // In mode 2 with layout 0 and the large panel visible, the top bar slides
                        // out, and which bars appear next is decided when that animation ends.
                        if (mode == 2) {
                            if(layoutType==0)
                            {
                                if(bigLayout.getVisibility()==View.VISIBLE) {
                                    hintImage.setVisibility(View.GONE);

                                    Animation animFadein = AnimationUtils.loadAnimation(this, R.anim.anim_slide_up_out);
                                    animFadein.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }
                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // With a selected view, the typeface panel is shown if
                                            // scrollLayout is hidden, otherwise the second bottom
                                            // bar. With no selection, the top and bottom action
                                            // bars return.
                                            if(canvasLayout.hasCurrSelView()){
                                                if(scrollLayout.getVisibility()!=View.VISIBLE){

                                                    findViewById(R.id.typeface_layout1).setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
                                                    findViewById(R.id.typeface_layout1).setVisibility(View.VISIBLE);
                                                    findViewById(R.id.typeface_layout1).bringToFront();
                                                }else{
                                                    findViewById(R.id.bottomActionbar2).setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
                                                    findViewById(R.id.bottomActionbar2).setVisibility(View.VISIBLE);
                                                    findViewById(R.id.bottomActionbar2).bringToFront();
                                                }
                                            }else {
                                                findViewById(R.id.actionbar1).setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_down_in));
                                                findViewById(R.id.actionbar1).setVisibility(View.VISIBLE);
                                                findViewById(R.id.actionbar1).bringToFront();

                                                findViewById(R.id.bottomActionbar).setAnimation(AnimationUtils.loadAnimation(ZenmeNiaWenziUi.this, R.anim.anim_slide_up_in));
                                                findViewById(R.id.bottomActionbar).setVisibility(View.VISIBLE);
                                                findViewById(R.id.bottomActionbar).bringToFront();
                                            }
                                        }
                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    findViewById(R.id.actionbar).setAnimation(animFadein);
                                    findViewById(R.id.actionbar).setVisibility(View.GONE);
                                    actionBarShown = true;
                                    bigLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_down_out));
                                    bigLayout.setVisibility(View.GONE);
                                    layoutFragment.setGravity(Gravity.TOP);
                                    // Canvas size per layout type. Types 1 to 3 use the full
                                    // screen width when it is above 540px, else the width minus
                                    // 50dp. For a 720px screen: type 1 is 720x720, type 2 is
                                    // 720x540, and type 3 swaps these to 540 wide by 720 high.
                                    int bw = 0 , bh = 0 ;
                                    switch(layoutType)
                                    {
                                        case 0:
                                            bw = Util.getDisplayMetrics().widthPixels;
                                            bh = Util.getScreentHeight(this);
                                            break;
                                        case 1:
                                            bw = (Util.getDisplayMetrics().widthPixels>540)?Util.getDisplayMetrics().widthPixels:(Util.getDisplayMetrics().widthPixels-Util.dip2px(50.0F));
                                            bh = (Util.getDisplayMetrics().widthPixels>540)?Util.getDisplayMetrics().widthPixels:(Util.getDisplayMetrics().widthPixels-Util.dip2px(50.0F));
                                            break;
                                        case 2:
                                            bw = (Util.getDisplayMetrics().widthPixels>540)?Util.getDisplayMetrics().widthPixels:(Util.getDisplayMetrics().widthPixels-Util.dip2px(50.0F));
                                            bh = (Util.getDisplayMetrics().widthPixels>540)?Util.getDisplayMetrics().widthPixels*3/4:((Util.getDisplayMetrics().widthPixels-Util.dip2px(50.0F))*3/4);
                                            break;
                                        case 3:
                                            bh = (Util.getDisplayMetrics().widthPixels>540)?Util.getDisplayMetrics().widthPixels:(Util.getDisplayMetrics().widthPixels-Util.dip2px(50.0F));
                                            bw = (Util.getDisplayMetrics().widthPixels>540)?Util.getDisplayMetrics().widthPixels*3/4:((Util.getDisplayMetrics().widthPixels-Util.dip2px(50.0F))*3/4);
                                            break;

                                    }
                                        // Both runnables are posted to the same view, so they run
                                        // in posting order after the current frame, the false one
                                        // first.
                                        LayoutRunnable inRun = new LayoutRunnable(bh, Util.getScreentHeight(this), bw, Util.getDisplayMetrics().widthPixels, false);
                                        overlayContainer.post(inRun);
                                        LayoutRunnable hnRun = new LayoutRunnable(bh, Util.getScreentHeight(this), bw, Util.getDisplayMetrics().widthPixels, true);
                                        overlayContainer.post(hnRun);
                                    // Reset so the next result is handled as layout 0.
                                    layoutType = 0;

                                }
                            }else if(!cropInProgress){
                                layoutFragment.setGravity(Gravity.CENTER);
                                layoutFragment.setBackgroundResource(R.drawable.zenmenia_canvas_bg);

                            }


                        }

                        // Cleared after every accepted result for this request, whatever the
                        // layout.
                        addPhotoButton.setImageDrawable(null);

                    }
                    break;
                case 49:
                    loadFromIntent(data);
                    break;
                case 50:
                    // Builds a type-3 element at sort 0 from the returned "url", with its xml id
                    // taken from the "id" extra.
                    if (data != null && data.getSerializableExtra("url") != null) {
                        PackageInfoBean bean = new PackageInfoBean() ;
                        PackageInfoBean.elelist info_item = bean.new elelist();
                        info_item.setImgurl(data.getStringExtra("url"));
                        info_item.setEletype(3);
                        info_item.setElesort(0) ;
                        info_item.setXmlId(data.getStringExtra("id"));
                        updateGroupView();
                        loadElement(info_item);
                        String packagename;
                        // The last package id may be stored as "pid&isOnline", so "mydiy&0" gives
                        // "mydiy". The group tabs are reset to their first page only for that
                        // package.
                        if (AppPrefs.getLastPackageId().contains("&")) {
                            packagename = AppPrefs.getLastPackageId().split("&")[0];
                        } else {
                            packagename = AppPrefs.getLastPackageId();
                        }
                        Debug.Log("lastPkgId" + packagename + "+" + info_item.imgurl);
                        if (packagename.equals("mydiy")) {
                            loadPackage(0);
                            for (int i = 0; i < fragmentTags.size(); i++) {
                                Debug.Log("mGroupPagerAdapter.getTab(i) instanceof MatterFragment"
                                        + (groupPagerAdapter.findFragment(i) instanceof GroupFragment));
                                if (groupPagerAdapter.findFragment(i) instanceof GroupFragment) {
                                    ((GroupFragment) groupPagerAdapter.findFragment(i)).viewPager.setCurrentItem(0);
                                    ((GroupFragment) groupPagerAdapter.findFragment(i)).showPackage(-2, "mydiy", "", "0");
                                }
                            }
                            bottomPager.setCurrentItem(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Result 40 passes data back to the caller only when it carries "tougao", then resets
            // and closes the screen.
            if (resultCode == 40) {
                if (data != null && data.getExtras().containsKey("tougao")) {
                    setResult(Activity.RESULT_OK, data);
                }
                reset();
                finish();
            } else if (resultCode == 66) {
                handleLaunchIntent(data);
            } else if (resultCode == 222) {
                String path = FileUtil.getSituTempFile(1).getPath();
                String path1 = FileUtil.getSituTempFile(2).getPath();
                Debug.Log("222222222222222222");
                PackageInfoBean bean = new PackageInfoBean() ;
                PackageInfoBean.elelist info_item = bean.new elelist();
                info_item.setImgurl(path);
                info_item.setEletype(3);
                info_item.setElesort(0) ;
                info_item.setXmlId("");
                updateGroupView();
                loadElement(info_item);
                PackageInfoBean.elelist info_item2 = bean.new elelist();
                info_item2.setImgurl(path1);
                info_item2.setEletype(3);
                info_item2.setElesort(0) ;
                info_item2.setXmlId("");
                updateGroupView();
                loadElement(info_item2);
                String packagename;
                if (AppPrefs.getLastPackageId().contains("&")) {
                    packagename = AppPrefs.getLastPackageId().split("&")[0];
                } else {
                    packagename = AppPrefs.getLastPackageId();
                }
                Debug.Log("lastPkgId" + packagename + "+" + info_item.imgurl);
                if (packagename.equals("mydiy")) {
                    loadPackage(0);
                    for (int i = 0; i < fragmentTags.size(); i++) {
                        Debug.Log("mGroupPagerAdapter.getTab(i) instanceof MatterFragment" + (groupPagerAdapter.findFragment(i) instanceof GroupFragment));
                        if (groupPagerAdapter.findFragment(i) instanceof GroupFragment) {
                            ((GroupFragment) groupPagerAdapter.findFragment(i)).viewPager.setCurrentItem(0);
                            ((GroupFragment) groupPagerAdapter.findFragment(i)).showPackage(-2, "mydiy", "", "0");
                        }
                    }
                    bottomPager.setCurrentItem(0);
                }
            }
            // Checked after every result that is not OK. The flag is rewritten to "No" before the
            // reset, so it fires only once.
            if(AppPrefs.getPrefs().getString("ClosePublish","").equals("Clear")){
                Debug.Log("back-->clear1");
                AppPrefs.getPrefs().edit().putString("ClosePublish","No").apply();
                reset();
                finish();
            }
        }
    }

    /**
     * hideGroupRootLayout picks the mode: false opens a package in the bottom pager, true loads
     * one element from the extras.
     */
    public void handleLaunchIntent(Intent actData) {
        if (!actData.getBooleanExtra("hideGroupRootLayout", false)) {
            setMaterialMode(false);
            String pid = actData.getStringExtra("packageId");
            String isOnline = actData.getStringExtra("isOnline");
            int bottomPagerPosition = actData.getIntExtra("position", 0);
            String packageName = "";
            // "0" or an empty id means a local package and falls back to the saved one: "abc&1"
            // gives pid "abc" and isOnline "1", and no "&" gives isOnline "0". A null pid fails
            // both equals calls and is passed on unchanged.
            if ("0".equals(pid) || "".equals(pid)) {//本地
                String str = AppPrefs.getLastPackageId();
                if(str.contains("&")){
                    pid = str.split("&")[0];
                    isOnline = str.split("&")[1];
                }else{
                    pid = str;
                    isOnline = "0" ;
                }
            }
            if (actData.getExtras().containsKey("name")) {
                packageName = actData.getStringExtra("name");
            }
            Debug.Log("packageId" +  pid + "name:"+packageName);
            // Saved before dispatching so that a later local fallback picks up this package.
            AppPrefs.saveLastPackage(pid,isOnline);
            dispatchToFragments(bottomPagerPosition, pid, packageName, isOnline, "");
        } else {
            updateGroupView();
            // "data" wins over "data2". With neither extra, only the group view is refreshed.
            if(actData.hasExtra("data")) {
                PackageInfoBean.elelist elelist = (PackageInfoBean.elelist) actData.getSerializableExtra("data");
                loadElement(elelist);
            }else if(actData.hasExtra("data2")){
                RequestOnLineElement elelist = (RequestOnLineElement) actData.getSerializableExtra("data2");
                showPasterZenmeNia(elelist);
            }
            actData.getIntExtra("dataPosition", 0);

        }
    }  
    
    private TextView searchHint;

	// when set, the element tabs follow the added items and the current folder setting
	public boolean folderWatch = false;

	/**
	 * Adds the Zenmenia carried in "zenmenia_object" to the canvas, then, if folderWatch is set, syncs
	 * the element tabs. Without that extra only the tabs are synced.
	 */
	public void loadFromIntent(Intent intent ){
		if (intent!=null&&null!=intent.getSerializableExtra("zenmenia_object") ) {
			Zenmenia zenmenia = (Zenmenia)intent.getSerializableExtra("zenmenia_object");
			if (zenmenia!=null) {
				Debug.Log(zenmenia.getType()+"leix");
				switch (zenmenia.getType()) {
				case 4:

					break;
				default:


					Bitmap b1 = BitmapFactory.decodeFile(ZipFileUtil.get1080PathByName(zenmenia.getPath()));

					final HSuperImageView hView = new HSuperImageView(this, b1);
					// Types 2 and 3 are text pictures. Type 4 adds nothing to the canvas but still
					// drives the tab sync below.
					if(zenmenia.getType()==3|| Integer.valueOf(zenmenia.getType())==2){
						hView.isTextPic=true;
					}
					hView.setName(zenmenia.getPath());
					hView.setZenmenia(zenmenia);
					hView.setId(nextViewId);
					hView.setOnActionBarClickListener(this);
					// Placement below the canvas top-left corner: x and y each fall in [10, 160]
					// plus a third of the screen width. The scale shrinks the longest side to a
					// third of the screen width, e.g. a 1080 screen and a 360 px side give scale
					// 1.0.
					int max = Math.max(hView.bitmap.getWidth(), hView.bitmap.getHeight());
					int x = (int)Math.round(10 + Math.random() * 150);
					int y =  (int)Math.round(10 + Math.random() * 150);
					Log.d("zenmenia-ZenmeNiaWenziUi", "X轴随机数："+x+"Y轴随机数："+y);
					PointF point = new PointF(x+GlobalApplication.getInstance().screenWidth/3 ,y+GlobalApplication.getInstance().screenWidth/3);
					hView.updateTransform(point, 0,(float)GlobalApplication.getInstance().screenWidth/(float)(max*3));
					// Advanced only after setId, so each added element takes the current value and
					// the next one differs.
					nextViewId++;
					// The new element becomes the selected view on the canvas and the touch target
					// of the edit module below it.
					canvasLayout.setViewSelected(hView, true);
					
					canvasLayout.addView(hView);
					layoutFragment.setTouchView(hView);

					hView.setHiddenIco(false);
					hView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
					});
					hView.setTouchListener(new HSuperImageView.TouchListener() {

						// Touching an element reselects it on both the canvas and the edit module
						// and reattaches this activity as its action bar listener.
						@Override
						public void onTouch(HSuperImageView hSuperImageView) {

							canvasLayout.setViewSelected(hView, true);
							canvasLayout.selectView(hView);
							layoutFragment.markSelection(hView, true);
							layoutFragment.selectView(hView);
							hView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);

						}
					});

					onSelChanged(true);
					onTouchUp(0L);
					break;
				}

				if (folderWatch) {

					// Reload only when a folder is already known and the stored setting names a
					// different one. The color tab then resets to 0. While folderName is null this
					// check is skipped.
					if (this.folderName!=null) {
						String curFolderName = SettingUtil.getSetting_folderName(context);
						if(!curFolderName.equals(this.folderName)){
							colorIndex=0;
							this.folderName=curFolderName;
							new LoadImagesTask(folderName).execute();
						}
					}
					if (GlobalApplication.getInstance().currentTab==1) {
						// Zenmenia type 1–4 maps to tab 0–3; any other type keeps the current tab.
						// The image list is reloaded only when the tab actually changes.
						int old = colorIndex;
						if(zenmenia.getType()==1){
							colorIndex = 0;
						}else if(zenmenia.getType()==2){
							colorIndex = 1;
						}else if(zenmenia.getType()==3){
							colorIndex = 2;
						}else if(zenmenia.getType()==4){
							colorIndex = 3;
						}
						tabStrip.setSelected(colorIndex);
						viewPager.setCurrentItem(colorIndex);
						if(old!=colorIndex){

							new LoadImagesTask(folderName,DownloadTabFragment.currentIndex).execute();
						}

						searchHint.setVisibility(View.GONE);
						horizontalList.setVisibility(View.VISIBLE);
						// selectedType 1 means the local element list is shown, 2 means online
						// search results.
						selectedType=1;
						horizontalList.setSelection(DownloadTabFragment.currentIndex);
					}
				}
			}
		}else{
			if (folderWatch) {

				if (this.folderName!=null) {
					String curFolderName = SettingUtil.getSetting_folderName(context);
					if(!curFolderName.equals(this.folderName)){
						colorIndex=0;
						this.folderName=curFolderName;
						new LoadImagesTask(folderName).execute();
					}
				}
				if (GlobalApplication.getInstance().currentTab==2){
					// Mode 8 shows the second search result set and its hint, every other mode the
					// first. Nothing changes when the matching set is null.
					if (mode!=8) {

						if (GlobalApplication.getInstance().searchBeanFirst!=null){

							searchHint.setVisibility(View.VISIBLE);
							searchHint.setText("搜索："+GlobalApplication.getInstance().sessionToken);
							onlineAdapter = new ZenmeniaOnlineAdapter(context,GlobalApplication.getInstance().searchBeanFirst);
							horizontalList.setVisibility(View.GONE);
							selectedType = 2;

						}
					}else{
						if (GlobalApplication.getInstance().searchBeanSecond!=null) {
							searchHint.setVisibility(View.VISIBLE);
							searchHint.setText("搜索："+GlobalApplication.getInstance().deviceId);
							onlineAdapter = new ZenmeniaOnlineAdapter(context,GlobalApplication.getInstance().searchBeanSecond);
							horizontalList.setVisibility(View.GONE);
							selectedType = 2;
						}
					}
				}else if (GlobalApplication.getInstance().currentTab == 1){
					tabStrip.setSelected(GlobalApplication.getInstance().pageIndex);
					colorIndex = GlobalApplication.getInstance().pageIndex;
					viewPager.setCurrentItem(colorIndex);
					new LoadImagesTask(folderName,DownloadTabFragment.currentIndex).execute();
					// Coming back from search results, the local adapter is put back on the list
					// before it is shown again.
					if(selectedType==2){
						searchHint.setVisibility(View.GONE);
						horizontalList.setAdapter(zenmeniaAdapter);
						horizontalList.setVisibility(View.VISIBLE);
						selectedType = 1;
					}


				}

			}
		}
	}
	/**
	 * Eletype 1 adds nothing to the canvas. For mcorele 0 the first png frame is decoded from the
	 * local gif/png folder; otherwise the 720 image is loaded.
	 */
	public void addOnlineElement(RequestOnLineElement requestOnLineElement) {
		if(requestOnLineElement!=null){
			switch (Integer.valueOf(requestOnLineElement.getEletype())) {
			case 1:
				break;
				default:		
					HSuperImageView hSuperImageView=null;
					if (requestOnLineElement.getMcorele()==0) {

						// Only the first png file name is used, so the list must hold at least one
						// entry.
						hSuperImageView = new HSuperImageView(this, new ImageLoader(this).decodeFile(new File(FileUtil.DEFAULT_DATE_GIF_PNG+requestOnLineElement.getPngfilenameList()[0])));
					}else{
						// load the 720 image instead of the 150 thumbnail
						hSuperImageView = new HSuperImageView(this, new ImageLoader(this).getLocalBitamp(requestOnLineElement.getUrl_720().contains("/150")?requestOnLineElement.getUrl_720().replace("/150", "/720"):requestOnLineElement.getUrl_720()));
						// When the 720 image is not on local storage, the image cache keys are
						// scanned for the first one containing the 720 url, and that cached bitmap
						// is used.
						if (new ImageLoader(this).getLocalBitamp(requestOnLineElement.getUrl_720().contains("/150")?requestOnLineElement.getUrl_720().replace("/150", "/720"):requestOnLineElement.getUrl_720())==null) {
							for (String s : imageCache.getMemoryCache().keys()) {
								if (s.contains(requestOnLineElement.getUrl_720().contains("/150")?requestOnLineElement.getUrl_720().replace("/150", "/720"):requestOnLineElement.getUrl_720())) {
									hSuperImageView = new HSuperImageView(this, imageCache.getMemoryCache().get(s));
									break;
								}
							}
						}else{
							hSuperImageView = new HSuperImageView(this, new ImageLoader(this).getLocalBitamp(requestOnLineElement.getUrl_720().contains("/150")?requestOnLineElement.getUrl_720().replace("/150", "/720"):requestOnLineElement.getUrl_720()));
						}
					}
					if(Integer.valueOf(requestOnLineElement.getEletype())==2){
						hSuperImageView.isTextPic=true;
					}
					hSuperImageView.setName(requestOnLineElement.getUrl_720());
					Debug.Log("111"+requestOnLineElement.getIsonline());
					Debug.Log("111"+requestOnLineElement.getPkgid());
					hSuperImageView.setIsonline(requestOnLineElement.getIsonline());
					hSuperImageView.setMcorele(requestOnLineElement.getMcorele());
					hSuperImageView.setZenmenia3(requestOnLineElement);
					hSuperImageView.setFrametimes(requestOnLineElement.getFrametimes());
					hSuperImageView.setFpngnum(requestOnLineElement.getFpngnum());
					hSuperImageView.setZipname(requestOnLineElement.getZipname());
					hSuperImageView.setPngfilenames(requestOnLineElement.getPngfilenames());
					// An empty or null mcid becomes 0. Any other value must be a decimal integer,
					// or Integer.valueOf throws NumberFormatException.
					hSuperImageView.setMcid("".equals(requestOnLineElement.getMcid())||requestOnLineElement.getMcid()==null?0:Integer.valueOf(requestOnLineElement.getMcid()));
					hSuperImageView.setEletype(requestOnLineElement.getEletype());
					hSuperImageView.setTabid(requestOnLineElement.getEletype());
					hSuperImageView.setGifname(requestOnLineElement.getGifname());
					hSuperImageView.setId(nextViewId);
					hSuperImageView.setPkgId(requestOnLineElement.getPkgid());
					hSuperImageView.setOnActionBarClickListener(this);

					int max = Math.max(hSuperImageView.bitmap.getWidth(), hSuperImageView.bitmap.getHeight());
					int x = (int)Math.round(10 + Math.random() * 150);
					int y =  (int)Math.round(10 + Math.random() * 150);
					Log.d("zenmenia-ZenmeNiaWenziUi", "X轴随机数："+x+"Y轴随机数："+y);
					PointF point = new PointF(x+GlobalApplication.getInstance().screenWidth/3 ,y+GlobalApplication.getInstance().screenWidth/3);
					hSuperImageView.updateTransform(point, 0,(float)GlobalApplication.getInstance().screenWidth/(float)(max*3));
					nextViewId++;
					canvasLayout.setViewSelected(hSuperImageView, true);
					if(currentStep!=18)canvasLayout.addViewAnimated(hSuperImageView);
					else{
						canvasLayout.addView(hSuperImageView);
					}
					layoutFragment.setTouchView(hSuperImageView);

					hSuperImageView.setHiddenIco(false);
					hSuperImageView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
					});
					hSuperImageView.setTouchListener(new HSuperImageView.TouchListener() {

						@Override
						public void onTouch(HSuperImageView hSuperImageView) {
							
							canvasLayout.setViewSelected(hSuperImageView, true);
							canvasLayout.selectView(hSuperImageView);
							layoutFragment.markSelection(hSuperImageView, true);
							layoutFragment.selectView(hSuperImageView);
							
							hSuperImageView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
						}
					});
					((ImageView) findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_mirro);
					onSelChanged(true);
					onTouchUp(0L);
					break;
			}
			if (folderWatch) {

				if (this.folderName!=null) {
					String curFolderName = SettingUtil.getSetting_folderName(context);
					if(!curFolderName.equals(this.folderName)){
						colorIndex=0;
						this.folderName=curFolderName;
						new LoadImagesTask(folderName).execute();
					}
				}
				if (GlobalApplication.getInstance().currentTab==1) {
					int old = colorIndex;
					if(requestOnLineElement.getEletype()==3){
						colorIndex = 0;
					}else if(requestOnLineElement.getEletype()==1){
						colorIndex = 1;
					}else if(requestOnLineElement.getEletype()==1){
						colorIndex = 2;
					}else if(requestOnLineElement.getEletype()==1){
						colorIndex = 3;
					}
					tabStrip.setSelected(colorIndex);
					viewPager.setCurrentItem(colorIndex);
					if(old!=colorIndex){

						new LoadImagesTask(folderName,DownloadTabFragment.currentIndex).execute();
					}
					searchHint.setVisibility(View.GONE);
					horizontalList.setVisibility(View.VISIBLE);
					selectedType=1;
					horizontalList.setSelection(DownloadTabFragment.currentIndex);
				}
			}
		}
	}
	/**
	 * Same flow as addOnlineElement, but for a package element list entry; the bitmap loader
	 * depends on isonline.
	 */
	public void addElelist(PackageInfoBean.elelist elelist) {
		if(elelist!=null){
			switch (Integer.valueOf(elelist.getEletype())) {
			case 1:
				break;
				default:		
					HSuperImageView hSuperImageView=null;
					if (elelist.getMcorele()==0) {

						hSuperImageView = new HSuperImageView(this, new ImageLoader(this).decodeFile(new File(FileUtil.DEFAULT_DATE_GIF_PNG+elelist.getPngfilenameList()[0])));
					}else{
						// load the 720 image instead of the 150 thumbnail
						hSuperImageView = new HSuperImageView(this, elelist.getIsonline()==1?(new ImageLoader(this).getLocalPngBitmap(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())):(new ImageLoader(this).getLocalBitamp(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())));
						// Fallback to the image cache, matched by a key containing the 720 url;
						// the first match wins.
						if (new ImageLoader(this).getLocalBitamp(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())==null) {
							for (String s : imageCache.getMemoryCache().keys()) {
								Debug.Log("s:"+s);
								if (s.contains(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())) {
									hSuperImageView = new HSuperImageView(this, imageCache.getMemoryCache().get(s));
									break;
								}
							}
						}else{
							hSuperImageView = new HSuperImageView(this, elelist.getIsonline()==1?(new ImageLoader(this).getLocalPngBitmap(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())):(new ImageLoader(this).getLocalBitamp(elelist.getImgurl().contains("/150")?elelist.getImgurl().replace("/150", "/720"):elelist.getImgurl())));
						}
					}
					if(Integer.valueOf(elelist.getEletype())==2){
						hSuperImageView.isTextPic=true;
					}
					// Slashes in the xml id are replaced so the name holds no path separators,
					// e.g. "a/b" becomes "a-b". Without an xml id the image url is the name.
					hSuperImageView.setName(!"".equals(elelist.getXmlId())&&elelist.getXmlId()!=null?elelist.getXmlId().replace("/","-"):elelist.getImgurl());
					Debug.Log("1112"+elelist.getIsonline());
					hSuperImageView.setIsonline(elelist.getIsonline());
					hSuperImageView.setMcorele(elelist.getMcorele());
					hSuperImageView.setZenmenia2(elelist);
					hSuperImageView.setFrametimes(elelist.getFrametimes());
					hSuperImageView.setFpngnum(elelist.getFpngnum());
					hSuperImageView.setZipname(elelist.getZipname());
					hSuperImageView.setPngfilenames(elelist.getPngfilenames());
					// Empty, null and the literal text "null" all map to 0. Any other value must
					// parse as an integer.
					hSuperImageView.setMcid(!"".equals(elelist.getMcid())&&elelist.getMcid()!=null&&!"null".equals(elelist.getMcid())?Integer.valueOf(elelist.getMcid()):0);
					hSuperImageView.setEletype(elelist.getEletype());
					hSuperImageView.setTabid(elelist.getEletype());
					hSuperImageView.setGifname(elelist.getGifname());
					hSuperImageView.setId(nextViewId);
					hSuperImageView.setPkgId(elelist.getPkgid());
					Debug.Log("ele:"+elelist.getPkgid());
					hSuperImageView.setOnActionBarClickListener(this);

					int max = Math.max(hSuperImageView.bitmap.getWidth(), hSuperImageView.bitmap.getHeight());
					int x = (int)Math.round(10 + Math.random() * 150);
					int y =  (int)Math.round(10 + Math.random() * 150);
					Log.d("zenmenia-ZenmeNiaWenziUi", "X轴随机数："+x+"Y轴随机数："+y);
					PointF point = new PointF(x+GlobalApplication.getInstance().screenWidth/3 ,y+GlobalApplication.getInstance().screenWidth/3);
					hSuperImageView.updateTransform(point, 0,(float)GlobalApplication.getInstance().screenWidth/(float)(max*3));
					nextViewId++;
					canvasLayout.setViewSelected(hSuperImageView, true);
					if(currentStep!=18)canvasLayout.addViewAnimated(hSuperImageView);
					else{
						canvasLayout.addView(hSuperImageView);
					}
					layoutFragment.setTouchView(hSuperImageView);

					hSuperImageView.setHiddenIco(false);
					hSuperImageView.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
					});
					hSuperImageView.setTouchListener(new HSuperImageView.TouchListener() {

						@Override
						public void onTouch(HSuperImageView hSuperImageView) {
							
							canvasLayout.setViewSelected(hSuperImageView, true);
							canvasLayout.selectView(hSuperImageView);
							layoutFragment.markSelection(hSuperImageView, true);
							layoutFragment.selectView(hSuperImageView);
							
							hSuperImageView.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
						}
					});
					((ImageView) findViewById(R.id.toolsJxClick1)).setImageResource(R.drawable.tools_mirro);
					onSelChanged(true);
					onTouchUp(0L);
					break;
			}
			if (folderWatch) {

				if (this.folderName!=null) {
					String curFolderName = SettingUtil.getSetting_folderName(context);
					if(!curFolderName.equals(this.folderName)){
						colorIndex=0;
						this.folderName=curFolderName;
						new LoadImagesTask(folderName).execute();
					}
				}
				if (GlobalApplication.getInstance().currentTab==1) {
					int old = colorIndex;
					if(elelist.getEletype()==3){
						colorIndex = 0;
					}else if(elelist.getEletype()==1){
						colorIndex = 1;
					}else if(elelist.getEletype()==1){
						colorIndex = 2;
					}else if(elelist.getEletype()==1){
						colorIndex = 3;
					}
					tabStrip.setSelected(colorIndex);
					viewPager.setCurrentItem(colorIndex);
					if(old!=colorIndex){

						new LoadImagesTask(folderName,DownloadTabFragment.currentIndex).execute();
					}
					searchHint.setVisibility(View.GONE);
					horizontalList.setVisibility(View.VISIBLE);
					selectedType=1;
					horizontalList.setSelection(DownloadTabFragment.currentIndex);
				}
			}
		}
	}

	/**
	 * Authority checks for document URIs. A null authority never matches; uri itself must not be
	 * null.
	 */
	public static boolean isExternalStorageUri(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	public static boolean isDownloadsUri(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	public static boolean isMediaUri(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}


	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
	private boolean fourthTabVisible = false;

	public interface SimpleCallback {
		void onCallback();
	}

	public interface SimpleListener {
		void onEvent();
	}

	public static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_data";
		String[] projection = { column };
		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	public boolean layoutMeasured = false;
	@Override
	public boolean onPreDraw() {
		if(!layoutMeasured){
		System.out.println("工具条高度PreDraw：" + toolsLayout.getHeight() + "---"
				+ Util.dip2px(150));
		if (toolsLayout.getHeight() >= Util.dip2px(150)) {
			int toolcount = toolsLayout.getHeight() - Util.dip2px(15);
			toolsLayout.setVisibility(View.GONE);
			scrollLayout.setVisibility(View.GONE);
			horizontalList = (HorizontalListView) findViewById(R.id.imageGly);
			folderName = SettingUtil.getSetting_folderName(context);
			colorIndex = 0;
			new LoadImagesTask(folderName).execute();
			LinearLayout.LayoutParams hlp = (LinearLayout.LayoutParams) firstListView.getLayoutParams();
			hlp.setMargins(Util.dip2px(6), 0, Util.dip2px(6), 0);
			firstListView.setLayoutParams(hlp);

			LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) filterList.getLayoutParams();
			lp3.setMargins(Util.dip2px(6), 0, Util.dip2px(6), 0);
			filterList.setLayoutParams(lp3);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftBar.getLayoutParams();
			lp.height = Util.dip2px(54);

			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) rightBar.getLayoutParams();
			lp2.height = Util.dip2px(54);
		}
		layoutMeasured = true;
	}
		return true;
	}



		HashMap<String, PackageInfoBean.elelist> elementsByUrl = new HashMap<String, PackageInfoBean.elelist>();
		
	public void loadElement(final PackageInfoBean.elelist currentElement2) {
				new Thread(new Runnable() {

					@Override
					public void run() {
                      if(currentElement2.getMcorele() == 0){
    					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("acname", "yxs2_gifmc_detail"));
						params.add(new BasicNameValuePair("v1", currentElement2.getMcid()));
						HttpSender sender = new HttpSender(HttpFactory.getInstance()
								.getHttpClient(), 0, params, null, false, true,
								new HttpCallbackReturnString() {
							@Override
							public void onReceive(String responseString,
									String... tag) {
								final GifInfoBean entity = new Gson()
										.fromJson(responseString, GifInfoBean.class);
								updateFpngNum(entity.getFpngnum());
								currentElement2.setFpngnum(entity.getFpngnum());
								currentElement2.setZipname(entity.getZipname());
								currentElement2.setPngfilenames(entity.getPngfilenames());
								currentElement2.setFrametimes(entity.getFrametimes());
								elementsByUrl.put(currentElement2.getZipname(), currentElement2);
		                        if(new File(FileUtil.DEFAULT_DATE_GIF_PNG+entity.getPngfilenameList()[0]).exists()){
		                        	LoadSuccessRunnable runnable = new LoadSuccessRunnable(
													currentElement2.getZipname());
											AppState.handler.post(runnable);
		                        	
		                        }else{
		                           for (String str : imageCache.getMemoryCache().keys()) {
										if (str.contains(currentElement2.imgurl)) {
											imagePath = str;
										}
									}
							ProgressViewRunnable runnable2 = new ProgressViewRunnable(
									currentElement2.getZipname());
							AppState.handler.post(runnable2);

									HttpSender sender2 = new HttpSender(HttpFactory.getInstance()
											.getHttpClient(), currentElement2.getZipname(), null, null, false, false,
											new HttpCallbackReturnByte() {
										@Override
										public void onReceive(byte[] responseData,
												String... tag) {
										new File(FileUtil.DEFAULT_DATE_GIF_PNG).mkdirs();
											ZipFileUtil.UnZipFolder(ZenmeNiaWenziUi.this, new ByteArrayInputStream(responseData), FileUtil.DEFAULT_DATE_GIF_PNG);
										    LoadSuccessRunnable runnable = new LoadSuccessRunnable(
													currentElement2.getZipname());
											AppState.handler.post(runnable);
											
										}

										@Override
										public void onFail(byte[] responseData,
												String... tag) {
											NetworkErrorRunnable runnable = new NetworkErrorRunnable(
													currentElement2.getZipname());
											AppState.handler.post(runnable);
											
										}
										}, ZenmeNiaWenziUi.this, currentElement2.getMcid());
										sender2.setShowException(false);
										HttpFactory.getInstance().execRequest(sender2);
		                        }
									
								
							}

							@Override
							public void onFail(String responseString,
									String... tag) {
								
							}
							
						}, ZenmeNiaWenziUi.this, new String[] { "1" });
						sender.setShowException(false);
						HttpFactory.getInstance().execRequest(sender);
				
                      }else{
                    	  updateFpngNum(0);
                    	  elementsByUrl.put(currentElement2.getImgurl(), currentElement2);
                    	  
                    	String  imgpath = currentElement2.getImgurl() ;
                    	if (currentElement2.getEletype() == 1
                    			&& currentElement2.getIsonline() == 0) {
                    		switch (layoutType) {
                    		case 0:
                    			imgpath += "_b";
                    			break;
                    		case 3:
                    			imgpath += "_s";
                    			break;
                    		case 2:
                    			imgpath += "_m";
                    			break;
                    		}
                    	}
            		   
            		   // Store cached bitmaps matching this element in the file cache
            		   for (String lse : imageCache.getMemoryCache().keys()) {
            			   if(lse.contains(currentElement2.getIsonline() == 0 ?imgpath.replace("/150", "/720"):imgpath)){
            					Bitmap bitmap = imageCache.getMemoryCache().get(lse);
            					if(bitmap != null){
            				  try {
                                  FileOutputStream out = new FileOutputStream(new FileCache(ZenmeNiaWenziUi.this).getFile(currentElement2.getIsonline() == 0 ?imgpath.replace("/150", "/720"):imgpath).getPath());
                                  bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            				  } catch (FileNotFoundException e) {
            					e.printStackTrace();
            				}
            				  }
            			   }
            			}
            		   
            		   if(currentElement2.getIsonline() == 1){
            		   if (imageLoader.getLocalPngBitmap(currentElement2.getIsonline() == 0 ?imgpath.replace("/150", "/720"):imgpath) != null) {
                    		   LoadSuccessRunnable runnable = new LoadSuccessRunnable(currentElement2.getImgurl());
  	   	                       AppState.handler.post(runnable);
                    	  
                      }else{
     						for (String key : imageCache.getMemoryCache().keys()) {
     							if (key.contains(currentElement2.getIsonline() == 0? imgpath:currentElement2.imgurl)) {
     								imagePath = key;
     							}
     						}
     						ProgressViewRunnable runnable = new ProgressViewRunnable(currentElement2.getImgurl());
			            	AppState.handler.post(runnable);
			            	boolean downok = false;
			            	if(currentElement2.getIsonline() == 1){
			            		downok = imageLoader.getBitmapWritePng(imgpath.replace("/150", "/720")) != null;
			 				}else{
			 					downok =  imageLoader.getBitmap(imgpath.replace("/150", "/720")) != null;
			 				}
	     					if (downok) {
	     						LoadSuccessRunnable runnable2 = new LoadSuccessRunnable(currentElement2.getImgurl());
		     	            	AppState.handler.post(runnable2);
	     					} else {
	     							// Report the failed image to the server
	     							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
									params.add(new BasicNameValuePair("acname", "yxs3_img_err"));
									params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginUserId()));
									params.add(new BasicNameValuePair("v1", currentElement2.getImgurl()));
									params.add(new BasicNameValuePair("v2", HttpFactory.ErrorCode));
									HttpSender sender = new HttpSender(HttpFactory.getInstance()
											.getHttpClient(), 0, params, null, false, true,
											new HttpCallbackReturnString() {
										@Override
										public void onReceive(String responseString,
												String... tag) {
										}

										@Override
										public void onFail(String responseString,
												String... tag) {
											
										}
										
									}, ZenmeNiaWenziUi.this, new String[] { "1" });
									sender.setShowException(false);
									HttpFactory.getInstance().execRequest(sender);
	     						
	     						NetworkErrorRunnable runnable2 = new NetworkErrorRunnable(
	     								currentElement2.getImgurl());
	     						AppState.handler.post(runnable2);
	     					}
   					 }
            		}else{
            			
            			if (imageLoader.getLocalBitamp(currentElement2.getIsonline() == 0 ?imgpath.replace("/150", "/720"):imgpath) != null) {
                      	  LoadSuccessRunnable runnable = new LoadSuccessRunnable(currentElement2.getImgurl());
                         	AppState.handler.post(runnable);
                      }else{
         						for (String key : imageCache.getMemoryCache().keys()) {
         							if (key.contains(currentElement2.getIsonline() == 0? imgpath:currentElement2.imgurl)) {
         								imagePath = key;
         							}
         						}
			            			 ProgressViewRunnable runnable = new ProgressViewRunnable(currentElement2.getImgurl());
			 		            	AppState.handler.post(runnable);
	         						boolean downok = false;
			            	if(currentElement2.getIsonline() == 1){
			            		downok = imageLoader.getBitmapWritePng(imgpath.replace("/150", "/720")) != null;
			 				}else{
			 					downok =  imageLoader.getBitmap(imgpath.replace("/150", "/720")) != null;
			 				}
	     					if (downok) {
	     						 LoadSuccessRunnable runnable2 = new LoadSuccessRunnable(currentElement2.getImgurl());
	 		     		          AppState.handler.post(runnable2);
	     					} else {
	     						
	     						 NetworkErrorRunnable runnable2 = new
	     						 NetworkErrorRunnable(
	     						 currentElement2.getImgurl());
	     						 AppState.handler.post(runnable2);
	     					}}
            		}
                	  
                      }
                      
    				}
				}).start();
			

	}
	
	 @Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
		
		@Override
		public void onPageSelected(int position) {
			  currentPage = position;
				Debug.Log(position+"aaaaaaaaaaaaa");
				switch (position) {
				case 0:
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search_icon);
					break;
				case 1:
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setTextColor(Color.parseColor("#373737"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search_icon);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					break;
				case 2:
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#373737"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search_icon);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					break;
				case 3:
			    	if (fourthTabVisible) {
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#373737"));
					previewImage.setImageResource(R.drawable.tab_search_icon);
					}else{
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search);
					}
					break;
				case 4:
					tabBar.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					subtitleText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					previewImage.setBackgroundResource(R.drawable.zenmenia_tab_normal);
					countText.setBackgroundResource(R.drawable.zenmenia_tab_press);
					hintText.setTextColor(Color.parseColor("#999999"));
					subtitleText.setTextColor(Color.parseColor("#999999"));
					countText.setTextColor(Color.parseColor("#999999"));
					previewImage.setImageResource(R.drawable.tab_search);
					break;
				}
		}
		
	


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long arg3) {
            if (selectedType == 2) {
            	openElement((RequestOnLineElement) adapterView.getAdapter()
    					.getItem(index));
            	return;
			}else{
            currentElement = (PackageInfoBean.elelist) adapterView.getAdapter()
					.getItem(index);
           if(currentElement.getMcorele() != 0 || arg3 != -1){
			Debug.Log("url1:"+ new Gson().toJson(currentElement));
           loadElement(currentElement);
		 }
            }

	}
	
	private String getFileName(RequestOnLineElement remote) {
    	int idx = remote.getUrl_720().lastIndexOf("/") + 1;
		String name = remote.getUrl_720().substring(idx,
				remote.getUrl_720().length());
		return name;
    }
    
    // Derives the element type from the marker in the file name
    private int getElementType(RequestOnLineElement remote){
    	int t = 1;
    	   if (remote.getUrl_720().contains("_cj_")) {
				t = 4;
			} else if (remote.getUrl_720().contains("_js_")) {
				t = 1;
			} else if (remote.getUrl_720().contains("_dj_")) {
				t = 2;
			} else if (remote.getUrl_720().contains("_db_")) {
				t = 3;
			}
    	
    	return t;
	}
    
	private void openElement(final RequestOnLineElement remote) {
		File destDir = new File(
				FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD_ELEMENT);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File dest = new File(
				FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD_ELEMENT + getFileName(remote));
		if (dest.exists()) {
			Zenmenia e = new Zenmenia(getElementType(remote), dest.getPath());
			addZenmenia(e);
		} else {
			loadingDialog2 = new LoadingDialog(context, R.style.dialog,
					"请稍候…");
			loadingDialog2.show();
			HttpDownUtil.getInstance(context).downFileByAsyncTask(
					remote.getUrl_720(), "/." + "我的下载" + "/"
							+ getFileName(remote));
			HttpDownUtil.setListener(new HttpDownUtil.DownStateListener() {

				@Override
				public void onProgress(int progressValue) {

				}

				@Override
				public void onDownSuccess(String localPath) {
					loadingDialog2.dismiss();

					File f = new File(
							FileUtil.DEFAULT_DATA_BASEPATH_DOWNLOAD_ELEMENT
									+ getFileName(remote));
					Zenmenia e = new Zenmenia(getElementType(remote), f.getPath());
					addZenmenia(e);
				}

				@Override
				public void onDownFail() {
					loadingDialog2.dismiss();
				}

			});

		}
	}

	private static final String TAG = "zenmenia-ZenmeNiaWenziUi";
	private final static String ACNAME_TEXTONLINE_FLAG = "yxs6_textonline_flag";
	HSuperImageView superImageView;

	public int textMode = 0;
	public boolean gifChanged = false;
	boolean gifPending = false;
	boolean gifFinished = false;

    private void addZenmenia(Zenmenia a) {
		// Type 4 adds no sticker. Its only effect is to tag addPhotoButton with true when the path
		// is anything other than "xiangji".
		if(a.getType() == 4){
            if (!a.getPath().equals("xiangji")) {
                addPhotoButton.setTag(true);
            }
        } else {
			final HSuperImageView sticker = new HSuperImageView(this, BitmapFactory.decodeFile(ZipFileUtil.get1080PathByName(a.getPath())));
			// Types 2 and 3 are flagged as text pictures. Every other type, except 4, is added as
			// a plain sticker.
			if(a.getType() == 3 || new Integer(a.getType())==2){
				sticker.isTextPic = true;
			}
			sticker.setName(a.getPath());
			sticker.setId(nextViewId);
			// Scale is screenWidth / (longest side * 3), so the longest side ends up one third of
			// the screen width. Example: 1080-wide screen and a 540x360 bitmap give 1080 / 1620 ≈
			// 0.667, so the 540 side becomes 360.
			int maxh = Math.max(sticker.bitmap.getWidth(), sticker.bitmap.getHeight());
			// Each offset is Math.random()*150+10 rounded, which gives 10 to 160. Both x and y
			// start from screenWidth/3, so on a 1080 screen the centre lands between 370 and 520
			// on each axis.
			int randomx = (int) Math.round(new Double(Math.random()*150+10));
			int randomy = (int) Math.round(new Double(Math.random()*150+10));
			Log.d(TAG, "X轴随机数："+randomx
						+"Y轴随机数："+randomy);
			sticker.updateTransform(
					new PointF(GlobalApplication.getInstance().screenWidth/3+ randomx,GlobalApplication.getInstance().screenWidth/3 + randomy),
					0f,
					(float) GlobalApplication.getInstance().screenWidth / (maxh*3));
			
			// nextViewId is static, so ids keep counting up across all instances in the process
			// and every added sticker gets its own id, starting from 1000.
			nextViewId ++;
			// The sticker is marked selected before it is added to the canvas, and
			// onSelectionChanged runs after, so it reads the new selection.
			canvasLayout.setViewSelected(sticker, true);
			canvasLayout.addView(sticker);
			layoutFragment.setTouchView(sticker);
			sticker.setHiddenIco(false);
			onSelChanged(canvasLayout.hasCurrSelView());
			// 点击事件
			sticker.setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener(){});
			sticker.setTouchListener(new HSuperImageView.TouchListener(){

				@Override
				public void onTouch(HSuperImageView view) {
					canvasLayout.setViewSelected(sticker, true);
					canvasLayout.selectView(sticker);
					layoutFragment.markSelection(sticker, true);
					layoutFragment.selectView(sticker);
					sticker.setOnActionBarClickListener(ZenmeNiaWenziUi.this);
				}
			});
			
        }
    }

	public void sucaiClick1(View v){
        GlobalApplication.getInstance().currentTab = 0;
        setMaterialMode(false);
		// If called on the UI thread, runOnUiThread runs saveDraft at once; from any other thread
		// it is posted.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				saveDraft();
			}
		});
	}
	
	public void sucaiClick2(View v){
        // Tab 0 is never stored from this path; 0 becomes 1. sucaiClick1 is the path that sets tab
        // 0.
        if (selectedType == 0) {
            selectedType = 1;
        }
        GlobalApplication.getInstance().currentTab = selectedType;
        GlobalApplication.getInstance().pageIndex = colorIndex;
        setMaterialMode(false);
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				saveDraft();
			}
		});
		
	}

	/**
	 * Same steps as sucaiClick2, run when the scroll view reaches its bottom.
	 */
	@Override
	public void onReachBottom() {
        if (selectedType == 0) {
            selectedType = 1;
        }
        GlobalApplication.getInstance().currentTab = selectedType;
        GlobalApplication.getInstance().pageIndex = colorIndex;
        setMaterialMode(false);
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                saveDraft();
            }
        });
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.typeface_style:
			firstListView.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.VISIBLE);
			colorListView2.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			refreshFontAdapter();
			resetTabStyle((TextView) v, 0);
			// textMode values set here: 1 style, 3 typeface, 2 color, 4 effect.
			textMode = 1;
			break;
		// Unlike typeface_style, this case leaves textMode unchanged.
		case R.id.typeface_style1:
			firstListView.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.VISIBLE);
			colorListView2.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			refreshFontAdapter();
			resetTabStyle((TextView) v, 0);
			break;
		case R.id.typeface_typeface1:
		case R.id.typeface_typeface:
			firstListView.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.VISIBLE);
			colorListView2.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			refreshOnlineFontAdapter();
			resetTabStyle((TextView) v, 2);
			textMode = 3;
			break;
		case R.id.typeface_color1:
		case R.id.typeface_color:
			loadingText.setVisibility(View.GONE);
			emptyTip.setVisibility(View.GONE);
			firstListView.setVisibility(View.GONE);
			filterList.setVisibility(View.GONE);
			colorListView.setVisibility(View.VISIBLE);
			colorListView2.setVisibility(View.VISIBLE);
			bottomOptions.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.GONE);
			refreshColorAdapter();
			resetTabStyle((TextView) v, 1);
			textMode = 2;
			break;
		case R.id.typeface_effct1:
		case R.id.typeface_effct:
			loadingText.setVisibility(View.GONE);
			emptyTip.setVisibility(View.GONE);
			firstListView.setVisibility(View.GONE);
			filterList.setVisibility(View.GONE);
			colorListView2.setVisibility(View.GONE);
			bottomOptions.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.VISIBLE);
			updateStrokeShadowIcons();
			resetTabStyle((TextView) v, 3);
			textMode = 4;
			break;
		case R.id.wenzi_gif:
			switchWenziMode(R.id.wenzi_gif);
			break;
		case R.id.wenzi_normal:
			switchWenziMode(R.id.wenzi_normal);
			break;
			/* 文字变换弹出面板按钮 */
		case R.id.transparent_layout:
		case R.id.transparent_layout1:
			toggleTransparent();
			break;
		case R.id.stroke_w_layout:
			toggleWhiteText();
			break;
		case R.id.stroke_w_layout1:
			toggleWhiteTextIndicator();
			break;
		case R.id.shadow_layout:
			togglePenBlack();
			break;
		case R.id.shadow_layout1:
			togglePenBlackIndicator();
			break;
		case R.id.stroke_b_layout:
			toggleBlackText();
			break;
		case R.id.stroke_b_layout1:
			toggleBlackTextIndicator();
			break;
			/* 底部按钮 */
		case R.id.tab0_layout:
		case R.id.tab0RBtn:
			bottomPager.setCurrentItem(0, false);
			break;
		case R.id.tab1RBtn:
			bottomPager.setCurrentItem(1, false);
			break;
		case R.id.tab2RBtn:
			bottomPager.setCurrentItem(2, false);
			break;
		// tab3RBtn opens page 4 and tab4RBtn opens page 3.
		case R.id.tab3RBtn:
			bottomPager.setCurrentItem(4, false);
			break;
		case R.id.tab4RBtn:
			bottomPager.setCurrentItem(3, false);
			break;
		}
	}
	
	/**
	 * canSend doubles as the mode flag: true means normal mode, false means GIF mode. Each branch
	 * acts only when leaving the other mode, so tapping the tab that is already active does
	 * nothing.
	 */
	private void switchWenziMode(int id){
		switch (id) {
		case R.id.wenzi_gif:
			if(canSend){
				// bindListeners2 runs only while gifMaker is still null, not on every switch into
				// GIF mode.
				if(gifMaker == null){
					bindListeners2();
				}
				canSend = false;
				normalTab.setBackgroundResource(R.drawable.zenmenia_tab_normal);
				gifTab.setBackgroundResource(R.drawable.zenmenia_tab_press);
				normalTab.setTextColor(Color.parseColor("#373737"));
				gifTab.setTextColor(Color.parseColor("#999999"));
				showTextEditor();
				findViewById(R.id.wenzi_gif_part).setVisibility(View.VISIBLE);
				findViewById(R.id.wenzi_normal_part).setVisibility(View.GONE);
				findViewById(R.id.type_layout_gif).setVisibility(View.VISIBLE);
				findViewById(R.id.type_layout_normal).setVisibility(View.GONE);
			}
			break;
		default:
			if(canSend){
				return;
			}
			canSend = true;
			gifTab.setBackgroundResource(R.drawable.zenmenia_tab_normal);
			normalTab.setBackgroundResource(R.drawable.zenmenia_tab_press);
			gifTab.setTextColor(Color.parseColor("#373737"));
			normalTab.setTextColor(Color.parseColor("#999999"));
			findViewById(R.id.wenzi_gif_part).setVisibility(View.GONE);
			findViewById(R.id.wenzi_normal_part).setVisibility(View.VISIBLE);
			findViewById(R.id.type_layout_gif).setVisibility(View.GONE);
			findViewById(R.id.type_layout_normal).setVisibility(View.VISIBLE);
			resetState2();
			break;
		}
	}

	private void toggleTransparent(){
		// If either icon is hidden, both are shown, so the two icons always end up with the same
		// visibility. With no current image only the icons change.
		if(transparentIcon1.getVisibility() == View.GONE || transparentIcon2.getVisibility() == View.GONE){
			transparentIcon1.setVisibility(View.VISIBLE);
			transparentIcon2.setVisibility(View.VISIBLE);
			if (getCurrentImage() != null) {
				getCurrentImage().setTransparent(1);
			}
		}else{
			transparentIcon1.setVisibility(View.GONE);
			transparentIcon2.setVisibility(View.GONE);
			if (getCurrentImage() != null) {
				getCurrentImage().setTransparent(0);
			}
		}
	}

	private void resetTabStyle(TextView tvSelected, int type) {
		tabColor.setBackgroundResource(0);
		tabTypeface.setBackgroundResource(0);
		tabEffect.setBackgroundResource(0);
		confirmButton.setBackgroundResource(0);

		tabColor.setTextColor(getResources().getColor(R.color.color_b9aaa1));
		tabTypeface.setTextColor(getResources().getColor(R.color.color_b9aaa1));
		tabEffect.setTextColor(getResources().getColor(R.color.color_b9aaa1));
		confirmButton.setTextColor(getResources().getColor(R.color.color_b9aaa1));
	}

	private void loadOnlineFonts(final boolean sendFlag) {

		new AsyncTask<Void, RequestOnlineFontBean, RequestOnlineFontBean>(){

			protected RequestOnlineFontBean doInBackground(Void... arg0) {
				RequestOnlineFontBean font_success_onlinefont = null;
				// The cached JSON in AppPrefs wins over the network. The server is asked only
				// while the stored string is empty. user must already be set, or this background
				// call throws.
				if (!"".equals(AppPrefs.getOnlineFontJson())) {
					Gson gson = new Gson();
					font_success_onlinefont = gson.fromJson(AppPrefs.getOnlineFontJson(), RequestOnlineFontBean.class);
				} else {
					font_success_onlinefont = HttpServer.getOnlineTextPlan(user.getUserid());
				}
				return font_success_onlinefont;
			};

			protected void onPostExecute(final RequestOnlineFontBean result) {
				if (ResponseValidator.isValid(result)) {
					// Only a non-empty list is cached, so an empty server result is fetched again
					// next time.
					if (result.getList().size() > 0) {
						Gson gson = new Gson();
						AppPrefs.setOnlineFontJson(gson.toJson(result));
					}
					if (sendFlag) {
						// The status request goes out only when sendFlag is true. Otherwise the
						// result is validated and cached, but the lists are not filled here.
						ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("acname", ACNAME_TEXTONLINE_FLAG));
						if (GlobalApplication.getLoginBean() != null) {
							nameValuePairs.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean().getUser_id()));
						} else {
							// A user who is not logged in is sent as userid "2".
							nameValuePairs.add(new BasicNameValuePair("userid", "2"));
						}
						HttpSender sender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameValuePairs, null, false, true, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String response, String... y) {
								JSONObject object;
                                try {
                                    object = new JSONObject(response);
									// If the response is not valid JSON or has no "status",
									// fontStatus keeps its previous value. The check below then
									// uses that old value.
									fontStatus = object.getInt("status");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Status 0 shows the lock icon and narrows firstListView to 65dp.
								if (fontStatus == 0) {
									findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
									firstListView.getLayoutParams().width = Util.dip2px(65);
								}
								List<RequestOnlineFont> font_online = result.getList();
								RequestOnlineFont mRequestOnlineFont = new RequestOnlineFont();
								// An empty font is inserted at index 0, so the first list entry
								// has no font data. It is inserted into the result's own list, not
								// a copy.
								font_online.add(0, mRequestOnlineFont);
								fontAdapter = new TypefaceAdapter(context, font_online);
								firstListView.setAdapter(fontAdapter);
								firstListView.setOnItemClickListener(fontItemClickListener);
								// Both lists share one adapter and one click listener.
								filterList.setAdapter(fontAdapter);
								filterList.setOnItemClickListener(fontItemClickListener);
								if (loadingText.getVisibility() != View.GONE) {
									loadingText.setVisibility(View.GONE);
								}
								if (emptyTip.getVisibility() != View.GONE) {
									emptyTip.setVisibility(View.GONE);
								}
							}

							@Override
							public void onFail(String response, String... y) {
								// On failure fontStatus is not touched. The lists are still filled
								// from the validated result, so fonts appear even when the status
								// call fails.
								if (fontStatus == 0) {
									findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
									firstListView.getLayoutParams().width = Util.dip2px(65);
								}
								List<RequestOnlineFont> font_online = result.getList();
								RequestOnlineFont mRequestOnlineFont = new RequestOnlineFont();
								font_online.add(0, mRequestOnlineFont);
								fontAdapter = new TypefaceAdapter(context, font_online);
								firstListView.setAdapter(fontAdapter);
								firstListView.setOnItemClickListener(fontItemClickListener);
								filterList.setAdapter(fontAdapter);
								filterList.setOnItemClickListener(fontItemClickListener);
								if (loadingText.getVisibility() != View.GONE) {
									loadingText.setVisibility(View.GONE);
								}
								if (emptyTip.getVisibility() != View.GONE) {
									emptyTip.setVisibility(View.GONE);
								}
							}
						}, ZenmeNiaWenziUi.this, new String[]{""});
						HttpFactory.getInstance().execRequest(sender);
					}
				}
			};

		}.execute();
	}

	private void initColorAdapter() {
		List<RequestOnlineFont> list = new ArrayList<RequestOnlineFont>();
		RequestOnlineFont colorItem0 = new RequestOnlineFont();
		RequestOnlineFont colorItem1 = new RequestOnlineFont();
		RequestOnlineFont colorItem2 = new RequestOnlineFont();
		RequestOnlineFont colorItem3 = new RequestOnlineFont();
		RequestOnlineFont colorItem4 = new RequestOnlineFont();
		RequestOnlineFont colorItem5 = new RequestOnlineFont();
		RequestOnlineFont colorItem6 = new RequestOnlineFont();
		RequestOnlineFont colorItem7 = new RequestOnlineFont();
		RequestOnlineFont colorItem8 = new RequestOnlineFont();
		RequestOnlineFont colorItem9 = new RequestOnlineFont();
		RequestOnlineFont colorItem10 = new RequestOnlineFont();
		RequestOnlineFont colorItem11 = new RequestOnlineFont();
		RequestOnlineFont colorItem12 = new RequestOnlineFont();
		new RequestOnlineFont();
		// The first color, black, starts out selected.
		colorItem0.setSelected(true);
		colorItem0.setFont_color("#000000");
		colorItem1.setFont_color("#999999");
		colorItem2.setFont_color("#cc0000");
		colorItem3.setFont_color("#ff6600");
		colorItem4.setFont_color("#ffcc00");
		colorItem5.setFont_color("#cccc00");
		colorItem6.setFont_color("#4ab800");
		colorItem7.setFont_color("#00b8b7");
		colorItem8.setFont_color("#00aad7");
		colorItem9.setFont_color("#0057d7");
		colorItem10.setFont_color("#9b00d7");
		colorItem11.setFont_color("#FF40C8");
		colorItem12.setFont_color("#FF83C6");
		list.add(colorItem0);
		list.add(colorItem1);
		list.add(colorItem2);
		list.add(colorItem3);
		list.add(colorItem4);
		list.add(colorItem5);
		list.add(colorItem6);
		list.add(colorItem7);
		list.add(colorItem8);
		list.add(colorItem9);
		list.add(colorItem10);
		// colorItem12 is added before colorItem11, so the last two list entries are #FF83C6 then
		// #FF40C8.
		list.add(colorItem12);
		list.add(colorItem11);
		colorAdapter = new TypefaceColorAdapter1(context, list);

	}

	String text = "";

	public boolean gifHeader = false;
	int counter = 0;

	/**
	 * This dismisses the dialog, so it has to be posted to the main thread.
	 */
	Runnable wechatMissingTask = new Runnable() {
		@Override
		public void run() {
			Util.showTip("未安装微信", false);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	};

	/**
	 * Dismisses the progress dialog, removes the overlay stored under the key
	 * and tells the user the network failed.
	 */
	public class NetworkFailTask implements Runnable {
		String key;

		public NetworkFailTask(String key) {
			this.key = key;
		}

		@Override
		public void run() {
			// Removing the view touches the UI, so this must run on the main thread. If the key is
			// not in overlayViews, only the dialog and the tip are handled.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (overlayViews.containsKey(key)) {
				overlayContainer.removeView(overlayViews.get(key));
				overlayViews.remove(key);
			}
			Util.showTip("网络不给力T_T，呆会试试", false);
		}
	}

	public interface ActionListener {
		void onAction();
	}

	public interface FinishListener {
		void onFinish();
	}

	/**
	 * Not-logged-in users are sent with the user id "2". If parsing throws, the exception is
	 * swallowed before templates is cleared, and onFail does nothing, so a failed request leaves
	 * the template list as it was.
	 */
	private void loadBulletScreenTemplates() {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("acname", "yxs6_bullet_screen"));
		params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
		final HttpCallback.HttpCallbackReturnString callbackReturnString = new HttpCallback.HttpCallbackReturnString() {
			
			@Override
			public void onReceive(String json, String... arg1) {
				try {
				HttpResultListBean<WenZiTemp> result = new Gson().fromJson(json,new TypeToken<HttpResultListBean<WenZiTemp>>(){}.getType());
				templates.clear();
				templates.addAll(result.getList());
				tempAdapter.notifyDataSetChanged();
				}catch (Exception e) {
				}
			}
			
			@Override
			public void onFail(String arg0, String... arg1) {

			}
		};

		HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params,
				null, false, true, callbackReturnString, this, "");
		HttpFactory.getInstance().execRequest(httpSender);
	
	} // 4:3背景
private void refreshFontList(){
	loadFonts(true);
}

	private void loadFonts(boolean isCache) {
		if(Util.hasIntent()){
			new AsyncTask<Void, Void, RequestOnlineFontBean>() {

				@Override
				protected RequestOnlineFontBean doInBackground(Void[] params) {
					// This runs off the UI thread, and user must already be set because
					// getUserid() is called on it without a null check.
					RequestOnlineFontBean result = HttpServer.getOnlineWenZiText(user.getUserid());

					
					return result;
				}

				@Override
				protected void onPostExecute(RequestOnlineFontBean result) {
					refreshFont(result);
				}

				protected void refreshFont(RequestOnlineFontBean result) {
					// An invalid result ends the flow here, so the font list, the lock and the
					// loading text are all left untouched.
					if (ResponseValidator.isValid(result)) {
						final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("acname", "yxs6_textonline_flag"));
						params.add(new BasicNameValuePair("userid", GlobalApplication.getLoginBean() != null ? GlobalApplication.getLoginBean().getUser_id() : "2"));
						final HttpCallback.HttpCallbackReturnString callbackReturnString = new HttpCallback.HttpCallbackReturnString() {
							
							@Override
							public void onReceive(String arg0, String... arg1) {
								// The raw response is cached before parsing, so onFail can fall
								// back to it later even if it turns out not to be valid JSON.
								AppPrefs.getPreferences().edit().putString("wenzi_style", arg0).apply();
								try {
									JSONObject json = new JSONObject(arg0);
										// If the body has no integer "status", fontStatus keeps
										// its previous value.
										fontStatus = json.getInt("status");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A status of 0 shows the lock overlay and narrows firstListView
								// to 65dp.
								if(fontStatus == 0){
									findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
									firstListView.getLayoutParams().width = Util.dip2px(65);
								}
								// This modifies the list held by result in place.
								List<RequestOnlineFont> list = result.getList();
								// empty entry at the head of the list
								list.add(0, new RequestOnlineFont());
								fontAdapter = new TypefaceAdapter(
										context, list);
								firstListView.setAdapter(fontAdapter);
								firstListView
										.setOnItemClickListener(fontItemClickListener);
								filterList.setAdapter(fontAdapter);
								filterList
										.setOnItemClickListener(fontItemClickListener);
								

								if (loadingText.getVisibility() != View.GONE) {
									loadingText.setVisibility(View.GONE);
								}
								if (emptyTip.getVisibility() != View.GONE) {
									emptyTip.setVisibility(View.GONE);
								}
								
							}
							
							@Override
							public void onFail(String arg0, String... arg1) {
								// Any cached value that parses as JSON unlocks the fonts by
								// setting fontStatus to 1. The cached "status" itself is not read.
								// An unparseable cache leaves fontStatus unchanged.
								String wenzi_Style = AppPrefs.getPreferences().getString("wenzi_style", "");
								if (!"".equals(wenzi_Style)) {
									try {
										new JSONObject(wenzi_Style);
										fontStatus = 1;
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(fontStatus == 0){
										findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
										firstListView.getLayoutParams().width = Util.dip2px(65);
									}
									List<RequestOnlineFont> list = result.getList();
									list.add(0, new RequestOnlineFont());
									fontAdapter = new TypefaceAdapter(
											context, list);
									firstListView.setAdapter(fontAdapter);
									firstListView
											.setOnItemClickListener(fontItemClickListener);
									filterList.setAdapter(fontAdapter);
									filterList
											.setOnItemClickListener(fontItemClickListener);
									

									if (loadingText.getVisibility() != View.GONE) {
										loadingText.setVisibility(View.GONE);
									}
									if (emptyTip.getVisibility() != View.GONE) {
										emptyTip.setVisibility(View.GONE);
									}
								}else{
									// With no cache, the lock text is replaced by a network
									// message, but only while the fonts are still locked.
									if(fontStatus == 0){
										findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
										firstListView.getLayoutParams().width = Util.dip2px(65);
										((TextView)findViewById(R.id.texttype_lock)).setText("网络不好，在线字体未加载。");
									}
									List<RequestOnlineFont> list = result.getList();
									list.add(0, new RequestOnlineFont());
									fontAdapter = new TypefaceAdapter(
											context, list);
									firstListView.setAdapter(fontAdapter);
									firstListView
											.setOnItemClickListener(fontItemClickListener);
									filterList.setAdapter(fontAdapter);
									filterList
											.setOnItemClickListener(fontItemClickListener);
									

									if (loadingText.getVisibility() != View.GONE) {
										loadingText.setVisibility(View.GONE);
									}
									if (emptyTip.getVisibility() != View.GONE) {
										emptyTip.setVisibility(View.GONE);
									}
								}
							}
						};
						
						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, params, null, false, true, callbackReturnString, ZenmeNiaWenziUi.this,"");
						HttpFactory.getInstance().execRequest(httpSender);
					}
				}

			}.execute();
		

		}else{
			((TextView)findViewById(R.id.texttype_lock)).setText("手机没网了，在线字体不能使用。");
			if(fontStatus == 0){
				findViewById(R.id.texttype_lock).setVisibility(View.VISIBLE);
				firstListView.getLayoutParams().width = Util.dip2px(65);
			}
			List<RequestOnlineFont> list = new ArrayList<RequestOnlineFont>();
			list.add(0, new RequestOnlineFont());
			fontAdapter = new TypefaceAdapter(
					context, list);
			firstListView.setAdapter(fontAdapter);
			firstListView.setOnItemClickListener(fontItemClickListener);
			

			if (loadingText.getVisibility() != View.GONE) {
				loadingText.setVisibility(View.GONE);
			}
			if (emptyTip.getVisibility() != View.GONE) {
				emptyTip.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Does nothing while fontAdapter is null. An empty list triggers a reload instead of a rebind.
	 */
	private void refreshFontAdapter() {
		if (fontAdapter != null) {
			if (FileUtil.isEmpty(fontAdapter.getList())) {
				loadingText.setText("在加载在线样式...");
				emptyTip.setText("在加载在线样式...");
				emptyTip.setVisibility(View.VISIBLE);
				loadOnlineFonts(true);
			} else {

				firstListView.setAdapter(fontAdapter);

				firstListView
						.setOnItemClickListener(fontItemClickListener);

				filterList.setAdapter(fontAdapter);
				filterList
						.setOnItemClickListener(fontItemClickListener);

				if (loadingText.getVisibility() != View.GONE) {
					loadingText.setVisibility(View.GONE);
				}
				if (emptyTip.getVisibility() != View.GONE) {
					emptyTip.setVisibility(View.GONE);
				}
				if (getCurrentImage() != null)
					fontAdapter.changeSelect(getCurrentImage().onlineFont, false, getCurrentImage().isOnlineText);
				fontAdapter.notifyDataSetChanged();
			}
		}
	}

	private void refreshColorAdapter() {
		// Without a current image, neither colour list is rebound. Both lists share one adapter,
		// so one changeSelect updates both.
		if (getCurrentImage() != null) {
			colorAdapter.changeSelect(getCurrentImage().textColor);
			colorListView.setAdapter(colorAdapter);
			colorListView
					.setOnItemClickListener(colorItemClickListener);
			colorListView2.setAdapter(colorAdapter);
			colorListView2
					.setOnItemClickListener(colorItemClickListener);
		}
	}

	private void refreshOnlineFontAdapter() {
		if (fontAdapterAlt != null) {
			if (FileUtil.isEmpty(fontAdapterAlt.getList())) {
				loadingText.setText("在加载在线字体...");
				emptyTip.setText("在加载在线字体...");
				emptyTip.setVisibility(View.VISIBLE);
				loadOnlineFonts(true);
			} else {
				firstListView.setAdapter(fontAdapterAlt);
				firstListView
						.setOnItemClickListener(styleItemClickListener);

				filterList.setAdapter(fontAdapterAlt);
				filterList
						.setOnItemClickListener(styleItemClickListener);

				if (loadingText.getVisibility() != View.GONE) {
					loadingText.setVisibility(View.GONE);
				}
				if (emptyTip.getVisibility() != View.GONE) {
					emptyTip.setVisibility(View.GONE);
				}
				if (getCurrentImage() != null)
					fontAdapterAlt.changeSelect(getCurrentImage().onlineFont,
							true, getCurrentImage().isOnlineText);
				fontAdapterAlt.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The template and font requests are asynchronous, so their lists fill in after this method
	 * returns, while the colour list is bound at once.
	 */
	private void resetTextPanel() {
		 loadBulletScreenTemplates();
		 initColorAdapter();
		refreshFontList();
		resetTabStyle(confirmButton, 0);
		firstListView.setVisibility(View.VISIBLE);
		filterList.setVisibility(View.VISIBLE);

		bottomOptions.setVisibility(View.GONE);
		bottomPanel.setVisibility(View.GONE);
		if (getCurrentImage() != null) {
			colorAdapter.changeSelect(getCurrentImage().textColor);
		}

		colorListView.setAdapter(colorAdapter);
		colorListView
				.setOnItemClickListener(colorItemClickListener);

	}

	/**
	 * check attributes of current image and update stroke-shadow for toggle
	 * buttons.
	 */
	private void updateStrokeShadowIcons() {
		// Every indicator is hidden first and then only the ones matching the image are shown, so
		// no indicator from the previous image stays visible. Each effect drives a button and its
		// indicator as a pair.
		if (getCurrentImage() != null) {
			strokeWhiteIcon.setVisibility(View.GONE);
			blackTextButton.setVisibility(View.GONE);
			blackPenButton.setVisibility(View.GONE);

			strokeWhiteIconB.setVisibility(View.GONE);
			blackTextIndicator.setVisibility(View.GONE);
			blackPenIndicator.setVisibility(View.GONE);
			transparentIcon1.setVisibility(View.GONE);
			transparentIcon2.setVisibility(View.GONE);
			if (getCurrentImage() != null) {
				if (!getCurrentImage().isOnlineText) {
					// For local text, mbIndex 2 means a white stroke and 1 a black stroke. A
					// yyFlag of 1 shows the shadow pen.
					if (getCurrentImage().mbIndex == 2) {
						strokeWhiteIcon.setVisibility(View.VISIBLE);
						strokeWhiteIconB.setVisibility(View.VISIBLE);
					} else if (getCurrentImage().mbIndex == 1) {
						blackTextButton.setVisibility(View.VISIBLE);
						blackTextIndicator.setVisibility(View.VISIBLE);
					}
					if (getCurrentImage().yyFlag == 1) {
						blackPenButton.setVisibility(View.VISIBLE);
						blackPenIndicator.setVisibility(View.VISIBLE);
					}
					if (getCurrentImage().transparent !=0) {
						transparentIcon1.setVisibility(View.VISIBLE);
						transparentIcon2.setVisibility(View.VISIBLE);
					}
				} else {
					// For online text, the stroke colour is compared as an exact, case-sensitive
					// string, so any other spelling of white or black shows neither icon.
					if (getCurrentImage().onlineFont.getFont_stroke_color()
							.equals("#FFFFFF")) {
						strokeWhiteIcon.setVisibility(View.VISIBLE);
						strokeWhiteIconB.setVisibility(View.VISIBLE);
					} else
						if (getCurrentImage().onlineFont.getFont_stroke_color()
								.equals("#000000")) {
							blackTextButton.setVisibility(View.VISIBLE);
							blackTextIndicator.setVisibility(View.VISIBLE);
						}
					if (!TextUtils.isEmpty(getCurrentImage().onlineFont
							.getFont_shadow_color())) {
						blackPenButton.setVisibility(View.VISIBLE);
						blackPenIndicator.setVisibility(View.VISIBLE);
					}
					if (getCurrentImage().onlineFont.getFontTransparent() !=0) {
						transparentIcon1.setVisibility(View.VISIBLE);
						transparentIcon2.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Switches the canvas to the next aspect ratio and resizes it.
	 */
	public void changeScale(View view) {
		layoutFragment.setGravity(Gravity.CENTER);
		layoutFragment.setBackgroundResource(R.drawable.zenmenia_canvas_bg);
		Debug.Log("layoutType" + layoutType);
		int canvasWidth;
		int canvasHeight;
		int frameHeight;
		int frameWidth;
		// layoutType is static, so the current ratio is shared by every instance in the process.
		// The cycle is 0→2, 1→2, 2→3 and 3→1. Any other value leaves every size at 0.
		switch (layoutType) {
		case 0:
			frameWidth = Util.getDisplayMetrics().widthPixels;
			frameHeight = Util.getScreentHeight(this);
			canvasHeight = Util.getDisplayMetrics().widthPixels * 3 / 4;
			canvasWidth = Util.getDisplayMetrics().widthPixels;
			((ImageView) view).setImageResource(R.drawable.canvas_43);
			layoutType = 2;
			break;
		case 1:
			Debug.Log("mBgPath43" + bgPath43);
			// Screens up to 540px wide lose 50dp from the base width. The ×3/4 is applied before
			// dividing, so the result truncates: a 1081px base gives 3243/4 = 810.
			if (Util.getDisplayMetrics().widthPixels <= 540) {
				frameWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				frameHeight = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				canvasHeight = (Util.getDisplayMetrics().widthPixels - Util.dip2px(50)) * 3 / 4;
				canvasWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
			} else {
				// With a 1080px width, this gives a 1080×1080 frame and a 1080×810 canvas.
				frameWidth = Util.getDisplayMetrics().widthPixels;
				frameHeight = Util.getDisplayMetrics().widthPixels;
				canvasHeight = Util.getDisplayMetrics().widthPixels * 3 / 4;
				canvasWidth = Util.getDisplayMetrics().widthPixels;
			}
			((ImageView) view).setImageResource(R.drawable.canvas_34);
			layoutType = 2;
			Debug.Log("s332");
			break;
		case 2:
			if (Util.getDisplayMetrics().widthPixels <= 540) {
				frameWidth = (Util.getDisplayMetrics().widthPixels - Util.dip2px(50)) * 3 / 4;
				frameHeight = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				canvasHeight = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				canvasWidth = (Util.getDisplayMetrics().widthPixels - Util.dip2px(50)) * 3 / 4;
			} else {
				// With a 1080px width, this gives an 810×1080 frame and an 810×1080 canvas.
				frameWidth = Util.getDisplayMetrics().widthPixels * 3 / 4;
				frameHeight = Util.getDisplayMetrics().widthPixels;
				canvasWidth = Util.getDisplayMetrics().widthPixels * 3 / 4;
				canvasHeight = Util.getDisplayMetrics().widthPixels;
			}
			((ImageView) view).setImageResource(R.drawable.canvas_111);
			layoutType = 3;
			Debug.Log("s222");
			break;
		case 3:
			if (Util.getDisplayMetrics().widthPixels <= 540) {
				frameWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				frameHeight = (Util.getDisplayMetrics().widthPixels - Util.dip2px(50)) * 3 / 4;
				canvasHeight = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
				canvasWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(50);
			} else {
				// With a 1080px width, this gives a 1080×810 frame and a 1080×1080 canvas.
				frameWidth = Util.getDisplayMetrics().widthPixels;
				frameHeight = Util.getDisplayMetrics().widthPixels * 3 / 4;
				canvasHeight = Util.getDisplayMetrics().widthPixels;
				canvasWidth = Util.getDisplayMetrics().widthPixels;
			}
			((ImageView) view).setImageResource(R.drawable.canvas_43);
			layoutType = 1;
			Debug.Log("s21");
			Debug.Log("mBgPath1" + backPhonePath);
			break;
		default:
			canvasWidth = 0;
			canvasHeight = 0;
			frameHeight = 0;
			frameWidth = 0;
			break;
		}
		// The arguments are passed in the order frame height, canvas width, frame width, canvas
		// height. Posting defers the resize until the container has processed its current work.
		LayoutRunnable resizeTask = new LayoutRunnable(frameHeight, canvasWidth, frameWidth, canvasHeight, false);
		overlayContainer.post(resizeTask);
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
    public void onScrollSnap(int position) {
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
     * Reopens the popup and refreshes groups, then moves the pager and tab strip back to
     * selectedIndex.
     */
    public void backClick(View v) {
        showPopupWindows();
        updateGroupView();
        viewPager.setCurrentItem(selectedIndex);
        tabStrip.setSelected(selectedIndex);
    }
	String inputText = "";

	/**
	 * 更新搜索视图
	 */
	public void updateGroupView() {
		fontLoaded = false;

		int mGroupPosition = 0;
		mGroupPosition = currentPage;
		Debug.Log("mGroupPosition:" + mGroupPosition + "+" + GlobalApplication.getInstance().searchBeanFirst);

		// Mode 8 reads the second search bean and every other mode reads the first. The search
		// list replaces the tab list only on page 3 when results exist.
		if(mode != 8){
			if (mGroupPosition == 3 && GlobalApplication.getInstance().searchBeanFirst != null && GlobalApplication.getInstance().searchBeanFirst.getElements().size() > 0) {
				searchResults.clear();
				searchResults.addAll(GlobalApplication.getInstance().searchBeanFirst.getElements());
				searchAdapter.notifyDataSetChanged();
				findViewById(R.id.tabslayout1).setVisibility(View.GONE);
				findViewById(R.id.searchTxt1).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.searchTxt1)).setText("搜索“" + currentPath + "”");
				((TextView) findViewById(R.id.title_name1)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.title_name)).setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
				horizontalList.setVisibility(View.GONE);


			} else {
				((TextView) findViewById(R.id.title_name1)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.title_name)).setVisibility(View.VISIBLE);
				findViewById(R.id.tabslayout1).setVisibility(View.VISIBLE);
				findViewById(R.id.searchTxt1).setVisibility(View.GONE);
				searchList.setVisibility(View.GONE);
				horizontalList.setVisibility(View.VISIBLE);
			}
		}else{

			if (mGroupPosition == 3 && GlobalApplication.getInstance().searchBeanSecond != null && GlobalApplication.getInstance().searchBeanSecond.getElements().size() > 0) {
				searchResults.clear();
				searchResults.addAll(GlobalApplication.getInstance().searchBeanSecond.getElements());
				searchAdapter.notifyDataSetChanged();
				findViewById(R.id.tabslayout1).setVisibility(View.GONE);
				findViewById(R.id.searchTxt1).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.searchTxt1)).setText("搜索“" + currentPath + "”");
				((TextView) findViewById(R.id.title_name1)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.title_name)).setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
				horizontalList.setVisibility(View.GONE);


			} else {
				((TextView) findViewById(R.id.title_name1)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.title_name)).setVisibility(View.VISIBLE);
				findViewById(R.id.tabslayout1).setVisibility(View.VISIBLE);
				findViewById(R.id.searchTxt1).setVisibility(View.GONE);
				searchList.setVisibility(View.GONE);
				horizontalList.setVisibility(View.VISIBLE);
			}
		}

		// Hides the matter panel with its exit animations, but only when it is currently shown.
		if (matterLayout.findViewById(R.id.matter).getVisibility() == View.VISIBLE) {

			matterLayout.findViewById(R.id.matter).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slide_down_out));
			matterLayout.findViewById(R.id.matter).setVisibility(View.GONE);
			matterLayout.findViewById(R.id.matter_bg).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_alpha_exit2));
			matterLayout.findViewById(R.id.matter_bg).setVisibility(View.GONE);
		}
		
		 // Applies only from API 15 on. From API 19 the sticky immersive flag is added,
		 // and older levels use low profile instead. Exceptions are only printed.
		 try {
	            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	            	int uiOptions = 5894;
	                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	                	uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                        | View.SYSTEM_UI_FLAG_FULLSCREEN
		                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	                }else{
	                	uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
	                }
	                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
	                        uiOptions);
	            }
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
	}

	/**
	 * 加载素材包
	 * @param tabIndex
	 */
	public void loadPackage(final int tabIndex) {

		String IsOnLine = "0";
		String mPackageid = "";
		// The selected package is stored as "id&flag" or as a bare id, and a bare id keeps flag
		// "0". For example "12&2" gives id "12" and flag "2", and its cached info is read under
		// the key "122".
		if (AppPrefs.getSelectedPackage().contains("&")) {
			mPackageid = AppPrefs.getSelectedPackage().split("&")[0];
			IsOnLine = AppPrefs.getSelectedPackage().split("&")[1];
		} else {
			mPackageid = AppPrefs.getSelectedPackage();
		}
		Debug.Log("zhaopian" + mPackageid);
		if ("2".equals(IsOnLine)) {
			tabStrip.setSelectedTextColor(0xff99cc00);
			tabStrip.setUnderlineColor(0xff99cc00);
			tabStrip.setDividerColor(0xff99cc00);
			tabStrip.setIndicatorColor(0xff99cc00);
			tabStrip.setTextColor(0xff999999);
			findViewById(R.id.tabs_line).setBackgroundColor(0xff99cc00);

		} else if ("1".equals(IsOnLine)) {
			tabStrip.setSelectedTextColor(0xff66ccff);
			tabStrip.setUnderlineColor(0xff66ccff);
			tabStrip.setDividerColor(0xff66ccff);
			tabStrip.setIndicatorColor(0xff66ccff);
			tabStrip.setTextColor(0xff999999);
			findViewById(R.id.tabs_line).setBackgroundColor(0xff66ccff);

		} else {
			tabStrip.setSelectedTextColor(0xffffcc00);
			tabStrip.setUnderlineColor(0xffffcc00);
			tabStrip.setDividerColor(0xffffcc00);
			tabStrip.setIndicatorColor(0xffffcc00);
			tabStrip.setTextColor(0xff999999);
			findViewById(R.id.tabs_line).setBackgroundColor(0xffffcc00);
		}
		packageInfo = new Gson().fromJson(AppPrefs.getPackageInfo(mPackageid+IsOnLine), new TypeToken<PackageInfoBean>() {
		}.getType());

		// Cached package info is used only when it parsed and the "matter" flag is unset. A set
		// flag forces the network path, and the flag is cleared only when the detail request
		// succeeds.
		if (!(packageInfo == null || packageInfo.getElelist().size() < 0) && !AppPrefs.getFlag("matter")) {

			tabList.clear();
			tabList.addAll(packageInfo.getTablist());
			matterAdapter.notifyDataSetChanged();
			tabStrip.notifyDataSetChanged();
			tabStrip.setSelected(tabIndex);

			AppPrefs.saveSelectedTab(mode, tabIndex);

			viewPager.setCurrentItem(tabIndex);
			buildElementsForTab(tabIndex);
			elementAdapter.notifyDataSetChanged();
			Debug.Log("1:" + packageInfo.getPkgtitle());
			setTitle(packageInfo.getPkgtitle());
			// The two built-in package titles keep the current cover, and every other package
			// loads its icon as the cover.
			if(!getResources().getString(R.string.used_paster).equals(packageInfo.getPkgtitle())&&!getResources().getString(R.string.sf_paster).equals(packageInfo.getPkgtitle())){
				loadCover(packageInfo.getPkgico());
			}

			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);
		} else {
			// Tools packages are cached under mode - 100, so mode 1 uses "-99" and mode 8 uses
			// "-92". The network path runs when that cache is empty or the "matter" flag is set.
			if ("".equals(AppPrefs.getToolsPackages(mode - 100 + "")) || AppPrefs.getFlag("matter")) {
				List nameList = new ArrayList();
				// In mode 8 the GIF variant of this action name is requested.
				nameList.add(new BasicNameValuePair("acname", mode==8?"yxs2_toolsgifpkg":"yxs2_toolspkg"));
				nameList.add(new BasicNameValuePair("type", mode + ""));
				HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList, null, false, false, new HttpCallback.HttpCallbackReturnString() {

					@Override
					public void onReceive(String response, String... args) {
						// The follow-up list and detail requests start only after this first list
						// arrives, and they then run independently. The detail can therefore
						// update the screen before the merged list is saved.
						final ToolsPkgBean toolPkgBeans = new Gson().fromJson(response, new TypeToken<ToolsPkgBean>() {
						}.getType());


						List nameList = new ArrayList();
						nameList.add(new BasicNameValuePair("acname", "yxs3_toolspkg"));
						nameList.add(new BasicNameValuePair("type", mode + ""));
						HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList, null, false, false, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String response, String... arg1) {
								ToolsPkgBean toolPkgBeans2 = new Gson().fromJson(response, new TypeToken<ToolsPkgBean>() {
								}.getType());
								// Entries from the second list response are appended after the
								// first one's. The merge is saved only when it holds at least one
								// package, so an empty result never replaces an earlier cache.
								toolPkgBeans.getList().addAll(toolPkgBeans2.getList());
								toolPkgBeans.getList2().addAll(toolPkgBeans2.getList2());

								if(toolPkgBeans.getList().size() > 0){
									AppPrefs.saveToolsPackages(new Gson().toJson(null == toolPkgBeans ? toolPkgBeans2 : toolPkgBeans), mode -100+"");
								}



							}

							@Override
							public void onFail(String response, String... arg1) {

							}
						}, ZenmeNiaWenziUi.this, new String[]{"yxs2_toolspkg"});

						HttpFactory.getInstance().execRequest(httpSender);

						List nameList2 = new ArrayList();
						nameList2.add(new BasicNameValuePair("acname", mode==8?"yxs2_tooldefgifpkg_detail":"yxs4_tooldefpkg_detail"));
						nameList2.add(new BasicNameValuePair("type", mode + ""));
						HttpSender httpSender2 = new HttpSender(HttpFactory.getInstance().getHttpClient(), 0, nameList2, null, false, false, new HttpCallback.HttpCallbackReturnString() {

							@Override
							public void onReceive(String response, String... args) {

								// The detail response becomes the current package, is cached under
								// pkgid + isonline and is made the selected package. The next call
								// can then take the cached branch, unless the "matter" flag is set
								// again.
								packageInfo = new Gson().fromJson(response, new TypeToken<PackageInfoBean>() {
								}.getType());
								AppPrefs.savePackageInfo(response, packageInfo.getPkgid() + packageInfo.getIsonline());

								AppPrefs.setSelectedPackage(packageInfo.getPkgid(),  packageInfo.getIsonline() + "");
								tabList.clear();
								tabList.addAll(packageInfo.getTablist());
								matterAdapter.notifyDataSetChanged();
								tabStrip.notifyDataSetChanged();
								tabStrip.setSelected(tabIndex);

								AppPrefs.saveSelectedTab(mode, tabIndex);

								viewPager.setCurrentItem(tabIndex);
								buildElementsForTab(tabIndex);
								elementAdapter.notifyDataSetChanged();

								setTitle(packageInfo.getPkgtitle());

								if(!getResources().getString(R.string.used_paster).equals(packageInfo.getPkgtitle())&&!getResources().getString(R.string.sf_paster).equals(packageInfo.getPkgtitle())){
									loadCover(packageInfo.getPkgico());
								}

								loadingImage.clearAnimation();
								loadingImage.setVisibility(View.GONE);
								AppPrefs.setFlag("matter", false);
							}

							@Override
							public void onFail(String response, String... arg1) {

							}
						}, ZenmeNiaWenziUi.this, new String[]{"yxs2_packageinfo_detail"});
						HttpFactory.getInstance().execRequest(httpSender2);



					}

					@Override
					public void onFail(String response, String... arg1) {

					}
				}, this, new String[]{"yxs2_toolspkg"});
				HttpFactory.getInstance().execRequest(httpSender);
			} else {

				// Builds the screen from cached data only, using the first package of the cached
				// list. Any failure, such as an empty list or missing info, is swallowed, and the
				// loading image then stays visible.
				try {
					String respon = AppPrefs.getToolsPackages(mode - 100 + "");
					ToolsPkgBean toolPkgBeans = new Gson().fromJson(respon, new TypeToken<ToolsPkgBean>() {
					}.getType());
					String respon2 = AppPrefs.getPackageInfo(toolPkgBeans.getList().get(0).getPackageId()+ toolPkgBeans.getList().get(0).getIsonline());
					packageInfo = new Gson().fromJson(respon2, new TypeToken<PackageInfoBean>() {
					}.getType());
					tabList.clear();
					tabList.addAll(packageInfo.getTablist());
					matterAdapter.notifyDataSetChanged();
					tabStrip.notifyDataSetChanged();
					tabStrip.setSelected(tabIndex);

					AppPrefs.saveSelectedTab(mode, tabIndex);

					viewPager.setCurrentItem(tabIndex);
					buildElementsForTab(tabIndex);
					elementAdapter.notifyDataSetChanged();

					setTitle(packageInfo.getPkgtitle());

					if(!getResources().getString(R.string.used_paster).equals(packageInfo.getPkgtitle())&&!getResources().getString(R.string.sf_paster).equals(packageInfo.getPkgtitle())){
						loadCover(packageInfo.getPkgico());
					}

					loadingImage.clearAnimation();
					loadingImage.setVisibility(View.GONE);

				} catch (Exception e) {
				}

			}
		}

	}

	private void buildElementsForTab(int tabIndex) {
		currentElements.clear();
		for (final PackageInfoBean.elelist elelist : packageInfo.getElelist()) {
			// Keeps only the elements whose tab id matches the tab at tabIndex. An out-of-range
			// index yields an empty list, and a non-numeric tab id throws NumberFormatException.
			if (packageInfo.getTablist().size() > tabIndex && Integer.valueOf(elelist.getTabid() + "").intValue() == packageInfo.getTablist().get(tabIndex).getTabid()) {
				currentElements.add(elelist);
			}
		}
	}

	public void loadCover(String imgUrl) {
		Debug.Log("ürl:"+imgUrl);
		// Only an exact empty string selects the bundled cover, and any other value, null
		// included, goes to the image loader.
		if ("".equals(imgUrl)) {
			contentImage.setImageResource(R.drawable.cover);
		} else {

			imageCache.displayImage(imgUrl, contentImage, GlobalApplication.getInstance().plainOptionsAlt);
		}

	}

	public void setCoverResource(int res) {

		contentImage.setImageResource(res);
	}

	public void setTitle(String title) {
		Debug.Log(title);
		((TextView) findViewById(R.id.title_name)).setText(title);
	}

	/**
	 * Only GroupFragment pages are touched. Each one is moved to its first page before it receives
	 * the new group data, and the bottom pager then returns to page 0.
	 */
	public void dispatchToFragments(int position, String words, String style, String length, String id2) {
		for (int i = 0; i < fragmentTags.size(); i++) {
			if (groupPagerAdapter.findFragment(i) instanceof GroupFragment) {
				((GroupFragment) groupPagerAdapter.findFragment(i)).viewPager.setCurrentItem(0);
				((GroupFragment) groupPagerAdapter.findFragment(i)).updateGroup(position, words, style, length, id2);
			}
		}

		bottomPager.setCurrentItem(0);

	}

	private boolean hasOverlays() {
		return !overlayViews.isEmpty();
	}

	private void removeOverlays() {
		for (Map.Entry<String, RelativeLayout> view : overlayViews.entrySet()) {
			final String url = view.getKey();
			overlayContainer.removeView(overlayViews.get(url));
		}
	}
	private boolean canOperate = true;

	/**
	 * A pending save turns the next call into a one-time no-op and clears the flag.
	 */
	private void updateToolbarVisibility(boolean edition) {
		if (hasPendingSave) {
			hasPendingSave = false;
			return;
		}
		if (edition) {
			bottomActionLayout.setVisibility(View.VISIBLE);

			scrollLayout.setVisibility(View.GONE);
		} else {
			bottomActionLayout.setVisibility(View.GONE);
			hintImage.setVisibility(View.GONE);
			bottomActionLayout.setVisibility(View.VISIBLE);

			scrollLayout.setVisibility(View.GONE);
			Debug.Log("s33");
		}

	}

	public void updateText(View view) {
	}

	private void resetState() {
	}

	/**
	 * The bitmap is recycled on the calling thread and the files are deleted on a background
	 * thread. A font file equal to currentGifPath is kept when the caller asked for a result, and
	 * failures are ignored file by file.
	 */
	private void deleteTempFiles() {
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 删除无用文件

				for (String key : fontNameMap.keySet()) {
					try {
						String name = fontNameMap.get(key);
						if (!StringUtils.isEmpty(currentGifPath) && currentGifPath.equals(name) && getIntent().getBooleanExtra("needResult", false)) {
							continue;
						}
						File file1 = new File(name);
						if (file1 != null && file1.exists()) {
							file1.delete();
						}
					} catch (Exception e) {

					}
				}

				for (String key : colorNameMap.keySet()) {
					try {
						String name = colorNameMap.get(key);
						File file1 = new File(name);
						if (file1 != null && file1.exists()) {
							file1.delete();
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Does nothing until a GIF maker exists. The progress bar is filled to its maximum before the
	 * loading part is hidden.
	 */
	private void stopGifRecording() {
		if (gifMaker != null) {
			gifMaker.stop();
			gifMaker.removeFile();
			canOperate = true;
			if (loadingPart != null) {
				progressBar.setProgress(progressBar.getMax());
				loadingPart.setVisibility(View.GONE);
			}
		}

	}
    Runnable saveDoneRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("保存成功",false);
            if(loadingDialog!=null&&loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    };

    // Shows the network failure tip and removes the placeholder view of the given key.
    public class LoadFailedTask implements Runnable {
        String key;

        public LoadFailedTask(String key) {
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

    // Adds the loaded online element of the given key and removes its placeholder view.
    public class OnlineElementLoadedTask implements Runnable {
        String key;

        public OnlineElementLoadedTask(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (elementMap.containsKey(key)) {
                addOnlineElement(elementMap.get(key));
                elementMap.remove(key);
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

    // Adds the loaded package element of the given key and removes its placeholder view.
    public class PackageElementLoadedTask implements Runnable {
        String key;

        public PackageElementLoadedTask(String key) {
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
     * This puts the screen back into text-editing mode. It stops recording, clears the template
     * selection and cached path, releases the shown GIF, and unlocks operations.
     */
    private void resetState2() {
        stopGifRecording();

        currentGifPath = "";
        tempAdapter.setSelection(-1);

        if (gifDrawable != null && !gifDrawable.isRecycled()) {
            gifImageView.setImageDrawable(null);
            gifDrawable.recycle();
        }

        canOperate = true;

        findViewById(R.id.update_text).setVisibility(View.VISIBLE);
        findViewById(R.id.wenziclear).setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        tipView.setText(R.string.wenzi_gif_tips);
        findViewById(R.id.sucai_image_layout).setVisibility(View.GONE);
        findViewById(R.id.addgiftext_layout).setVisibility(View.VISIBLE);
    }
    private void bindListeners2(){
     addGiftextEdit.setVisibility(View.VISIBLE);
            // The hint image hides on its first touch. Returning false lets the touch continue to
            // other handlers.
            findViewById(R.id.hint_gif_image).setOnTouchListener(new View.OnTouchListener() {
       @Override
       public boolean onTouch(View v, MotionEvent event) {
        findViewById(R.id.hint_gif_image).setVisibility(View.GONE);
        return false;
       }
      });
            addGiftextEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the edit box or the GIF view returns to editing. Returning
                    // false keeps normal focus and cursor handling.
                    resetState2();
                    return false;
                }
            });
            gifImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    resetState2();
                    return false;
                }
            });
            tempAdapter.setOnItemClickListener(new GifWenziTempAdapter.OnItemClickListener() {
                @Override
                public void itemClick(int fromPosition) {
                    selectTemplate(true,fromPosition);
                }
            });
            gifMaker =  new GifMaker();
      gifMaker.setOnGifMakingListener(new GifMaker.OnGifMakingListener() {
       @Override
       public void makeFial(int fromPosition) {
    // On failure the path is cleared so sharing stays blocked. The bar is filled, operations are
    // re-enabled and the maker's file is removed.
    currentGifPath = "";
    runOnUiThread(new Runnable() {
     @Override
     public void run() {
      Util.showTip("生成失败...",false);
            progressBar.setProgress(progressBar.getMax());
      loadingPart.setVisibility(View.GONE);
      canOperate = true;
            gifMaker.removeFile();
     }
    });
       }

       @Override
       public void OnGifProgress(int progress, int total) {
        progressBar.setMax(total);
           gifProgress = progress;
         // Only the progress value is stored here. progressRunnable applies it to the bar on the
         // handler's thread.
         uiHandler.post(progressRunnable);
       }

       @Override
       public void complete(String path) {
           currentGifPath = path;
           runOnUiThread(new Runnable() {
         @Override
         public void run() {
          progressBar.setProgress(progressBar.getMax());
          loadingPart.setVisibility(View.GONE);
          try {
           if(!StringUtils.isEmpty(currentGifPath)){
            // The GIF path and its thumbnail are stored under currentKey. The WeChat share later
            // reads the thumbnail for the same key, so both maps must be filled together.
            fontNameMap.put(currentKey,currentGifPath);
            colorNameMap.put(currentKey, gifMaker.tumbImage);
            if(gifDrawable!=null&&!gifDrawable.isRecycled()){
             gifDrawable.recycle();
            }
            gifDrawable = new GifDrawable(new File(currentGifPath));
            gifImageView.setImageDrawable(gifDrawable);
            tipView.setText(R.string.wenzi_gif_finish_tips);
           }
          } catch (IOException e) {
           e.printStackTrace();
          }
          canOperate = true;
         }
        });
       }
      });
    }
    /**
     * Empty text shows a tip and does nothing else. With isTemplate false the layout is only
     * switched to the template picker and nothing is drawn.
     */
    private void selectTemplate(boolean isTemplate,final int fromPosition) {
        Editable etext =  addGiftextEdit.getText();
        if (etext == null||etext.length() == 0){
            Util.showTip(R.string.str_no_length, false);
            return;
        }
        if (isTemplate) {
            drawTemplate(fromPosition);
        } else {

            canOperate = true;

            findViewById(R.id.addtext_layout).setFocusableInTouchMode(false);
            findViewById(R.id.addtext_layout).setFocusable(false);
            Util.hideSoftInput(this,addGiftextEdit);
            findViewById(R.id.update_text).setVisibility(View.GONE);
            findViewById(R.id.wenziclear).setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.wenzi_gif_tips);
            findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);

        }
    }

    private void drawTemplate(final int fromPosition) {
     // With no templates loaded, a tap does nothing.
     if(templates!=null&&templates.size()>0){

      // A second tap during generation only shows a tip. The running job is left alone.
      if(!canOperate){
       Util.showTip("图片生成中...",false);
      }else {
       // canOperate stays false while a GIF is being drawn. It goes back to true on completion, on
       // failure, on a cache hit, or in resetState2. Sharing and picking another template are
       // refused until then.
       canOperate=false;
       tempAdapter.setSelection(fromPosition);
       findViewById(R.id.update_text).setVisibility(View.GONE);findViewById(R.id.wenziclear).setVisibility(View.GONE);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(R.string.wenzi_gif_tips);
                findViewById(R.id.sucai_image_layout).setVisibility(View.VISIBLE);
                addGiftextEdit.setVisibility(View.GONE);
       // The cache key is the typed text followed by the template id. For example, text "hi" with
       // id 7 gives "hi7". The same text and template then reuse the GIF made earlier.
       currentKey = addGiftextEdit.getText().toString()+templates.get(fromPosition).getId();
       if(fontNameMap.containsKey(currentKey)){
        // A cached path is reused only while its file still exists on disk. Otherwise the GIF is
        // drawn again under the same key.
        if(!StringUtils.isEmpty(fontNameMap.get(currentKey))&& new File(fontNameMap.get(currentKey)).exists()){
         currentGifPath = fontNameMap.get(currentKey);
         loadingPart.setVisibility(View.GONE);
         tipView.setText(R.string.wenzi_gif_finish_tips);
         try {
          if(gifDrawable!=null&&!gifDrawable.isRecycled()){
           gifDrawable.recycle();
          }
          gifDrawable = new GifDrawable(new File(currentGifPath));
          gifImageView.setImageDrawable(gifDrawable);
         }catch (IOException e) {
          e.printStackTrace();
         }
         canOperate = true;
        }else {
         tipView.setText(R.string.wenzi_gif_loading_tips);
         loadingPart.setVisibility(View.VISIBLE);
         progressBar.setProgress(0.0F);
         // drawByCanvas runs off the main thread. Its progress, complete and failure callbacks
         // hand view updates to the main thread.
         new Thread(new Runnable() {
          @Override
          public void run() {
           gifMaker.drawByCanvas(templates.get(fromPosition), addGiftextEdit.getText().toString());
          }
         }).start();
        }
       }else{
        tipView.setText(R.string.wenzi_gif_loading_tips);
        loadingPart.setVisibility(View.VISIBLE);
        progressBar.setProgress(0.0F);
        new Thread(new Runnable() {
         @Override
         public void run() {
          gifMaker.drawByCanvas(templates.get(fromPosition), addGiftextEdit.getText().toString());
         }
        }).start();
       }
      }
     }
    }
    /**
     * Every share or save needs a finished GIF. Nothing proceeds while generation is running or
     * before a template has produced a path.
     */
    private void handleShareClick(final int id){
        if(!canOperate){
            Util.showTip("图片生成中...",false);
            return;
        }
        if(StringUtils.isEmpty(currentGifPath)){
            Util.showTip("请选择动效生成图片",false);
            return;
        }
        switch (id) {
            case R.id.savePicBtn:
             loadingDialog = new LoadingDialog(context, R.style.dialog, "保存到手机…");
             loadingDialog.show();
             ArrayList<BasicNameValuePair> param2 = new ArrayList<BasicNameValuePair>();
             param2.add(new BasicNameValuePair("acname", "yxs4_pic_save"));
             param2.add(new BasicNameValuePair("v1", ""));
             param2.add(new BasicNameValuePair("topicid", "-3"));
             String user_id2 = GlobalApplication.getLoginUserId();
             param2.add(new BasicNameValuePair("userid", user_id2));
             // Statistics request with empty callbacks. Its result does not affect the save.
             HttpSender httpSender3 = new HttpSender(HttpFactory
                 .getInstance().getHttpClient(), 0, param2, null, false,
                 true, new HttpCallbackReturnString() {
                 @Override
                 public void onReceive(String returnString, String... param) {

                 }

                 @Override
                 public void onFail(String failReason, String... param) {

                 }
             }, context, "0");
             httpSender3.setShowException(false);
             HttpFactory.getInstance().execRequest(httpSender3);
             // Copying to the album runs on a worker thread. The tip and dialog dismissal are
             // posted back to the main thread.
             Runnable runnable = new Runnable() {
              @Override
              public void run() {
               File targetFile = new File(currentGifPath);
               FileUtil.copyGifToAlbum(ZenmeNiaWenziUi.this, targetFile);
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                    Util.showTip("保存成功",false);
                                    if(loadingDialog!=null&&loadingDialog.isShowing())
                                        loadingDialog.dismiss();
                              }
                          });
              }
             };
            new Thread(runnable).start();
            break;
         case R.id.ppBtn:
             loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到泡泡…");
             loadingDialog.show();
             // The share screen receives the GIF path in a SharePpBean under "data". The dialog is
             // closed right after the launch.
             Intent paoPao = new Intent(context, SharePaoPaoActivity.class);
             Bundle bd = new Bundle();
             bd.putSerializable(
                     "data",
                     new SharePpBean(currentGifPath, 0,
                             0));
             paoPao.putExtras(bd);
             context.startActivity(paoPao);
             if(loadingDialog!=null&&loadingDialog.isShowing())
                 loadingDialog.dismiss();
             break;
            case R.id.wxBtn:
                loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到微信…");
                loadingDialog.show();
                ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                param.add(new BasicNameValuePair("acname", "zenmenia_share"));
                String userID = "2";
                // The user id falls back to "2" when no user is logged in.
                if (GlobalApplication.getLoginBean() != null) {
                    userID = GlobalApplication.getLoginBean().getUser_id();
                }
                param.add(new BasicNameValuePair("userid", userID));
                param.add(new BasicNameValuePair("topicid", "-3"));
                param.add(new BasicNameValuePair("subject_id", "0"));
                param.add(new BasicNameValuePair("type", "1"));
                param.add(new BasicNameValuePair("msg", "1"));
                param.add(new BasicNameValuePair("v1", "7"));
                HttpSender httpSender = new HttpSender(HttpFactory.getInstance().getHttpClient(),
                        0, param, null, false, true,
                        new HttpCallback.HttpCallbackReturnString() {
                            @Override
                            public void onReceive(String returnString, String... param) {

                            }

                            @Override
                            public void onFail(String failReason, String... param) {

                            }
                        },
                        context, new String[]{""});
                HttpFactory.getInstance().execRequest(httpSender);
                String path = currentGifPath;
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
                api.handleIntent(getIntent(),
                        new IWXAPIEventHandler() {
                            @Override
                            public void onResp(BaseResp baseResp) {

                            }

                            @Override
                            public void onReq(BaseReq baseReq) {

                            }
                        });
                // ptn is the stored thumbnail's size in whole KB, using integer division. A
                // 30,900-byte file gives 30 and is sent as is. A 31,744-byte file gives 31 and is
                // cropped into the cache first.
                int ptn = (int) (new File(colorNameMap.get(currentKey)).length() / 1024);
                if (ptn > 30) {
                    BitmapUtil
                            .cropBitmap1(AppPaths.CACHE_PATH
                                    + path.hashCode(), 2, colorNameMap.get(currentKey));
                }
                // The emoji object is built from the full GIF path. Only the thumbnail is
                // size-limited.
                WXEmojiObject friend = new WXEmojiObject(path);
                // shrink the thumbnail while it is over 30 KB
                int thumbKb = (int) (new File(AppPaths.CACHE_PATH
                        + String.valueOf(path.hashCode())
                        + "_thumb.png").length() / 1024);
                if (thumbKb > 30) {
                    BitmapUtil
                            .cropBitmap2(AppPaths.CACHE_PATH
                                    + path.hashCode(), 2);
                }
                // The size is measured again after the first crop. A second crop runs only if the
                // file is still over 30 KB, so there are at most two passes.
                thumbKb = (int) (new File(AppPaths.CACHE_PATH
                        + String.valueOf(path.hashCode())
                        + "_thumb.png").length() / 1024);
                if (thumbKb > 30) {
                    BitmapUtil
                            .cropBitmap2(AppPaths.CACHE_PATH
                                    + path.hashCode(), 2);
                }
                WXMediaMessage msg = new WXMediaMessage(friend);
                // With ptn over 30 the inner test is always true, so tpath is CACHE_PATH + hash +
                // "_thumb.png" (the cropped file). Otherwise it is the thumbnail stored for
                // currentKey when the GIF finished.
                String tpath = ptn > 30 ? AppPaths.CACHE_PATH + String.valueOf(path.hashCode()) + (!(ptn > 30) ? ".png" : "_thumb.png") : colorNameMap.get(currentKey);
                msg.thumbData = readFileBytes(tpath);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A time-based transaction tag keeps each request distinct.
                req.transaction = timestampSuffix("emoji");
                req.message = msg;
                // Scene 0 is passed to the WeChat request.
                req.scene = 0;
                api.sendReq(req);
                loadingDialog.dismiss();
                break;
            case R.id.qqBtn:
                loadingDialog = new LoadingDialog(context, R.style.dialog, "分享到QQ…");
                loadingDialog.show();
                final Bundle para = new Bundle();
                Tencent qq = Tencent.createInstance("YOUR_QQ_APP_ID", context);
                para.putString("imageLocalUrl", "".equals(currentGifPath) || currentGifPath == null ? AppPaths.CACHE_PATH +
                        String.valueOf(currentGifPath.hashCode()) + ".jpg" : currentGifPath);
                para.putString("appName", Util.getString(R.string.app_name));
                // req_type 5 and cflag 2 are passed to shareToQQ as given.
                para.putInt("req_type", 5);
                para.putInt("cflag", 2);
                qq.shareToQQ(this, para, new IUiListener() {
                    @Override
                    public void onComplete(Object object) {

                    }

                    @Override
                    public void onError(UiError uiError) {
                        Util.showTip(uiError.errorMessage, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The dialog is dismissed right after shareToQQ is called, not in the listener.
                if(loadingDialog!=null&&loadingDialog.isShowing())
                    loadingDialog.dismiss();
                ArrayList<BasicNameValuePair> param3 = new ArrayList<BasicNameValuePair>();
                param3.add(new BasicNameValuePair("acname", "zenmenia_share"));
                String userID2 = "2";
                if (GlobalApplication.getLoginBean() != null) {
                    userID2 = GlobalApplication.getLoginBean().getUser_id();
                }
                param3.add(new BasicNameValuePair("userid", userID2));
                param3.add(new BasicNameValuePair("topicid", "-3"));
                param3.add(new BasicNameValuePair("subject_id", "0"));
                param3.add(new BasicNameValuePair("type", "1"));
                param3.add(new BasicNameValuePair("msg", "1"));
                param3.add(new BasicNameValuePair("v1", "8"));
                HttpSender httpSender2 = new HttpSender(HttpFactory
                        .getInstance().getHttpClient(), 0, param3, null,
                        false, true, new HttpCallback.HttpCallbackReturnString() {
                    @Override
                    public void onReceive(String returnString, String... param) {

                    }

                    @Override
                    public void onFail(String failReason, String... param) {

                    }
                }, context, new String[]{""});
                httpSender2.access();
                break;
            case R.id.send:
                Intent info = new Intent(context, SharePaoPaoActivity.class);
                Bundle bd2 = new Bundle();
                bd2.putSerializable(
                        "path",
                        currentGifPath);
                info.putExtras(bd2);
                // The finished GIF path is returned to the caller under "path" with RESULT_OK, and
                // the screen closes.
                setResult(Activity.RESULT_OK, info);
                finish();
                break;
        }
    }

    // Loads the images of the selected category into the horizontal list.
    private class LoadImagesTask extends AsyncTask<Void, Void, List<Zenmenia>> {
        private String folderName;

        private int scrollPosition;

        public LoadImagesTask(String folderName) {
            this.folderName = folderName;
        }

        public LoadImagesTask(String folderName, int position) {
            this.folderName = folderName;
            this.scrollPosition = position;
        }

        @Override
        protected List<Zenmenia> doInBackground(Void... voids) {
            List<File> files;
            int type = -1;
            // zenmeniaList is the activity's shared list. It is cleared and refilled here, and the
            // same instance is returned to onPostExecute.
            if (!FileUtil.isEmpty(zenmeniaList)) {
                zenmeniaList.clear();
            }
            // The "mydown" check reads the activity's folderName, which must be non-null. The
            // getSelImg calls below use this task's own folderName field, which shadows it.
            if (ZenmeNiaWenziUi.this.folderName.equals("mydown")) {
                files = ZipFileUtil.getImages();
                // colorIndex 0..3 maps to type 1..4. Any other value gives type 4 and keeps every
                // downloaded image unfiltered.
                switch (colorIndex) {
                    case 0:
                        type = 1;
                        files = ZipFileUtil.getMyDownImgs(1, files);
                        break;
                    case 1:
                        type = 2;
                        files = ZipFileUtil.getMyDownImgs(2, files);
                        break;
                    case 2:
                        type = 3;
                        files = ZipFileUtil.getMyDownImgs(3, files);
                        break;
                    case 3:
                        type = 4;
                        files = ZipFileUtil.getMyDownImgs(4, files);
                        break;
                    default:
                        type = 4;
                        break;
                }
            } else {
                switch (colorIndex) {
                    case 0:
                        type = 1;
                        files = ZipFileUtil.getSelImg(1, folderName, 1);
                        break;
                    case 1:
                        type = 2;
                        files = ZipFileUtil.getSelImg(2, folderName, 1);
                        break;
                    case 2:
                        type = 3;
                        files = ZipFileUtil.getSelImg(3, folderName, 1);
                        break;
                    case 3:
                        type = 4;
                        files = ZipFileUtil.getSelImg(4, folderName, 1);
                        break;
                    // Out-of-range colorIndex leaves no files, so the list holds only the type 4
                    // placeholder added below.
                    default:
                        type = 4;
                        files = null;
                        break;
                }
            }
            // Type 4 lists always start with a "backgrond_none" entry ahead of the files.
            if (type == 4) {
                zenmeniaList.add(new Zenmenia(4, "backgrond_none"));
            }
            if (!FileUtil.isEmpty(files)) {
                for (File file : files) {
                    Zenmenia zenmenia = new Zenmenia(type, file.getPath());
                    zenmeniaList.add(zenmenia);
                }
            }
            return zenmeniaList;
        }

        @Override
        protected void onPostExecute(List<Zenmenia> pindas) {
            super.onPostExecute(pindas);
            // A new adapter is built on every load. scrollPosition is 0 when the single-argument
            // constructor was used.
            zenmeniaAdapter = new ZenmeniaAdapter(context, pindas);
            horizontalList.setAdapter(zenmeniaAdapter);

            horizontalList.setSelection(scrollPosition);
        }
    }

    private Interpolator decelerator = new DecelerateInterpolator();

    public class FragmentFactory extends FragmentPagerAdapter {

        private SparseArrayCompat<PageFragmentHolder> fragmentCache = new SparseArrayCompat<>();

        public FragmentFactory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Five pages when the fourth tab is visible, otherwise four. PageFiveFragment is
            // always the last page.
            return fourthTabVisible ? 5 : 4;
        }

        /**
         * index counts entries in fragmentTags in the order instantiateItem appended them, not the
         * adapter position.
         */
        public Fragment findFragment(int index) {
            return ZenmeNiaWenziUi.this.getSupportFragmentManager().findFragmentByTag(fragmentTags.get(index));
        }

        @Override
        public Fragment getItem(int position) {
            PageFragment fragment = null;
            if (position == 0) {
                fragment = GroupFragment.newInstance(true, initialIndex);
            } else if (position == 1) {
                fragment = ArticleFragment.newInstance(true);
            } else if (position == 2) {
                fragment = GalleryFragment.newInstance(true);
            } else if (position == 3) {
                // Position 3 is ExtraFragment only when the extra tab is shown. Otherwise it is
                // the last page and gets PageFiveFragment.
                if (fourthTabVisible) {
                    fragment = ExtraFragment.newInstance(true);
                } else {
                    fragment = PageFiveFragment.newInstance(true);
                }
            }
            if (position == 4) {
                fragment = PageFiveFragment.newInstance(true);
            }

            fragmentCache.put(position, fragment);
            Debug.Log("fragment" + fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A tag is appended on every instantiateItem call, including repeats for the same
            // position, so fragmentTags can hold duplicates.
            fragmentTags.add(makeSwitcherTag(container.getId(), getItemId(position)));
            Debug.Log("init" + makeSwitcherTag(container.getId(), getItemId(position)));
            return super.instantiateItem(container, position);
        }
    }

    final class LayoutRunnable implements Runnable {
        private final int startX;
        private final int endX;
        private final int startY;
        private final int endY;
        private final Interpolator interpolator;
        private final long duration = 200L;
        private boolean running = true;
        private long startTime = -1L;
        private int currentX = -1;
        private int currentY = -1;
        private ActionCallback listener;
        private boolean horizontal = false;

        /**
         * The fields do not follow the parameter names. The first two arguments become startX and
         * endX. The third argument is stored in endY and is where Y starts; the fourth is stored
         * in startY and is where Y ends. run() moves currentY from endY toward startY.
         */
        public LayoutRunnable(int startY, int endY, int startX, int endX, boolean horizontal) {
            this.startX = startY;
            this.endX = endY;
            this.endY = startX;
            this.startY = endX;
            this.interpolator = decelerator;
            this.horizontal = horizontal;
        }

        public void setFinishListener(ActionCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // The first call only records the start time, so coordinates stay at -1. The check
            // below then differs from the targets and the runnable is passed on again.
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to 0..1000 of the duration. For example, 100 ms into a
                // 200 ms run gives 500, which is t = 0.5. The clamp pins late frames at 1000, so
                // at t = 1 currentX equals endX exactly and the loop can end.
                long normalTime = (System.currentTimeMillis() - startTime) * 1000L / duration;
                normalTime = Math.max(Math.min(normalTime, 1000L), 0L);
                int offset = Math.round((startX - endX) * interpolator.getInterpolation((float) normalTime / 1000));
                currentX = startX - offset;
                offset = Math.round((endY - startY) * interpolator.getInterpolation((float) normalTime / 1000));
                currentY = endY - offset;
                // The flag picks which layout is changed. Both setters take Y first, then X.
                if (horizontal) {
                    setFragmentLayoutParams(currentY, currentX);
                } else {
                    setContainerLayoutParams(currentY, currentX);
                }
            }
            // While running and either coordinate differs from its target, the runnable passes
            // itself with overlayContainer to ViewCompat.postOnAnimation. Only once both match is the finish listener
            // called, and only if one is set.
            if (running && (endX != currentX || startY != currentY)) {
                com.handmark.pulltorefresh.library.internal.ViewCompat.postOnAnimation(overlayContainer, this);
            } else if (listener != null) {
                listener.onAction();
            }
        }
    }

    final class FrameScrollAnimator implements Runnable {
        private final int startX;
        private final int endX;
        private final int startY;
        private final int endY;
        private final Interpolator interpolator;

        private final long duration = 300L;
        private boolean running = true;
        private long startTime = -1L;

        private int currentX = -1;
        private int currentY = -1;

        private ActionCallback listener;
        private boolean horizontal = false;

        /**
         * Same argument mapping as LayoutRunnable: arguments one and two are the X start and end,
         * argument three (endY) is the Y start and argument four (startY) is the Y target.
         */
        public FrameScrollAnimator(int startY, int endY, int startX, int endX) {
            this.startX = startY;
            this.endX = endY;
            this.endY = startX;
            this.startY = endX;
            this.interpolator = decelerator;
        }


        @Override
        public void run() {
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                long normalTime = (System.currentTimeMillis() - startTime) * 1000L / duration;
                normalTime = Math.max(Math.min(normalTime, 1000L), 0L);
                int offset = Math.round((startX - endX) * interpolator.getInterpolation((float) normalTime / 1000));
                currentX = startX - offset;
                offset = Math.round((endY - startY) * interpolator.getInterpolation((float) normalTime / 1000));
                currentY = endY - offset;
                // Only currentX is applied here. currentY is still computed because the end check
                // below waits on both coordinates.
                com.nineoldandroids.view.ViewHelper.setScrollY(overlayContainer, currentX);
            }
            if (running && (endX != currentX || startY != currentY)) {
                com.handmark.pulltorefresh.library.internal.ViewCompat.postOnAnimation(overlayContainer, this);
            } else if (listener != null) {
                listener.onAction();
            }
        }
    }

    final class LinearScrollAnimator implements Runnable {
        private ActionCallback listener;

        private final int startX;
        private final int endX;
        private final int startY;
        private final int endY;
        private final Interpolator interpolator;

        private final long duration = 300L;
        private boolean running = true;
        private long startTime = -1L;

        private int currentX = -1;
        private int currentY = -1;

        private boolean horizontal = false;

        /**
         * Same argument mapping as LayoutRunnable: arguments one and two are the X start and end,
         * argument three (endY) is the Y start and argument four (startY) is the Y target.
         */
        public LinearScrollAnimator(int startY, int endY, int startX, int endX) {
            this.startX = startY;
            this.endX = endY;
            this.endY = startX;
            this.startY = endX;
            this.interpolator = decelerator;
        }

        @Override
        public void run() {
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            } else {
                long normalTime = (System.currentTimeMillis() - startTime) * 1000L / duration;
                normalTime = Math.max(Math.min(normalTime, 1000L), 0L);
                int offset = Math.round((startX - endX) * interpolator.getInterpolation((float) normalTime / 1000));
                currentX = startX - offset;
                offset = Math.round((endY - startY) * interpolator.getInterpolation((float) normalTime / 1000));
                currentY = endY - offset;
                // This moves scrollLayout, but below the runnable is handed to ViewCompat.postOnAnimation with
                // overlayContainer, not scrollLayout.
                com.nineoldandroids.view.ViewHelper.setScrollY(scrollLayout, currentX);
            }
            if (running && (endX != currentX || startY != currentY)) {
                com.handmark.pulltorefresh.library.internal.ViewCompat.postOnAnimation(overlayContainer, this);
            } else if (listener != null) {
                listener.onAction();
            }
        }
    }

    public class ProgressViewRunnable implements Runnable {
        String key;

        public ProgressViewRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            final RelativeLayout view = (RelativeLayout) LayoutInflater.from(ZenmeNiaWenziUi.this).inflate(R.layout.layout_zenmenia_progeress, null);

            ((ImageView) view.findViewById(R.id.preview)).setImageBitmap(imageCache.getMemoryCache().get(imagePath));

            overlayViews.put(key, view);
            ImageView cancel = (ImageView) view.findViewById(R.id.close);

            // The key is stored on the close button so the shared click handler can find which
            // download it belongs to.
            cancel.setTag(key);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String key2 = (String) v.getTag();
                    // Cancelling removes the overlay and both pending entries. A success runnable
                    // that arrives later then finds nothing to add or remove.
                    if (overlayViews.containsKey(key2)) {
                        overlayContainer.removeView(overlayViews.get(key2));
                        elementMap.remove(key2);
                        elementsByUrl.remove(key2);
                        overlayViews.remove(key2);
                    }
                }
            });

            // The overlay is a centred square one third of the screen width, for example 360 x 360
            // px on a 1080 px wide display.
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(Util.getDisplayMetrics().widthPixels / 3, Util.getDisplayMetrics().widthPixels / 3);
            lp1.gravity = Gravity.CENTER;
            view.setLayoutParams(lp1);
            overlayContainer.addView(view);
        }
    }
}
