/*
 * Home tab that only supplies its layout, fragment_home_web; initViews, onResumeAgain and
 * onLazyLoad have empty bodies.
 */
package app.home.feed;

import cn.ixtatia.hx.R;

/**
 * 主页"网页"Tab的Fragment
 * */
public class WebTabFragment extends HomeTabFragment {

    public static WebTabFragment newInstance() {
        return new WebTabFragment();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onResumeAgain() {
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_web;
    }
}
