/*
 * Builds a GIF from the user's current composition on an io thread and previews it in a fixed-size
 * dialog. When the view is first created, the dialog creates a fresh output path bean and calls
 * loadPreview. loadPreview runs two independent jobs: one writes and shows a JPEG still, and the
 * other streams GifProgress values from one of the two build methods into the progress ring. When
 * the GIF job completes, showGifResult replaces the ring with the finished file and shows the next
 * button. Dismissing disposes both jobs, which the build loops detect through the emitter's
 * cancelled flag, and then forwards the dismiss to an optional listener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.zenmenia.render.StickerView.StickerBuilder;
import app.util.ScreenUtils;
import app.util.StorageUtil;
import app.glide.ext.GlideUtils;
import app.glide.ext.ImageUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.publish.PublishActivity;
import cn.ixtatia.hx.android.widget.RoundProgressBar;
import cn.ixtatia.hx.data.bean.zenmenia.EleAttributeBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifFrame;
import cn.ixtatia.hx.data.bean.zenmenia.GifLocalPathBean;
import cn.ixtatia.hx.data.bean.zenmenia.GifProFrame;
import cn.ixtatia.hx.data.bean.zenmenia.ZenmeniaGifProCacheBean;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;
import cn.ixtatia.hx.util.GIF.GifMaker;

import com.alibaba.fastjson.JSON;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preview dialog that composes the current production into a GIF on an io thread. It shows a
 * progress ring while frames are encoded, then swaps in the finished GIF and reveals a next button
 * for publishing. PreferenceRepository's zenmenia type picks the source: 1 reads the production
 * cache, 2 reads the cached frame list.
 */
