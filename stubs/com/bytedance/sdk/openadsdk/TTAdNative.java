// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves (com.bytedance.sdk.openadsdk.TTAdNative):
// every load answers (on the main thread, after the call returns, as the SDK does) through the caller's listener
// with onError(no ad), so the caller's fallback runs.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    /** The SDK's "no ad filled" code. */
    public static final int NO_AD = 20001;
    private static final String NO_AD_MESSAGE = "no ad";

    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadFeedAd(AdSlot adSlot, final FeedAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        });
    }

    public void loadNativeExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, final NativeExpressAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        });
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        loadSplashAd(adSlot, listener, 0);
    }

    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD, NO_AD_MESSAGE);
            }
        });
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
