package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.dialog.ColorPickerWidget;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.watcher.ActivityTimer;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.XmlView;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnlineFont;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestXml;
import cn.ixtatia.hx.util.image.BitmapUtil;
import cn.ixtatia.hx.util.image.ImageLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenmeNiaWenziUi extends BaseUi implements
        CustomScrollView.BottomReachedListener, ViewPager.e, View.OnClickListener,
        CustomScrollView.ScrollSnapListener,
        ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener,
        AdapterView.OnItemClickListener, ViewTreeObserver.OnPreDrawListener, HSuperImageView.TextChangeListener,
        HttpCallback.HttpCallbackReturnString {
    public int fontStatus = 0;

    /**
     * Set to null in onDestroy, so readers must handle null.
     */
    public static ZenmeNiaWenziUi instance = null;
    /**
     * Static, so it outlives this instance. It picks the background cache suffix and the 3/4
     * canvas width for layout 2.
     */
    public static int layoutType = 1;

    private static int defaultSize = 280;

    public static int nextViewId = 1000;

    private FrameLayout overlayContainer, canvasContainer;
    private ZenmeNiaLayoutFragmentLayout layoutFragment;
    private List<XmlView> xmlViews;
    private ZenmeNiaFrameLayout canvasLayout;
    private ImageView addPhotoButton;
    private int canvasWidth;
    private ImageLoader imageLoader;
    private ImageView phoneBgImage, backgroundImage;
    private Bitmap backgroundBitmap;
    public TextView hintText, subtitleText, countText, hintText2;
    public LinearLayout tabContainer;

    private LoadingDialog loadingDialog3;
    private ColorPickerWidget progressDialog;

    String pendingText = "";

    private String backGroundName = "";
    private String backPhonePath = "";
    private String bgPath43 = "";
    private String slotPath3 = "";
    private ActivityTimer cacheEntry;
    public boolean hasChanged = false;

    private PackageInfoBean packageInfo = new PackageInfoBean();

    private int canvasHeightDp = 175;

    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();//缓存的Bitmap以供回收

    /**
     * Touches views and the overlay map, so it must run on the UI thread. It removes the
     * placeholder registered under key, if any, and shows the network tip. A missing key only
     * shows the tip.
     */
    public class NetworkErrorRunnable implements Runnable {
        String key;

        public NetworkErrorRunnable(String key) {
            this.key = key;
        }

        public void run() {
            if (loadingDialog3 != null) {
                loadingDialog3.dismiss();
            }
            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
            Util.showTip(
                    "网络不给力T_T，呆会试试", false);
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive. Messages arriving after
     * it is collected are dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<ZenmeNiaWenziUi> uiRef;

        public UiHandler(ZenmeNiaWenziUi uiInstance) {
            uiRef = new WeakReference<ZenmeNiaWenziUi>(uiInstance);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenmeNiaWenziUi hostUi = uiRef.get();
            if (hostUi == null)
                return;
            switch (msg.what) {
                // what 1 carries an Intent in the data bundle under "txt_intent". A missing Intent
                // is ignored.
                case 1:
                    Intent phoneIntent = (Intent) msg.getData().getParcelable(
                            "txt_intent");
                    if (phoneIntent != null)
                        hostUi.addTextFromIntent(phoneIntent);
                    break;
                case 50:
                    hostUi.showFailDialog();
                    break;
                case 51:
                    hostUi.makeGifAsync();
                    break;
                case 52:
                    // what 52 expects msg.obj to be a String.
                    hostUi.showGif((String) msg.obj);
                    break;
            }
        }
    }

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
                    createTopic(xml.getUrl(), xml.getPkgid());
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
                            new PointF((float) (xml.getPoint_x() * scal), (float) (xml.getPoint_y() * scal)),
                            xml.getDegree(), (float) (xml.getScale() * scal * ffwidth));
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
                                    new PointF((float) (xml.getPoint_x() * scal), (float) (xml
                                            .getPoint_y() * scal)),
                                    xml.getDegree(), onlineTextZenmenia.isOnlineTextView ? (float) (xml
                                            .getScale() * scal) : xml
                                            .getScale());
                    selectedView
                            .setCloseButtonOnClickListenr(new HSuperImageView.CloseButtonListener() {
                                @Override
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
                .setOnHomePressedListener(new ActivityTimer.HomeKeyListener() {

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

    public interface DismissCallback {
        public void onDismiss2();
    }

    public interface FinishCallback {
        void onFinish();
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

}
