// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves (com.bytedance.sdk.openadsdk.TTNativeExpressAd).
// No instance is ever made: loads report no ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.List;

public interface TTNativeExpressAd {
    View getExpressAdView();

    int getImageMode();

    List<FilterWord> getFilterWords();

    int getInteractionType();

    void render();

    void destroy();

    void setSlideIntervalTime(int intervalTime);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    void setDislikeDialog(TTDislikeDialogAbstract dialog);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
