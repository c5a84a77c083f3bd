/*
 * Initializes the ad SDK once per process and hands out its ad manager. A static flag records a
 * finished init; initAds simply forwards to initSdk, and one of them must run before getAdManager,
 * which otherwise throws.
 */
package app.ads;

import android.content.Context;

import cn.ixtatia.hx.GlobalApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.R;

/**
 * 穿山甲广告SDK
 */
public class AdSdkHelper {

    /**
     * Set only after TTAdSdk.init returns, so if init throws the flag stays false and a later
     * initSdk call tries again.
     */
    private static boolean initialized = false;

    public static TTAdConfig buildConfig(Context context) {

        // A new config is built on every call; the app name comes from
        // GlobalApplication.getInstance(), so the application object must already exist.
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(GlobalApplication.getInstance().getString(R.string.app_name)) //应用名称
                .titleBarTheme(1) //落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(true) //打开调试日志
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(true) //是否支持多进程
                .needClearTaskReset()
                .build();
    }

    public static void initSdk(Context context) {
        // Repeated calls after a successful init do nothing, so callers can invoke this from
        // several entry points.
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        // Guards against reaching the SDK before initSdk has run; the error is unchecked, so
        // callers won't be forced to handle it.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void initAds(Context context) {
        initSdk(context);
    }
}
