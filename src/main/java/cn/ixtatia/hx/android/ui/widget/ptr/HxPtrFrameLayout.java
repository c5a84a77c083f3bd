/*
 * Sets up a pull-to-refresh layout from the PtrFrameLayout library, with a RefreshHeaderView
 * header that every constructor installs through initView.
 */
package cn.ixtatia.hx.android.ui.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.refresh.RefreshHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class HxPtrFrameLayout extends PtrFrameLayout {

    public RefreshHeaderView header;

    public RefreshHeaderView getHeader() {
        return header;
    }

    public HxPtrFrameLayout(Context context) {
        super(context);
        initView();
    }

    public HxPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HxPtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        header = new RefreshHeaderView(getContext());
        setHeaderView(header);
        // The header, registered as a UI handler, follows the pull and refresh states; 1000 and
        // 800 are milliseconds.
        addPtrUIHandler(header);
        setDurationToCloseHeader(1000);
        setLoadingMinTime(800);
    }
}
