package app.glide.ext;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests keeps as its defaults.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
}
