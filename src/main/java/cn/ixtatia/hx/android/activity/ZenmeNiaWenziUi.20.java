package cn.ixtatia.hx.android.activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.f.n;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.adapter.ZenmeniaAdapter;
import cn.ixtatia.hx.android.fragment.ArticleFragment;
import cn.ixtatia.hx.android.fragment.ExtraFragment;
import cn.ixtatia.hx.android.fragment.GalleryFragment;
import cn.ixtatia.hx.android.fragment.GroupFragment;
import cn.ixtatia.hx.android.fragment.PageFiveFragment;
import cn.ixtatia.hx.android.fragment.TabFragment;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.HorizontalListView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.android.widget.dialog.LoadingDialog;
import cn.ixtatia.hx.android.widget.astuetz.PageFragment;
import cn.ixtatia.hx.android.widget.astuetz.PageFragmentHolder;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.bean.Zenmenia;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.ZipFileUtil;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;

import com.c.a.b.d_2;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.e, View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener, CustomScrollView.ScrollSnapListener,
        HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {

    private List<String> fragmentTags;

    private ScrollLinearLayout scrollLayout;

    public String currentPath = "";

    boolean enabled = true;

    public interface ActionCallback {
        void onAction();
    }

    public interface DismissCallback {
        public void onDismiss2();
    }

    private HorizontalListView horizontalList;

    public int initialIndex = 0;
    private ZenmeniaAdapter zenmeniaAdapter;
    private List<Zenmenia> zenmeniaList = new ArrayList<>();
    private d_2 imageCache;
    private int colorIndex;
    public List<PackageInfoBean.tablist> tabList = new ArrayList<>();

    Runnable saveSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            Util.showTip("保存成功", false);
            // Dismiss only if the dialog exists and is showing; the tip is shown either way.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
    private LoadingDialog loadingDialog3;

    /**
     * Static, so the flag is shared across every instance of this activity.
     */
    public static boolean cropInProgress = false;

    private String folderName;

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

        private n<PageFragmentHolder> fragmentCache = new n<>();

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
            return ZenmeNiaWenziUi.this.e().a(fragmentTags.get(index));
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

            fragmentCache.b(position, fragment);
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

    public class TabPagerAdapter extends FragmentPagerAdapter {
        private final String[] tabTitles = {"角色", "道具", "对白", "背景"};

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and page count both come from tabList; tabTitles is not read.
            return tabList.get(position).getTabname();
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return new TabFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    private FrameLayout overlayContainer;

    private boolean fourthTabVisible = false;

    HashMap<String, PackageInfoBean.elelist> elementsByUrl = new HashMap<>();
    HashMap<String, RequestOnLineElement> elementMap = new HashMap<>();

    public static class UiHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued.
         * Messages that arrive after that are ignored.
         */
        private final WeakReference<ZenmeNiaWenziUi> uiRef;

        public UiHandler(ZenmeNiaWenziUi ui) {
            this.uiRef = new WeakReference<>(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenmeNiaWenziUi ui = uiRef.get();
            if (ui != null) {
                switch (msg.what) {
                    case 1:
                        // Message 1 must carry the Intent as a parcelable under "txt_intent" in
                        // its data bundle. Without it nothing is added.
                        Intent data = msg.getData().getParcelable("txt_intent");
                        if (data != null) {
                            ui.addTextFromIntent(data);
                        }
                        break;
                    case 50:
                        ui.showFailDialog();
                        break;
                    case 51:
                        ui.makeGifAsync();
                        break;
                    case 52:
                        // Message 52 must carry the GIF file path as a String in obj.
                        String filePath = (String) msg.obj;
                        ui.showGif(filePath);
                        break;
                    default:
                        break;
                }
            }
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
            // itself with overlayContainer to h.a. Only once both match is the finish listener
            // called, and only if one is set.
            if (running && (endX != currentX || startY != currentY)) {
                com.handmark.pulltorefresh.library.a.h.a(overlayContainer, this);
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
                com.b.a.a_2.a(overlayContainer, currentX);
            }
            if (running && (endX != currentX || startY != currentY)) {
                com.handmark.pulltorefresh.library.a.h.a(overlayContainer, this);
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
                // This moves scrollLayout, but below the runnable is handed to h.a with
                // overlayContainer, not scrollLayout.
                com.b.a.a_2.a(scrollLayout, currentX);
            }
            if (running && (endX != currentX || startY != currentY)) {
                com.handmark.pulltorefresh.library.a.h.a(overlayContainer, this);
            } else if (listener != null) {
                listener.onAction();
            }
        }
    }


    String imagePath = "";


    public class NetworkErrorRunnable implements Runnable {
        String key;

        public NetworkErrorRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {

            // The loading dialog is dismissed on every outcome, even when the key has no overlay.
            if (null != loadingDialog3) {
                loadingDialog3.dismiss();
            }

            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
            Util.showTip("网络不给力T_T，呆会试试", false);
        }
    }

    public class LoadSuccessRunnable implements Runnable {
        String key;

        public LoadSuccessRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {

            // The same key links the pending element in elementsByUrl or elementMap to its
            // progress overlay in overlayViews. If the overlay was cancelled, the entry is gone
            // and nothing is added.
            if (elementsByUrl.containsKey(key)) {
                addElelist(elementsByUrl.get(key));
                elementsByUrl.remove(key);
            }

            if (null != loadingDialog3) {
                loadingDialog3.dismiss();
            }

            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
        }
    }

    public class DownloadDoneRunnable implements Runnable {
        String key;

        public DownloadDoneRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {

            // An element is added only if its key is still pending. The entry is removed
            // afterwards, so a repeated callback adds nothing.
            if (elementMap.containsKey(key)) {
                addOnlineElement(elementMap.get(key));
                elementMap.remove(key);
            }

            if (null != loadingDialog3) {
                loadingDialog3.dismiss();
            }

            if (overlayViews.containsKey(key)) {
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }
        }
    }

    HashMap<String, RelativeLayout> overlayViews = new HashMap<>();

    public class ProgressViewRunnable implements Runnable {
        String key;

        public ProgressViewRunnable(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            final RelativeLayout view = (RelativeLayout) LayoutInflater.from(ZenmeNiaWenziUi.this).inflate(R.layout.layout_zenmenia_progeress, null);

            ((ImageView) view.findViewById(R.id.preview)).setImageBitmap(imageCache.b().a(imagePath));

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
