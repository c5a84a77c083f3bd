/*
 * Lazy singleton that loads template feed ads in batches and hands one to each game-list row by
 * position. Three index-aligned lists (positions, listeners, shownFlags) record each requesting
 * row in order of first request. Index i of the ads list is the ad for the row at index i.
 * requestAd delivers at once if that ad exists and otherwise starts a load. Each successful batch
 * of up to three is appended, and dispatchAds serves rows not yet served. It keeps loading while
 * fewer ads exist than needLoadAdSize or than registered rows. destroyAd destroys every ad and
 * clears the lists, slot and loader.
 */
package cmgame.sdk.core;

import android.text.TextUtils;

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
import cmgame.sdk.core.util.DebugUtil;
import cmgame.sdk.core.util.DisplayUtil;
import cmgame.sdk.core.util.StatUtil;
import cmgame.sdk.core.config.AdConfig;

/**
 * 游戏列表模板广告管理
 */
public class ListExpressFeedAdManager {
    private static final byte AD_FAILED = 21;


    private static final String TAG = "gamesdk_expressFeedAdM";

    private static ListExpressFeedAdManager instance;
    private TTAdNative adNative;
    private List<TTNativeExpressAd> ads = new ArrayList<>();
    private String codeId;

    private AdSlot adSlot;

    /**
     * Retry counter shared by the error path and the empty-batch path; it allows one extra request
     * before resetting to 0.
     */
    private int tryAdTime = 0;
    private List<ExpressAdLoadedListener> listeners = new ArrayList<>();
    /**
     * positions, listeners and shownFlags stay index-aligned, because only requestAd appends to
     * them and destroyAd clears them together.
     */
    private List<Integer> positions = new ArrayList<>();
    private List<Boolean> shownFlags = new ArrayList<>();
    private int needLoadAdSize;
    /**
     * Set while a request is in flight so requestAd does not start another; loadAd resets it at
     * entry and both callbacks clear it.
     */
    private boolean loading = false;

    public interface ExpressAdLoadedListener {
        void onAdLoaded(TTNativeExpressAd expressAd);
    }

    public static ListExpressFeedAdManager getInstance() {
        if (instance == null) {
            synchronized (ListExpressFeedAdManager.class) {
                if (instance == null) {
                    instance = new ListExpressFeedAdManager();
                }
            }
        }
        return instance;
    }

    private void reportEvent(byte action) {
        new ReportBuilder().report("", codeId, "", action, "游戏列表信息流",
                "游戏列表信息流", "模板信息流", "穿山甲");
    }

    private void dispatchAds() {
        // Example: with 5 ads and 3 registered rows flagged [true, false, false], rows 1 and 2
        // receive ads 1 and 2 and are flagged. Ads 3 and 4 wait for later rows.
        final int currentLoadSize = ads.size();
        final int currentNeedSize = listeners.size();
        if (currentNeedSize > 0) {
            for (int i = 0; i < currentLoadSize; i++) {
                if (i < currentNeedSize) {
                    // The flag stops a row that already received its ad from being called again.
                    if(!shownFlags.get(i)) {
                        if(DebugUtil.isDebug()) {
                            Logger2.debug(TAG, "updateAd " + "position: " + positions.get(i) + " size: " + currentLoadSize);
                        }
                        listeners.get(i).onAdLoaded(ads.get(i));
                        shownFlags.set(i, true);
                    }
                } else {
                    break;
                }
            }
        }

        // Keeps requesting while the pool is short of the target or of waiting rows; for example,
        // a target of 6 with 3 ads loaded triggers another batch.
        if (currentLoadSize < needLoadAdSize || currentLoadSize < currentNeedSize) {
            loadAd();
        }
    }

    public void setNeedLoadAdSize(int needLoadAdSize) {
        this.needLoadAdSize = needLoadAdSize;
        // Starts a load right away, even if a request is already in flight.
        loadAd();
    }

