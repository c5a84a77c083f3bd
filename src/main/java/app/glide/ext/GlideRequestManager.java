/*
 * Wraps Glide.with for each kind of host (context, activity, fragment activity, fragment, view)
 * and casts the RequestManager it returns to GlideRequests, so that cast holds only when Glide is
 * configured to build GlideRequests managers; otherwise each call throws ClassCastException.
 */
package app.glide.ext;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's Glide API: like Glide.with, but the managers are GlideRequests, whose
 * builders keep the GlideRequestBuilder type through a chain.
 */
public final class GlideRequestManager {

    /**
     * Only static entry points; no instances.
     */
    private GlideRequestManager() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }

    /**
     * withContext and withView are plain aliases of the matching with overloads.
     */
    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        return with(context);
    }

    @NonNull
    public static GlideRequests withView(@NonNull View view) {
        return with(view);
    }
}
