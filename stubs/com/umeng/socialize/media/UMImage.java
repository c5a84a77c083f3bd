// Stand-in for Umeng share's image media (com.umeng.socialize.media.UMImage), which no registry serves: it
// only keeps the image it is given (bitmap, url, file or drawable resource).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private final Object source;

    public UMImage(Context context, Bitmap bitmap) { this.source = bitmap; }
    public UMImage(Context context, String url) { this.source = url; }
    public UMImage(Context context, File file) { this.source = file; }
    public UMImage(Context context, int resId) { this.source = resId; }
}