    public void requestAd(int position, ExpressAdLoadedListener listener) {
        if (listener == null) {
            return;
        }

        // A repeat request for a known position reuses its index, so a recycled row gets the same
        // ad again. The new listener is used only for this immediate delivery, and the stored one
        // stays.
        int index = this.positions.indexOf(position);
        if (index > -1) {
            if(DebugUtil.isDebug()) {
                Logger2.debug(TAG, "showAd " + "position: " + position + " index: " + (index) + " size: " + ads.size());
            }
            if (ads.size() > index) {
                listener.onAdLoaded(ads.get(index));
                shownFlags.set(index, true);
            } else {
                if(!loading) {
                    loadAd();
                }
            }
        } else {
            this.positions.add(position);
            this.listeners.add(listener);
            this.shownFlags.add(false);

            // Since the position was absent, indexOf finds the entry just appended, so index
            // equals the previous list size.
            index = this.positions.indexOf(position);
            if(DebugUtil.isDebug()) {
                Logger2.debug(TAG, "showAd " + "position: " + position + " newIndex: " + (index) + " size: " + ads.size());
            }
            if (ads.size() > index) {
                listener.onAdLoaded(ads.get(index));
                shownFlags.set(index, true);
            } else {
                if(!loading) {
                    loadAd();
                }
            }
        }
    }

    public void destroyAd() {
        Logger2.debug(TAG, "destroyAd");

        for (TTNativeExpressAd ad : ads) {
            // Each loaded ad is destroyed through the SDK before its reference is dropped.
            ad.destroy();
        }
        ads.clear();
        listeners.clear();
        this.positions.clear();
        this.shownFlags.clear();

        // Clearing the slot and loader makes the next loadAd rebuild both, which picks up any new
        // id or size.
        adSlot = null;
        adNative = null;
    }

    public void loadAd() {
        loading = false;
        boolean showFeedAd = (boolean) StatUtil.getConfig("", "game_list_ad_switch", true, boolean.class);
        if (!showFeedAd) {
            Logger2.info(TAG, "loadAd gameListAdSwitch is false");
            return;
        }
        codeId = AdConfig.getExpressFeedId();
        if (TextUtils.isEmpty(codeId)) {
            Logger2.info(TAG, "loadAd gameListFeedId is empty");
            return;
        }
        if (adSlot == null) {
            //创建模板信息流广告请求参数AdSlot
            float expressWidth = DisplayUtil.getWidthDp(AppInfo.getContext()) - 30;

            if (expressWidth <= 0) {
                expressWidth = 330;
            }

            float expressHeight = 0;
            if(AdConfig.getListExpressSize() != null) {
                expressHeight = AdConfig.getListExpressSize().getHeight();
                expressWidth = AdConfig.getListExpressSize().getWidth();
            }
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告单元ID
                    .setSupportDeepLink(true) //是否支持 DeepLink 跳转
                    .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的宽高
                    .setImageAcceptedSize(600, 150)
                    .setAdCount(3) //请求广告数量
                    .build();
        }
        if (adNative == null) {
            //创建TTAdNative对象
            try {
                adNative = TTAdSdk.getAdManager().createAdNative(AppInfo.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportError("createAdNative-游戏列表信息流", 0, e.getMessage());
            }
            if (adNative == null) {
                return;
            }
        }
        loading = true;
        Logger2.info(TAG, "loadAd mCodeId:" + codeId + " mNeedLoadAdSize: " + needLoadAdSize);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                Logger2.error(TAG, "loadAd onError mTTAds.size: " +ads.size()+ " mTryAdTime: "+tryAdTime+" code: " + code + " message: " + message);
                // 已加载的广告不够时重试一次
                if(tryAdTime < 1 && (ads.size() < listeners.size())) {
                    tryAdTime ++;
                    loadAd();
                } else {
                    tryAdTime = 0;
                    reportEvent(AD_FAILED);
                    ErrorReporter.reportError("onError-游戏列表信息流", code, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                loading = false;
                // An empty batch is retried once, sharing the retry counter with errors.
                if (ads == null || ads.size() == 0) {
                    Logger2.info(TAG, "loadAd onFeedAdLoad empty ad");

                    if (tryAdTime < 1) {
                        tryAdTime ++;
                        loadAd();
                    } else {
                        tryAdTime = 0;
                    }
                    return;
                }
                tryAdTime = 0;

                // Appending keeps ad indexes aligned with positions across batches.
                ListExpressFeedAdManager.this.ads.addAll(ads);

                if(DebugUtil.isDebug()) {
                    Logger2.info(TAG, "loadAd onFeedAdLoad size: " + ads.size()
                            + " total: " + ListExpressFeedAdManager.this.ads.size());
                }

                dispatchAds();
            }
        });
    }
}
