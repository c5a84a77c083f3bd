/*
 * Base for the home tabs: a public needsRefresh flag, false at start, plus three hooks with empty
 * bodies that subclasses may override.
 */
package app.home.feed;

import app.home.view.ImageWatchCallback;
import app.ui.base.BaseFragment;
import cn.ixtatia.hx.data.bean.PostDetailBean;

public abstract class HomeTabFragment extends BaseFragment {

    public boolean needsRefresh = false;

    public void scrollToTop() {
    }

    public void onPostDetail(PostDetailBean post) {

    }

    public void onDataAttached(ImageWatchCallback callback) {

    }
}
