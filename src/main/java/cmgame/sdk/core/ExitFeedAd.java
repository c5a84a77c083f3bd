/*
 * Shows one self-rendered feed ad from the ad SDK on the game-exit screen. preloadAd fills a
 * queue, and loadAndShowAd sets the container and game info and then loads with show-on-arrival.
 * showAd pops the front ad and fills its title, description, logo and first image into a custom
 * layout. It then registers the content layout with the SDK for click and show tracking. dismissAd
 * detaches the views and nulls every view reference. Unlike ExitExpressFeedAd, the next ad is
 * preloaded right after binding instead of after a render callback.
 */
package cmgame.sdk.core;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

import cmgame.sdk.core.image.ImageLoader;
import cmgame.sdk.core.report.ErrorReporter;
import cmgame.sdk.core.report.ReportBuilder;
import cmgame.sdk.core.log.Logger2;
import cmgame.sdk.core.util.AppInfo;
import cmgame.sdk.core.util.StatUtil;

/**
 * 游戏退出信息流广告
 */
public class ExitFeedAd {
    private static final String TAG = "gamesdk_ttFeedAd";

    private TTAdNative adNative;
    private String codeId;
    private List<TTFeedAd> ads = new ArrayList<>();

    /**
     * initViews creates all of these view fields together and dismissAd nulls them together, so a
     * null adItemView means the others are unset too.
     */
    private View adItemView;
    private ImageView flowImage;
    private TextView descView;
    private TextView titleView;
    private ImageView logoView;
    private ViewGroup contentLayout;
    private FrameLayout adContainer;

    private AdSlot adSlot;

    private ViewGroup container;

    private String gameName;
    private String gameId;


    public ExitFeedAd(String codeId) {
        this.codeId = codeId;
    }

    private void reportEvent(byte action) {
        new ReportBuilder().report("", codeId, "", action, "游戏退出信息流",
                gameName, "信息流", "穿山甲");
    }

