/*
 * Lets the user frame a portrait inside one of five selectable mask outlines, then saves several
 * processed versions of the crop on a background thread and hands off to CartoonAvatarActivity.
 * onCreate decodes the image named by the path extra, saved state or a default crop file, and
 * initView wires the crop view and the mask buttons to it. The chosen mask lives in
 * selectedPosition, which onClick updates and which the crop view and both save helpers read. On
 * confirm, the worker writes unscaled and 200-wide files, then runs saveMaskedImages and then
 * saveInvertedMask, each reading a file the step before wrote. Last, it posts saveDoneRunnable to
 * the main thread.
 */
package cn.ixtatia.hx.android.ui.zenmenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.widget.cropImage.AvatarCropImageView;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import app.ui.dialog.LoadingDialog;
import app.util.StorageUtil;
import app.glide.ext.ImageUtils;

import java.io.File;

import render.filter.cartoon.CartoonRenderer;

/**
 * @desc 裁剪人像图片
 */
public class CropAvatarImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Crop surface: initView gives it the decoded drawable, onClick gives it the preview mask for
     * the current selection, and the confirm thread reads its cropped bitmap.
     */
    public AvatarCropImageView cropImageView;

    public Bitmap sourceBitmap;
    public Drawable cropDrawable;

    public static final String EXTRA_PATH = "path";
    /**
     * Read from the "cropType" extra in onCreate and defaults to 1 when absent, which is the case
     * for launch(); saveDoneRunnable uses request code 50 only when this is 1, and 41 otherwise.
     */
    public int cropType = -1;
    public LoadingDialog loadingDialog;
    /**
     * Created in initView on the main thread, so runnables posted to it from the save thread run
     * on the UI thread.
     */
    public Handler handler;

    /**
     * Check marks for the five mask buttons; each mask click shows its own mark and hides the
     * other four.
     */
    public ImageView selectedIcon1, selectedIcon2, selectedIcon3, selectedIcon4, selectedIcon5;

    /**
     * Index of the chosen mask, 0 to 4. It starts at 0, so a click on the first button does
     * nothing until another mask has been picked. The preview uses mask_1, 12, 13, 14 and 15;
     * saving uses mask_3, 32, 33, 34 and 35.
     */
    public int selectedPosition = 0;

    /**
     * Must run after onCreate has built cropDrawable, since it hands that drawable to the crop
     * view; it also creates the handler the save thread posts to.
     */
    private void initView() {
        handler = new Handler();
        findViewById(R.id.crop_ok).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        cropImageView = (AvatarCropImageView) findViewById(R.id.crop_image);
        cropImageView.setDrawable(cropDrawable);
        selectedIcon1 = (ImageView) findViewById(R.id.selected_icon1);
        selectedIcon2 = (ImageView) findViewById(R.id.selected_icon2);
        selectedIcon3 = (ImageView) findViewById(R.id.selected_icon3);
        selectedIcon4 = (ImageView) findViewById(R.id.selected_icon4);
        selectedIcon5 = (ImageView) findViewById(R.id.selected_icon5);
        findViewById(R.id.selected5).setOnClickListener(this);
        findViewById(R.id.selected4).setOnClickListener(this);
        findViewById(R.id.selected3).setOnClickListener(this);
        findViewById(R.id.selected2).setOnClickListener(this);
        findViewById(R.id.selected1).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only code 50 is forwarded, and it is the code saveDoneRunnable uses when cropType is
            // 1. A successful CartoonAvatarActivity result then goes straight back to this
            // screen's caller and this screen closes. Results under code 41 are ignored here.
            if (requestCode == 50) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    /**
     * Source image path; if it is empty, the confirm button just finishes without saving.
     */
    public String imagePath = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_avatar_image);
        if (getIntent() != null) {
            cropType = getIntent().getIntExtra("cropType", 1);
        }
        // Path priority: the intent extra first, then saved-instance state, then the default crop
        // file for the current layout type.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_PATH)) {
            imagePath = getIntent().getStringExtra(EXTRA_PATH);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_PATH)) {
            imagePath = savedInstanceState.getString(EXTRA_PATH);
        } else {
            imagePath = StorageUtil.createCropPicFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType()).getPath();
        }
        // Decoded through ImageUtils with a 720×720 target and the file's EXIF rotation; the
        // result backs the drawable shown in the crop view.
        sourceBitmap = ImageUtils.loadScaledBitmap(imagePath, 720, 720, ImageUtils.getExifRotation(imagePath));
        if (sourceBitmap == null) {
            finish();
        }

        cropDrawable = new BitmapDrawable(getResources(), sourceBitmap);
        initView();
    }

    @Override
    public void onResume() {
        setImmersiveUi();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm shows a loading dialog and does all file work off the main thread;
            // saveDoneRunnable dismisses the dialog afterwards.
            case R.id.crop_ok:
                if ("".equals(imagePath)) {
                    finish();
                } else {
                    loadingDialog = new LoadingDialog(CropAvatarImageActivity.this, R.style.dialog,
                            "请稍等...");
                    loadingDialog.show();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // A crop wider than 200 pixels is scaled down to 200 wide with its
                            // aspect kept. For example, a 400×500 crop gets scale 0.5 and becomes
                            // 200×250, while a 150-wide crop keeps an identity matrix and its
                            // size.
                            Bitmap data = cropImageView.getCropImage();
                            int width = data.getWidth();
                            int height = data.getHeight();
                            Matrix matrix = new Matrix();
                            if (width > 200) {
                                float scale = (float) 200 / width;
                                matrix.setScale(scale, scale);
                            }
                            Bitmap bitmap = Bitmap.createBitmap(data, 0, 0, width, height, matrix, true);

                            // The unscaled crop's pixels go to CartoonRenderer.savePixels with the
                            // "realTrue" path, and the same crop is saved as PNG under
                            // "realFalse".
                            int[] pix = new int[width * height];
                            data.getPixels(pix, 0, width, 0, 0, width, height);

                            CartoonRenderer cartoonRenderer = new CartoonRenderer();
                            cartoonRenderer.savePixels(pix, width, height,
                                    StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "realTrue").getPath(), 0);

                            StorageUtil.saveBitmapAsPng(data, StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "realFalse").getPath(), 100);

                            // Width and height are reassigned to the scaled bitmap so the second
                            // pixel buffer matches it; this pair is written under "true" and
                            // "false".
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                            pix = new int[width * height];
                            bitmap.getPixels(pix, 0, width, 0, 0, width, height);

                            cartoonRenderer.savePixels(pix, width, height,
                                    StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true").getPath(), 0);

                            StorageUtil.saveBitmapAsPng(bitmap, StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "false").getPath(), 100);

                            // Order matters here. saveMaskedImages reads the "true" file just
                            // written and writes "true2", and saveInvertedMask then reads "true2".
                            saveMaskedImages();
                            saveInvertedMask();
                            // Posted rather than run here because it touches the dialog, the
                            // window and the activity launch, which belong on the UI thread.
                            handler.post(saveDoneRunnable);
                        }
                    }).start();
                }

                break;
            case R.id.crop_cancel:
                finish();
                break;
            // Each mask button returns early if its mask is already selected. Otherwise it shows
            // its own check mark, stores its index, gives the crop view the matching preview mask
            // and index, and asks for a redraw.
            case R.id.selected1:
                if (selectedPosition == 0) {
                    return;
                }
                selectedIcon5.setVisibility(View.GONE);
                selectedIcon4.setVisibility(View.GONE);
                selectedIcon3.setVisibility(View.GONE);
                selectedIcon2.setVisibility(View.GONE);
                selectedIcon1.setVisibility(View.VISIBLE);
                selectedPosition = 0;
                cropImageView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.mask_1));
                cropImageView.setSelectedPosition(selectedPosition);
                cropImageView.postInvalidate();
                break;
            case R.id.selected2:
                if (selectedPosition == 1) {
                    return;
                }
                selectedIcon5.setVisibility(View.GONE);
                selectedIcon4.setVisibility(View.GONE);
                selectedIcon3.setVisibility(View.GONE);
                selectedIcon2.setVisibility(View.VISIBLE);
                selectedIcon1.setVisibility(View.GONE);
                selectedPosition = 1;
                cropImageView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.mask_12));
                cropImageView.setSelectedPosition(selectedPosition);
                cropImageView.postInvalidate();
                break;
            case R.id.selected3:
                if (selectedPosition == 2) {
                    return;
                }
                selectedIcon5.setVisibility(View.GONE);
                selectedIcon4.setVisibility(View.GONE);
                selectedIcon3.setVisibility(View.VISIBLE);
                selectedIcon2.setVisibility(View.GONE);
                selectedIcon1.setVisibility(View.GONE);
                selectedPosition = 2;
                cropImageView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.mask_13));
                cropImageView.setSelectedPosition(selectedPosition);
                cropImageView.postInvalidate();
                break;
            case R.id.selected4:
                if (selectedPosition == 3) {
                    return;
                }
                selectedIcon5.setVisibility(View.GONE);
                selectedIcon4.setVisibility(View.VISIBLE);
                selectedIcon3.setVisibility(View.GONE);
                selectedIcon2.setVisibility(View.GONE);
                selectedIcon1.setVisibility(View.GONE);
                selectedPosition = 3;
                cropImageView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.mask_14));
                cropImageView.setSelectedPosition(selectedPosition);
                cropImageView.postInvalidate();
                break;
            case R.id.selected5:
                if (selectedPosition == 4) {
                    return;
                }
                selectedPosition = 4;
                cropImageView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.mask_15));
                cropImageView.setSelectedPosition(selectedPosition);
                cropImageView.postInvalidate();


                selectedIcon5.setVisibility(View.VISIBLE);
                selectedIcon4.setVisibility(View.GONE);
                selectedIcon3.setVisibility(View.GONE);
                selectedIcon2.setVisibility(View.GONE);
                selectedIcon1.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Starts the cropper for a result with request code 50; with cropType left at 1, the caller
     * receives what CartoonAvatarActivity returns.
     */
    public static void launch(Activity activity, String path) {
        Intent intent = new Intent(activity, CropAvatarImageActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, 50);
    }


    /**
     * Runs on the main thread after the save thread ends. It dismisses the dialog, reapplies
     * full-screen system UI flags, then opens CartoonAvatarActivity with a crop_pic file name
     * built from the layout type, plus the chosen mask index.
     */
    public Runnable saveDoneRunnable = new Runnable() {

        @Override
        public void run() {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    // API 19 and above get sticky immersive mode; older versions fall back to
                    // low-profile mode.
                    if (currentapiVersion >= 19) {
                        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    }
                    getWindow().getDecorView().setSystemUiVisibility(flags);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String filePath = new File(StorageUtil.takePhotoDir, "crop_pic" + PreferenceRepository.INSTANCE.getZenmeniaLayoutType() + ".png").toString();

            Intent intent = new Intent(CropAvatarImageActivity.this, CartoonAvatarActivity.class);
            intent.putExtra("file_name", filePath);
            intent.putExtra("selectedPosition", selectedPosition);
            // With cropType 1 the code is 50, which onActivityResult forwards; any other value
            // uses 41, whose result this activity does not pass on.
            startActivityForResult(intent, cropType != 1 ? 41 : 50);
        }
    };

    /**
     * 用所选遮罩处理人像图并保存
     */
    private void saveMaskedImages() {
        // Reads back the 200-wide "true" image; if it cannot be decoded, the method returns and
        // leaves "true" and "true2" unchanged.
        Bitmap source = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true").getPath());
        if (source == null) {
            return;
        }
        int mWidth = source.getWidth();
        int mHeight = source.getHeight();

        Bitmap src;
        Bitmap desc;
        Matrix matrix = new Matrix();
        // Picks the save-time mask for the selection, with any index outside 0 to 3 using mask_35.
        // It scales the mask to 200 pixels wide to match the scaled crop; for example, a 600-wide
        // mask gets scale 1/3.
        switch (selectedPosition) {
            case 0:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3);
                float scale0 = (float) 200 / src.getWidth();
                matrix.setScale(scale0, scale0);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
            case 1:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_32);
                float scale1 = (float) 200 / src.getWidth();
                matrix.setScale(scale1, scale1);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
            case 2:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_33);
                float scale2 = (float) 200 / src.getWidth();
                matrix.setScale(scale2, scale2);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
            case 3:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_34);
                float scale3 = (float) 200 / src.getWidth();
                matrix.setScale(scale3, scale3);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
            default:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_35);
                float scale4 = (float) 200 / src.getWidth();
                matrix.setScale(scale4, scale4);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
        }

        // Both buffers are read with the crop's width and height, so the scaled mask must cover at
        // least that area.
        int[] mask_buffer = new int[mWidth * mHeight];
        desc.getPixels(mask_buffer, 0, mWidth, 0, 0, mWidth, mHeight);
        int[] photo_buffer = new int[mWidth * mHeight];
        source.getPixels(photo_buffer, 0, mWidth, 0, 0, mWidth, mHeight);

        CartoonRenderer cartoonRenderer = new CartoonRenderer();

        // Where the mask is fully transparent, the pixel becomes transparent. Elsewhere the photo
        // keeps its RGB and takes the mask's alpha, so the mask's soft edges carry into the
        // result.
        for (int i = 0; i < mHeight; i++) {
            for (int j = 0; j < mWidth; j++) {
                int index = i * mWidth + j;
                int alpha = Color.alpha(mask_buffer[index]);

                if (alpha != 0) {
                    photo_buffer[index] = Color.argb(Color.alpha(mask_buffer[index]), Color.red(photo_buffer[index]),
                            Color.green(photo_buffer[index]), Color.blue(photo_buffer[index]));
                } else {
                    photo_buffer[index] = Color.TRANSPARENT;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(photo_buffer, 0, mWidth, 0, 0, mWidth, mHeight);
        // Overwrites the "true" file with the masked photo, replacing what the confirm thread
        // wrote there.
        StorageUtil.saveBitmapAsPng(bitmap, StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true").getPath(), 100);

        // The masked buffer goes through CartoonRenderer.filterPixels with arguments 3.0 and 0.
        // The returned pixels are masked the same way again, then saved as "true2".
        int[] sub_data1 = cartoonRenderer.filterPixels(photo_buffer, mWidth, mHeight,
                3.0, 0);

        for (int i = 0; i < mHeight; i++) {
            for (int j = 0; j < mWidth; j++) {
                int index = i * mWidth + j;
                int alpha = Color.alpha(mask_buffer[index]);

                if (alpha != 0) {
                    sub_data1[index] = Color.argb(Color.alpha(mask_buffer[index]), Color.red(sub_data1[index]),
                            Color.green(sub_data1[index]), Color.blue(sub_data1[index]));
                } else {
                    sub_data1[index] = Color.TRANSPARENT;
                }
            }
        }
        Bitmap bitmap1 = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmap1.setPixels(sub_data1, 0, mWidth, 0, 0, mWidth, mHeight);

        StorageUtil.saveBitmapAsPng(bitmap1, StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true2").getPath(), 100);

        // Both bitmaps are recycled only after their pixels have been copied into buffers and
        // saved.
        source.recycle();

        desc.recycle();

    }


    /**
     * 由遮罩和处理后的人像图生成黑色半透明图并保存
     */
    private void saveInvertedMask() {
        // Reads the filtered "true2" image that saveMaskedImages wrote, and returns if it cannot
        // be decoded.
        Bitmap source = BitmapFactory.decodeFile(StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true2").getPath());
        if (source == null) {
            return;
        }
        int mWidth = source.getWidth();
        int mHeight = source.getHeight();

        Bitmap src;
        Bitmap desc;
        Matrix matrix = new Matrix();
        switch (selectedPosition) {
            case 0:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3);
                float scale0 = (float) 200 / src.getWidth();
                matrix.setScale(scale0, scale0);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
            case 1:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_32);
                float scale1 = (float) 200 / src.getWidth();
                matrix.setScale(scale1, scale1);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
            case 2:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_33);
                float scale2 = (float) 200 / src.getWidth();
                matrix.setScale(scale2, scale2);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
            case 3:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_34);
                float scale3 = (float) 200 / src.getWidth();
                matrix.setScale(scale3, scale3);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
            default:
                src = BitmapFactory.decodeResource(getResources(), R.drawable.mask_35);
                float scale4 = (float) 200 / src.getWidth();
                matrix.setScale(scale4, scale4);
                desc = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                src.recycle();
                break;
        }
        int[] mask_buffer = new int[mWidth * mHeight];
        desc.getPixels(mask_buffer, 0, mWidth, 0, 0, mWidth, mHeight);
        int[] photo_buffer = new int[mWidth * mHeight];
        source.getPixels(photo_buffer, 0, mWidth, 0, 0, mWidth, mHeight);
        // Builds a black overlay whose alpha grows as the filtered red channel darkens: alpha =
        // maskAlpha × (1 − r/255), forced to 0 when r is 255. For example, mask alpha 255 with r
        // 51 gives 255 × 0.8 = 204, and r 0 gives the full mask alpha. Transparent mask pixels
        // stay transparent.
        for (int i = 0; i < mHeight; i++) {
            for (int j = 0; j < mWidth; j++) {
                int index = i * mWidth + j;
                int alpha = Color.alpha(mask_buffer[index]);

                if (alpha != 0) {
                    int r = Color.red(photo_buffer[index]);
                    int b = r == 255 ? 0 : (int) (Color.alpha(mask_buffer[index]) * (1.0f - r / 255f));
                    photo_buffer[index] = Color.argb(b, 0, 0, 0);
                } else {
                    photo_buffer[index] = Color.TRANSPARENT;
                }
            }
        }
        // Uses ARGB_4444 above API 18 and ARGB_8888 otherwise; the overlay is saved under "true1".
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
        bitmap.setPixels(photo_buffer, 0, mWidth, 0, 0, mWidth, mHeight);
        StorageUtil.saveBitmapAsPng(bitmap, StorageUtil.createAvatarCropFile(PreferenceRepository.INSTANCE.getZenmeniaLayoutType(), "true1").getPath(), 100);

        source.recycle();

        desc.recycle();
    }

}
