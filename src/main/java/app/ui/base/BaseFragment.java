/*
 * Base fragment that inflates a layout from getLayoutId and lets subclasses wire views in
 * initViews. It holds back data loading through lazyLoad until both view creation and the first
 * onResume have called it. Later resumes go to onResumeAgain instead, and pauses go to
 * onPageHidden. It shows toasts through CustomToast, leaves the other BaseView callbacks empty for
 * subclasses, and disposes the shared disposable field in onDestroy.
 */
package app.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.NotchUtils;

import cn.ixtatia.hx.R;
import cn.ixtatia.hx.android.ui.widget.toast.CustomToast;

public abstract class BaseFragment extends Fragment implements BaseView {
    public View rootView;
    /**
     * Single subscription slot that onDestroy disposes if it is still active; a subclass that
     * assigns it hands that subscription's lifetime to this fragment.
     */
    public io.reactivex.disposables.Disposable disposable;

    public boolean firstLoadDone = false; //首次调用时只做标记，第二次调用才懒加载
    public boolean firstResume = true;

    public abstract int getLayoutId();

    public abstract void initViews();


    public void onPostCreate() {

    }

    public abstract void onLazyLoad();

    /**
     * The first call, normally from onCreateView, only sets firstLoadDone; the next call, normally
     * the first onResume, runs onLazyLoad. The flag is never reset, so every later call runs
     * onLazyLoad too, for example when the view is created again.
     */
    public synchronized void lazyLoad() {
        if (!firstLoadDone) {
            firstLoadDone = true;
        } else {
            onLazyLoad();
        }
    }

    /**
     * Must run after onCreateView, since it reads rootView; layouts without a vNotchPadding view
     * are left alone, and the padding view only changes when a positive height is found.
     */
    public void adjustNotchPadding() {
        final View notchView = rootView.findViewById(R.id.vNotchPadding);
        if (notchView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            int notchHeight = NotchUtils.getNotchHeight(getActivity());
            if (notchHeight > 0) {
                notchView.setVisibility(View.VISIBLE);
                notchView.getLayoutParams().height = notchHeight;
            }
        } else {
            // Posted so the inset lookup runs after the view is attached; any exception there is
            // swallowed and leaves the padding view as it was.
            notchView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DisplayCutout displayCutout = notchView.getRootWindowInsets().getDisplayCutout();
                        if (displayCutout != null) {
                            int top = displayCutout.getSafeInsetTop();
                            if (top > 0) {
                                notchView.setVisibility(View.VISIBLE);
                                notchView.getLayoutParams().height = top;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a layout id of 0 nothing is inflated, rootView stays null, and neither initViews
        // nor lazyLoad runs.
        if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), null);
            initViews();
            lazyLoad();
            return rootView;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }


    @Override
    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        CustomToast.INSTANCE.showToast(getContext(), message);
    }

    @Override
    public void showToastRes(int resId) {
        if (resId == 0) {
            return;
        }
        CustomToast.INSTANCE.showToast(getContext(), resId);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void showErrorRes(final int error) {
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void hideLoading() {

    }


    public void onPageHidden() {

    }


    @Override
    public void onPause() {
        super.onPause();
        onPageHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume makes the second lazyLoad call, which is the one that triggers
        // onLazyLoad; every later resume calls onResumeAgain.
        if (firstResume) {
            firstResume = false;
            lazyLoad();
        } else {
            onResumeAgain();
        }
    }

    public abstract void onResumeAgain();
}
