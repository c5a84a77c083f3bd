/*
 * RecyclerView holder for an ad row in the game list. The row starts collapsed. loadAndShowAd asks
 * the template-ad manager when a template id is configured and the feed-ad manager otherwise,
 * keyed by list position. The manager calls back with an ad, either at once or after a batch
 * loads. Template ads are rendered by the SDK, placed into the ad container on render success and
 * given a custom dislike dialog. Feed ads are bound into a custom layout inflated once per holder.
 * The row collapses to zero size when there is no ad, a bind fails or the user dislikes the ad,
 * and it expands only after a successful bind or render.
 */
package cmgame.sdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

import cmgame.sdk.core.image.ImageLoader;
import cmgame.sdk.core.report.ReportBuilder;
import cmgame.sdk.core.log.Logger2;
import cmgame.sdk.core.util.AppInfo;
import cmgame.sdk.core.util.DebugUtil;
import cmgame.sdk.core.util.StatUtil;
import cmgame.sdk.core.config.AdConfig;

/**
 * 游戏列表广告View Holder
 */
public class ListAdViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "gamesdk_listAd";

    private ImageView flowImage;
    private ImageView logoView;
    private TextView descView;
    private TextView titleView;

    private ViewGroup contentLayout;

    /**
     * Both ids are read once when the holder is created, so later config changes do not reach this
     * holder's reports.
     */
    private String feedId;
    private String expressFeedId;

    private FrameLayout adContainer;
    private View adItemView;


    public ListAdViewHolder(@NonNull View itemView) {
        super(itemView);
        feedId = AdConfig.getFeedId();
        expressFeedId = AdConfig.getExpressFeedId();
        // The row is collapsed from the start, so an empty slot takes no space until an ad is
        // bound.
        initViews();
    }

    private void initViews() {
        contentLayout = itemView.findViewById(R.id.cmgame_sdk_content_layout);
        adContainer = itemView.findViewById(R.id.cmgame_sdk_ad_container);
        hideContainer();
    }

    /**
     * Feed-ad reports carry feedId. Template reports carry expressFeedId plus optional ad info,
     * such as the disliked word.
     */
    private void reportEvent(byte action) {
        new ReportBuilder().report("", feedId, "", action, "游戏列表信息流",
                "游戏列表信息流", "信息流", "穿山甲");
    }

    private void reportTemplateEvent(byte action, String adInfo) {
        new ReportBuilder().report("", expressFeedId, adInfo, action, "游戏列表信息流",
                "游戏列表信息流", "模板信息流", "穿山甲");
    }

    private void bindExpressFeedAd(TTNativeExpressAd ad, final int position) {
        // A null ad collapses the row so the list shows no empty gap.
        if (ad == null) {
            Logger2.debug(TAG, "bindExpressFeedAd error ad is empty and mExpressFeedId: " + expressFeedId);
            hideContainer();
            return;
        }
        try {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if(DebugUtil.isDebug()) {
                        Logger2.info(TAG, "bindExpressFeedAd onAdClicked and position: " + position + " mExpressFeedId: " + expressFeedId);
                    }
                    reportAction(CLICK_AD);
                    // Stat category 12 is used for list template ads and 9 for list feed ads;
                    // action 2 is a click and 1 is a show.
                    StatUtil.reportStat("", 12, 2);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if(DebugUtil.isDebug()) {
                        Logger2.info(TAG, "bindExpressFeedAd onAdShow and position: " + position + " mExpressFeedId: " + expressFeedId);
                    }
                    reportAction(SHOW_AD);
                    StatUtil.reportStat("", 12, 1);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    //渲染成功后展示view
                    if(DebugUtil.isDebug()) {
                        Logger2.info(TAG, "bindExpressFeedAd onRenderSuccess and position: " + position + " mExpressFeedId: " + expressFeedId);
                    }
                       // The row expands here instead of in bindExpressFeedAd, so it stays
                       // collapsed until the SDK has produced a view.
                       adContainer.removeAllViews();
                        adContainer.addView(view);
                    adContainer.setVisibility(View.VISIBLE);
                    showContainer();
                }
            });
            //dislike设置
            setupDislike(ad, true);
            ad.render();
            if(DebugUtil.isDebug()) {
                Logger2.info(TAG, "bindExpressFeedAd and position: " + position + " type: " + ad.getInteractionType() + " mExpressFeedId: " + expressFeedId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only the ad container is hidden; the content layout keeps its current
            // size.
            adContainer.setVisibility(View.GONE);
            Logger2.error(TAG, "bindExpressFeedAd error and mExpressFeedId: " + expressFeedId + " message: " + e.getMessage());
        }

    }

    private void setupDislike(TTNativeExpressAd ad, boolean isCustomDialog) {
        if (isCustomDialog) {
            List<FilterWord> words = ad.getFilterWords();
            // With no filter words, no dislike dialog is attached.
            if (words == null || words.isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(contentLayout.getContext(), words);
            // A chosen word clears the rendered ad, reports action 10 with the word's name (or
            // empty text when it is null) and collapses the row.
            dislikeDialog.setListener(new DislikeDialog.OnWordSelectedListener() {
                @Override
                public void onWordSelected(FilterWord filterWord) {
                    if(adContainer!=null){
                        adContainer.removeAllViews();
                    }
                    String adInfo = filterWord != null ? filterWord.getName() : "";
                    reportTemplateEvent(ACTION_CLOSE_AD_CLICKED, adInfo);

                    hideContainer();
                }
            });

            ad.setDislikeDialog(dislikeDialog);
            return;
        }

        // This path casts the content layout's context to Activity, so the row must have been
        // inflated with an Activity context.
        ad.setDislikeCallback((Activity) contentLayout.getContext(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                if(adContainer!=null){
                    adContainer.removeAllViews();
                }
                reportTemplateEvent(ACTION_CLOSE_AD_CLICKED, value);


                hideContainer();
            }

            @Override
            public void onCancel() {
            }
        });
    }


    private static final byte SHOW_AD = 1;
    private static final byte CLICK_AD = 2;
    /**
     * Action codes sent to the report builder: 1 for a show, 2 for a click, 10 for a dislike.
     */
    private static final byte ACTION_CLOSE_AD_CLICKED = 10;

    private void reportAction(byte action) {
        reportTemplateEvent(action, "");
    }

    private void hideContainer() {
        // Collapsing sets width and height to 0 as well as GONE, so the row takes no space;
        // showContainer restores match-parent width and wrap-content height.
        ViewGroup.LayoutParams config1 = contentLayout.getLayoutParams();
        config1.height = 0;
        config1.width = 0;
        contentLayout.setVisibility(View.GONE);
        contentLayout.setLayoutParams(config1);
    }

    private void showContainer() {
        ViewGroup.LayoutParams config1 = contentLayout.getLayoutParams();
        config1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setLayoutParams(config1);
    }

    private void initFeedViews() {
        LayoutInflater inflater = LayoutInflater.from(adContainer.getContext());
        //根据自定义布局渲染
        adItemView = inflater.inflate(R.layout.cmgame_sdk_native_feed_ad_layout, null);

        flowImage = (ImageView) adItemView.findViewById(R.id.cmgame_sdk_flow_ad_image);
        logoView = (ImageView) adItemView.findViewById(R.id.cmgame_sdk_ad_logo);
        descView = (TextView) adItemView.findViewById(R.id.cmgame_sdk_ad_desc);
        titleView = (TextView) adItemView.findViewById(R.id.cmgame_sdk_ad_title);
    }

    public void loadAndShowAd(final int position) {
        // With both ids empty nothing can load, so the row stays collapsed.
        if(TextUtils.isEmpty(feedId) && TextUtils.isEmpty(expressFeedId)) {
            Logger2.error(TAG, "loadAndShowAd error codeId is empty");
            hideContainer();
            return;
        }
        // Template ads take precedence whenever a template id is configured at call time. Each
        // manager maps a position to a fixed ad index, so rebinding the same position returns the
        // same ad.
        if(!TextUtils.isEmpty(AdConfig.getExpressFeedId())) {
            // The listener may run synchronously when an ad for this position is already cached,
            // or later when a batch arrives.
            ListExpressFeedAdManager.getInstance().requestAd(position, new ListExpressFeedAdManager.ExpressAdLoadedListener() {
                @Override
                public void onAdLoaded(TTNativeExpressAd ad) {
                    bindExpressFeedAd(ad, position);
                }
            });
        } else {
            ListFeedAdManager.getInstance().requestAd(position, new ListFeedAdManager.FeedAdLoadedListener() {
                @Override
                public void onAdLoaded(TTFeedAd ad) {
                    bindFeedAd(ad, position);
                }
            });
        }
    }

    /**
     * 绑定原生信息流广告
     */
    public void bindFeedAd(TTFeedAd nativeAd, final int position) {
        if (null == nativeAd) {
            Logger2.debug(TAG, "bindNativeFeedAd error ad is empty and mFeedId: " + feedId);
            hideContainer();
            return;
        }
        if (adItemView == null) {
            initFeedViews();
        }
        try {
            // The image loads only when the first entry has a non-empty URL; otherwise the image
            // view is left as it is.
            if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty() && !TextUtils.isEmpty(nativeAd.getImageList().get(0).getImageUrl())) {
                ImageLoader.loadImage(AppInfo.getContext(), nativeAd.getImageList().get(0).getImageUrl(), flowImage);
            }

            descView.setText(nativeAd.getDescription());
            titleView.setText(nativeAd.getTitle());
            logoView.setImageBitmap(nativeAd.getAdLogo());
            List<View> clickViews = new ArrayList<>();

            clickViews.add(flowImage);
            // The container is cleared first because holders are recycled; the single adItemView
            // is moved back in.
            adContainer.removeAllViews();
            adContainer.addView(adItemView);

            nativeAd.registerViewForInteraction(contentLayout, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    Logger2.info(TAG, "onAdClicked and position: " + position + " mFeedId: " + feedId);
                    reportEvent(CLICK_AD);
                    // Either click callback reports category 9 with action 2.
                    StatUtil.reportStat("", 9, 2);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    Logger2.info(TAG, "onAdCreativeClick and position: " + position + " mFeedId: " + feedId);
                    reportEvent(CLICK_AD);
                    StatUtil.reportStat("", 9, 2);
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    Logger2.info(TAG, "onAdShow and position: " + position + " mFeedId: " + feedId);
                    reportEvent(SHOW_AD);
                    StatUtil.reportStat("", 9, 1);
                }
            });
            // The row expands only after registration succeeds; an exception anywhere above
            // collapses it instead.
            showContainer();
            Logger2.info(TAG, "bindAd and pos: " + position + " type: " + nativeAd.getInteractionType()
                    + " title: " + nativeAd.getTitle() + " desc: " + nativeAd.getDescription()
                    + " url: " + (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty() ? nativeAd.getImageList().get(0).getImageUrl() : null));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(TAG, "bindAd error and mFeedId: " + feedId + " message: " + e.getMessage());
            hideContainer();
        }
    }
}
