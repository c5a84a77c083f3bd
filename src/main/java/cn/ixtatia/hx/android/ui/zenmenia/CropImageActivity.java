/*
 * Lets the user crop an image to a frame whose aspect depends on the stored layout type, then
 * saves the crop and opens CartoonActivity. onCreate finds and decodes the source, and initView
 * sizes the crop frame. The done button writes the crop on a worker thread, then posts
 * saveDoneRunnable to the main thread. An OK result coming back is forwarded to the caller and
 * this screen closes; onDestroy lets go of the drawable, the bitmap and the crop view.
 */
package cn.ixtatia.hx.android.ui.zenmenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.widget.cropImage.CropImageView;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.ui.dialog.LoadingDialog;
import app.glide.ext.ImageUtils;
import app.util.ScreenUtils;
import app.util.StorageUtil;

import java.io.File;

public class CropImageActivity extends BaseActivity implements View.OnClickListener {

    public CropImageView cropImageView;
    public Bitmap sourceBitmap;
    public Drawable cropDrawable;
    /**
     * Crop frame size in pixels, set in initView from the screen width; both stay 0 when the
     * layout type is not 1, 2 or 3.
     */
    public int cropWidth;
    public int cropHeight;

    public static final String EXTRA_PATH = "path";

    public LoadingDialog loadingDialog;
    public Handler handler;

    private void initView() {
        handler = new Handler();

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivDone).setOnClickListener(this);
        cropImageView = (CropImageView) findViewById(R.id.civCropImage);
        // Type 1 is square, type 2 is 3:4 portrait and type 3 is 4:3 landscape. For example, a
        // 1080-pixel-wide screen gives 1080×1080, 810×1080 and 1080×810.
        switch (PreferenceRepository.INSTANCE.getZenmeniaLayoutType()) {
            case 1:
                cropWidth = ScreenUtils.getDisplayMetrics2(this).widthPixels;
                cropHeight = ScreenUtils.getDisplayMetrics2(this).widthPixels;
                break;
            case 2:
                cropWidth = ScreenUtils.getDisplayMetrics2(this).widthPixels * 3 / 4;
                cropHeight = ScreenUtils.getDisplayMetrics2(this).widthPixels;
                break;
            case 3:
                cropWidth = ScreenUtils.getDisplayMetrics2(this).widthPixels;
                cropHeight = ScreenUtils.getDisplayMetrics2(this).widthPixels * 3 / 4;
                break;
        }
        // The frame size goes in with the drawable; invalidate and requestLayout then make the
        // view redraw and remeasure with it.
        cropImageView.setImage(cropDrawable, cropWidth, cropHeight);
        cropImageView.invalidate();
        cropImageView.requestLayout();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted here, so an OK result from CartoonActivity (request 41) is
        // passed back to whoever launched this screen.
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }

    }

    public String imagePath = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setImmersiveUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // Path priority: the intent extra first, then saved state, then the default crop file for
        // the layout type.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_PATH)) {
            imagePath = getIntent().getStringExtra(EXTRA_PATH);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_PATH)) {
            imagePath = savedInstanceState.getString(EXTRA_PATH);
        } else {
            imagePath = StorageUtil.createCropPicFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType()).getPath();
        }
        sourceBitmap = ImageUtils.loadScaledBitmap(imagePath, 720, 720, ImageUtils.getExifRotation(imagePath));
        // Returns right after finish so that initView never runs without a drawable.
        if (sourceBitmap == null) {
            finish();
            return;
        }

        cropDrawable = new BitmapDrawable(getResources(), sourceBitmap);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setImmersiveUi();
    }

    /**
     * The drawable's callback is cleared before its bitmap is recycled, and the crop view's own
     * release() is called last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropDrawable != null) {
            cropDrawable.setCallback(null);
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        if (cropImageView != null) {
            cropImageView.release();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivDone:
                if ("".equals(imagePath)) {
                    finish();
                } else {
                    loadingDialog = new LoadingDialog(CropImageActivity.this, R.style.dialog,
                            "请稍等...");
                    loadingDialog.show();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Writes the cropped bitmap as PNG to the layout type's crop file off
                            // the main thread, then returns to the UI thread through the handler.
                            StorageUtil.saveBitmapAsPng(cropImageView.getCropImage(),
                                    StorageUtil.createCropPicFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType()).getPath(), 100);
                            handler.post(saveDoneRunnable);
                        }
                    }).start();
                }

                break;
        }
    }

    public static void launch(Activity activity, String path) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        // Request code 37 is the code the caller sees when this screen forwards a result.
        activity.startActivityForResult(intent, 37);
    }


    public Runnable saveDoneRunnable = new Runnable() {

        @Override
        public void run() {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            // The next screen gets a crop_pic file name built from the layout type and is started
            // with request code 41.
            String filePath = new File(StorageUtil.takePhotoDir, "crop_pic" + PreferenceRepository.INSTANCE.getZenmeniaLayoutType() + ".png").toString();

            Intent intent = new Intent(CropImageActivity.this, CartoonActivity.class);
            intent.putExtra("file_name", filePath);
            startActivityForResult(intent, 41);
        }
    };
}
