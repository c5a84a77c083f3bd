package app.home.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixtatia.hx.R;

/**
 * Centred spinning refresh icon. start() shows it and stop() hides it, and both act through posted
 * runnables. refreshIcon is set only in initialView(), so initialView() must run first.
 */
public class LoadingView implements com.github.ielse.imagewatcher.ImageWatcher.LoadingUIProvider {

    // 动画(顺时针旋转)
    public RotateAnimation spinAnimation;

    public final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
    );
    public boolean showing = false;
    public ImageView refreshIcon;
    private Runnable pendingHide;

    @Override
    public void start(final View parent) {
        refreshIcon.removeCallbacks(pendingHide);
        refreshIcon.postDelayed(new Runnable() {

            @Override
            public void run() {
                getRefreshIcon(LoadingView.this).setVisibility(View.VISIBLE);
                getRefreshIcon(LoadingView.this).startAnimation(spinAnimation);
            }
        }, 1);
    }

    public static ImageView getRefreshIcon(LoadingView loadingView) {
        return loadingView.refreshIcon;
    }

    @Override
    public void stop(final View parent) {
        // A hide waits 555 ms but a show waits only 1 ms. So start() removes any hide still pending
        // from an earlier stop().
        pendingHide = new Runnable() {
            @Override
            public void run() {
                getRefreshIcon(LoadingView.this).setVisibility(View.GONE);
                getRefreshIcon(LoadingView.this).clearAnimation();
            }
        };
        refreshIcon.postDelayed(pendingHide, 555);
    }

    @Override
    public View initialView(final Context mContext) {
        // layoutParams is one final instance, and every initialView() call changes and reuses it.
        layoutParams.gravity = Gravity.CENTER;
        View loadingView = LayoutInflater.from(mContext).inflate(R.layout.layout_loading, null);
        loadingView.setLayoutParams(layoutParams);

        refreshIcon = (ImageView) loadingView.findViewById(R.id.ivRefreshIcon);
        refreshIcon.setVisibility(View.GONE);
        //参数0.5f为中间点的相对坐标
        spinAnimation = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF,
                0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        // Linear timing over 500 ms gives one full turn every half second. A repeat count of -1
        // spins until stop() clears the animation.
        LinearInterpolator lin = new LinearInterpolator();
        //设置动画的插入器
        spinAnimation.setInterpolator(lin);
        //设置动画的播出时长
        spinAnimation.setDuration(500L);
        //设置动画重复次数
        spinAnimation.setRepeatCount(RotateAnimation.INFINITE);
        //动画结束后保持结束时的状态
        spinAnimation.setFillAfter(true);

        return loadingView;
    }
}