public class GifPreviewDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Views are looked up once in initViews; rootView is kept so a repeated onCreateView returns
     * the same tree without restarting the jobs.
     */
    public View rootView;
    public View loadBgView;
    public ImageView gifImageView;
    public RoundProgressBar progressBar;
    public TextView cancelView;
    public TextView nextView;

    /**
     * Called after this fragment has disposed both jobs and run its own dismiss handling; null
     * means no callback.
     */
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Handles for the GIF and thumbnail jobs, disposed and cleared in onDismiss; disposing the GIF
     * job makes the encoding loop stop at its next cancellation check.
     */
    public Disposable gifSubscription = null;
    public Disposable thumbnailSubscription = null;

    /**
     * Holds the output paths that the thumbnail job and both build methods read, and receives the
     * collected words, so it must exist before loadPreview starts either job.
     */
    public GifLocalPathBean gifPathBean = null;
    /**
     * Optional placeholder, shown at once only if it is set before the view is created and is not
     * yet recycled; the thumbnail job later replaces it.
     */
    public Bitmap previewBitmap = null;

    private void initViews() {
        loadBgView = rootView.findViewById(R.id.vLoadBg);
        gifImageView = rootView.findViewById(R.id.ivGif);
        progressBar = rootView.findViewById(R.id.rpbGif);
        cancelView = rootView.findViewById(R.id.tvCancel);
        nextView = rootView.findViewById(R.id.tvNext);
        cancelView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        rootView.findViewById(R.id.ivCancel).setOnClickListener(this);
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            gifImageView.setImageBitmap(previewBitmap);
        }
        // The file name comes from the current time in milliseconds under the gif directory, and
        // it is created before loadPreview because both preview jobs read its paths.
        gifPathBean = new GifLocalPathBean(
                StorageUtil.gifDir + System.currentTimeMillis());
        loadPreview();
    }

    /**
     * Composes the GIF from the production cache into filename; loadPreview uses it for zenmenia
     * type 1. It collects the cache's mc element attributes into frame lists, merges entry i of
     * every list into one bitmap, shrinks it by 0.4 and feeds its pixels to the encoder. The first
     * emission carries progress 0 with total set, then one more follows per encoded frame. Empty
     * input, a non-zero Init result or a failure while adding a frame ends the stream in onError
     * with a bare Throwable.
     */
    public Flowable<GifProgress> buildGifFromProduction(
            final String filename) {
        return Flowable.create(new FlowableOnSubscribe<GifProgress>() {
            @Override
            public void subscribe(
                    FlowableEmitter<GifProgress> e) throws Exception {

                int zenmeniaLayout = PreferenceRepository.INSTANCE.
                        getZenmeniaLayoutType();

                List<StickerBuilder> zenmeniaProductionCache = PreferenceRepository.INSTANCE.getProductionCache();
                List<EleAttributeBean> mcAttributes = new ArrayList<>();
                List<String> words = new ArrayList<>();
                // Walks the cache in order: each mc attribute is kept once, judged by equals
                // through contains, and every text element adds its real text to words, duplicates
                // included.
                for (StickerBuilder builder : zenmeniaProductionCache) {
                    EleAttributeBean attribute = builder.getAttribute();
                    if (attribute.isMcEle()) {
                        if (!mcAttributes.contains(attribute)) {
                            mcAttributes.add(attribute);
                        }

                    }
                    if (attribute.isTextView()) {
                        words.add(attribute.getRealText());
                    }
                }

                //缓存gif图中用户输入的文字
                gifPathBean.setWords(JSON.toJSONString(words));

                // The outer index j runs up to frameCount and the inner index i up to frameRows,
                // so each output frame i takes entry i from every inner list.
                List<List<GifFrame>> total = GifMaker.buildFrameLists(mcAttributes);
                final int frameCount = total.size();
                // An empty result ends the stream with an error before the encoder is opened.
                if (frameCount == 0) {
                    e.onError(new Throwable());
                    return;
                }
                // The first inner list's size sets the number of output frames and supplies every
                // delay; each other list needs at least this many entries for get(i) to succeed.
                final int frameRows = total.get(0).size();
                if (frameRows == 0) {
                    e.onError(new Throwable());
                    return;
                }

                // One GifProgress instance is mutated and re-emitted for every update; emitting
                // progress 0 first lets the subscriber size the ring before any frame is done.
                GifProgress gifProgress = new GifProgress();
                gifProgress.total = frameRows;
                gifProgress.progress = 0;
                e.onNext(gifProgress);

                GifMaker gifMaker = new GifMaker();

                // The default is 400x400; layout type 2 gives 300x400, type 3 gives 400x300, and
                // any other type keeps the default.
                int frameWidth = 400;
                int frameHeight = 400;
                switch (zenmeniaLayout) {
                    case 2:
                        frameWidth = 300;
                        frameHeight = 400;
                        break;
                    case 3:
                        frameWidth = 400;
                        frameHeight = 300;
                        break;
                }
                // One buffer sized to a full frame, for example 300 * 400 = 120000 ints for layout
                // type 2; getPixels overwrites it for each frame.
                int[] pixelsBuffer = new int[frameWidth * frameHeight];
                // Any non-zero result means the encoder did not start, so the stream ends in
                // onError.
                int result = gifMaker.Init(filename, frameWidth,
                        frameHeight, 256, 60, 10);
                if (result != 0) {
                    e.onError(new Throwable());
                    return;
                }

                // Cancellation is checked once per frame, so after dispose only the frame in
                // progress is still composed; the encoder is then closed.
                for (int i = 0; i < frameRows; i++) {
                    if (e.isCancelled()) {
                        gifMaker.Close();
                        return;
                    }

                    int delayTime = total.get(0).get(i).getDelayTime();
                    // Keys are mc ids converted to strings and values are image paths; two lists
                    // with the same id leave only the later path in the map.
                    Map<String, String> layerPathLists = new HashMap<>();
                    for (int j = 0; j < frameCount; j++) {
                        layerPathLists.put(
                                total.get(j).get(i).getMcid() + "",
                                total.get(j).get(i).getImagePath());
                    }

                    // The same layout type and production cache are passed for every frame; only
                    // the layer path map changes.
                    Bitmap bitmap = GifMaker.drawElementsOnCanvas(zenmeniaLayout,
                            zenmeniaProductionCache, layerPathLists);
                    Bitmap tempBitmap = null;

                    try {
                        // A 1000x1000 composition scaled by 0.4 becomes 400x400; getPixels then
                        // copies the top-left frameWidth by frameHeight region. If the scaled
                        // bitmap is smaller than that region, Android's getPixels throws, and the
                        // catch turns this into onError.
                        final float blitScale = 0.4f;
                        tempBitmap = ImageUtils.scaleBitmap(bitmap, blitScale);
                        tempBitmap.getPixels(pixelsBuffer, 0,
                                frameWidth, 0, 0, frameWidth, frameHeight);
                        // The delay is divided by 10 with integer division, so 95 becomes 9 and
                        // anything under 10 becomes 0.
                        gifMaker.AddFrame(pixelsBuffer, delayTime / 10);
                        tempBitmap.recycle();
                    } catch (Exception ex) {
                        // The encoder is closed before leaving, and the error is emitted only
                        // while the subscriber has not disposed the stream.
                        gifMaker.Close();
                        if (!e.isCancelled()) {
                            e.onError(new Throwable());
                        }
                        return;
                    }

                    // Progress counts finished frames, so after index 2 of 12 the subscriber sees
                    // 3 of 12.
                    gifProgress.total = frameRows;
                    gifProgress.progress = i + 1;
                    if (!e.isCancelled()) {
                        e.onNext(gifProgress);
                    }
                }
                // Close runs before the final cancel check, so a stream disposed after the last
                // frame still closes the file but never completes, and the result is not shown.
                gifMaker.Close();

                if (e.isCancelled()) {
                    return;
                }

                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Same contract as buildGifFromProduction, but reads frames from the cached
     * ZenmeniaGifProCacheBean and composes each frame's element list whole, text included.
     */
    public Flowable<GifProgress> buildGifFromFrames(
            final String filename) {
        return Flowable.create(new FlowableOnSubscribe<GifProgress>() {
            @Override
            public void subscribe(
                    FlowableEmitter<GifProgress> e) throws Exception {

                int zenmeniaLayout = PreferenceRepository.INSTANCE.
                        getZenmeniaLayoutType();
                final ZenmeniaGifProCacheBean gifCacheBean = PreferenceRepository.INSTANCE
                        .getGifProCacheBean();
                // The cached frame list length is both the output frame count and the progress
                // total; an empty list ends in onError before anything is emitted.
                final int frameCount = gifCacheBean.getFrameList().size();
                if (frameCount == 0) {
                    e.onError(new Throwable());
                    return;
                }

                // words grows across all frames and is never cleared, so text present in three
                // frames is stored three times; the whole list is written to the bean after each
                // frame.
                List<String> words = new ArrayList<>();
                GifProgress gifProgress = new GifProgress();
                gifProgress.total = frameCount;
                gifProgress.progress = 0;
                e.onNext(gifProgress);


                GifMaker gifMaker = new GifMaker();

                int frameWidth = 400;
                int frameHeight = 400;
                switch (zenmeniaLayout) {
                    case 2:
                        frameWidth = 300;
                        frameHeight = 400;
                        break;
                    case 3:
                        frameWidth = 400;
                        frameHeight = 300;
                        break;
                }

                int[] pixelsBuffer = new int[frameWidth * frameHeight];
                int result = gifMaker.Init(filename, frameWidth,
                        frameHeight, 256, 60, 10);
                if (result != 0) {
                    e.onError(new Throwable());
                    return;
                }

                for (int i = 0; i < frameCount; i++) {
                    if (e.isCancelled()) {
                        gifMaker.Close();
                        return;
                    }
                    final GifProFrame frame = gifCacheBean.getFrameList().get(i);
                    int delayTime = frame.getDelayTime();

                    // A null or empty element list adds no words, but the frame is still composed
                    // and encoded.
                    if (frame.getmEleList() != null && frame.getmEleList().size() > 0) {
                        for (EleAttributeBean attribute : frame.getmEleList()) {
                            if (attribute.isTextView()) {
                                words.add(attribute.getRealText());
                            }
                        }
                    }

                    //缓存gif图中用户输入的文字
                    gifPathBean.setWords(JSON.toJSONString(words));

                    Bitmap tempBitmap = null;
                    // Each frame is composed from its own element list, text included, rather than
                    // from the shared production cache.
                    Bitmap bitmap = ImageUtils.composeElementsWithText(zenmeniaLayout, frame.getmEleList());
                    try {
                        // The scale maps the screen width to 400 px, so with a width of 1080 about
                        // 0.37 turns a 1080-wide bitmap into one 400 wide; only the top-left
                        // frameWidth by frameHeight region is read.
                        final float blitScale = 400f / PreferenceRepository.INSTANCE.getScreenWidth();
                        tempBitmap = ImageUtils.scaleBitmap(bitmap, blitScale);
                        tempBitmap.getPixels(pixelsBuffer, 0,
                                frameWidth, 0, 0, frameWidth, frameHeight);
                        gifMaker.AddFrame(pixelsBuffer, delayTime / 10);
                        tempBitmap.recycle();
                    } catch (Exception ex) {
                        gifMaker.Close();
                        if (!e.isCancelled()) {
                            e.onError(new Throwable());
                        }
                        return;
                    }
                    gifProgress.total = frameCount;
                    gifProgress.progress = i + 1;
                    if (!e.isCancelled()) {
                        e.onNext(gifProgress);
                    }
                }
                gifMaker.Close();

                if (e.isCancelled()) {
                    return;
                }
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Starts two independent io-thread jobs. The first saves a still thumbnail as JPEG to the
     * thumbnail path and shows it; the second encodes the GIF and drives the progress ring. Zenmenia
     * types other than 1 and 2 start nothing.
     */
    public void loadPreview() {
        if (PreferenceRepository.INSTANCE.getZenmeniaType() == 1) {
            // The thumbnail path is the only item. map composes the whole production cache for the
            // layout type, scales it to 400 px wide relative to the screen width, writes it as
            // JPEG and returns it for display.
            thumbnailSubscription = Flowable.just(gifPathBean.getThumbnailPath()).
                    map(new Function<String, Bitmap>() {
                        @Override
                        public Bitmap apply(String s) throws Exception {
                            Bitmap composeBitmap = ImageUtils.composeElements(
                                    PreferenceRepository.INSTANCE.getZenmeniaLayoutType(),
                                    PreferenceRepository.INSTANCE.getProductionCache());
                            final float blitScale = 400f / PreferenceRepository.INSTANCE.getScreenWidth();
                            composeBitmap = ImageUtils.scaleBitmap(composeBitmap, blitScale);
                            ImageUtils.saveJpeg(composeBitmap, s);
                            return composeBitmap;
                        }
                    }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribeWith(new DisposableSubscriber<Bitmap>() {
                        @Override
                        public void onNext(Bitmap s) {
                            // Drops the bitmap once the dialog has disposed this job.
                            if (!isDisposed()) {
                                gifImageView.setImageBitmap(s);
                            }
                        }

                        // Errors while composing or saving the still are ignored, so the image
                        // view keeps what it showed before.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            // Encoding writes to the bean's gif path, the same path showGifResult later loads.
            gifSubscription = buildGifFromProduction(
                    gifPathBean.getGifPath()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribeWith(new DisposableSubscriber<GifProgress>() {
                        @Override
                        public void onNext(GifProgress i) {
                            // Updates are skipped for a detached fragment or a disposed job. The
                            // ring's max is total * 100 and its progress is frames done * 100, so
                            // 12 frames give a max of 1200 and 3 finished frames show 300.
                            if (!GifPreviewDialog.this.isDetached()) {
                                if (isDisposed()) {
                                    return;
                                }
                                if (i.progress == 0) {
                                    progressBar.setMax(i.total * 100);
                                }
                                progressBar.setProgress(i.progress * 100);
                            }
                        }

                        // An encoding error does not call showGifResult, so the next button is not
                        // revealed by this path.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            showGifResult();
                        }
                    });
        } else if (PreferenceRepository.INSTANCE.getZenmeniaType() == 2) {
            // The thumbnail comes from the first cached frame; an empty frame list makes get(0)
            // throw inside map, which ends in the empty onError.
            thumbnailSubscription = Flowable.just(
                    PreferenceRepository.INSTANCE.getGifProCacheBean()).
                    map(new Function<ZenmeniaGifProCacheBean, Bitmap>() {
                        @Override
                        public Bitmap apply(ZenmeniaGifProCacheBean forResultBean) throws Exception {
                            List<EleAttributeBean> elements = forResultBean.getFrameList().
                                    get(0).getmEleList();
                            Bitmap composeBitmap = ImageUtils.composeElementsWithText(
                                    PreferenceRepository.INSTANCE.getZenmeniaLayoutType(),
                                    elements);
                            final float blitScale = 400f / PreferenceRepository.INSTANCE.getScreenWidth();
                            composeBitmap = ImageUtils.scaleBitmap(composeBitmap, blitScale);
                            ImageUtils.saveJpeg(composeBitmap, gifPathBean.getThumbnailPath());
                            return composeBitmap;
                        }
                    }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribeWith(new DisposableSubscriber<Bitmap>() {
                        @Override
                        public void onNext(Bitmap s) {
                            if (!isDisposed()) {
                                gifImageView.setImageBitmap(s);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            gifSubscription = buildGifFromFrames(
                    gifPathBean.getGifPath()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribeWith(new DisposableSubscriber<GifProgress>() {
                        @Override
                        public void onNext(GifProgress i) {
                            if (!GifPreviewDialog.this.isDetached()) {
                                if (isDisposed()) {
                                    return;
                                }
                                if (i.progress == 0) {
                                    progressBar.setMax(i.total * 100);
                                }
                                progressBar.setProgress(i.progress * 100);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Unlike the type 1 branch, the error is printed to standard output;
                            // showGifResult is still not called.
                            System.out.println(e.toString());
                        }

                        @Override
                        public void onComplete() {
                            showGifResult();
                        }
                    });
        }
    }

    /**
     * Only the GIF job's onComplete calls this; it hides the loading background and the ring,
     * shows next, and loads the finished GIF from the bean's path into the image view.
     */
    private void showGifResult() {
        loadBgView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        nextView.setVisibility(View.VISIBLE);
        GlideUtils.loadThumbnail(gifImageView, gifPathBean.getGifPath(), "");
    }

    @Override
    public void onClick(View v) {
        // Both cancel views call dismiss, which runs onDismiss and disposes any job still running.
        switch (v.getId()) {
            case R.id.ivCancel:
            case R.id.tvCancel:
                this.dismiss();
                break;
            // Publishing does not dismiss this dialog. The report parameter is 2 for zenmenia type 1
            // and 3 for any other type.
            case R.id.tvNext: {
                // Passes the same bean that holds the GIF path and the collected words.
                PublishActivity.launchWithGif(getActivity(), gifPathBean);
                if (PreferenceRepository.INSTANCE.getZenmeniaType() == 1) {
                    AppRepository.INSTANCE.reportWithParam(403, 2);
                } else {
                    AppRepository.INSTANCE.reportWithParam(403, 3);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back press can cancel the dialog, while onStart turns off cancelling on an outside
        // touch.
        this.setCancelable(true);

        getArguments();
        // DialogFragment applies the style when it builds the dialog, so it is set here before
        // that happens.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation and initViews run only once per fragment instance, so the preview jobs start
        // once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_gif_preview, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Each job is disposed only if it is still running, and its field is cleared at that
        // point; a handle that was already disposed stays set.
        if (thumbnailSubscription != null) {
            if (!thumbnailSubscription.isDisposed()) {
                thumbnailSubscription.dispose();
                thumbnailSubscription = null;
            }
        }
        if (gifSubscription != null) {
            if (!gifSubscription.isDisposed()) {
                gifSubscription.dispose();
                gifSubscription = null;
            }
        }
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed window size of 250 by 317 dp converted to pixels, with the default window
            // background replaced by transparent.
            params.width = ScreenUtils.dpToPxApp(250.0f);
            params.height = ScreenUtils.dpToPxApp(317.0f);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Mutable progress record: total is the frame count and progress the number of frames encoded,
     * starting at 0.
     */
    public class GifProgress {
        public int total;
        public int progress;
    }
}
