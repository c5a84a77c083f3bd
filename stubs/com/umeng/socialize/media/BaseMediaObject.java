// Stand-in for Umeng share's media base (com.umeng.socialize.media.BaseMediaObject), which no registry
// serves: what a share carries (title, description, thumbnail).
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private String title;
    private String description;
    private UMImage thumb;

    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setThumb(UMImage thumb) { this.thumb = thumb; }
}
