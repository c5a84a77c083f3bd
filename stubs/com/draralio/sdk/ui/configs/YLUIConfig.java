// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.ui.configs.YLUIConfig): keeps the
// share callback the app registers.
package com.draralio.sdk.ui.configs;

public final class YLUIConfig {
    private static final YLUIConfig INSTANCE = new YLUIConfig();
    private ShareCallback shareCallback;

    private YLUIConfig() {
    }

    public static YLUIConfig getInstance() {
        return INSTANCE;
    }

    public YLUIConfig registerShareCallBack(ShareCallback callback) {
        this.shareCallback = callback;
        return this;
    }

    public void unRegisterShareCallBack() {
        this.shareCallback = null;
    }
}
