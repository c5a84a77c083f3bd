/*
 * Child presenter that keeps the base bind and unbind behaviour unchanged.
 */
package ui.fragment;

public class DefaultPresenter<MODEL> extends PresenterBase.Base<MODEL> {

    @Override
    public void unbind() {
        super.unbind();
    }
}
