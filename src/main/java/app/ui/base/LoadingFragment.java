/*
 * Adds loading and error overlays on top of the fragment's root view, inflating each layout on
 * demand and removing it again on hide or on a reload tap. Its layout id is 0, so rootView is only
 * set when a subclass supplies a layout, and that root must be a ViewGroup.
 */
package app.ui.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.ixtatia.hx.R;

public class LoadingFragment extends BaseFragment {
    public View loadingView;
    public View errorView;

    @Override
    public void onResumeAgain() {

    }

    @Override
    public void showLoading() {
        if (getContext() == null || rootView == null) {
            return;
        }
        // Inflated without attaching so the root supplies the layout params, then added and
        // brought in front of the existing children; loadingView keeps only the latest overlay for
        // hideLoading to remove.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.view_zenmenia_loading, (ViewGroup) rootView, false);
        View loadingIcon = loadingView.findViewById(R.id.ivLoading);
        Animation loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_loading);
        //匀速平滑
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingIcon.setAnimation(loadingAnimation);
        ((ViewGroup) rootView).addView(loadingView);
        loadingView.bringToFront();
    }

    @Override
    public void hideLoading() {
        if (rootView == null || loadingView == null) {
            return;
        }
        loadingView.findViewById(R.id.ivLoading).clearAnimation();
        ((ViewGroup) rootView).removeView(loadingView);
        // Cleared so a second hideLoading call returns early.
        loadingView = null;
    }

    @Override
    public void showError(String info) {
        // The loading overlay is removed first so only the error view remains on top.
        hideLoading();
        if (getContext() == null || rootView == null) {
            return;
        }
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.view_zenmenia_loading_error, (ViewGroup) rootView, false);
        View reload = errorView.findViewById(R.id.ivReload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) rootView).removeView(errorView);
                errorView = null;
                reload();
            }

        });
        // An empty message keeps the layout's own tvError text.
        if (!TextUtils.isEmpty(info)) {
            TextView tvError = errorView.findViewById(R.id.tvError);
            tvError.setText(info);
        }
        ((ViewGroup) rootView).addView(errorView);
        errorView.bringToFront();
    }

    @Override
    public void showErrorRes(int error) {
        showError(getString(error));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }


    @Override
    public void onLazyLoad() {

    }
}
