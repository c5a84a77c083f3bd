/*
 * Lazy singleton that loads self-rendered feed ads in batches of up to three and assigns them to
 * game-list rows by position. Rows are kept in the index-aligned lists positions, listeners and
 * shownFlags, in order of first request, and ad i belongs to row i. requestAd serves a row at once
 * when its ad exists and otherwise starts a load if none is running. Each successful batch is
 * appended, then dispatchAds serves unserved rows and requests more while the pool is below
 * needLoadAdSize or below the number of rows. destroyAd clears every list and drops the slot and
 * loader.
 */
package cmgame.sdk.core;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

import cmgame.sdk.core.report.ErrorReporter;
import cmgame.sdk.core.report.ReportBuilder;
import cmgame.sdk.core.log.Logger2;
import cmgame.sdk.core.util.AppInfo;
import cmgame.sdk.core.util.StatUtil;
import cmgame.sdk.core.config.AdConfig;

public class ListFeedAdManager {
    private static final byte AD_FAILED = 21;

    private static final String TAG = "gamesdk_ttListFeedAdM";

    private static ListFeedAdManager instance;
    private TTAdNative adNative;
    /**
     * Index i of this pool belongs to the row at index i of positions; batches are appended in
     * arrival order.
     */
    private List<TTFeedAd> ads = new ArrayList<>();
    private String codeId;

    private AdSlot adSlot;

    private int tryAdTime = 0;
    private List<FeedAdLoadedListener> listeners = new ArrayList<>();
    private List<Integer> positions = new ArrayList<>();
    private List<Boolean> shownFlags = new ArrayList<>();
    /**
     * Target pool size set by the list; dispatchAds keeps requesting batches until this many ads
     * are loaded.
     */
    private int needLoadAdSize;
    private boolean loading = false;

    public interface FeedAdLoadedListener {
        void onAdLoaded(TTFeedAd feedAd);
    }

    public static ListFeedAdManager getInstance() {
        if (instance == null) {
            synchronized (ListFeedAdManager.class) {
                if (instance == null) {
                    instance = new ListFeedAdManager();
                }
            }
        }
        return instance;
    }

    private void reportEvent(byte action) {
        new ReportBuilder().report("", codeId, "", action, "游戏列表信息流",
                "游戏列表信息流", "信息流", "穿山甲");
    }

    /**
     * Example: with 4 ads and 2 rows flagged [false, true], only row 0 gets ad 0. If
     * needLoadAdSize is 6, another batch is then requested.
     */
    private void dispatchAds() {
        final int currentLoadSize = ads.size();
        final int currentNeedSize = listeners.size();
        if (currentNeedSize > 0) {
            for (int i = 0; i < currentLoadSize; i++) {
                if (i < currentNeedSize) {
                    if(!shownFlags.get(i)) {

                        Logger2.debug(TAG, "updateAd " + "position: " + positions.get(i) + " size: " + currentLoadSize);

                        listeners.get(i).onAdLoaded(ads.get(i));
                        shownFlags.set(i, true);
                    }
                } else {
                    break;
                }
            }
        }

        if (currentLoadSize < needLoadAdSize || currentLoadSize < currentNeedSize) {
            loadAd();
        }
    }

    public void setNeedLoadAdSize(int needLoadAdSize) {
        this.needLoadAdSize = needLoadAdSize;
        // Unlike the template manager, this does not start a second load while one is in flight.
        if (!loading) {
            loadAd();
        }
    }

    public void requestAd(int position, FeedAdLoadedListener listener) {
        if (listener == null) {
            return;
        }

        int index = this.positions.indexOf(position);
        // A known position gets the same ad again by index; the listener stored on first request
        // stays unchanged.
        if (index > -1) {
            Logger2.debug(TAG, "showAd " + "position: " + position + " index: " + (index) + " size: " + ads.size());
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

            // The position was just appended, so index equals the previous list size.
            index = this.positions.indexOf(position);
            Logger2.debug(TAG, "showAd " + "position: " + position + " newIndex: " + (index) + " size: " + ads.size());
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

    /**
     * Feed ads are dropped without an SDK destroy call; the next loadAd rebuilds the slot and
     * loader.
     */
    public void destroyAd() {
        Logger2.debug(TAG, "destroyAd");

        ads.clear();
        listeners.clear();
        this.positions.clear();
        this.shownFlags.clear();

        adSlot = null;
        adNative = null;
    }

    public void loadAd() {
        // Resetting here leaves the manager idle when any early return below (switch off, no id,
        // no loader) stops the request.
        loading = false;
        // The switch defaults to true when the key is missing.
        boolean showFeedAd = (boolean) StatUtil.getConfig("", "game_list_ad_switch", true, boolean.class);
        if (!showFeedAd) {
            Logger2.info(TAG, "loadAd gameListAdSwitch is false");
            return;
        }
        codeId = AdConfig.getFeedId();
        if (TextUtils.isEmpty(codeId)) {
            Logger2.info(TAG, "loadAd gameListFeedId is empty");
            return;
        }
        // Built once until destroyAd. Each request asks for three ads and sends the same fixed
        // reward and user fields.
        if (adSlot == null) {
            //创建原生信息流广告请求参数AdSlot
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告单元ID
                    .setSupportDeepLink(true) //是否支持 DeepLink 跳转
                    .setImageAcceptedSize(600, 150) //期望返回的图片宽高
                    .setRewardName("金币") //视频广告激励奖励的名称
                    .setRewardAmount(3)  //视频广告激励奖励的数量
                    .setAdCount(3) //请求广告数量
                    .setUserID("user123")//用户id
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

        //请求广告
        loading = true;
        Logger2.info(TAG, "loadAd mCodeId:" + codeId + " mNeedLoadAdSize: " + needLoadAdSize);
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                loading = false;
                Logger2.error(TAG, "loadAd onError" + "mTTAds.size: " +ads.size()+ " mTryAdTime: "+tryAdTime+" code: " + code + " message: " + message);
                // 已加载的广告不够时重试一次
                if(tryAdTime < 1 && (ads.size() < listeners.size())) {
                    tryAdTime ++;
                    loadAd();
                } else {
                    // Either no rows are short of ads or the single retry is used up, so the
                    // counter resets and action 21 is reported.
                    tryAdTime = 0;
                    reportEvent(AD_FAILED);
                    ErrorReporter.reportError("onError-游戏列表信息流", code, message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                loading = false;
                // An empty batch starts at most one further request right away.
                if (ads == null || ads.size() == 0) {
                    Logger2.info(TAG, "loadAd onFeedAdLoad empty ad");

                    // A second empty batch in a row resets the counter and stops; loading resumes
                    // on the next requestAd or setNeedLoadAdSize.
                    if (tryAdTime < 1) {
                        tryAdTime ++;
                        loadAd();
                    } else {
                        tryAdTime = 0;
                    }
                    return;
                }
                // Any non-empty batch restores the full retry budget.
                tryAdTime = 0;

                ListFeedAdManager.this.ads.addAll(ads);

                Logger2.info(TAG, "loadAd onFeedAdLoad size: " + ads.size()
                        + " total: " + ListFeedAdManager.this.ads.size());

                // Both delivery to waiting rows and any follow-up load happen in dispatchAds.
                dispatchAds();
            }
        });
    }
}
