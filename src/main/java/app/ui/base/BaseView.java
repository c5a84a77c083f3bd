/*
 * Declares the loading, toast, error and reload callbacks that BaseFragment implements.
 */
package app.ui.base;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void showToast(String message);

    void showToastRes(int resId);

    void showError(String message);

    void showErrorRes(int message);

    void reload();
}
