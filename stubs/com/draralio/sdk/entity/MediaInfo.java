// Stand-in for the Yilan short-video SDK (renamed com.draralio.sdk), which no registry serves (com.draralio.sdk.entity.MediaInfo): a video.
package com.draralio.sdk.entity;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    private String mediaId;
    private String title;

    public String getMediaId() { return mediaId; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
