package app.glide.ext;

/**
 * The image-loading entry point some screens name: the same static loaders as GlideUtils.
 */
public class ImageLoader extends GlideUtils {
}
