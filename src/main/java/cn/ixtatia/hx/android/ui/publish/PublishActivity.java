/*
 * Shows the result screen for a produced GIF and lets the user save it, share it, post it, finish,
 * or join a subject with it. The GIF either arrives in the launch intent or is generated by the
 * presenter, and the share row stays hidden until the preview or the onGifReady callback reveals
 * it. An ad is chosen by the stored publish plan, alternating between the Tencent and Toutiao SDKs
 * with at most one fallback to the other network. In zenmenia type 3 mode the join button uploads
 * the image to OSS on an IO thread, then calls joinSubject on the main thread. Results go back to
 * the caller, and onDestroy releases the presenter, the pending upload and any ad view.
 */
package cn.ixtatia.hx.android.ui.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.android.ui.base.BaseActivity;
import cn.ixtatia.hx.android.ui.login.LoginActivity;
import cn.ixtatia.hx.android.ui.post.PostingActivity;
import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.bean.HomeItemBean;
import cn.ixtatia.hx.data.bean.RxMessages;
import cn.ixtatia.hx.data.bean.UploadImageBean;
import cn.ixtatia.hx.data.bean.base.BaseResponse;
import cn.ixtatia.hx.data.bean.zenmenia.GifLocalPathBean;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PostRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import app.ads.AdSdkHelper;
import app.event.bus.RxBus;
import app.net.BaseSubscriber;
import app.net.OssClient;
import app.net.RxSchedulers;
import app.zenmenia.gif.GifContract;
import app.zenmenia.gif.GifPresenterImpl;
import app.ui.dialog.PublishDoneDialog;
import app.glide.ext.GlideUtils;
import app.util.AdConfig;
import app.util.DebugLog;
import app.util.ShareHelper;
import app.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class PublishActivity extends BaseActivity implements View.OnClickListener, GifContract.GifCallback {

    /**
     * Starts this screen for result with request code 51. The caller gets RESULT_OK either with a
     * "save" boolean from the done dialog or with no data after a subject join or a forwarded 817
     * result.
     */
    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PublishActivity.class), 51);
    }

    /**
     * Same as launch, but passes a ready GIF as the serializable "gif" extra, so onCreate previews
     * and uploads it instead of generating a new one.
     */
    public static void launchWithGif(Activity activity, @NonNull GifLocalPathBean path) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("gif", path);
        activity.startActivityForResult(intent, 51);
    }

    /**
     * Read from preferences in onCreate; while it is null, loadAdByRule loads nothing.
     */
    public AdConfigBean.AdPlanBean adPlan = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTransitionType(2);
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_publish);
        adPlan = PreferenceRepository.INSTANCE.getPublishPlan();
        // Created before loadAdByRule runs, because loadToutiaoAd calls this instance directly.
        toutiaoAdNative = AdSdkHelper.getAdManager().createAdNative(GlobalApplication.getInstance());
        // The presenter is built with the passed path bean when the intent has one. Otherwise its
        // path bean stays unset, and the null check below starts generation.
        if (getIntent().hasExtra("gif")) {
            presenter = new GifPresenterImpl(this, (GifLocalPathBean) getIntent().getSerializableExtra("gif"));
        } else {
            presenter = new GifPresenterImpl(this);
        }
        initView();
        // Zenmenia type 3 is the subject-join mode: no ad, no Done button, and a join button instead
        // of the share row.
        if (PreferenceRepository.INSTANCE.getZenmeniaType() != 3) {
            loadAdByRule();
        }
        // With no ready GIF, generation is started. With one, the thumbnail is shown at once, the
        // fuller preview is queued through post so it runs after the current UI pass, and the
        // presenter's upload starts.
        if (presenter.getPathBean() == null) {
            presenter.generateGif();
        } else {
            GlideUtils.loadImage(productionImage, presenter.getPathBean().getThumbnailPath());
            productionImage.post(new Runnable() {
                @Override
                public void run() {
                    showGifPreview();
                }
            });
            presenter.uploadGif();
        }
        // Both renderAd and the ad close and dislike handlers place ads in, or hide, this
        // container.
        adContainer = findViewById(R.id.flAdContainer);
    }

    public GifContract.GifPresenter presenter;

    /**
     * Both choices finish with RESULT_OK and differ only in the "save" extra; for example, onSave
     * returns save=true and close returns save=false.
     */
    public PublishDoneDialog.PublishDoneListener doneListener = new PublishDoneDialog.PublishDoneListener() {
        @Override
        public void onSave() {
            Intent data = new Intent();
            data.putExtra("save", true);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void close() {
            Intent data = new Intent();
            data.putExtra("save", false);
            setResult(RESULT_OK, data);
            finish();
        }
    };
    public ImageView productionImage;

    /**
     * Rule 5 or a null plan loads no ad. Rule 1 always uses Toutiao and rule 2 always uses
     * Tencent. Rules 3 and 6 pick from the network stored last time, so repeated visits alternate.
     */
    private void loadAdByRule() {
        if (adPlan != null && adPlan.getRule() != 5) {
            // Read before any load starts, because loadTencentAd overwrites the stored value with
            // 1 and loadToutiaoAd overwrites it with 2.
            int lastIndex = PreferenceRepository.INSTANCE.getLastPublishAd();
            switch (adPlan.getRule()) {
                case 1:
                    loadToutiaoAd(false);
                    break;
                case 2:
                    loadTencentAd(false);
                    break;
                case 3:
                    if (lastIndex == 3) {
                        loadToutiaoAd(false);
                        return;
                    }
                    // otherwise continues with the alternating choice of rule 6
                case 6:
                    // Worked example: stored 1 (Tencent last) gives Toutiao, which stores 2; next
                    // time, 2 falls to the else branch and gives Tencent, which stores 1 again. A
                    // value of 0 or any other value also gives Tencent.
                    if (lastIndex == 3) {
                        loadTencentAd(false);
                    } else if (lastIndex == 1) {
                        loadToutiaoAd(false);
                    } else {
                        loadTencentAd(false);
                    }
                    break;
                // Any other rule number, such as 4, loads no ad.
                default:
                    break;
            }
        }
    }

    public NativeExpressADView tencentAdView;
    public TTNativeExpressAd toutiaoAdView;
    public TTAdNative toutiaoAdNative;

    public FrameLayout adContainer;

    /**
     * Stores 1 as the last network before requesting a single full-width, auto-height ad. The
     * isFallback flag allows a Tencent failure to try Toutiao once; a failure inside that fallback
     * stops without bouncing back.
     */
    private void loadTencentAd(final boolean isFallback) {
        PreferenceRepository.INSTANCE.setLastPublishAd(1);
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, adSize, adPlan.getTencentAd(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty or null list counts as a failure, the same as onNoAD.
                if (list == null || list.isEmpty()) {
                    if (!isFallback) {
                        loadToutiaoAd(true);
                    }
                    return;
                }
                // Only the first ad is kept. renderAd prefers tencentAdView whenever it is set,
                // even if a Toutiao ad also exists.
                tencentAdView = list.get(0);
                renderAd();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing hides the whole container but leaves the ad view attached; onDestroy
                // still destroys it.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (!isFallback) {
                    loadToutiaoAd(true);
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        nativeExpressAD.setVideoOption(AdConfig.createVideoOption());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Stores 2 as the last network, then requests one express ad. Its accepted width is the screen
     * width converted from pixels to dp, and the height is passed as 0.
     */
    private void loadToutiaoAd(final boolean isFallback) {
        PreferenceRepository.INSTANCE.setLastPublishAd(2);
        AdSlot pugcAdSlot = new AdSlot.Builder()
                .setCodeId(adPlan.getToutiaoAd())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(SizeUtils.px2dp(ScreenUtils.getScreenWidth()), 0f)
                .setAdCount(1)
                .build();
        toutiaoAdNative.loadNativeExpressAd(pugcAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // A primary failure falls back to Tencent once; a fallback failure ends the
                // attempt.
                if (!isFallback) {
                    loadTencentAd(true);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    if (!isFallback) {
                        loadTencentAd(true);
                    }
                    return;
                }
                // Keeps only the first returned ad and renders it.
                toutiaoAdView = list.get(0);
                renderAd();
            }
        });
    }

    /**
     * Every share item starts hidden and appears only once showGifPreview or onGifReady runs. The
     * edit button uses finishClickListener rather than this class's onClick.
     */
    private void initView() {
        productionImage = findViewById(R.id.ivProduction);
        findViewById(R.id.gpShareItem).setVisibility(View.GONE);
        findViewById(R.id.ivShareQQBq).setVisibility(View.GONE);
        findViewById(R.id.tvShareQQBq).setVisibility(View.GONE);
        findViewById(R.id.ivShareWeChatBq).setVisibility(View.GONE);
        findViewById(R.id.tvShareWeChatBq).setVisibility(View.GONE);
        findViewById(R.id.ivShareWeChatBq).setOnClickListener(this);
        findViewById(R.id.ivShareWeChat).setOnClickListener(this);
        findViewById(R.id.ivShareQQ).setOnClickListener(this);
        findViewById(R.id.ivShareQQBq).setOnClickListener(this);
        findViewById(R.id.ivSaveLocal).setOnClickListener(this);
        findViewById(R.id.tvEdit).setOnClickListener(finishClickListener);
        findViewById(R.id.tvDone).setOnClickListener(this);
        findViewById(R.id.tvPublish).setOnClickListener(this);
        // Type 3 mode has no Done action; the join button shown in onGifReady takes its place.
        if (PreferenceRepository.INSTANCE.getZenmeniaType() == 3) {
            findViewById(R.id.tvDone).setVisibility(View.GONE);
        }
    }

    private void handleIndex(int index) {

    }

    /**
     * Used for a GIF passed in the intent. It shows the share group but keeps the QQ and WeChat
     * sticker buttons hidden, and relabels the two remaining buttons with the normal-share
     * strings.
     */
    private void showGifPreview() {
        GlideUtils.loadThumbnail(productionImage, presenter.getPathBean().getGifPath(), "");
        findViewById(R.id.gpShareItem).setVisibility(View.VISIBLE);
        findViewById(R.id.ivShareQQBq).setVisibility(View.GONE);
        findViewById(R.id.tvShareQQBq).setVisibility(View.GONE);
        findViewById(R.id.ivShareWeChatBq).setVisibility(View.GONE);
        findViewById(R.id.tvShareWeChatBq).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvShareQQ)).setText(R.string.share_qq_normal);
        ((TextView) findViewById(R.id.tvShareWeChat)).setText(R.string.share_wechat_normal);
    }

    /**
     * A Tencent ad wins over a Toutiao ad. Re-adding the same view is skipped, and a view still
     * attached elsewhere is detached first, since Android's addView throws if the child already
     * has a parent.
     */
    private void renderAd() {
        if (tencentAdView != null) {
            if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == tencentAdView) {
                return;
            }
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            if (tencentAdView.getParent() != null) {
                ((ViewGroup) tencentAdView.getParent()).removeView(tencentAdView);
            }
            adContainer.addView(tencentAdView);
            tencentAdView.render();
        } else if (toutiaoAdView != null) {
            // Here render runs before the already-shown check, so it runs on every call, even when
            // the view is already in the container.
            toutiaoAdView.render();
            View adView = toutiaoAdView.getExpressAdView();
            if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == adView) {
                return;
            }
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);
            // Picking a dislike reason hides the container; cancel and refuse change nothing.
            toutiaoAdView.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }
    }

    /**
     * Ignored when the activity is finishing or the image view is unset. Type 3 swaps the share
     * group for the join button, which triggers uploadAndPublish. Other modes show the full share
     * row, including both sticker buttons.
     */
    @Override
    public void onGifReady(GifLocalPathBean path) {
        if (productionImage != null && !isFinishing()) {
            GlideUtils.loadImage(productionImage, path.getThumbnailPath());
            if (PreferenceRepository.INSTANCE.getZenmeniaType() == 3) {
                findViewById(R.id.gpShareItem).setVisibility(View.GONE);
                findViewById(R.id.tvJoinSubject).setVisibility(View.VISIBLE);
                findViewById(R.id.tvJoinSubject).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadAndPublish();
                    }
                });
            } else {
                findViewById(R.id.gpShareItem).setVisibility(View.VISIBLE);
                findViewById(R.id.ivShareQQBq).setVisibility(View.VISIBLE);
                findViewById(R.id.tvShareQQBq).setVisibility(View.VISIBLE);
                findViewById(R.id.ivShareWeChatBq).setVisibility(View.VISIBLE);
                findViewById(R.id.tvShareWeChatBq).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The url argument is the JSON array of uploaded images built by uploadAndPublish, and the xml
     * and words come from the presenter's path bean. On success the server's item is broadcast on
     * RxBus as SUBJECT_JOIN_SUCCESS and the screen closes with RESULT_OK. On failure the server
     * message is toasted and the screen stays open.
     */
    public void publishToSubject(String url) {
        PostRepository.INSTANCE.joinSubject(PreferenceRepository.INSTANCE.getSubjectId(), url, presenter.getPathBean().getXml(), presenter.getPathBean().getWords())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseSubscriber<BaseResponse<HomeItemBean>>() {
                    @Override
                    public void onFailure(String code, String errorMessage) {
                        hideLoading();
                        showToast(errorMessage);
                    }

                    @Override
                    public void onSuccess(BaseResponse<HomeItemBean> data) {
                        hideLoading();
                        showToastRes(R.string.subject_join_success);
                        setResult(RESULT_OK);
                        RxBus.getInstance().publish(new RxMessages(RxMessages.SUBJECT_JOIN_SUCCESS, data.getData()));
                        finish();
                    }
                });
    }

    /**
     * Only request code 817 with RESULT_OK is forwarded: this screen then returns RESULT_OK
     * without data and closes. Any other result is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 817 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Disposing the upload keeps its subscriber from touching the destroyed screen, because both
     * onNext and onError first check isDisposed. The ad views are destroyed and cleared so they
     * are not reused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.refresh();
        }
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        if (tencentAdView != null) {
            tencentAdView.destroy();
            tencentAdView = null;
        }
        if (toutiaoAdView != null) {
            toutiaoAdView.destroy();
            toutiaoAdView = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivSaveLocal:
                // Saves the GIF when the path bean marks it as cached, otherwise the thumbnail.
                // The 201/4 report is sent whether or not the save succeeded.
                File gifFile = new File(presenter.getPathBean().isGifCache() ? presenter.getPathBean().getGifPath() : presenter.getPathBean().getThumbnailPath());
                try {
                    boolean ret = StorageUtil.saveToHuaxiongDir(gifFile, PublishActivity.this, gifFile.getName());
                    if (ret) {
                        showToastRes(R.string.image_save_success);
                    } else {
                        showToastRes(R.string.image_save_fail);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showToastRes(R.string.image_save_fail);
                }
                AppRepository.INSTANCE.reportWithParam(201, 4);
                break;
            // Each share button passes its own code to ShareHelper: QQ sticker 4, QQ 3, WeChat
            // sticker 1, WeChat 2.
            case R.id.ivShareQQBq:
                ShareHelper.shareGifLocal(PublishActivity.this, presenter.getPathBean(), 4);
                break;
            case R.id.ivShareQQ:
                ShareHelper.shareGifLocal(PublishActivity.this, presenter.getPathBean(), 3);
                break;
            case R.id.ivShareWeChatBq:
                ShareHelper.shareGifLocal(PublishActivity.this, presenter.getPathBean(), 1);
                break;
            case R.id.ivShareWeChat:
                ShareHelper.shareGifLocal(PublishActivity.this, presenter.getPathBean(), 2);
                break;
            case R.id.tvPublish:
                // Posting opens only when checkLogin returns true for this context.
                if (LoginActivity.checkLogin(view.getContext())) {
                    PostingActivity.startWithGif(PublishActivity.this, presenter.getPathBean());
                }
                break;
            case R.id.tvDone:
                // The dialog's save and close choices come back through doneListener, and each
                // ends this activity.
                PublishDoneDialog dialog = PublishDoneDialog.newInstance();
                dialog.setListener(doneListener);
                dialog.show(getSupportFragmentManager(), "done");
                break;
        }
    }

    /**
     * Held so onDestroy can cancel an upload that is still running.
     */
    public Disposable uploadDisposable = null;

    /**
     * Shows the loading state, then builds the image list and uploads it on an IO thread. Work
     * moves back to the main thread for the result, and publishToSubject or an error handler later
     * hides the loading state.
     */
    private void uploadAndPublish() {
        showLoading();
        uploadDisposable = Flowable.just(presenter.getPathBean()).map(new Function<GifLocalPathBean, List<UploadImageBean>>() {
            @Override
            public List<UploadImageBean> apply(GifLocalPathBean bean) throws Exception {
                List<UploadImageBean> images = new ArrayList<>();
                new File(StorageUtil.cacheDir, "cache.jpeg");
                Date now = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
                SimpleDateFormat format2 = new SimpleDateFormat("dd", Locale.getDefault());

                // The key folder is snsPostPath followed by the current year and month, then the
                // day, with each part ending in a slash.
                String jpegStorePath = OssClient.snsPostPath + format.format(now) + "/" + format2.format(now) + "/";

                // Worked example: user 42 at time 1000 ms gives the file name 42_1000_0.png inside
                // that folder. The image field stores the same key with a leading "/".
                String thumbnailKey = jpegStorePath + PreferenceRepository.INSTANCE.getLoginUserInfo().getUserId() + "_" + System.currentTimeMillis() + "_0.png";

                UploadImageBean imageRet = new UploadImageBean();
                imageRet.setImage("/" + thumbnailKey);
                images.add(imageRet);
                // The file at the GIF path is decoded only to read its width and height, and that
                // same file is uploaded under the key. When decoding fails, the entry is still
                // returned with its key, but without a size and without an upload.
                Bitmap bitmap = BitmapFactory.decodeFile(bean.getGifPath());
                if (bitmap != null) {
                    imageRet.setH(bitmap.getHeight());
                    imageRet.setW(bitmap.getWidth());
                    PutObjectRequest request = new PutObjectRequest(OssClient.bucketName, thumbnailKey, bean.getGifPath());
                    // This putObject call blocks the IO thread. Any exception it throws leaves
                    // apply and reaches onError below.
                    OssClient.getInstance().getClient().putObject(request);
                }
                // The bitmap is recycled once its size has been read; any error while recycling is
                // ignored.
                try {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {}
                return images;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<List<UploadImageBean>>() {
                    @Override
                    public void onNext(List<UploadImageBean> bean) {
                        // A non-null list is serialized by fastjson into a JSON array string and
                        // passed on as the subject url.
                        if (!isDisposed()) {
                            if (bean == null) {
                                showToastRes(R.string.post_upload_image_error);
                                hideLoading();
                            } else {
                                publishToSubject(JSON.toJSONString(bean));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Upload failures hide the loading state, log the message and show the
                        // generic upload-error toast.
                        if (!isDisposed()) {
                            hideLoading();
                            DebugLog.logError(throwable.getMessage());
                            showToastRes(R.string.post_upload_image_error);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
