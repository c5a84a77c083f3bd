package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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
import cn.ixtatia.hx.android.widget.KeyboardLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.android.widget.common.ColorPickerWidget;
import cn.ixtatia.hx.android.widget.common.LoadingDialog;
import cn.ixtatia.hx.android.widget.astuetz.PagerSlidingTabStrip;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.ZenmeNiaParcelable;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.core.ActivityTimer;
import cn.ixtatia.hx.core.ShareManager;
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

import com.c.a.b.d_2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Editing screen for text stickers on a canvas. It handles the panels, the duplicate, layer and
 * flip tools, the keyboard layout shift and GIF progress. The static handler and instance fields
 * let other code post back to the most recent instance.
 */
public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener,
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
    private d_2 imageCache;
    private ImageLoader imageLoader;
    private com.c.a.b.c_2 displayOptions;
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
    private ZenmeNiaWenziUi.BottomPagerAdapter bottomPagerAdapter;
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
    private pl.droidsonroids.gif.c_2 gifDrawable;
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
                        // A value of 0 is View.VISIBLE. The copy starts selectable only while one
                        // of the typeface panels is showing; otherwise it is added unselected.
                        if (findViewById(R.id.typeface_layout).getVisibility() == 0 || findViewById(R.id.typeface_layout1).getVisibility() == 0) {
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
    private KeyboardLayout.KeyboardListener keyboardListener = new KeyboardLayout.KeyboardListener() {
        @Override
        public void onKeyboardState(int state) {
            // Keyboard changes move the bottom layout only at step 5; in every other step they are
            // ignored.
            if(currentStep == 5){

                String model = Build.MODEL;
                if (Util.getSdkVersion() >= 18) {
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
                        ui.generateImage();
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
    public class TabPagerAdapter extends o {

        private final String[] tabTitles = {"角色", "道具", "对白", "背景"};

        public TabPagerAdapter(android.support.v4.app.l fm) {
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
}
