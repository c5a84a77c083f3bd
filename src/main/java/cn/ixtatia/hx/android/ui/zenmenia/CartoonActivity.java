/*
 * Previews an image file, passed in the "file_name" extra, under three filters: cartoon, none (the
 * original) and sketch. It then returns a copy of the chosen version. The source bitmap is decoded
 * in onCreate, downsampled by file size. The cartoon and sketch results are built the first time
 * each filter is picked: CartoonRenderer writes a PNG into takePhotoDir, which is decoded back and
 * cached in a field. filterType decides both the preview and which file finishWithResult copies
 * into postDir. Done and back both recycle every bitmap before finishing.
 */
package cn.ixtatia.hx.android.ui.zenmenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util.StorageUtil;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import java.io.File;

import render.filter.cartoon.CartoonRenderer;

public class CartoonActivity extends BaseActivity {

    public ImageView previewView;
    public ImageView filter1View;
    public ImageView filter2View;
    public ImageView filter3View;
    /**
     * Cached filter results; each is built at most once per activity instance and reused on later
     * taps.
     */
    public Bitmap cartoonBitmap;
    public Bitmap background1Bitmap;
    public Bitmap background2Bitmap;
    public Bitmap sketchBitmap;
    public Bitmap sourceBitmap;
    public String inputPath;
    /**
     * Starts on FILTER_2, the original, so tapping the no-filter view first does nothing.
     */
    public int filterType = FilterType.FILTER_2;//滤镜类型，默认原图

    /**
     * The values 0, 1 and 2 are also embedded in the rendered file names, so changing them changes
     * which file finishWithResult copies.
     */
    public static class FilterType {
        public static int FILTER_1 = 0;
        public static int FILTER_2 = 1;
        public static int FILTER_3 = 2;
    }

    public ImageButton selA;
    public ImageButton selB;

    /**
     * Result key for selectedType; the chosen image path is returned under "file_name".
     */
    public static final String EXTRA_SEL_TYPE = "seltype";
    public static final int SELECT_TYPE_FIRST = 0;
    public static final int SELECT_TYPE_SECOND = 1;
    public int selectedType = SELECT_TYPE_FIRST;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTransparentStatusBar();
        setContentView(R.layout.activity_cartoon);

        // The input path arrives as a serializable extra and is read once here.
        inputPath = (String) this.getIntent().getSerializableExtra("file_name");

        selA = (ImageButton) findViewById(R.id.sel_a);
        selB = (ImageButton) findViewById(R.id.sel_b);

        previewView = (ImageView) findViewById(R.id.fifterImg);
        filter1View = (ImageView) findViewById(R.id.fifter1);

