/*
 * Pull-to-refresh header for the ptr library's PtrFrameLayout. It shows an icon that fades in as
 * the header is pulled and spins while a refresh runs. The frame layout drives it through
 * PtrUIHandler callbacks: position changes set the icon's alpha, refresh begin starts an endless
 * rotation, and reset clears it. Every constructor inflates the same layout, so the view works
 * whether it is built from code or from XML.
 */
package app.ui.refresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixtatia.hx.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {

    private ImageView iconView;
    private Drawable icon;
    private float alpha = 1.0F;
    private RotateAnimation rotateAnimation;

    public RefreshHeaderView(Context context) {
        super(context);
        initViews();
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout, so the following findViewById can
        // find ivRefreshIcon.
        inflate(getContext(), R.layout.layout_refresh_header, this);
        this.iconView = (ImageView) this.findViewById(R.id.ivRefreshIcon);
        this.icon = this.iconView.getDrawable();
        // Pivots are 0.5 relative to the icon itself, so it spins around its own center.
        this.rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        this.rotateAnimation.setInterpolator(linearInterpolator);
        // One full turn every 500 ms at constant speed, repeated until onUIReset clears the
        // animation.
        this.rotateAnimation.setDuration(500);
        this.rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        this.rotateAnimation.setFillAfter(true);
    }

    /**
     * The older screens key the "last updated" time by this object; this header shows no such
     * time, so there is nothing to key.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
    }

    /**
     * Stops the spin that onUIRefreshBegin starts.
     */
    @Override
    public void onUIReset(PtrFrameLayout refreshLayout) {
        // Clearing is what ends the INFINITE repeat set in initViews.
        iconView.clearAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout refreshLayout) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout refreshLayout) {
        iconView.startAnimation(rotateAnimation);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout refreshLayout) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout refreshLayout, boolean isThreeLevel, byte percent, in.srain.cube.views.ptr.indicator.PtrIndicator state) {
        // The pull percent can pass 1 when the header is dragged beyond the refresh point, so it
        // is capped. For example, 0.4 gives 40% opacity and 1.6 gives full opacity. This local
        // shadows the alpha field, which stays at 1.0.
        float alpha = Math.min(1.0F, state.getCurrentPercent());
        iconView.setAlpha(alpha);
    }
}
