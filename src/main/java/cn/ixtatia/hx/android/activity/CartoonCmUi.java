/*
 * Shows the image file named in the "file_name" extra as a square preview and lets the user switch
 * between the original picture and two OpenCV-based effects. An effect click sets filterMode
 * first, highlights its thumbnail, then runs the processor on a PNG path built from filterMode.
 * The result is decoded back and cached, so a second visit reuses the bitmap. The confirm button
 * returns that path (or the source file in original mode) and the sel_a/sel_b choice to the
 * caller. Both exit buttons release the bitmaps before finishing.
 */
package cn.ixtatia.hx.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.R;
import cn.ixtatia.hx.bean.Filter;
import cn.ixtatia.hx.AppPrefs;
import cn.ixtatia.hx.util.FileUtil;

import org.hx.opencvprocess.OpenCvImageProcessor;

import java.io.File;
import java.io.Serializable;

public class CartoonCmUi extends BaseUi implements AdapterView.OnItemClickListener {

    private String fileName;

    private ImageView filterOneView;
    private ImageView filterTwoView;
    private ImageView thirdFilterView;
    private ImageView previewView;

    /**
     * Written only by onItemClick, which maps Filter ids 1, 2 and 3 to 2, 0 and 1; the starting
     * value 2 is the one id 1 maps to.
     */
    public int selectedFilter = 2;

    /**
     * Starts in original mode, matching the source bitmap shown at load. The int value also goes
     * into the output PNG name, so it must be set before applyFilterOne or applyFilterThree runs
     * and left unchanged until saveResult.
     */
    private int filterMode = FilterMode.original;// 滤镜模式

    Bitmap bgBitmap1;// 背景图片
    Bitmap bgBitmap2;// 背景图片
    Bitmap sourceBitmap;// 原图
    Bitmap filterOneBitmap;// 滤镜一产生的图片
    Bitmap filterThreeBitmap;// 滤镜三产生的图片

    /**
     * Mode codes 0, 1 and 2 are compared with filterMode and concatenated into output file names,
     * so changing them renames the files saveResult returns.
     */
    private static class FilterMode {
        public static int filterOne = 0;
        public static int original = 1;
        public static int filterThree = 2;
    }

   

    LinearLayout selectLayout;
    ImageButton selectButtonA, selectButtonB;

