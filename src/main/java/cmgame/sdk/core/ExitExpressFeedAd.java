/*
 * Loads one template feed ad from the ad SDK for the game-exit screen and renders it into a
 * container supplied by the caller. preloadAd fills the ads queue in the background, while
 * loadAndShowAd stores the container and game info and then loads with show-on-arrival. showAd
 * pops the first cached ad, inflates the item view once, attaches it and calls render. The
 * render-success callback places the rendered view and preloads the next ad. dismissAd detaches
 * everything and nulls the view fields, so the next showAd inflates afresh. The container and game
 * fields are read later by asynchronous callbacks, so they must be set before a show-on-arrival
 * load.
 */
package cmgame.sdk.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

import cmgame.sdk.core.report.ErrorReporter;
import cmgame.sdk.core.report.ReportBuilder;
import cmgame.sdk.core.log.Logger2;
import cmgame.sdk.core.util.AppInfo;
import cmgame.sdk.core.util.DisplayUtil;
import cmgame.sdk.core.util.StatUtil;
import cmgame.sdk.core.config.AdConfig;

/**
 * 游戏退出模板广告
 */
public class ExitExpressFeedAd {
    private static final String TAG = "gamesdk_ttExpressFeedAd";


    private TTAdNative adNative;
    private String codeId;
    /**
     * Holds loaded ads that have not been shown; showAd takes from the front and a successful load
     * replaces the whole contents.
     */
    private List<TTNativeExpressAd> ads = new ArrayList<>();

    private FrameLayout adContainer;
    private View adItemView;

    private AdSlot adSlot;

    private ViewGroup container;
    private String gameName;
    private String gameId;

    public ExitExpressFeedAd(String codeId) {
        this.codeId = codeId;
    }

    /**
     * The report labels are fixed strings; only the code id and the current game name vary between
     * calls.
     */
    private void reportEvent(byte action) {
        new ReportBuilder().report("", codeId, "", action, "游戏退出模板信息流",
                gameName, "模板信息流", "穿山甲");
    }

    private void initViews() {
        // Inflated without a parent; showAd attaches it to the container itself.
        adItemView = LayoutInflater.from(container.getContext()).inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
        adItemView.findViewById(R.id.cmgame_sdk_ad_bottom_line).setVisibility(View.GONE);
        adContainer = adItemView.findViewById(R.id.cmgame_sdk_ad_container);
    }

    public void preloadAd() {
        loadAd(false);
    }

    public void loadAndShowAd(ViewGroup container, String gameName, String gameId) {
        Logger2.info(TAG, "loadAndShowAd mCodeId:" + codeId);
        this.container = container;
        this.gameName = gameName;
        this.gameId = gameId;
        loadAd(true);
    }

