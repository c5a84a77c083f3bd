/*
 * Glide.with(context) is called on every load, so each request follows that context's lifecycle.
 * The anonymous CustomTarget is the only link between the Glide result and the ImageWatcher
 * callback.
 */
package app.glide.ext;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ielse.imagewatcher.ImageBean;
import com.github.ielse.imagewatcher.ImageWatcher;

/**
 * Implements ImageWatcher.Loader by loading the bean's image URI through Glide. Start, failure and ready events
 * are forwarded to the ImageWatcher.LoadCallback callback.
 */
public class ImageWatcherLoader implements ImageWatcher.Loader {
    @Override
    public void load(Context context, ImageBean imageBean, final ImageWatcher.LoadCallback callback) {
        RequestManager requestManager = Glide.with(context);
        // CustomTarget built without a size asks Glide for the image at its original dimensions.
        requestManager.load(imageBean.getImageUri()).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                callback.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onLoadFailed(errorDrawable);
            }

            // The callback gets no event when Glide clears this target. Only start, failure and
            // ready are forwarded.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                callback.onResourceReady(resource);
            }

            @Override
            public void onStop() {
                super.onStop();
            }
        });
    }
}
