// Stand-in for the "hb.pullrefsesh" pull-to-refresh list library: hb.pullrefsesh.view.j is the obfuscated name of
// its refresh listener in another build, kept since files import it: a() = refresh, e_() = load more.
package hb.pullrefsesh.view;

import android.view.View;

public interface j<V extends View> {
    void a();

    void e_();
}
