// Stand-in for Umeng share's animated-emoji media (com.umeng.socialize.media.UMEmoji), which no registry
// serves. The code assigns it to UMImage variables, so it is an image here.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMEmoji extends UMImage {
    public UMEmoji(Context context, String url) { super(context, url); }
    public UMEmoji(Context context, File file) { super(context, file); }
}
