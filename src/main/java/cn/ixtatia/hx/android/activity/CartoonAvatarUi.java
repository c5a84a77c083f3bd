/*
 * Lets the user pick one of three image effects for a cropped avatar, tune it with a seek bar, and
 * save the result cut out by a chosen mask shape. onCreate decodes the temporary avatar bitmaps
 * and a mask scaled to 200 px wide. Each seek-bar change starts a PreviewRenderTask, which runs
 * OpenCvImageProcessor.applyEffect on the preview source, takes alpha from the mask, and shows the
 * result in the thumbnail for the current effect. Confirming runs the same pipeline on a
 * background thread against full-size temp files and an unscaled mask, writes a PNG, and returns
 * its path with result code -111. effectType is shared by the UI thread, the preview tasks and the
 * save thread.
 */
package cn.ixtatia.hx.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.ixtatia.hx.R;
import app.ui.dialog.LoadingDialog;
import cn.ixtatia.hx.util.Debug;
import cn.ixtatia.hx.util.FileUtil;
import cn.ixtatia.hx.util.image.FileCache;
import org.hx.opencvprocess.OpenCvImageProcessor;

/**
 * Acts as its own click and seek-bar listener, so onClick and onProgressChanged receive every
 * event wired up in onCreate.
 */
public class CartoonAvatarUi extends BaseUi implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    LinearLayout option1Layout;
    LinearLayout option2Layout;
    LinearLayout option3Layout;
    ImageView thumbView1;
    ImageView thumbView2;
    ImageView thumbView3;
    /**
     * Size of originalBitmap, used as the pixel-array dimensions for every preview read, including
     * reads from alternateBitmap and maskBitmap.
     */
    int imageWidth, imageHeight;
    /**
     * Scratch buffer filled by PreviewRenderTask and dropped again once the effect has been
     * computed.
     */
    int[] sourcePixels;
    /**
     * Latest preview output: written on the task's background thread, masked in place there, then
     * read on the UI thread by updatePreviewImage.
     */
    int[] resultPixels;

    /**
     * Mask scaled in onCreate; only its alpha channel is used when the effect result is cut out.
     */
    Bitmap maskBitmap;

    /**
     * Decoded from the "true" temp file; it is the preview source for effects 0 and 2 and defines
     * imageWidth and imageHeight.
     */
    Bitmap originalBitmap;
    /**
     * Decoded from the "false" temp file; it is the preview source for effect 1 and the initial
     * picture in thumbView2.
     */
    Bitmap alternateBitmap;
    /**
     * thumbBitmap3 and thumbBitmap1 are only shown as starting thumbnails and recycled in finish.
     */
    Bitmap thumbBitmap3;
    Bitmap thumbBitmap1;

    /**
     * Full-size sources loaded lazily by the save thread: cartoonBitmap from "realFalse" for
     * effect 1, sketchBitmap from "realTrue" for effects 0 and 2.
     */
    Bitmap cartoonBitmap;
    Bitmap sketchBitmap;
    SeekBar strengthSeekBar;
    LoadingDialog progressDialog ;

    /**
     * When false, updatePreviewImage still builds the bitmap but does not put it into a thumbnail.
     */
    private boolean updatePreview = true;
    long startTimeMillis = 0;
    long endTimeMillis = 0;
    long elapsedMillis = 0;

    /**
     * Set by a thumbnail click so the seek-bar change caused by that click does not turn
     * updatePreview back on.
     */
    boolean hasSelection = false;
    /**
     * Selected effect: 0, 1 or 2 pick the thumbnail, source bitmap, strength and beta; the save
     * thread sets it to -1 when it finishes.
     */
    int effectType = 1;
    /**
     * Values 0 to 3 select mask_3, mask_32, mask_33 and mask_34; any other value selects mask_35.
     */
    int maskIndex = 0;
    /**
     * Effect of the last saved run, put back into effectType when the loading dialog is dismissed.
     */
    int savedEffectType = 0;
    /**
     * Set by the dialog's dismiss listener; the save thread only delivers its result and finishes
     * while this is false.
     */
    boolean dialogDismissed = false;

    /**
     * Effects 0 and 2 pass cartoonStrength and effect 1 passes artWorkStrength; each effect keeps
     * its own beta so switching effects restores its last seek-bar position.
     */
    double cartoonStrength = 3;
    double artWorkStrength = 1;
    int cartoonBeta = 0;
    int artWorkBeta = 0;
    int alphaBeta = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while images are processed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_cartoon_avatar_ui);
        findViewById(R.id.crop_ok).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);

        option1Layout = (LinearLayout)findViewById(R.id.image1_layout);
        option2Layout = (LinearLayout)findViewById(R.id.image2_layout);
        option3Layout = (LinearLayout)findViewById(R.id.image3_layout);

        thumbView1 = (ImageView)findViewById(R.id.image1);
        thumbView2 = (ImageView)findViewById(R.id.image2);
        thumbView3 = (ImageView)findViewById(R.id.image3);

        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
        option3Layout.setOnClickListener(this);

        strengthSeekBar  = (SeekBar)findViewById(R.id.seekBar);
        strengthSeekBar.setOnSeekBarChangeListener(this);

        originalBitmap = BitmapFactory.decodeFile(FileUtil.getAvatarTempFile("true").getPath());

        alternateBitmap = BitmapFactory.decodeFile(FileUtil.getAvatarTempFile("false").getPath());
        thumbBitmap3 = BitmapFactory.decodeFile(FileUtil.getAvatarTempFile("true1").getPath());
        thumbBitmap1 = BitmapFactory.decodeFile(FileUtil.getAvatarTempFile("true2").getPath());

        // Only the original's size is stored; previews assume the alternate bitmap and the mask
        // can supply at least this many pixels.
        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();


        // The saved state is read first and an intent extra of the same key then overrides it, so
        // the launching intent wins; getExtras must be non-null here.
        if(savedInstanceState!=null&&savedInstanceState.containsKey("selectedPosition"))
        {
            maskIndex = savedInstanceState.getInt("selectedPosition",0);
        }
        if(getIntent().getExtras().containsKey("selectedPosition"))
        {
            maskIndex = getIntent().getIntExtra("selectedPosition", 0);
        }
        Bitmap bitmap ;
        Matrix matrix ;
        // the mask is scaled to a width of 200 px, keeping its aspect ratio
        switch(maskIndex){
            // Worked example: a 400 x 500 mask gets a factor of 200/400 = 0.5 on both axes and
            // becomes 200 x 250.
            case 0:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3);
                matrix = new Matrix();
                matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
                maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                break;
            case 1:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_32);
                matrix = new Matrix();
                matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
                maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                break;
            case 2:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_33);
                matrix = new Matrix();
                matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
                maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                break;
            case 3:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_34);
                matrix = new Matrix();
                matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
                maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                break;
            default:
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_35);
                matrix = new Matrix();
                matrix.setScale(200f / bitmap.getWidth(), 200f / bitmap.getWidth());
                maskBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                break;
        }

        // Starting thumbnails: thumbView1 shows the "true2" file, thumbView2 the "false" file and
        // thumbView3 the "true1" file.
        thumbView1.setImageBitmap(thumbBitmap1);
        thumbView2.setImageBitmap(alternateBitmap);
        thumbView3.setImageBitmap(thumbBitmap3);

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stored under the same key onCreate reads back.
        outState.putInt("selectedPosition",maskIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests a garbage collection each time the screen returns, after the large bitmaps have
        // been decoded.
        System.gc();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm: show a loading dialog and build the final image on a worker thread,
            // returning the result unless the dialog is dismissed first.
            case R.id.crop_ok:

                progressDialog = new LoadingDialog(context, R.style.dialog , "\u56fe\u7247\u751f\u6210\u4e2d...");
                // Dismissal puts the last saved effect back into effectType (which the thread may
                // have set to -1) and tells the thread not to return its result.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        effectType = savedEffectType;
                        dialogDismissed = true;
                    }
                });
                progressDialog.show();
                // Cleared after show and before the thread starts, so an earlier dismissal does
                // not block this run.
                this.dialogDismissed = false;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Copied once at thread start so selecting another thumbnail during the
                        // run cannot switch branches halfway; for any value other than 0, 1 or 2,
                        // resultPixels stays null and the masking loop returns at its first pixel,
                        // so nothing is saved.
                        int effectType = CartoonAvatarUi.this.effectType;
                        int imgW = 0;
                        int imgH = 0;
                        // Full-size sources are decoded only when missing or recycled, so a
                        // repeated confirm reuses them.
                        if(effectType == 1)
                        {
                            if(cartoonBitmap ==null||cartoonBitmap.isRecycled()) {
                                cartoonBitmap = BitmapFactory.decodeFile(FileUtil.getAvatarTempFile("realFalse").getPath());
                            }
                            imgW = cartoonBitmap.getWidth();
                            imgH = cartoonBitmap.getHeight();
                        }
                        else
                        {
                            if(sketchBitmap ==null||sketchBitmap.isRecycled()) {
                                sketchBitmap = BitmapFactory.decodeFile(FileUtil.getAvatarTempFile("realTrue").getPath());
                            }
                            imgW = sketchBitmap.getWidth();
                            imgH = sketchBitmap.getHeight();
                        }

                        Debug.Log(imgW+"fuck"+imgH);
                        // Buffers are sized by the full-size source rather than imageWidth x
                        // imageHeight.
                        int[] sPixels = new int[imgW * imgH];
                        switch (effectType) {
                            case 0:
                            case 2:
                                sketchBitmap.getPixels(sPixels, 0, imgW, 0, 0, imgW, imgH);
                                break;
                            case 1:
                                cartoonBitmap.getPixels(sPixels, 0, imgW, 0, 0, imgW, imgH);
                                break;
                            default:
                                break;
                        }

                        int[] mPixels = new int[imgW * imgH];
                        Bitmap bitmap;
                        // Here the mask is decoded at its resource size, not the 200 px preview
                        // scale; getPixels below needs it to cover imgW x imgH, otherwise it
                        // throws and the thread returns without saving.
                        switch(maskIndex){
                            case 0:
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3);
                                break;
                            case 1:
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_32);
                                break;
                            case 2:
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_33);
                                break;
                            case 3:
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_34);
                                break;
                            default:
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask_35);
                                break;
                        }
                        Debug.Log(bitmap.getWidth()+"fuck"+bitmap.getHeight());
                        try {
                            bitmap.getPixels(mPixels, 0, imgW, 0, 0, imgW, imgH);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }

                        int[] resultPixels = null;
                        OpenCvImageProcessor imageProcessor = new OpenCvImageProcessor();
                        // Effects 0 and 2 share cartoonStrength and differ only in which beta they
                        // pass.
                        switch (effectType) {
                            case 0:
                                resultPixels = imageProcessor.applyEffect(sPixels, imgW, imgH, cartoonStrength, cartoonBeta);
                                break;
                            case 1:
                                Debug.Log(sPixels.length+"fuck");
                                resultPixels = imageProcessor.applyEffect(sPixels, imgW, imgH, artWorkStrength, artWorkBeta);
                                Debug.Log(resultPixels.length+"fuck");
                                break;
                            case 2:
                                resultPixels = imageProcessor.applyEffect(sPixels, imgW, imgH, cartoonStrength, alphaBeta);
                                break;

                            default:
                                break;
                        }


                        if (effectType == 2)
                        {
                            // turn the red channel into a black overlay whose opacity follows the mask
                            for (int j = 0; j < imgH; j++) {
                                for (int i = 0; i < imgW; i++) {
                                    int offset = j * imgW + i;
                                    // A null effect result ends the thread without writing a file.
                                    if (resultPixels == null || mPixels == null)
                                    {
                                        return;
                                    }
                                    try {
                                        if (Color.alpha(mPixels[offset]) != 0) {
                                            if (Color.alpha(mPixels[offset]) != 0) {
                                                int tran = Color.red(resultPixels[offset]);
                                                if(tran == 255)
                                                {
                                                    tran = 0;
                                                }else {
                                                    // Worked example: mask alpha 200 and red 51 give 200
                                                    // x (1 - 51/255) = 160, so the pixel becomes black
                                                    // at alpha 160; red 255 gives alpha 0, and pixels
                                                    // outside the mask become fully transparent.
                                                    tran = (int) (Color.alpha(mPixels[offset]) * (1 - (((float) tran / 255f))));
                                                }
                                                resultPixels[offset] = Color.argb(tran, 0, 0, 0);
                                            } else {
                                                resultPixels[offset] = 0;
                                            }
                                        } else {
                                            resultPixels[offset] = 0;
                                        }
                                    }catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                        return;
                                    }
                                }
                            }
                        }
                        else
                        {
                            for (int j = 0; j < imgH; j++) {
                                for (int i = 0; i < imgW; i++) {
                                    int offset = j * imgW + i;
                                    if (resultPixels == null || mPixels == null)
                                    {
                                        return;
                                    }
                                    try {
                                        // Other effects keep the effect's RGB and take alpha from
                                        // the mask, so mask alpha 128 yields a half-transparent
                                        // pixel of the same colour.
                                        if (Color.alpha(mPixels[offset]) != 0) {
                                            resultPixels[offset] = Color.argb(Color.alpha(mPixels[offset]),
                                                    Color.red(resultPixels[offset]), Color.green(resultPixels[offset]),
                                                    Color.blue(resultPixels[offset]));
                                        } else {
                                            resultPixels[offset] = 0;
                                        }
                                    }catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                        return;
                                    }
                                }
                            }
                        }

                        // optimize memory
                        bitmap.recycle();

                        // ARGB_8888 keeps the per-pixel alpha set above when the image is written
                        // as PNG.
                        Bitmap reBitmap = Bitmap.createBitmap(imgW, imgH, Bitmap.Config.ARGB_8888);
                        reBitmap.setPixels(resultPixels, 0, imgW, 0, 0, imgW, imgH);


                        String path = "";
                        // Recorded so the dismiss listener can restore this effect after the run.
                        savedEffectType = effectType;
                        switch (effectType) {
                            case 0:
                                // Effect 0 writes a name containing "false", effects 1 and 2 one
                                // containing "true"; the current time makes each saved file name
                                // distinct.
                                path = FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO+"/avatar_crop_pic"+ZenmeNiaUi.fileNameTag+"false"+System.currentTimeMillis()+".png";
                                FileUtil.writeImage(reBitmap, path, 100);
                                break;
                            case 1:
                                path = FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO+"/avatar_crop_pic"+ZenmeNiaUi.fileNameTag+"true"+System.currentTimeMillis()+".png";
                                FileUtil.writeImage(reBitmap, path, 100);
                                break;
                            case 2:
                                path = FileUtil.DEFAULT_DATE_IMAGE_TAKEPHOTO+"/avatar_crop_pic"+ZenmeNiaUi.fileNameTag+"true"+System.currentTimeMillis()+".png";
                                FileUtil.writeImage(reBitmap, path, 100);
                                break;
                            default:
                                break;
                        }
                        // -1 matches no effect case in this class; the dismiss listener triggered
                        // by finish puts savedEffectType back.
                        CartoonAvatarUi.this.effectType = -1;
                        // Only while the dialog is still up: cache a copy, return the path with an
                        // empty id and result code -111, free the full-size sources and close.
                        if (!dialogDismissed) {

                            // The cached copy's location is derived from the same path by
                            // FileCache.
                            FileUtil.copyFile(CartoonAvatarUi.this, path, new FileCache(CartoonAvatarUi.this).getFile(path).getPath());
                            Intent intent = new Intent();
                            intent.putExtra("url",path);
                            intent.putExtra("id","");
                            setResult(-111, intent);
                            if(cartoonBitmap!=null)
                                    cartoonBitmap.recycle();
                            if(sketchBitmap!=null)
                                sketchBitmap.recycle();
                            finish();

                        }
                    }
                }).start();
                break;
            case R.id.crop_cancel:
                // Cancel closes the screen without setting a result.
                finish();
                break;
            case R.id.image1_layout:
                // Each thumbnail selects its effect, highlights its own layout and moves the seek
                // bar to that effect's stored beta plus 200, e.g. a beta of -50 gives 150.
                effectType = 0;
                // With updatePreview off and hasSelection on, a preview started by the setProgress
                // call below is computed but not drawn; updatePreviewImage then clears
                // hasSelection.
                this.updatePreview = false;
                this.hasSelection = true;
                option1Layout.setBackgroundResource(R.drawable.koulian_bg_selected);
                option2Layout.setBackgroundResource(R.drawable.koulian_bg);
                option3Layout.setBackgroundResource(R.drawable.koulian_bg);
                strengthSeekBar.setProgress(cartoonBeta+200);
                break;
            case R.id.image2_layout:
                effectType = 1;
                this.updatePreview = false;
                this.hasSelection = true;
                option1Layout.setBackgroundResource(R.drawable.koulian_bg);
                option2Layout.setBackgroundResource(R.drawable.koulian_bg_selected);
                option3Layout.setBackgroundResource(R.drawable.koulian_bg);
                strengthSeekBar.setProgress(artWorkBeta+200);
                break;
            case R.id.image3_layout:
                effectType = 2;
                this.updatePreview = false;
                this.hasSelection = true;
                option1Layout.setBackgroundResource(R.drawable.koulian_bg);
                option2Layout.setBackgroundResource(R.drawable.koulian_bg);
                option3Layout.setBackgroundResource(R.drawable.koulian_bg_selected);
                strengthSeekBar.setProgress(alphaBeta+200);
                break;
        }
    }

    @Override
    public void finish() {
        // Dismissing the dialog here runs its dismiss listener, which also stops a running save
        // thread from delivering a second result.
        super.finish();
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        // Preview bitmaps are recycled here; cartoonBitmap and sketchBitmap are recycled only by
        // the save thread. A running PreviewRenderTask checks isRecycled between steps and gives
        // up.
        if(maskBitmap!=null)
        {
            maskBitmap.recycle();
        }
        if(originalBitmap!=null){
            originalBitmap.recycle();
        }
        if(alternateBitmap!=null)
        {
            alternateBitmap.recycle();
        }
        if(thumbBitmap3!=null)
        {
            thumbBitmap3.recycle();
        }
        if(thumbBitmap1!=null)
        {
            thumbBitmap1.recycle();
        }
        resultPixels = null;
        sourcePixels = null;
        originalBitmap = null;
        alternateBitmap = null;
        thumbBitmap3 = null;
        thumbBitmap1 = null;
        System.gc();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // the seek bar is centred at 200, which maps to a beta of 0
        switch (effectType){
            case 0:
                cartoonBeta = progress-200;
                Debug.Log("mCartoonBeta:"+cartoonBeta);
                break;
            case 1:
                artWorkBeta = progress-200;
                Debug.Log("mArtWorkBeta:"+artWorkBeta);
                break;
            case 2:
                alphaBeta = progress-200;
                Debug.Log("mAlphaBeta:"+alphaBeta);
                break;
        }

        // Unless a thumbnail click is pending, later drags turn preview display back on.
        if (!this.hasSelection) {
            this.updatePreview = true;
        }
        (new PreviewRenderTask(effectType)).execute();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Computes one preview off the UI thread; effectMode is the effect current when the task was
     * created.
     */
    class PreviewRenderTask extends AsyncTask<Void, Void, Boolean> {
        int effectMode = 0;

        public PreviewRenderTask(int mode) {
            super();
            this.effectMode = mode;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Stale results are dropped: the preview is drawn only when the task succeeded and the
            // user has not switched effect since.
            if (result && resultPixels != null && effectMode == effectType)
                updatePreviewImage();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean res = false;
            // The same guard recurs between steps so the task abandons work as soon as finish
            // recycles the bitmaps or the effect changes; maskBitmap is only checked for
            // recycling.
            if (originalBitmap == null || alternateBitmap == null || alternateBitmap.isRecycled() ||
                    originalBitmap.isRecycled() || maskBitmap.isRecycled() || effectMode != effectType)
                return res;
            // Re-reads the size if it was never set.
            if (imageWidth == 0 || imageHeight == 0) {
                imageWidth = originalBitmap.getWidth();
                imageHeight = originalBitmap.getHeight();
            }
            sourcePixels = new int[imageWidth * imageHeight];
            if (originalBitmap == null || alternateBitmap == null || alternateBitmap.isRecycled() ||
                    originalBitmap.isRecycled() || maskBitmap.isRecycled() || effectMode != effectType)
                return res;
            // Effects 0 and 2 preview from originalBitmap and effect 1 from alternateBitmap, both
            // read at imageWidth x imageHeight.
            switch (effectType) {
                case 0:
                case 2:
                    originalBitmap.getPixels(sourcePixels, 0, imageWidth, 0, 0,
                            imageWidth, imageHeight);
                    break;
                case 1:
                    alternateBitmap.getPixels(sourcePixels, 0, imageWidth, 0, 0,
                            imageWidth, imageHeight);
                    break;
                default:
                    break;
            }

            final int[] mPixels = new int[imageWidth * imageHeight];
            try {
                // The mask was scaled to 200 px wide; if it does not cover imageWidth x
                // imageHeight, getPixels throws and the task returns false, so no preview is
                // shown.
                maskBitmap.getPixels(mPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            } catch (Exception ex) {
                ex.printStackTrace();
                return res;
            }
            OpenCvImageProcessor imageProcessor = new OpenCvImageProcessor();
            if (originalBitmap == null || alternateBitmap == null || alternateBitmap.isRecycled() ||
                    originalBitmap.isRecycled() || maskBitmap.isRecycled() || effectMode != effectType)
                return res;
            // The result is stored in the shared field and then masked in place below.
            switch (effectType) {
                case 0:
                    resultPixels = imageProcessor.applyEffect(sourcePixels, imageWidth, imageHeight, cartoonStrength,cartoonBeta);
                    break;
                case 1:
                    resultPixels = imageProcessor.applyEffect(sourcePixels, imageWidth, imageHeight, artWorkStrength,artWorkBeta);
                    break;
                case 2:
                    resultPixels = imageProcessor.applyEffect(sourcePixels, imageWidth, imageHeight, cartoonStrength, alphaBeta);
                    break;

                default:
                    break;
            }

            if (originalBitmap == null || alternateBitmap == null || alternateBitmap.isRecycled() ||
                    originalBitmap.isRecycled() || maskBitmap.isRecycled() || effectMode != effectType)
                return res;
            // The source buffer is no longer needed once the effect has run.
            sourcePixels = null;
            // Same masking rules as the save thread: effect 2 becomes a black overlay, the others
            // keep their colours under the mask's alpha.
            if (effectType == 2)
            {
                for (int j = 0; j < imageHeight; j++) {
                    for (int i = 0; i < imageWidth; i++) {
                        int offset = j * imageWidth + i;
                        if (resultPixels == null || mPixels == null)
                        {
                            return false;
                        }
                        try {
                            if (Color.alpha(mPixels[offset]) != 0) {
                                if (Color.alpha(mPixels[offset]) != 0) {
                                    int tran = Color.red(resultPixels[offset]);
                                    if(tran == 255)
                                    {
                                        tran = 0;
                                    }else {
                                        tran = (int) (Color.alpha(mPixels[offset]) * (1 - (((float) tran / 255f))));
                                    }
                                    resultPixels[offset] = Color.argb(tran, 0, 0, 0);
                                } else {
                                    resultPixels[offset] = 0;
                                }
                            } else {
                                resultPixels[offset] = 0;
                            }
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                            return false;
                        }
                    }
                }
            }
            else
            {
                for (int j = 0; j < imageHeight; j++) {
                    for (int i = 0; i < imageWidth; i++) {
                        int offset = j * imageWidth + i;
                        if (resultPixels == null || mPixels == null)
                        {
                            return false;
                        }
                        try {
                            if (Color.alpha(mPixels[offset]) != 0) {
                                resultPixels[offset] = Color.argb(Color.alpha(mPixels[offset]),
                                        Color.red(resultPixels[offset]), Color.green(resultPixels[offset]),
                                        Color.blue(resultPixels[offset]));
                            } else {
                                resultPixels[offset] = 0;
                            }
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                            return false;
                        }
                    }
                }
            }
            res = true;
            return res;
        }

        /**
         * Runs on the UI thread from onPostExecute and builds a fresh bitmap from resultPixels on
         * each call.
         */
        private void updatePreviewImage() {

            Bitmap reBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            reBitmap.setPixels(resultPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            if (updatePreview) {
                // Only the thumbnail of the effect that produced the result is replaced.
                switch (effectType) {
                    case 0:
                        thumbView1.setImageBitmap(reBitmap);
                        break;
                    case 1:
                        thumbView2.setImageBitmap(reBitmap);
                        break;
                    case 2:
                        thumbView3.setImageBitmap(reBitmap);
                    default:
                        break;
                }
            }
            // Ends the suppression started by a thumbnail click, so the next seek-bar change turns
            // display back on.
            if (!updatePreview && hasSelection)
                hasSelection = false;
        }
    }
}