    public CartoonCmUi() {
        Log.i("OCVSample::Activity", "Instantiated new " + this.getClass());
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("OCVSample::Activity", "called onCreate");
        super.onCreate(savedInstanceState);
        // 加入windowmanager.layoutparams.flag_keep_screen_on(屏幕常亮)的标志
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 拿到要处理的文件名
         Serializable serializableExtra = getIntent().getSerializableExtra("file_name");
         // The cast expects a String extra; a missing extra leaves fileName null, and new
         // File(fileName) in the loader below then throws.
         fileName = (String) serializableExtra;

        setContentView(R.layout.activity_filter);

        selectLayout = (LinearLayout) findViewById(R.id.sel_layout);
        selectButtonA = (ImageButton) findViewById(R.id.sel_a);
        selectButtonB = (ImageButton) findViewById(R.id.sel_b);
        // sel_a starts selected, matching selectedIndex's initial 0.
        selectButtonA.setSelected(true);

        selectButtonA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A and B are exclusive: each click records its index for saveResult and flips
                // both selected states.
                selectedIndex = 0;
                selectButtonA.setSelected(true);
                selectButtonB.setSelected(false);

            }
        });

        selectButtonB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectedIndex = 1;

                selectButtonB.setSelected(true);
                selectButtonA.setSelected(false);
            }
        });
        // The chooser row is made visible only when the preference allows it; otherwise it keeps
        // the visibility the layout gives it.
        if (AppPrefs.shouldShowSelectLayout())
            selectLayout.setVisibility(View.VISIBLE);

        // 图片
        previewView = (ImageView) findViewById(R.id.fifterImg);
        // 滤镜1
        filterOneView = (ImageView) findViewById(R.id.fifter1);
        filterOneView = (ImageView) findViewById(R.id.fifter1);
        // Ignored while filter one is already active or before the source has decoded, since
        // applyFilterOne reads sourceBitmap's pixels. filterMode is switched before applyFilterOne
        // runs because that method builds its output name from it.
        filterOneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击滤镜1
                if (filterMode == FilterMode.filterOne || sourceBitmap == null)
                    // 如果已经是滤镜1，不重复
                    return;
                // 切换滤镜模式
                filterMode = FilterMode.filterOne;

                // 改变滤镜背景
                filterTwoView.setBackgroundDrawable(null);
                thirdFilterView.setBackgroundDrawable(null);// 滤镜2和3恢复
                // zhezhao is drawn behind the active thumbnail as the highlight; the other two are
                // cleared so only one stays marked.
                filterOneView.setBackgroundResource(R.drawable.zhezhao);

                // 执行滤镜处理
                CartoonCmUi.this.applyFilterOne();
            }
        });

        // 原图
        filterTwoView = (ImageView) findViewById(R.id.fifter2);
        // Original mode needs no processing, so unlike the effect buttons it has no sourceBitmap
        // check; showOriginal just puts sourceBitmap back.
        filterTwoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击
                if (filterMode == FilterMode.original)
                    // 如果已经是该模式，不重复
                    return;
                // 切换滤镜模式
                filterMode = FilterMode.original;

                // 改变滤镜背景
                filterOneView.setBackgroundDrawable(null);
                thirdFilterView.setBackgroundDrawable(null);
                filterTwoView.setBackgroundResource(R.drawable.zhezhao);

                // 显示原图
                CartoonCmUi.this.showOriginal();
            }
        });

        // 滤镜三
        thirdFilterView = (ImageView) findViewById(R.id.fifter3);
        // Same flow as filter one: guard, set filterMode so applyFilterThree names its file with
        // 2, highlight, then process.
        thirdFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击
                if (filterMode == FilterMode.filterThree || sourceBitmap == null)
                    // 如果已经是该模式，不重复
                    return;
                // 切换滤镜模式
                filterMode = FilterMode.filterThree;

                // 改变滤镜背景
                filterOneView.setBackgroundDrawable(null);
                filterTwoView.setBackgroundDrawable(null);
                thirdFilterView.setBackgroundResource(R.drawable.zhezhao);

                // 执行滤镜处理
                CartoonCmUi.this.applyFilterThree();
            }
        });

        // 确认按钮
        findViewById(R.id.sureBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveResult has already called recycleBitmaps and finish; the isRecycled checks
                // make this second call skip bitmaps already released.
                saveResult();
                recycleBitmaps();
            }
        });

        // 返回按钮
        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller receives no file_name.
                recycleBitmaps();
                CartoonCmUi.this.finish();
            }
        });

        // Sized before the image loads so the preview already takes up a square as wide as the
        // screen.
        adjustPreviewSize();
        // 加载文件到内存、预览
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onCreate runs on the UI thread, so runOnUiThread executes this at once and the
                // decode ends before onCreate returns.
                File f = new File(fileName);
                if (f.exists()) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    // Downsampling by file size: over 3 MB decodes at 1/4 width and height, over 1
                    // MB at 1/2, otherwise full size; e.g. a 2 MB 4000x3000 photo decodes to
                    // 2000x1500. A missing file leaves sourceBitmap null, which the effect buttons
                    // check for.
                    if (f.length() > 1024 * 1024 * 3)
                        o.inSampleSize = 4;
                    else if (f.length() > 1024 * 1024)
                        o.inSampleSize = 2;
                    o.inJustDecodeBounds = false;
                    sourceBitmap = BitmapFactory.decodeFile(fileName, o);
                    previewView.setImageBitmap(sourceBitmap);
                }
            }
        });
    }

    /*
     * 调整预览ImageView尺寸
     */
    private void adjustPreviewSize() {
        // Height copies width, giving a square as wide as the screen width GlobalApplication
        // reports.
        ViewGroup.LayoutParams lp = previewView.getLayoutParams();
        lp.width = GlobalApplication.getInstance().screenWidth;
        lp.height = lp.width;
        previewView.setLayoutParams(lp);
    }

    // 界面恢复时调用的回调函数
    @Override
    public void onResume() {
        super.onResume();
        System.gc();
    }

    // 屏幕旋转时回调
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * 返回选择的效果图片路径
     */
    private void saveResult() {
        // 得到当前模式图片完整路径、文件名
        String newPic = null;
        // Original mode returns the input file itself. Effect modes return the PNG path built as
        // in applyFilterOne and applyFilterThree, which have already run for that mode because
        // each button calls its effect right after setting filterMode. E.g. if cropPicId prints as
        // 7 and filter three is active, the name is crop_pic72.png.
        if (filterMode == FilterMode.original) {
            // 原图，直接返回
            newPic = fileName;
        } else {
            // 得到新的保存文件全路径
            File saveFile = new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO, "crop_pic" + ZenmeNiaUi.cropPicId + filterMode + ".png");
            newPic = saveFile.getPath();// 返回路径
        }

        Intent data = new Intent();// 可以在intent里动态的set一些参数给下个界面
        data.putExtra("file_name", newPic);
        data.putExtra("seltype", selectedIndex);
        // Result code -111 with the extras file_name and seltype is what this screen reports back.
        setResult(-111, data);
        // 回收图片
        recycleBitmaps();
        finish();
    }

    @Override
    public void finish() {
        // Every exit that ends in finish, including saveResult and the back button, clears the
        // cartoon-active preference here.
        super.finish();
        System.gc();
        AppPrefs.setCartoonActive(false);
    }

    /*
     * 滤镜一：使用OpenCV处理并加载效果图片
     */
    private void applyFilterOne() {
        // The effect is computed only once per screen; later clicks reuse filterOneBitmap.
        if (filterOneBitmap == null) {
            // 得到新的保存文件全路径
            File saveFile = new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO, "crop_pic" + ZenmeNiaUi.cropPicId + filterMode + ".png");
            String savePath = saveFile.toString();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // 卡通背景图片
            bgBitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.cartoonbghdpi, options);
            bgBitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.cartoonbghdpi2, options);

            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            int[] pixels = new int[w * h];
            sourceBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

            int[] bg1Pixels = new int[w * h];
            // getPixels reads w by h from each background with the source width as stride, so both
            // drawables must decode at least as large as the source or Bitmap.getPixels throws.
            bgBitmap1.getPixels(bg1Pixels, 0, w, 0, 0, w, h);
            int[] bg2Pixels = new int[w * h];
            bgBitmap2.getPixels(bg2Pixels, 0, w, 0, 0, w, h);

            // 执行滤镜处理，结果保存到savePath
            new OpenCvImageProcessor().processWithBackground(pixels, w, h, savePath, bg1Pixels, bg2Pixels, 0);
            // 再次加载效果图片
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            // The file the processor was given is read back here, and the decoded bitmap becomes
            // the cache checked at the top.
            filterOneBitmap = BitmapFactory.decodeFile(saveFile.getPath(), op);

            // The backgrounds serve only this one call and are released at once; recycleBitmaps
            // later skips them through its isRecycled checks.
            bgBitmap1.recycle();
            bgBitmap2.recycle();
            
        }

        previewView.setImageBitmap(filterOneBitmap);
        System.gc();
    }
    
    /**
     * Releases every bitmap this screen holds. Each is checked for null and isRecycled, so it
     * works before any effect has run and when called more than once.
     */
    public void recycleBitmaps()
    {
        // 先解除预览对图片的引用，再回收
        previewView.setImageBitmap(null);
        if(filterOneBitmap != null && !filterOneBitmap.isRecycled())
            filterOneBitmap.recycle();
        if(bgBitmap1 != null && !bgBitmap1.isRecycled())
                bgBitmap1.recycle();
        if(bgBitmap2 != null && !bgBitmap2.isRecycled())
            bgBitmap2.recycle();
        if(filterThreeBitmap != null && !filterThreeBitmap.isRecycled())
            filterThreeBitmap.recycle();
        if(sourceBitmap != null && !sourceBitmap.isRecycled())
            sourceBitmap.recycle();
    }

    /*
     * 显示原图
     */
    private void showOriginal() {

        previewView.setImageBitmap(sourceBitmap);
    }

    /*
     * 滤镜三：使用OpenCV处理并加载效果图片
     */
    private void applyFilterThree() {
        // Cached the same way as filter one, but it needs only the source pixels and no
        // backgrounds.
        if (filterThreeBitmap == null) {

            // 得到新的保存文件全路径
            File saveFile = new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO, "crop_pic" + ZenmeNiaUi.cropPicId + filterMode + ".png");
            String savePath = saveFile.toString();
            // 处理裁剪的图片
            int w = sourceBitmap.getWidth();
            int h = sourceBitmap.getHeight();
            int[] pixels = new int[w * h];
            sourceBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // 执行滤镜处理，结果保存到savePath
            new OpenCvImageProcessor().processWithContrast(pixels, w, h, savePath, 3.0, -250, 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            filterThreeBitmap = BitmapFactory.decodeFile(saveFile.getPath(), options);

        }
        previewView.setImageBitmap(filterThreeBitmap);
        System.gc();
    }

    // 选择的类型（sel_a 为0，sel_b 为1）
    int selectedIndex = 0;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Maps the Filter id of the clicked adapter row to selectedFilter: 1 gives 2, 2 gives 0, 3
        // gives 1; any other id leaves it unchanged.
        Filter f = (Filter) arg0.getAdapter().getItem(arg2);
        switch (f.getId()) {
            case 1:
                selectedFilter = 2;
                break;
            case 2:
                selectedFilter = 0;
                break;
            case 3:
                selectedFilter = 1;
                break;
        }
    }
}
