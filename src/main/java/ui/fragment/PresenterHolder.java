/*
 * Creates a presenter lazily from a factory once the fragment has a view, binds models to it, and
 * destroys it when that view is destroyed. View lifecycle events come from fragment manager
 * callbacks, which are only registered if a fragment manager exists at construction. On the first
 * view destruction the presenter is released and the callbacks unregister themselves, so later
 * views get a presenter only through bindModel.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.kwad.sdk.mvp.Presenter;

public class PresenterHolder {

    public final Fragment fragment;
    public final PresenterFactory factory;

    public Presenter presenter;

    public PresenterHolder(Fragment fragment, PresenterFactory factory) {
        this.fragment = fragment;
        this.factory = factory;
        final FragmentManager fragmentManager = fragment.getFragmentManager();
        // If no fragment manager is available yet, nothing is registered, so this class never
        // calls releasePresenter.
        if (fragmentManager != null) {
            observeFragment(fragmentManager);
        }
    }

    public void bindModel(Object model) {
        ensurePresenter();
        presenter.bind(model);
    }

    private void ensurePresenter() {
        View view = fragment.getView();
        // Throws IllegalStateException when the fragment has no view, so bindModel fails if called
        // before onCreateView returns a view.
        Preconditions.checkState(view != null, "create presenter 时，fragment 必须有 view");
        // Only one presenter exists per view, and repeated bindModel calls rebind the same
        // instance.
        if (presenter == null) {
            presenter = factory.createPresenter();
            presenter.create(fragment.getView());
        }
    }

    private void observeFragment(@NonNull final FragmentManager fragmentManager) {
        // The false argument limits callbacks to fragments directly under this manager, not their
        // child fragments.
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                // Callbacks fire for every fragment the manager holds, so only this fragment's
                // events are handled.
                if (f == fragment) {
                    ensurePresenter();
                }
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentViewDestroyed(fm, f);
                if (f == fragment) {
                    releasePresenter();
                    fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                }
            }
        }, false);
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.destroy();
            // Clearing the reference lets ensurePresenter build a fresh presenter for a later
            // view.
            presenter = null;
        }
    }

    public interface PresenterFactory {
        @NonNull
        Presenter createPresenter();
    }
}
