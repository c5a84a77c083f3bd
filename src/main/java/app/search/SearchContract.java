/*
 * Defines the search history presenter, which loads saved words, and the view, which shows them.
 */
package app.search;

import app.ui.base.BaseView;
import app.ui.base.Refreshable;

import cn.ixtatia.hx.data.bean.SearchBean;

import java.util.List;

public class SearchContract {

    public interface SearchPresenter extends Refreshable{
        void loadSearchHistory();
    }
    public interface SearchView extends BaseView{
        void showWords(List<SearchBean> words);
    }
}
