// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.util.ImageUtils): local paths of chat images.
package com.hyphenate.util;

public class ImageUtils {
    protected ImageUtils() {
    }

    /** Where the image at the url is kept locally. */
    public static String getImagePath(String remoteUrl) {
        return PathUtil.getInstance().getImagePath() + "/" + fileName(remoteUrl);
    }

    /** Where the thumbnail of the image at the url is kept locally. */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        return PathUtil.getInstance().getImagePath() + "/th" + fileName(thumbRemoteUrl);
    }

    private static String fileName(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }
}
