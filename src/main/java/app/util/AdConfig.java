/*
 * Holds shared ad settings: string keys for video-ad options, a pool of drawable ids and a pool of
 * captions, and a factory for the SDK's VideoOption used when video ads are built. Each pool is
 * sampled on its own, so an image and a caption are not paired.
 */
package app.util;

import cn.ixtatia.hx.R;

import com.qq.e.ads.cfg.VideoOption;

public class AdConfig {
    public static final String muteKey = "mute"; //是否开启声音
    public static final String networkKey = "network"; //网络类型的定向选择
    public static final String needCoverKey = "need_cover"; //视频是否需要封面图
    public static final String needProgressKey = "need_progress"; //视频是否需要进度条
    public static final String enableDetailPageKey = "enable_detail_page"; //是否允许点击视频区域进入详情页
    public static final String enableUserControlKey = "enable_user_control"; //是否允许用户进行播放控制
    public static final String detailPageMutedKey = "detail_page_muted"; //进入到详情页的时候是否为静音
    public static final String noneOptionKey = "none_option"; //无
    public static final String loadAdCountKey = "load_ad_count"; //广告数
    /**
     * Ten drawable ids, and randomAdImageId picks each one with equal odds.
     */
    public static final int[] adImageIds = new int[] {
            R.drawable.ad001, R.drawable.ad002, R.drawable.ad003, R.drawable.ad004,
            R.drawable.ad005, R.drawable.ad006, R.drawable.ad007, R.drawable.ad008,
            R.drawable.ad009, R.drawable.ad010
    };
    /**
     * Ten captions, two of them empty strings, so randomAdText returns "" for two of its ten
     * slots.
     */
    public static final String[] adTextList = new String[] {
            "来自第三方的推荐", "不嫌麻烦可以点一下", "", "随缘点击可以帮助我们",
            "我倒要看看是谁在拼命点", "就点一次，不能再多了", "不小心点到了也没关系",
            "正好是你需要的吧", "每天点几次是个好习惯", ""
    };

    public static int randomAdImageId() {
        // Math.random() lies in [0,1), so the product floors to an index from 0 to length-1; for
        // example 0.99 * 10 = 9.9 gives index 9, never 10.
        return adImageIds[(int) (Math.random() * adImageIds.length)];
    }

    public static String randomAdText() {
        return adTextList[(int) (Math.random() * adTextList.length)];
    }

    public static VideoOption createVideoOption() {
        VideoOption.Builder videoBuilder = new VideoOption.Builder();
        videoBuilder.setAutoPlayPolicy(1);
        videoBuilder.setAutoPlayMuted(true); // 设置自动播放静音
        videoBuilder.setDetailPageMuted(false); // 进入广告落地页时，是否处于静音状态
        return videoBuilder.build();
    }
}