        //卡通滤镜
        filter1View = (ImageView) findViewById(R.id.fifter1);
        filter1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active filter is ignored, which also avoids re-rendering.
                if (filterType == FilterType.FILTER_1) {
                    return;
                }
                filterType = FilterType.FILTER_1;
                // filter2View and filter3View are assigned further down, but click handlers run
                // only after onCreate returns, so they are set by then. Only the selected view
                // keeps the highlight background.
                filter2View.setBackgroundDrawable(null);
                filter3View.setBackgroundDrawable(null);
                filter1View.setBackgroundResource(R.drawable.zhezhao);
                renderCartoonFilter();
            }
        });

        //无滤镜
        filter2View = (ImageView) findViewById(R.id.fifter2);
        filter2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterType == FilterType.FILTER_2) {
                    return;
                }
                filterType = FilterType.FILTER_2;
                filter1View.setBackgroundDrawable(null);
                filter3View.setBackgroundDrawable(null);
                filter2View.setBackgroundResource(R.drawable.zhezhao);
                showOriginal();
            }
        });

        //素描滤镜
        final ImageView sketchFilterView = (ImageView) findViewById(R.id.fifter3);
        // Kept in a field as well so the other two click handlers can clear its highlight.
        filter3View = sketchFilterView;
        sketchFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterType == FilterType.FILTER_3) return;
                filterType = FilterType.FILTER_3;
                filter1View.setBackgroundDrawable(null);
                filter2View.setBackgroundDrawable(null);
                filter3View.setBackgroundResource(R.drawable.zhezhao);
                renderSketchFilter();
            }
        });

        findViewById(R.id.ivDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the result before finish so the caller receives the copied file path and
                // selectedType.
                finishWithResult();
                recycleBitmaps();
                finish();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycleBitmaps();
                finish();
            }
        });


        //初始化数据
        runOnUiThread(new Runnable() {
            // runOnUiThread called from the main thread runs at once, so the source bitmap is
            // decoded synchronously inside onCreate.
            @Override
            public void run() {

                // If the file is missing, sourceBitmap stays null, both render methods return
                // early and the original view shows no image.
                File file = new File(inputPath);
                if(!file.exists())//文件不存在
                    return;

                BitmapFactory.Options option = new BitmapFactory.Options();

                // Downsampling depends on file size in bytes, not on pixel size. For example, a
                // 2.5 MB file gets inSampleSize 2, halving width and height; a 5 MB file gets 4;
                // files of 1 MB or less decode at full size.
                if(file.length() > 3*1024*1024)//大于3M
                    option.inSampleSize = 4;
                else if(file.length() > 1*1024*1024)//大于1M
                    option.inSampleSize = 2;

                option.inJustDecodeBounds=false;

                sourceBitmap = BitmapFactory.decodeFile(inputPath, option);
                previewView.setImageBitmap(sourceBitmap);
            }
        });


        // The A/B selector appears only for zenmenia type 2. Otherwise selectedType stays
        // SELECT_TYPE_FIRST in the result.
        if (PreferenceRepository.INSTANCE.getZenmeniaType() == 2) {
            selA.setVisibility(View.VISIBLE);
            selB.setVisibility(View.VISIBLE);

            // A is preselected, matching the default selectedType of SELECT_TYPE_FIRST.
            selA.setSelected(true);
            selA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 0 and 1 here equal SELECT_TYPE_FIRST and SELECT_TYPE_SECOND.
                    selectedType = 0;
                    selA.setSelected(true);
                    selB.setSelected(false);
                }
            });
            selB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedType = 1;
                    selA.setSelected(false);
                    selB.setSelected(true);
                }
            });
        }

    }

    /**
     * 使用卡通滤镜
     */
    private void renderCartoonFilter() {
        if (sourceBitmap == null) return;
        if (cartoonBitmap == null) {
            // 目标滤镜
            File dstFile = new File(StorageUtil.takePhotoDir, "crop_pic" + PreferenceRepository.INSTANCE.getZenmeniaLayoutType() + this.filterType + ".png");
            String newFile = dstFile.toString();

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds=false;
            // RGB_565 halves the memory of the two background bitmaps compared with ARGB_8888.
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            background1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartoonbghdpi, option);
            background2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartoonbghdpi2, option);

            int picw = sourceBitmap.getWidth();
            int pich = sourceBitmap.getHeight();

            int mod[] = new int[picw * pich];
            sourceBitmap.getPixels(mod, 0, picw, 0, 0, picw, pich);

            int mod2[] = new int[picw * pich];
            // The background pixels are read using the source's width and height, so each
            // background bitmap must be at least that large or getPixels throws.
            background1Bitmap.getPixels(mod2, 0, picw, 0, 0, picw, pich);

            int mod3[] = new int[picw * pich];
            background2Bitmap.getPixels(mod3, 0, picw, 0, 0, picw, pich);
            int sline = 0;
            CartoonRenderer mRenderer = new CartoonRenderer();


            // The renderer writes its result to newFile, which is read back below; cartoonBitmap
            // stays null if that file cannot be decoded.
            mRenderer.renderCartoon(mod, picw, pich, newFile, mod2, mod3, sline);


            option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            cartoonBitmap = BitmapFactory.decodeFile(dstFile.getPath(), option);

            // The backgrounds are needed only during rendering; recycleBitmaps checks isRecycled,
            // so they are not recycled twice.
            background1Bitmap.recycle();
            background2Bitmap.recycle();
        }
        previewView.setImageBitmap(cartoonBitmap);
        // Asks the runtime to reclaim the large pixel arrays just used for rendering.
        System.gc();
    }

    /**
     * Same flow as renderCartoonFilter without background images: the source pixels go to the
     * sketch renderer, which writes a PNG that is decoded back and cached.
     */
    private void renderSketchFilter() {
        if (sourceBitmap == null) return;
        if (sketchBitmap == null) {
            // 目标滤镜
            File dstFile = new File(StorageUtil.takePhotoDir, "crop_pic" + PreferenceRepository.INSTANCE.getZenmeniaLayoutType() + this.filterType + ".png");
            String newFile = dstFile.toString();

            int picw = sourceBitmap.getWidth();
            int pich = sourceBitmap.getHeight();

            int mod[] = new int[picw * pich];
            sourceBitmap.getPixels(mod, 0, picw, 0, 0, picw, pich);

            //素描滤镜
            int sline = 0;

            CartoonRenderer mRenderer = new CartoonRenderer();
            mRenderer.renderSketch(mod, picw, pich, newFile, 3.0, -250, sline);


            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.RGB_565;
            sketchBitmap = BitmapFactory.decodeFile(dstFile.getPath(), option);
        }
        previewView.setImageBitmap(sketchBitmap);
        System.gc();
    }

    /**
     * Shows the decoded source again and does no file work; the original file is what
     * finishWithResult copies for this filter.
     */
    private void showOriginal(){
        previewView.setImageBitmap(sourceBitmap);
    }

    /**
     * 回调结果
     */
    private void finishWithResult() {
        String orignFile;

        // FILTER_2 returns the input file. Any other filter returns the rendered PNG; for example,
        // sketch (2) copies crop_pic plus layout type plus "2.png".
        if (this.filterType == FilterType.FILTER_2) {
            orignFile = inputPath;//返回原图
        } else {
            File origin = new File(StorageUtil.takePhotoDir, "crop_pic" + PreferenceRepository.INSTANCE.getZenmeniaLayoutType() + this.filterType + ".png");
            orignFile = origin.getPath();
        }

        // The filter type and a millisecond timestamp in the name give each result its own file in
        // postDir.
        String newPic = StorageUtil.postDir + "/background_crop_" + this.filterType + "_" + System.currentTimeMillis() + ".png";//目标文件

        StorageUtil.copyFileByPath(this, orignFile, newPic);
        Intent intent = new Intent();
        intent.putExtra("file_name", newPic);
        // Always included; it stays 0 unless the A/B selector is shown and B was chosen.
        intent.putExtra(EXTRA_SEL_TYPE, selectedType);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Each bitmap is recycled only if it exists and is not already recycled. The fields still
     * point at recycled bitmaps afterwards, so this is called only right before finish.
     */
    public void recycleBitmaps() {
        if (cartoonBitmap != null && !cartoonBitmap.isRecycled()) {
            cartoonBitmap.recycle();
        }

        if (background1Bitmap != null && !background1Bitmap.isRecycled()) {
            background1Bitmap.recycle();
        }

        if (background2Bitmap != null && !background2Bitmap.isRecycled()) {
            background2Bitmap.recycle();
        }

        if (sketchBitmap != null && !sketchBitmap.isRecycled()) {
            sketchBitmap.recycle();
        }

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
    }
}
