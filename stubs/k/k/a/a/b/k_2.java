// Stand-in for the ImageWatcher library (fork) that no registry serves: k.k.a.a.b.k_2 is its obfuscated
// ImageWatcher.LoadCallback, kept under the name the files import. a(drawable) = onResourceReady.
package k.k.a.a.b;

import android.graphics.drawable.Drawable;

public interface k_2 {
    void a(Drawable resource);

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);
}
