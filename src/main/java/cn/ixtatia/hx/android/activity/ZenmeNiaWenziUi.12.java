package cn.ixtatia.hx.android.activity;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.fragment.GroupFragment;
import cn.ixtatia.hx.android.widget.CustomScrollView;
import cn.ixtatia.hx.android.widget.HSuperImageView;
import cn.ixtatia.hx.android.widget.ZenmeNiaFrameLayout;
import cn.ixtatia.hx.android.widget.ZenmeNiaLayoutFragmentLayout;
import cn.ixtatia.hx.android.widget.ScrollLinearLayout;
import cn.ixtatia.hx.bean.PackageInfoBean;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.Util;
import cn.ixtatia.hx.util.http.HttpCallback;
import cn.ixtatia.hx.util.http.fromHx.bean.RequestOnLineElement;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Screen that turns picker, camera, crop and cartoon results into canvas elements. mode,
 * layoutType and cropInProgress are static, so they are shared by every instance and keep their
 * values into the next one.
 */
public class ZenmeNiaWenziUi extends BaseUi implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemClickListener, CustomScrollView.BottomReachedListener, CustomScrollView.ScrollSnapListener, HSuperImageView.TextChangeListener, ZenmeNiaFrameLayout.OutInClickListener, ZenmeNiaFrameLayout.SelClickListener, HttpCallback.HttpCallbackReturnString {
    /**
     * Cleared just before each crop is launched; result 41 leaves the canvas styling alone for
     * non-zero layout types while this is true.
     */
    public static boolean cropInProgress = false;
    public static int mode = 1;
    public static int layoutType = 1;
    private FrameLayout overlayContainer;
    private ImageView addPhotoButton;
    private ZenmeNiaFrameLayout canvasLayout;
    private FrameLayout bigLayout;
    private ScrollLinearLayout scrollLayout;
    private ZenmeNiaLayoutFragmentLayout layoutFragment;
    private ViewPager bottomPager;
    private ZenmeNiaWenziUi.GroupPagerAdapter groupPagerAdapter;
    private List<String> fragmentTags;
    private ImageView hintImage;
    int pageIndex = 0;
    String pendingText = "";

    // cropped image paths, one per layout type
    private String backGroundName = "";
    private String backPhonePath = "";
    private String bgPath43 = "";
    private String slotPath3 = "";
    private int cartoonType = 0;

    /**
     * Dismisses the loading dialog only if it is still showing, so it can run after the dialog was
     * closed elsewhere.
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
    boolean fontLoaded = false;
    boolean actionBarShown = false;

    /**
     * Removes the placeholder view registered under key so it does not stay on the canvas after a
     * failed load; an unknown key only shows the tip.
     */
    public class NetworkErrorRunnable implements Runnable{
        String key;
        public NetworkErrorRunnable(String key){
            this.key = key ;
        }
        @Override
        public void run() {
            if(loadingDialog3!=null){
                loadingDialog3.dismiss();
            }
            if(overlayViews.containsKey(key)){
                overlayContainer.removeView(overlayViews.get(key));
                overlayViews.remove(key);
            }

            Util.showTip("网络不给力T_T，呆会试试", false);
        }
    }

    public interface Callback {
        void invoke();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen alive; messages
     * arriving after it is collected are dropped.
     */
    public static class UiHandler extends Handler {
        private final WeakReference<ZenmeNiaWenziUi> uiRef;

        public UiHandler(ZenmeNiaWenziUi ui) {
            uiRef = new WeakReference<ZenmeNiaWenziUi>(ui);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenmeNiaWenziUi ui = uiRef.get();
            if (ui == null)
                return;
            switch (msg.what) {//这里根据不同的消息进行相应处理
                case 50:
                    ui.showFailDialog();
                    break;
                case 51:
                    ui.makeGifAsync();
                    break;
                case 52:
                    ui.showGif((String) msg.obj);
                    break;
                // Expects a Bundle with an Intent parcelled under "txt_intent"; if it is missing
                // the message does nothing.
                case 1:
                    Bundle bundle = msg.getData();
                    Intent actData = (Intent) bundle.getParcelable("txt_intent");
                    if (actData != null) {
                        ui.addTextFromIntent(actData);
                    }
                    break;
            }
        }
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
                            // Long.valueOf throws NumberFormatException if the downloads document
                            // id is not numeric.
                            final Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                            filePath = getDataColumn(context, contentUri, null, null);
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
                                        + (groupPagerAdapter.getTab(i) instanceof GroupFragment));
                                if (groupPagerAdapter.getTab(i) instanceof GroupFragment) {
                                    ((GroupFragment) groupPagerAdapter.getTab(i)).pager.setCurrentItem(0);
                                    ((GroupFragment) groupPagerAdapter.getTab(i)).showPackage(-2, "mydiy", "", "0");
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
                escAndReset();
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
                        Debug.Log("mGroupPagerAdapter.getTab(i) instanceof MatterFragment" + (groupPagerAdapter.getTab(i) instanceof GroupFragment));
                        if (groupPagerAdapter.getTab(i) instanceof GroupFragment) {
                            ((GroupFragment) groupPagerAdapter.getTab(i)).pager.setCurrentItem(0);
                            ((GroupFragment) groupPagerAdapter.getTab(i)).showPackage(-2, "mydiy", "", "0");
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
                escAndReset();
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

}
