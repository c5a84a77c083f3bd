// Stand-in for the Tencent GDT (YLH) ad SDK, which no registry serves (com.qq.e.ads.cfg.VideoOption): kept as given.
package com.qq.e.ads.cfg;

/**
 * Unlike the GDT SDK's VideoOption, this stub has no getters, so nothing reads back the settings
 * it keeps.
 */
public class VideoOption {
    private final int autoPlayPolicy;
    private final boolean autoPlayMuted;
    private final boolean detailPageMuted;

    VideoOption(Builder builder) {
        this.autoPlayPolicy = builder.autoPlayPolicy;
        this.autoPlayMuted = builder.autoPlayMuted;
        this.detailPageMuted = builder.detailPageMuted;
    }

    public static class Builder {
        private int autoPlayPolicy;
        private boolean autoPlayMuted = true;
        private boolean detailPageMuted;

        public Builder setAutoPlayPolicy(int policy) { this.autoPlayPolicy = policy; return this; }
        public Builder setAutoPlayMuted(boolean muted) { this.autoPlayMuted = muted; return this; }
        public Builder setDetailPageMuted(boolean muted) { this.detailPageMuted = muted; return this; }
        public VideoOption build() { return new VideoOption(this); }
    }
}
