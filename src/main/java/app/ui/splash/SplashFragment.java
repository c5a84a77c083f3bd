/*
 * Shows a splash ad chosen from two ad SDKs according to a stored plan, then tells the host
 * through OnFinishListener when the splash is over. initViews reads the plan: with no plan or rule
 * 5 it finishes at once, otherwise chooseAdSource picks loadTtSplash or loadGdtSplash. Each load
 * records which SDK it used and sends a report. Every failure increments failCount and goes back
 * to chooseAdSource, which gives up after two failures, and skip, timeout, dismissal or detachment
 * all end in finishFromAd.
 */
package app.ui.splash;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;

import app.ads.AdSdkHelper;
import app.ui.base.BaseFragment;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;
import cn.ixtatia.hx.data.bean.AdConfigBean;
import cn.ixtatia.hx.data.source.AppRepository;
import cn.ixtatia.hx.data.source.PreferenceRepository;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashFragment extends BaseFragment {
    /**
     * Passed to loadSplashAd as the load timeout; running past it lands in onTimeout, which counts
     * as a failure.
     */
    public static final int SPLASH_TIMEOUT_MS = 3000;

    public FrameLayout splashContainer;

    public TTAdNative ttAdNative;
    public SplashAD gdtSplashAd;

    public OnFinishListener onFinishListener;

    /**
     * Failed attempts in this fragment: 0 selects the rule's first source, 1 its second, and 2 or
     * more ends the splash.
     */
    public int failCount = 0;
    public AdConfigBean.AdPlanBean adPlan = null;


    public static SplashFragment newInstance() {
        return new SplashFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash_ad;
    }


    @Override
    public void initViews() {
        // The listener must already be set here, because with no plan or rule 5 finishFromAd runs
        // during onCreateView.
        adPlan = PreferenceRepository.INSTANCE.getSplashPlan();
        if (adPlan == null || adPlan.getRule() == 5) {
            finishFromAd();
        } else {
            splashContainer = rootView.findViewById(R.id.flContainer);
            ttAdNative = AdSdkHelper.getAdManager().createAdNative(GlobalApplication.getInstance());
            chooseAdSource();
        }
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onResumeAgain() {

    }

    private void finishFromAd() {
        // If no listener has been set, finishing does nothing.
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    private void chooseAdSource() {
        if (failCount >= 2) {
            finishFromAd();
            return;
        }

        // lastSdk reflects the previous load attempt, including one that just failed in this run,
        // since each load stores its value before requesting an ad.
        int lastSdk = PreferenceRepository.INSTANCE.getLastSplashAd();
        // Rule 1 tries Tt then Gdt, and rule 2 tries Gdt then Tt. Rule 6 alternates between
        // launches: after a Gdt load stored 1 it picks Tt, and after a Tt load stored 2 it picks
        // Gdt. On a retry the same lookup switches sources; for example, rule 6 with lastSdk 2
        // loads Gdt, which stores 1 and fails, and the retry loads Tt.
        switch (adPlan.getRule()) {
            case 1:
                //首次调用穿山甲
                if (failCount == 1) {
                    loadGdtSplash();
                } else {
                    loadTtSplash();
                }
                break;
            case 2:
                //首次调用广点通
                if (failCount == 1) {
                    loadTtSplash();
                } else {
                    loadGdtSplash();
                }
                break;
            case 3:
                // Rule 3 loads Tt when the stored value is 3 and otherwise falls through to rule
                // 6's choice.
                if (lastSdk == 3) {
                    loadTtSplash();
                    break;
                }
                // fall through
            case 6:
                //上次为广点通时调用穿山甲
                if (lastSdk == 3) {
                    loadGdtSplash();
                } else if (lastSdk == 1) {
                    loadTtSplash();
                } else {
                    loadGdtSplash();
                }
                break;
            // Unknown rules show no ad and finish.
            default:
                finishFromAd();
                break;
        }
    }

    private void loadGdtSplash() {
        // Stored before the request so the next chooseAdSource call, on a retry or on the next
        // launch, sees Gdt as the last source.
        PreferenceRepository.INSTANCE.setLastSplashAd(1);
        AppRepository.INSTANCE.sendReport(802, 1, 1);
        gdtSplashAd = new SplashAD(getActivity(), "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {

            @Override
            public void onADDismissed() {
                finishFromAd();
            }

            @Override
            public void onNoAD(AdError adError) {
                // No ad counts as one failure and retries through chooseAdSource.
                failCount++;
                chooseAdSource();
            }

            @Override
            public void onADPresent() {
                AppRepository.INSTANCE.sendReport(802, 2, 1);
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long l) {

            }
        }, 0);
        // Needs splashContainer, which initViews sets before chooseAdSource runs.
        gdtSplashAd.fetchAndShowIn(splashContainer);
    }

    public void loadTtSplash() {
        // Stored before the request, as in loadGdtSplash, so a retry or the next launch sees Tt as
        // the last source.
        PreferenceRepository.INSTANCE.setLastSplashAd(2);
        AppRepository.INSTANCE.sendReport(801, 1, 1);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adPlan.getToutiaoAd())//广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                failCount++;
                chooseAdSource();
            }

            @Override
            @MainThread
            public void onTimeout() {
                failCount++;
                chooseAdSource();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad or a null splash view counts as a failure, while a detached fragment
                // finishes instead of adding the view.
                if (ad == null) {
                    failCount++;
                    chooseAdSource();
                    return;
                }
                if (isDetached()) {
                    finishFromAd();
                    return;
                }
                View view = ad.getSplashView();
                if (view != null) {
                    AppRepository.INSTANCE.sendReport(801, 2, 1);
                    // Clears the container before adding, so only this ad's view is shown in it.
                    splashContainer.removeAllViews();
                    splashContainer.addView(view);
                    //设置广告互动监听回调
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onAdSkip() {
                            finishFromAd();
                        }

                        @Override
                        public void onAdTimeOver() {
                            finishFromAd();
                        }
                    });
                    // Only ads with interaction type 4 get a download listener, which turns
                    // download progress into toasts.
                    if (ad.getInteractionType() == 4) {
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            // Per-listener flag, so the in-progress toast appears once per ad,
                            // while the pause and failure toasts show every time.
                            public boolean toastShown = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!toastShown) {
                                    showToast("下载中...");
                                    toastShown = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                showToast("下载暂停...");
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                showToast("下载失败...");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                } else {
                    failCount++;
                    chooseAdSource();
                }
            }
        }, SPLASH_TIMEOUT_MS);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }


    public interface OnFinishListener {
        void onFinish();
    }
}
