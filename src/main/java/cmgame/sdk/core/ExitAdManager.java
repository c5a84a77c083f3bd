/*
 * Lazy singleton that decides which game-exit ad to preload and show. Members marked VIP get no
 * ad, and a remote switch can turn the feature off. Otherwise a configured template ad id takes
 * precedence over a plain feed ad id. loadAd prepares a holder ahead of time, showAd reuses that
 * holder or creates one that loads and shows in one step, and dismissAd tears down whichever
 * holders exist.
 */
package cmgame.sdk.core;

import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.cmcm.cmgame.membership.bean.MemberInfoRes;

import cmgame.sdk.core.membership.MemberManager;
import cmgame.sdk.core.log.Logger2;
import cmgame.sdk.core.util.StatUtil;
import cmgame.sdk.core.config.AdConfig;

/**
 * 游戏退出广告管理
 */
public class ExitAdManager {
    private static final String TAG = "gamesdk_ttFeedAdM";
    private static ExitAdManager instance;

    /**
     * Cached ad holders, created on demand and set back to null whenever a VIP member is detected.
     */
    ExitExpressFeedAd expressFeedAd;
    ExitFeedAd feedAd;

    public static ExitAdManager getInstance() {
        if (instance == null) {
            synchronized (ExitAdManager.class) {
                if (instance == null) {
                    instance = new ExitAdManager();
                }
            }
        }
        return instance;
    }

    public boolean showAd(ViewGroup container, String gameName, String gameId) {
        MemberInfoRes vipInfo = MemberManager.getMemberInfo();
        if (vipInfo != null && vipInfo.isVip()) {
            // Dropping both holders discards any preloaded ad, so the next non-VIP call rebuilds
            // them from current config.
            expressFeedAd = null;
            feedAd = null;
            Log.i(TAG, "loadAd Vip member not show ad");
            return false;
        }

        // The switch defaults to true, so the ad stays on when the remote config lacks the key.
        boolean showFeedAd = (boolean) StatUtil.getConfig("", "game_end_feed_ad_switch", true, boolean.class);
        if (!showFeedAd) {
            Logger2.debug(TAG, "showAd switch is off");
            return false;
        }
        // An existing holder is reused first; its showAd returns false and starts a preload when
        // nothing is cached.
        if (expressFeedAd != null) {
            return expressFeedAd.showAd(container, gameName, gameId);
        }
        if (!TextUtils.isEmpty(AdConfig.getExitExpressId())) {
            expressFeedAd = new ExitExpressFeedAd(AdConfig.getExitExpressId());
            // Returns true as soon as a load starts; the ad appears only if the asynchronous load
            // succeeds.
            expressFeedAd.loadAndShowAd(container, gameName, gameId);
            return true;
        }

        if (feedAd != null) {
            return feedAd.showAd(container, gameName, gameId);
        }
        if (!TextUtils.isEmpty(AdConfig.getExitFeedId())) {
            feedAd = new ExitFeedAd(AdConfig.getExitFeedId());
            feedAd.loadAndShowAd(container, gameName, gameId);
            return true;
        }
        return false;
    }

    public void dismissAd() {
        if (expressFeedAd != null) {
            expressFeedAd.dismissAd();
        }
        if (feedAd != null) {
            feedAd.dismissAd();
        }
    }

    public void loadAd() {

        MemberInfoRes vipInfo = MemberManager.getMemberInfo();
        if (vipInfo != null && vipInfo.isVip()) {
            expressFeedAd = null;
            feedAd = null;
            Log.i(TAG, "loadAd Vip member not load ad");
            return;
        }

        // Uses the same VIP and switch gates as showAd, so no preload happens when showing would
        // be refused.
        boolean showFeedAd = (boolean) StatUtil.getConfig("", "game_end_feed_ad_switch", true, boolean.class);
        if (!showFeedAd) {
            Logger2.debug(TAG, "loadAd switch is off");
            return;
        }
        String expressId = AdConfig.getExitExpressId();
        // When a template id is set, the plain feed ad is never preloaded.
        if (!TextUtils.isEmpty(expressId)) {
            if (expressFeedAd == null) {
                expressFeedAd = new ExitExpressFeedAd(expressId);
            }
            expressFeedAd.preloadAd();
            return;
        }
        String adId = AdConfig.getExitFeedId();
        if (!TextUtils.isEmpty(adId)) {
            if (feedAd == null) {
                feedAd = new ExitFeedAd(adId);
            }
            feedAd.preloadAd();
        }
    }
}
