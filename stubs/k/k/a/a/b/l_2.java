// Stand-in for the ImageWatcher library (fork) that no registry serves: k.k.a.a.b.l_2 is its obfuscated
// ImageWatcher.Loader, kept under the name the files import. a(context, bean, callback) = load.
package k.k.a.a.b;

import android.content.Context;

import com.github.ielse.imagewatcher.ImageBean;

public interface l_2 {
    void a(Context context, ImageBean bean, k_2 callback);
}
