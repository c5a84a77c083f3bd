/*
 * Loads a photo from a path taken from the intent, the saved state or a temp file, and shows it in
 * a full-screen cropping view with a choice of five frame masks. Confirming starts a worker
 * thread. It takes the crop from the view and writes full-size and scaled copies, raw and run
 * through OpenCvImageProcessor, to avatar temp files. It then builds a masked border image and a
 * shadow image from the scaled processed copy. selectedPosition is set by the click handler and
 * read by both mask methods and by the next screen, which resultRunnable opens on the main thread,
 * choosing the activity by cropType.
 */
package cn.ixtatia.hx.android.widget.cropImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.activity.BaseUi;
import cn.ixtatia.hx.android.activity.CartoonAvatarUi;
import cn.ixtatia.hx.android.activity.CartoonCmUi;
import cn.ixtatia.hx.android.activity.ZenmeNiaUi;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.image.BitmapUtil;
import org.hx.opencvprocess.OpenCvImageProcessor;

import java.io.File;

/**
 * This class provides UI to allow the user to crop the captured image.
 */
public class AvatarCropImageUi extends BaseUi implements View.OnClickListener {

    /**
     * Displays croppedDrawable and produces the final crop through getCropImage on confirm; finish
     * asks it to release its bitmap.
     */
    private AvatarCropImageView cropView;
    /**
     * Wraps croppedBitmap for the crop view; finish clears its callback before the bitmap is
     * recycled.
     */
    private Drawable croppedDrawable;
    /**
     * Selection marks for the five mask options; the click handler keeps exactly one visible, the
     * one matching selectedPosition.
     */
    private ImageView selectedIcon1;
    private ImageView selectedIcon2;
    private ImageView selectedIcon3;
    private ImageView selectedIcon4;
    private ImageView selectedIcon5;
    /**
     * Created anew on each confirm tap and dismissed by resultRunnable once the worker thread has
     * finished writing files.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created in initViews on the main thread, so resultRunnable posted from the worker thread
     * runs where views and activities may be touched.
     */
    private Handler handler;
    /**
     * The bitmap used for cropping.
     */
    Bitmap croppedBitmap;
    /**
     * Index 0 to 4 of the chosen mask, starting at 0; the mask methods map 0 to 3 to specific
     * resources and anything else to mask_35.
     */
    int selectedPosition = 0;
    /**
     * Stays empty only if no path source applies; an empty path makes the confirm button just
     * close the screen.
     */
    private String imagePath = "";
    /**
     * Stays -1 when the intent carries no cropType; only the value 1 leads to CartoonAvatarUi,
     * every other value to CartoonCmUi.
     */
    private int cropType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntExtra would also default to -1, so the key check only skips the lookup when no
        // extras exist.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("cropType")) {
            cropType = getIntent().getIntExtra("cropType", -1);
        }

        Window window = getWindow();

        // SDK_INT > ICE_CREAM_SANDWICH means API 15 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Hides the status bar through the window attributes before the content view is set.
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.STATUS_BAR_HIDDEN;
            window.setAttributes(params);
        }

        // requestWindowFeature must come before setContentView, otherwise Android throws because
        // features can't be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_avatar_crop_image_ui);

        // Path priority is the intent extra first, then saved instance state, then the shared temp
        // file from FileUtil.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")) {
            imagePath = getIntent().getStringExtra("path");
        } else if (savedInstanceState != null && savedInstanceState.containsKey("path")) {
            imagePath = savedInstanceState.getString("path");
        } else {
            imagePath = FileUtil.getTempFile().getPath();
        }

        // Decoded through BitmapUtil with 720 by 720 bounds and the rotation degree read from the
        // same file; a null result means the image couldn't be loaded.
        croppedBitmap = BitmapUtil.cropBitmapAndReturnBitmap(imagePath, 720, 720,
                BitmapUtil.getBitmapDegree(imagePath));

        // Leaving here skips initViews, so cropView stays null; finish checks each field for null
        // and handles that case.
        if (croppedBitmap == null) {
            finish();
            return;
        }
        croppedDrawable = new BitmapDrawable(croppedBitmap);
        // Must run after croppedDrawable is set, because initViews hands it straight to the crop
        // view.
        initViews();
        try {
            // Immersive flags for API 16 and up: KitKat and later get sticky immersive mode, older
            // versions fall back to low-profile mode; both hide navigation and go full screen.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                int flags;
                if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                    flags =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                } else {
                    flags =
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }
                // Set on the decor view after setContentView so the layout extends under the
                // hidden bars.
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a garbage collection each time the screen returns to the foreground, for
        // example after the launched cartoon screen closes.
        System.gc();
    }

    /**
     * Wires the buttons and option rows and gives the crop view its image; needs the content view
     * already set, as every findViewById here assumes it.
     */
    private void initViews() {
        handler = new Handler();
        findViewById(R.id.crop_ok).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        cropView = (AvatarCropImageView) findViewById(R.id.crop_image);
        cropView.setDrawable(croppedDrawable);
        selectedIcon1 = (ImageView) findViewById(R.id.selected_icon1);
        selectedIcon2 = (ImageView) findViewById(R.id.selected_icon2);
        selectedIcon3 = (ImageView) findViewById(R.id.selected_icon3);
        selectedIcon4 = (ImageView) findViewById(R.id.selected_icon4);
        selectedIcon5 = (ImageView) findViewById(R.id.selected_icon5);
        // Clicks go to the option containers selected1 to selected5, while the selectedIcon views
        // inside them only show which one is active.
        findViewById(R.id.selected5).setOnClickListener(this);
        findViewById(R.id.selected4).setOnClickListener(this);
        findViewById(R.id.selected3).setOnClickListener(this);
        findViewById(R.id.selected2).setOnClickListener(this);
        findViewById(R.id.selected1).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code -111 is passed on to this screen's caller with the same data,
        // closing the crop screen; any other result leaves the user here.
        if (resultCode == -111) {
            setResult(-111, data);
            finish();
        }
    }

    @Override
    public void finish() {
        // Releases the bitmaps after super.finish; after recycle croppedBitmap must not be drawn
        // again, and the view drops its own reference through releaseBitmap.
        super.finish();
        if (croppedDrawable != null) {
            croppedDrawable.setCallback(null);
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }
        if (cropView != null) {
            cropView.releaseBitmap();
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Each option case runs only when its position differs from the current one, so repeated
        // taps don't decode the overlay resource again.
        switch (v.getId()) {
            case R.id.crop_cancel:
                finish();
                break;
            case R.id.crop_ok:
                // With a path present, the heavy work runs off the main thread behind a loading
                // dialog; otherwise the screen just closes.
                if (!"".equals(imagePath)) {
                    loadingDialog = new LoadingDialog(context, R.style.dialog, "请稍等...");
                    loadingDialog.show();
                    // Order matters inside the worker: the scaled processed image is written to
                    // "true" before applyBorderMask reads it, and applyBorderMask writes "true2"
                    // before applyShadowMask reads that.
                    new Thread(new Runnable() {
                        public void run() {
                            Bitmap bitmap = cropView.getCropImage();
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            Matrix matrix = new Matrix();
                            // Only crops wider than 200 are scaled, uniformly by width: a 720 by
                            // 720 crop gets ratio 200/720, about 0.278, giving a 200 by 200 copy;
                            // narrower crops keep an identity matrix and their size.
                            if (w > 200) {
                                float ratio = 200f / w;
                                matrix.setScale(ratio, ratio);
                            }
                            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                            // Full-size pixels go through OpenCvImageProcessor into "realTrue",
                            // and the unprocessed full-size crop goes into "realFalse".
                            int[] pixes = new int[w * h];
                            bitmap.getPixels(pixes, 0, w, 0, 0, w, h);
                            OpenCvImageProcessor ip = new OpenCvImageProcessor();
                            ip.processToFile(pixes, w, h, FileUtil.getAvatarTempFile("realTrue").getPath(),
                                 0);
                            FileUtil.writeImage(bitmap,
                                FileUtil.getAvatarTempFile("realFalse").getPath(), 100);
                            // w and h are reread from the scaled copy so the second pixel array
                            // matches bm and not the full-size crop.
                            w = bm.getWidth();
                            h = bm.getHeight();
                            pixes = new int[w * h];
                            bm.getPixels(pixes, 0, w, 0, 0, w, h);
                            // The scaled copy is written processed to "true" and raw to "false";
                            // only "true" feeds the mask steps below.
                            ip.processToFile(pixes, w, h, FileUtil.getAvatarTempFile("true").getPath(), 0);
                            FileUtil.writeImage(bm,
                                FileUtil.getAvatarTempFile("false").getPath(), 100);
                            // Both mask steps read selectedPosition on this worker thread, so they
                            // use the option chosen when they run.
                            applyBorderMask();
                            applyShadowMask();
                            // Posted back through handler because resultRunnable dismisses the
                            // dialog and starts an activity, which belong on the main thread.
                            handler.post(resultRunnable);
                        }
                    }).start();
                } else {
                    finish();
                }
                break;
            case R.id.selected1:
                // Shows only this option's mark, records the index and gives the crop view the
                // matching overlay resource, then requests a redraw.
                if (selectedPosition != 0) {
                    selectedIcon5.setVisibility(View.GONE);
                    selectedIcon4.setVisibility(View.GONE);
                    selectedIcon3.setVisibility(View.GONE);
                    selectedIcon2.setVisibility(View.GONE);
                    selectedIcon1.setVisibility(View.VISIBLE);
                    selectedPosition = 0;
                    // Overlay resources here pair with border resources in the mask methods:
                    // position 0 shows mask_1 and later uses mask_3 as its border.
                    cropView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.mask_1));
                    cropView.setSelectedPosition(selectedPosition);
                    cropView.postInvalidate();
                }
                break;
            case R.id.selected2:
                if (selectedPosition != 1) {
                    selectedIcon5.setVisibility(View.GONE);
                    selectedIcon4.setVisibility(View.GONE);
                    selectedIcon3.setVisibility(View.GONE);
                    selectedIcon2.setVisibility(View.VISIBLE);
                    selectedIcon1.setVisibility(View.GONE);
                    selectedPosition = 1;
                    cropView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.mask_12));
                    cropView.setSelectedPosition(selectedPosition);
                    cropView.postInvalidate();
                }
                break;
            case R.id.selected3:
                if (selectedPosition != 2) {
                    selectedIcon5.setVisibility(View.GONE);
                    selectedIcon4.setVisibility(View.GONE);
                    selectedIcon3.setVisibility(View.VISIBLE);
                    selectedIcon2.setVisibility(View.GONE);
                    selectedIcon1.setVisibility(View.GONE);
                    selectedPosition = 2;
                    cropView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.mask_13));
                    cropView.setSelectedPosition(selectedPosition);
                    cropView.postInvalidate();
                }
                break;
            case R.id.selected4:
                if (selectedPosition != 3) {
                    selectedIcon5.setVisibility(View.GONE);
                    selectedIcon4.setVisibility(View.VISIBLE);
                    selectedIcon3.setVisibility(View.GONE);
                    selectedIcon2.setVisibility(View.GONE);
                    selectedIcon1.setVisibility(View.GONE);
                    selectedPosition = 3;
                    cropView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.mask_14));
                    cropView.setSelectedPosition(selectedPosition);
                    cropView.postInvalidate();
                }
                break;
            case R.id.selected5:
                if (selectedPosition != 4) {
                    // Same steps as the other options, with the marks updated after the redraw
                    // request; all of this runs on the main thread, so the order gives the same
                    // result.
                    selectedPosition = 4;
                    cropView.setAvatarFloatDrawable(BitmapFactory.decodeResource(getResources(),
                        R.drawable.mask_15));
                    cropView.setSelectedPosition(selectedPosition);
                    cropView.postInvalidate();
                    selectedIcon5.setVisibility(View.VISIBLE);
                    selectedIcon4.setVisibility(View.GONE);
                    selectedIcon3.setVisibility(View.GONE);
                    selectedIcon2.setVisibility(View.GONE);
                    selectedIcon1.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Runs on the main thread after the worker has written all temp files, then opens the next
     * screen.
     */
    Runnable resultRunnable = new Runnable() {

        @Override
        public void run() {
            // The dialog was created before the worker started, so it is normally set here; the
            // check keeps a null dialog from throwing.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            try {
                // Applies the same flag choice as onCreate again before the next screen opens.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    int flags;
                    if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                        flags =
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    } else {
                        flags =
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    }
                    getWindow().getDecorView().setSystemUiVisibility(flags);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path passed on is built from DEFAULT_DATE_IMAGE_TAKEPHOTO and
            // ZenmeNiaUi.cropFileTag. None of the avatar temp files written above are put in the
            // intent.
            String filePath =
                    new File(FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO, "crop_pic" + ZenmeNiaUi.cropFileTag + ".png")
                            .toString();
            // cropType 1 opens CartoonAvatarUi; any other value, including the default -1, opens
            // CartoonCmUi.
            Intent intent =
                    new Intent(context, cropType != 1 ? CartoonCmUi.class : CartoonAvatarUi.class);
            intent.putExtra("file_name", filePath);
            // The next screen gets the mask index so it can match the shape chosen here.
            intent.putExtra("selectedPosition", selectedPosition);
            // Request code 50 goes with CartoonAvatarUi and 41 with CartoonCmUi; results from
            // either come back through onActivityResult.
            startActivityForResult(intent, cropType != 1 ? 41 : 50);
            System.gc();
        }
    };

    /**
     * Cuts the 200-wide processed image in "true" to the chosen mask shape and writes it back to
     * "true", then runs it through processPixels, masks it again and writes "true2". Does nothing
     * if "true" can't be decoded.
     */
    private void applyBorderMask() {
        Bitmap main = BitmapFactory.decodeFile(FileUtil.getAvatarTempFile("true").getPath());
        if (main != null) {
            int width = main.getWidth();
            int height = main.getHeight();
            Matrix matrix = new Matrix();
            Bitmap mask = null;
            Bitmap source;
            switch (selectedPosition) {
                case 0:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_3);
                    // Both axes scale by 200 over the source width, keeping its aspect ratio: a
                    // 600 by 600 mask becomes 200 by 200, and a 600 by 900 mask becomes 200 by
                    // 300.
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
                case 1:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_32);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
                case 2:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_33);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
                case 3:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_34);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
                default:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_35);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
            }
            // Arrays are sized from main, and getPixels reads a width by height region from the
            // mask, so the scaled mask must be at least as large as main in both directions.
            int[] maskpixs = new int[width * height];
            int[] mainpixs = new int[width * height];
            mask.getPixels(maskpixs, 0, width, 0, 0, width, height);
            main.getPixels(mainpixs, 0, width, 0, 0, width, height);
            OpenCvImageProcessor ip = new OpenCvImageProcessor();
            // Where the mask has any alpha, the pixel keeps main's colour with the mask's alpha,
            // so mask alpha 128 over 0xFF336699 gives 0x80336699; elsewhere it becomes fully
            // transparent.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int x = i * width + j;
                    if (Color.alpha(maskpixs[x]) != 0) {
                        mainpixs[x] =
                                Color.argb(Color.alpha(maskpixs[x]), Color.red(mainpixs[x]),
                                    Color.green(mainpixs[x]), Color.blue(mainpixs[x]));
                    } else {
                        mainpixs[x] = 0x0;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            bitmap.setPixels(mainpixs, 0, width, 0, 0, width, height);
            // Overwrites "true" with the cut-out version, replacing the unmasked image the worker
            // wrote.
            FileUtil.writeImage(bitmap,
                FileUtil.getAvatarTempFile("true").getPath(), 100);
            // processPixels works on the already-masked pixels; the same mask is then applied to
            // its output so pixels outside the shape end up transparent again.
            int[] pix2 = ip.processPixels(mainpixs, width, height, 3.0, 0);
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int x = i * width + j;
                    if (Color.alpha(maskpixs[x]) != 0) {
                        pix2[x] =
                                Color.argb(Color.alpha(maskpixs[x]), Color.red(pix2[x]),
                                    Color.green(pix2[x]), Color.blue(pix2[x]));
                    } else {
                        pix2[x] = 0x0;
                    }
                }
            }
            Bitmap bitmap2 = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            bitmap2.setPixels(pix2, 0, width, 0, 0, width, height);
            FileUtil.writeImage(bitmap2,
                FileUtil.getAvatarTempFile("true2").getPath(), 100);
            // Both bitmaps are recycled after the last getPixels, since the arrays hold all the
            // data still needed.
            main.recycle();
            mask.recycle();
        }
    }

    /**
     * Turns "true2" into a black shadow layer whose opacity rises as the red channel darkens,
     * limited to the mask shape, and writes it to "true1". Uses the same mask choice and scaling
     * as applyBorderMask and does nothing if "true2" can't be decoded.
     */
    private void applyShadowMask() {
        Bitmap main = BitmapFactory.decodeFile(FileUtil.getAvatarTempFile("true2").getPath());
        if (main != null) {
            int width = main.getWidth();
            int height = main.getHeight();
            Matrix matrix = new Matrix();
            Bitmap mask = null;
            Bitmap source;
            switch (selectedPosition) {
                case 0:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_3);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
                case 1:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_32);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
                case 2:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_33);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
                case 3:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_34);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
                default:
                    source =
                            BitmapFactory.decodeResource(getResources(),
                                R.drawable.mask_35);
                    matrix.setScale(200f / source.getWidth(), 200f / source.getWidth());
                    mask =
                            Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                matrix, true);
                    source.recycle();
                    break;
            }
            int[] maskpixs = new int[width * height];
            int[] mainpixs = new int[width * height];
            mask.getPixels(maskpixs, 0, width, 0, 0, width, height);
            main.getPixels(mainpixs, 0, width, 0, 0, width, height);
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int x = i * width + j;
                    if (Color.alpha(maskpixs[x]) != 0) {
                        int c;
                        // The red channel alone drives the shadow strength, so for grey pixels it
                        // stands for brightness.
                        int a = Color.red(mainpixs[x]);
                        // Pure red 255 gets no shadow; otherwise alpha is (1 minus red/255) times
                        // mask alpha, so red 51 under mask alpha 255 gives 0.8 times 255, which is
                        // 204.
                        if(a==0xff){
                            c = 0;
                        }else{
                            c = (int) ((1-a/255f)*Color.alpha(maskpixs[x]));
                        }
                        // Colour channels are always zero, so the layer is black and varies only
                        // in alpha.
                        mainpixs[x] = Color.argb(c, 0, 0,0);
                    } else {
                        mainpixs[x] = 0x0;
                    }
                }
            }
            // Above API 18 the shadow uses ARGB_4444, keeping 4 bits per channel, so alpha has 16
            // levels there; older versions use full ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2?Config.ARGB_4444:Config.ARGB_8888);
            bitmap.setPixels(mainpixs, 0, width, 0, 0, width, height);
            FileUtil.writeImage(bitmap,
                FileUtil.getAvatarTempFile("true1").getPath(), 100);
            // Recycled only after the pixels are copied into the new bitmap and the file is
            // written.
            main.recycle();
            mask.recycle();
        }
    }
}
