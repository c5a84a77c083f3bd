/*
 * Hands the stored search words to its view, and forgets the view on refresh so later loads are
 * skipped.
 */
package app.search;

import cn.ixtatia.hx.data.source.PreferenceRepository;

public class SearchPresenterImpl implements SearchContract.SearchPresenter {
    public SearchContract.SearchView view;
    public  SearchPresenterImpl(SearchContract.SearchView view){
        this.view = view;
    }
    @Override
    public void loadSearchHistory() {
        if(view != null){
            view.showWords(PreferenceRepository.INSTANCE.getSearchWordsList());
        }
    }

    @Override
    public void refresh() {
        view = null;
    }
}
