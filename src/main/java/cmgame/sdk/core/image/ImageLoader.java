package cmgame.sdk.core.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads game icons and ad images into an ImageView. An empty url leaves the view as it is.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null || url == null || url.isEmpty()) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }
}
