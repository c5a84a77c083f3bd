// Stand-in for the ImageWatcher fork's image item (com.github.ielse.imagewatcher.ImageBean), which no registry
// serves: the picture the viewer shows (imageUri), its thumbnail, and the url a share sends when it differs.
package com.github.ielse.imagewatcher;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String imageUri;
    private String thumb;
    private String shareUrl;

    public String getImageUri() { return imageUri; }

    public void setImageUri(String imageUri) { this.imageUri = imageUri; }

    public String getThumb() { return thumb; }

    public void setThumb(String thumb) { this.thumb = thumb; }

    public String getShareUrl() { return shareUrl; }

    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
}
