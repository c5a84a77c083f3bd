package cn.ixtatia.hx;

import app.util.StorageUtil;

/**
 * Values shared across the V3 screens: the feed item kinds (matched against snsType by name), the
 * two fixed message-list entries, and the cache folders.
 */
public class Constants {

    public enum HOME_ITEM_TYPE {
        post, works, pkg, ad
    }

    /**
     * typeId of the comment entry in the message list; user ids are positive, so it never collides.
     */
    public static final Long NO_VALUE_ID = -1L;
    /**
     * typeId of the notice entry in the message list.
     */
    public static final Long INVALID_ID = -2L;

    public static final String IMAGE_DIR = StorageUtil.imageDir;
    public static final String JSON_DIR = StorageUtil.cacheDir + "/json";
    public static final String WENZI_DIR = StorageUtil.pngDir;
}