    public void loadAd(boolean isShowWhenLoaded) {
        Logger2.info(TAG, "loadAd mCodeId:" + codeId);

        // The slot is built once per instance, so later changes to the size config do not affect
        // this holder.
        if (adSlot == null) {
            // Width is the screen width in dp minus 70, so 360 dp gives 290. A non-positive result
            // falls back to 290, and the height defaults to 235.
            float expressWidth = DisplayUtil.getWidthDp(AppInfo.getContext()) - 70;
            if (expressWidth <= 0) {
                expressWidth = 290;
            }
            float expressHeight = 235;
            // A configured size overrides both the computed width and the default height.
            if(AdConfig.getExitExpressSize() != null) {
                expressWidth = AdConfig.getExitExpressSize().getWidth();
                expressHeight = AdConfig.getExitExpressSize().getHeight();
            }

            //创建模板信息流广告请求参数AdSlot
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true) //是否支持 DeepLink 跳转
                    .setAdCount(1) //请求广告数量
                    .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size
                    .setImageAcceptedSize(600, 150)
                    .build();
        }
        if (adNative == null) {
            //创建TTAdNative对象
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppInfo.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportError("createAdNative-游戏退出模板信息流", 0, e.getMessage());
            }
            // If the SDK cannot create a loader, the error is reported and the request is skipped;
            // the next call tries creation again.
            if (adNative == null) {
                return;
            }
        }
        //请求广告
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger2.info(TAG, "loadAd onError code: " + code + " message: " + message);
                // Action code 21 is reported on a load failure, the same value the list managers
                // use for AD_FAILED.
                reportEvent((byte) 21);
                ErrorReporter.reportError("onError-游戏退出模板信息流", code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads.isEmpty()) {
                    return;
                }
                for (TTNativeExpressAd ad : ads) {
                    Logger2.info(TAG, "loadAd onNativeAdLoad imageMode: " + ad.getImageMode()
                            + " type:" + ad.getInteractionType());

                }
                // The queue is replaced, not appended to, so only the newest batch is kept.
                ExitExpressFeedAd.this.ads.clear();
                ExitExpressFeedAd.this.ads.addAll(ads);
                // isShowWhenLoaded belongs to this request, so a preload never shows. The
                // container and game fields are read as they stand when the response arrives.
                if (isShowWhenLoaded) {
                    showAd(container, gameName, gameId);
                }
            }
        });
    }

    public void dismissAd() {
        if (adItemView != null) {
            Logger2.info(TAG, "dismissAd");
            adItemView.setVisibility(View.GONE);
            // Relies on container being set whenever adItemView is, which holds because adItemView
            // is created only in showAd after container is assigned.
            container.setVisibility(View.GONE);
            container.removeView(adItemView);
            adContainer.removeAllViews();

            adContainer = null;
            container = null;
            adItemView = null;
        }
    }

    public boolean showAd(ViewGroup container, String gameName, String gameId) {
        // These fields are overwritten on each call, so callbacks and reports use the latest
        // container and game.
        this.container = container;
        this.gameName = gameName;
        this.gameId = gameId;
        if (ads.isEmpty()) {
            Logger2.debug(TAG, "showAd error ad is empty and mCodeId: " + codeId);
            // With nothing cached, the container is hidden and a preload starts, so a later call
            // can succeed.
            this.container.setVisibility(View.GONE);
            preloadAd();
            return false;
        }
        if (adItemView == null) {
            initViews();
        }
        try {
            // The ad is removed before rendering, so a second showAd never picks the same ad.
            TTNativeExpressAd mTTAd = ads.get(0);
            ads.remove(0);

            adItemView.setVisibility(View.VISIBLE);
            // Removing the view first stops repeated calls on the same container from adding the
            // item view twice.
            this.container.removeView(adItemView);
            this.container.addView(adItemView);
            this.container.setVisibility(View.VISIBLE);

            //设置广告互动监听回调
            mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Logger2.info(TAG, "onAdClicked and mCodeId: " + codeId);
                    reportEvent((byte) 2);
                    // Stat category 14 marks this exit template ad, with action 2 for a click and
                    // 1 for a show; ExitFeedAd uses 13.
                    StatUtil.reportStat(ExitExpressFeedAd.this.gameId, 14, 2);
                }

                @Override
                public void onAdShow(View view, int type) {
                    Logger2.info(TAG, "onAdShow and mCodeId: " + codeId);
                    reportEvent((byte) 1);
                    StatUtil.reportStat(ExitExpressFeedAd.this.gameId, 14, 1);
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Logger2.info(TAG, "onRenderSuccess and mCodeId: " + codeId);
                    // adContainer is null if dismissAd ran before rendering finished; the rendered
                    // view is then dropped and no preload starts.
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(view);

                        // The next ad is preloaded only after a successful render, which refills
                        // the queue for the next exit.
                        preloadAd();
                    }
                }
            });
            //调用render开始渲染广告
            mTTAd.render();
            Logger2.info(TAG, "showAd and type: " + mTTAd.getInteractionType() + " mCodeId: " + codeId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure hides the container, and the ad already taken from the queue is not put
            // back.
            this.container.setVisibility(View.GONE);
            Logger2.error(TAG, "showAd error and mCodeId: " + codeId + " message: " + e.getMessage());
        }
        return false;
    }
}
