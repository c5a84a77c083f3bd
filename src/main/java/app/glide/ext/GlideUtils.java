/*
 * Static helpers that start Glide loads into ImageViews with fixed option sets, plus blocking
 * fetches of a Bitmap or File and a disk-cache size report. Each view helper builds one chain from
 * GlideRequestManager.with, picks decode format, scaling, caching and transition, and ends with
 * into(imageView). into starts the load and clears any earlier request on that view. The rounded
 * helpers share RoundedCornersTransformation with an 8 dp radius. Several helpers first turn the
 * path into a URL with LinkRouter.toImageUrl, and some swallow exceptions thrown while starting
 * the request.
 */
package app.glide.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.GlobalApplication;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.util.LinkRouter;
import app.util.StorageUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

import com.blankj.utilcode.util.SizeUtils;

public class GlideUtils {

    /**
     * Runs TransformationUtils.centerCrop and then roundedCorners with the radius in pixels. radius is public and
     * mutable after construction.
     */
    public static class RoundedCornersTransformation extends BitmapTransformation {
        /**
         * The radius is in pixels, not dp. Callers convert with SizeUtils.dp2px, so 8 dp at
         * density 2.0 gives 16.
         */
        public int radius = 0;

        public RoundedCornersTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Cropping first makes the bitmap exactly outWidth by outHeight, so the radius is
            // applied at the final size rather than the source size.
            Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
            return TransformationUtils.roundedCorners(pool, source, radius);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The class name plus the radius forms the disk key. Radius 16 and radius 24 cache
            // separately, while two instances with equal radius share entries. CHARSET comes from
            // Glide's Key interface.
            messageDigest.update((RoundedCornersTransformation.class.getName() + radius).getBytes(CHARSET));
        }
    }

    /**
     * 获取图片缓存大小
     */
    public static String getDiskCachePath(Context context) {
        String path = "";
        try {
            // image_manager_disk_cache is Glide's default disk cache directory under getCacheDir,
            // so this measures the cache only when that default location is in use.
            File cacheFile = new File(context.getCacheDir() + "/image_manager_disk_cache");
            path = StorageUtil.formatSizeKb(StorageUtil.getFolderSize(cacheFile));
        } catch (Exception e) {
            // On any failure the empty string set above is returned.
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 加载图片.
     */
    public static void loadImage(ImageView imageView, String url) {
        // Any exception while building or starting the request, such as Glide rejecting a
        // destroyed activity's context, is ignored and nothing is loaded.
        try {
            GlideRequestManager.with(imageView.getContext())
                    .load(url)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    public static void loadImageSkipCache(ImageView imageView, String url) {
        // Neither cache is read or written, so each call fetches from the source again. RGB_565
        // takes 2 bytes per pixel, so a 1000x1000 image needs about 2 MB instead of 4 MB.
        GlideRequestManager.with(imageView.getContext())
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 显示资源占位图.
     */
    public static void loadResourceWithPlaceholder(ImageView imageView, int drawableResId) {
        // The placeholder and error drawables are resolved from the view's context on every call.
        // optionalCircleCrop rounds Bitmap-backed results and leaves other resource types as they
        // are.
        GlideRequestManager.with(imageView.getContext())
                .load(drawableResId)
                .placeholder(ContextCompat.getDrawable(imageView.getContext(), R.drawable.avatar_load_holder))
                .error(ContextCompat.getDrawable(imageView.getContext(), R.drawable.default_avatar))
                .optionalCircleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    /**
     * 加载网络图片, 显示占位图.
     */
    public static void loadUrlWithPlaceholder(ImageView imageView, String url) {
        // Same options as loadResourceWithPlaceholder, with a URL model. A null url shows the
        // error drawable, since no fallback is set.
        GlideRequestManager.with(imageView.getContext())
                .load(url)
                .placeholder(ContextCompat.getDrawable(imageView.getContext(), R.drawable.avatar_load_holder))
                .error(ContextCompat.getDrawable(imageView.getContext(), R.drawable.default_avatar))
                .optionalCircleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .format(DecodeFormat.PREFER_RGB_565)
                .into(imageView);
    }

    public static void loadGifImage(ImageView imageView, String url) {
        // The view itself, not its context, is passed to with(). No transition is set, and both
        // caches are skipped, so every call refetches.
        GlideRequestManager.with(imageView)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .format(DecodeFormat.PREFER_RGB_565)
                .fitCenter()
                .into(imageView);
    }

    public static Bitmap getBitmapSync(String url) {
        try {
            // get() blocks until the bitmap is ready, so this must run off the main thread, where
            // Glide refuses it. Integer.MIN_VALUE is Target.SIZE_ORIGINAL, so the bitmap keeps its
            // source dimensions. With skipMemoryCache plus ALL, the bitmap stays out of memory but
            // both source and result are written to disk.
            return GlideRequestManager.with(GlobalApplication.getInstance())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .load(url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (ExecutionException e1) {
            // Load failures arrive wrapped in ExecutionException and become null. Other runtime
            // exceptions still propagate to the caller.
            e1.printStackTrace();
            return null;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            // Restoring the interrupt flag lets the calling thread still see the interruption
            // after null is returned.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static void loadImageFromPath(ImageView imageView, String path) {
        // path becomes a full URL through LinkRouter.toImageUrl. fitCenter keeps the whole image
        // visible inside the view.
        GlideRequestManager.with(imageView)
                .load(LinkRouter.toImageUrl(path))
                .format(DecodeFormat.PREFER_RGB_565)
                .transition(DrawableTransitionOptions.withCrossFade())
                .fitCenter()
                .into(imageView);
    }

    public static void loadThumbnail(final ImageView imageView,
                                     final String imageUrl,
                                     final String thumb
    ) {
        // A GIF still decodes as an animated drawable; thumb shows until imageUrl has loaded.
        GlideRequestManager.with(imageView)
                .load(imageUrl)
                .thumbnail(GlideRequestManager.with(imageView).load(LinkRouter.toImageUrl(thumb)))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imageView);
    }

    public static void loadRoundedThumbnail(final ImageView imageView,
                                            final String imageUrl,
                                            final String thumb) {
        // The thumbnail gets the same rounded-corner transformation as the full image, so the
        // corners do not change when the full image replaces it.
        GlideRequestBuilder<Drawable> builder = GlideRequestManager.with(imageView.getContext())
                .load(LinkRouter.toImageUrl(thumb))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(8.0F))));

        GlideRequestBuilder<Drawable> hdBuilder = GlideRequestManager.with(imageView)
                .load(imageUrl)
                .thumbnail(builder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(8.0F))))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, so the target still
                        // receives its failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide still set the drawable on the view. Starting
                        // the GifDrawable here makes an animated image play once it arrives.
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).start();
                        }
                        return false;
                    }
                });

        hdBuilder.into(imageView);
    }

    public static File getFileSync(String url) {
        try {
            // asFile delivers a file holding url's data. submit() with no size asks for the
            // original size, and get() blocks with the same threading rule as getBitmapSync.
            return GlideRequestManager.with(GlobalApplication.getInstance())
                    .asFile()
                    .load(url)
                    .submit()
                    .get();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
            return null;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static void loadImageNoTransform(ImageView imageView, String url) {
        GlideRequestManager.with(imageView.getContext())
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    public static void loadImageArgb(ImageView imageView, String path) {
        String imageUrl = LinkRouter.toImageUrl(path);

        // The url comes from LinkRouter.toImageUrl, and no transition is set, so the image appears
        // without a cross-fade.
        GlideRequestManager.with(imageView)
                .load(imageUrl)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .into(imageView);
    }

    public static void loadRoundedResource(ImageView imageView, int resourceId) {
        try {
            // The radius is the same SizeUtils.dp2px(8.0F) value used by every rounded loader in this class.
            GlideRequestManager.with(imageView.getContext())
                    .load(resourceId)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(8.0F))))
                    .into(imageView);

        } catch (Exception e) {
        }
    }

    public static void loadRoundedUrl(ImageView imageView, String imageUrl) {
        try {
            // The transformation already center-crops to the view size before rounding, so no
            // separate centerCrop is chained. Exceptions while starting the load are dropped.
            GlideRequestManager.with(imageView.getContext())
                    .load(imageUrl)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(8.0F))))
                    .into(imageView);

        } catch (Exception e) {
        }
    }

    public static void loadGifSafely(ImageView imageView, String url) {
        try {
            GlideRequestManager.with(imageView.getContext())
                    .load(url)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .fitCenter()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    public static Bitmap getBitmapSyncArgb(String url) {
        try {
            // Same as getBitmapSync but with default caching, so a repeated call can be served
            // from the memory cache.
            return GlideRequestManager.with(GlobalApplication.getInstance())
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .load(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
            return null;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static void loadImageRgbCircle(ImageView imageView, String url) {
        // The path becomes a URL through LinkRouter.toImageUrl, then decodes in RGB_565 at
        // fitCenter scale with a cross-fade.
        GlideRequestManager.with(imageView)
                .load(LinkRouter.toImageUrl(url))
                .format(DecodeFormat.PREFER_RGB_565)
                .transition(DrawableTransitionOptions.withCrossFade())
                .fitCenter()
                .into(imageView);
    }
}