    private void initViews() {
        // Needs container to be set, so initViews runs only from showAd after that assignment.
        adItemView = LayoutInflater.from(container.getContext()).inflate(R.layout.cmgame_sdk_feed_ad_item, null, false);
        adItemView.findViewById(R.id.cmgame_sdk_ad_bottom_line).setVisibility(View.GONE);
        contentLayout = adItemView.findViewById(R.id.cmgame_sdk_content_layout);
        adContainer = adItemView.findViewById(R.id.cmgame_sdk_ad_container);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        //根据自定义布局渲染
        View customView = inflater.inflate(R.layout.cmgame_sdk_native_feed_ad_layout, null, false);

        flowImage = (ImageView) customView.findViewById(R.id.cmgame_sdk_flow_ad_image);
        logoView = (ImageView) customView.findViewById(R.id.cmgame_sdk_ad_logo);
        titleView = (TextView) customView.findViewById(R.id.cmgame_sdk_ad_title);
        descView = (TextView) customView.findViewById(R.id.cmgame_sdk_ad_desc);
        adContainer.addView(customView);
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
        // Built once per instance; every request from this holder sends the same fixed reward and
        // user fields and asks for one ad.
        if (adSlot == null) {
            //创建信息流广告请求参数AdSlot
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告单元ID
                    .setSupportDeepLink(true) //是否支持 DeepLink 跳转
                    .setImageAcceptedSize(600, 150) //期望返回的图片宽高
                    .setRewardName("金币") //视频广告激励奖励的名称
                    .setRewardAmount(3)  //视频广告激励奖励的数量
                    .setAdCount(1) //请求广告数量
                    .setUserID("user123")//用户id
                    .build();
        }
        if (adNative == null) {
            //创建TTAdNative对象
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppInfo.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportError("createAdNative-游戏退出信息流", 0, e.getMessage());
            }
            // Without a loader the call returns quietly; the next preloadAd or showAd tries
            // creation again.
            if (adNative == null) {
                return;
            }
        }
        //请求广告
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger2.info(TAG, "loadAd onError code: " + code + " message: " + message);
                reportEvent((byte) 21);
                ErrorReporter.reportError("onError-游戏退出信息流", code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty batch is ignored, so a pending show-on-load shows nothing.
                if (ads.isEmpty()) {
                    return;
                }
                for (TTNativeAd ad : ads) {
                    Logger2.info(TAG, "loadAd onNativeAdLoad imageMode: " + ad.getImageMode()
                            + " title:" + ad.getTitle() + " desc: " + ad.getDescription());
                }

                // The queue is replaced with the newest batch.
                ExitFeedAd.this.ads.clear();
                ExitFeedAd.this.ads.addAll(ads);
                // Reads the container and game fields as they stand when the response arrives, not
                // as they were when the load started.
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
            // The host container is hidden too, so the exit screen leaves no space for the ad.
            container.setVisibility(View.GONE);
            container.removeView(adItemView);
            adContainer.removeAllViews();
            contentLayout = null;
            adContainer = null;
            flowImage = null;
            logoView = null;
            titleView = null;
            descView = null;
            container = null;
            adItemView = null;
        }
    }

    // 显示广告
    public boolean showAd(ViewGroup container, String gameName, String gameId) {
        this.container = container;
        this.gameName = gameName;
        this.gameId = gameId;
        // With nothing cached, the container is hidden and a background load starts; returning
        // false tells the caller nothing was shown.
        if (ads.isEmpty()) {
            Logger2.debug(TAG, "showAd error ad is empty and mCodeId: " + codeId);
            this.container.setVisibility(View.GONE);
            preloadAd();
            return false;
        }
        if (adItemView == null) {
            initViews();
        }
        try {
            TTNativeAd ttAd = ads.get(0);
            ads.remove(0);

            // The image loads only when the first image entry has a non-empty URL; otherwise the
            // image view is left as it is.
            if (ttAd != null && ttAd.getImageList() != null && !ttAd.getImageList().isEmpty() && !TextUtils.isEmpty(ttAd.getImageList().get(0).getImageUrl())) {
                ImageLoader.loadImage(AppInfo.getContext(), ttAd.getImageList().get(0).getImageUrl(), flowImage);
            }
            // Text and logo come straight from the ad object; the SDK's logo bitmap is set as
            // given.
            descView.setText(ttAd.getDescription());
            titleView.setText(ttAd.getTitle());
            logoView.setImageBitmap(ttAd.getAdLogo());
            List<View> clickViews = new ArrayList<>();

            // The image view alone is put in the list that is passed as both the click views and
            // the creative views.
            clickViews.add(flowImage);
            adItemView.setVisibility(View.VISIBLE);
            this.container.removeView(adItemView);
            this.container.addView(adItemView);
            this.container.setVisibility(View.VISIBLE);

            ttAd.registerViewForInteraction(contentLayout, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    Logger2.info(TAG, "onAdClicked and mCodeId: " + codeId);
                    reportEvent((byte) 2);
                    // Stat category 13 tags this exit feed ad; both click callbacks report action
                    // 2, and a show reports 1.
                    StatUtil.reportStat(ExitFeedAd.this.gameId, 13, 2);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    Logger2.info(TAG, "onAdCreativeClick and mCodeId: " + codeId);
                    reportEvent((byte) 2);
                    StatUtil.reportStat(ExitFeedAd.this.gameId, 13, 2);

                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    Logger2.info(TAG, "onAdShow and mCodeId: " + codeId);
                    reportEvent((byte) 1);
                    StatUtil.reportStat(ExitFeedAd.this.gameId, 13, 1);
                }
            });
            Logger2.info(TAG, "showAd and type: " + ttAd.getInteractionType()
                    + " title: " + ttAd.getTitle() + " desc: " + ttAd.getDescription()
                    + " url: " + (ttAd.getImageList() != null && !ttAd.getImageList().isEmpty() ? ttAd.getImageList().get(0).getImageUrl() : null));
            // A preload starts right after binding, so the queue refills for the next exit.
            preloadAd();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception hides the container, and the popped ad is not queued again.
            this.container.setVisibility(View.GONE);
            Logger2.error(TAG, "showAd error and mCodeId: " + codeId + " message: " + e.getMessage());
        }
        return false;
    }
}
