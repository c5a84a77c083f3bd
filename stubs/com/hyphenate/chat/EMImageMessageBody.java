// Stand-in (small working replacement) for the Easemob / Hyphenate IM SDK, which no registry serves (com.hyphenate.chat.EMImageMessageBody).
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailUrl;
    private String thumbnailLocalPath;
    private int width;
    private int height;
    private boolean sendOriginalImage;

    public EMImageMessageBody(String localPath) {
        super(localPath);
        thumbnailUrl = localPath;
        thumbnailLocalPath = localPath;
        if (localPath != null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, o);
            width = Math.max(o.outWidth, 0);
            height = Math.max(o.outHeight, 0);
        }
    }

    public String thumbnailLocalPath() { return thumbnailLocalPath; }
    /**
     * This stub always reports SUCCESSED, unlike the SDK, which reports the thumbnail's actual
     * download state.
     */
    public EMDownloadStatus thumbnailDownloadStatus() { return EMDownloadStatus.SUCCESSED; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
