// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.ui.configs.ShareCallback).
package com.draralio.sdk.ui.configs;

import android.content.Context;

import com.draralio.sdk.entity.MediaInfo;

public interface ShareCallback {
    void onShare(Context context, MediaInfo mediaInfo);
}
