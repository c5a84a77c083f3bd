/*
 * Base fragment for a paged list: it inflates a layout looked up by name, finds the RecyclerView
 * by id name and, once the view exists, builds a shared ViewContext and binds it to a composite of
 * four child presenters. Subclasses supply the layout and recycler names, layout manager, data
 * source, item adapter and load-state listener. The order matters: the PresenterHolder is made in
 * onCreate, the recycler view is found in onCreateView, and the context is built from it in
 * onViewCreated.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.data.DataSource2;
import app.recycler.extra.HeaderFooterAdapter;
import app.recycler.extra.LoadStateListener;
import app.recycler.extra.PresenterAdapter;
import com.kwad.sdk.a.ResourceUtil;
import com.kwad.sdk.a.ViewUtil;
import com.kwad.sdk.mvp.Presenter;

public abstract class ListFragment<PAGE, MODEL> extends Fragment implements PresenterHolder.PresenterFactory {

    public ViewGroup rootView;
    public RecyclerView recyclerView;
    public PresenterHolder presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before any view exists. The holder only creates its presenter later, when a view is
        // present.
        presenter = new PresenterHolder(this, this);
    }

    public abstract String getLayoutName();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(ResourceUtil.getLayoutId(getContext(), getLayoutName()), container, false);
        // Must be set here because buildPageModel copies this field into the context during
        // onViewCreated.
        recyclerView = (RecyclerView) ViewUtil.findViewByIdName(rootView, getRecyclerId());
        return rootView;
    }

    public abstract String getRecyclerId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 绑定 pageFragment 特定的数据
        if (presenter != null) {
            // The holder requires getView to be non-null, which holds inside onViewCreated. A new
            // context and a new data source are built each time the view is created.
            presenter.bindModel(buildPageModel());
        }
    }

    @NonNull
    @Override
    public Presenter createPresenter() {
        // Every child reads the same ViewContext. LoadPresenter registers its data listener on
        // bind, and DataPresenter starts the source on bind.
        Presenter presenter = new Presenter();
        presenter.addPresenter(new ListPresenter<MODEL>());
        presenter.addPresenter(new DefaultPresenter<MODEL>());
        presenter.addPresenter(new LoadPresenter<MODEL>());
        presenter.addPresenter(new DataPresenter<MODEL>());
        return presenter;
    }

    @NonNull
    private PresenterBase.ViewContext<PAGE, MODEL> buildPageModel() {
        PresenterBase.ViewContext<PAGE, MODEL> context = new PresenterBase.ViewContext<>();
        context.fragment = this;
        context.recyclerView = recyclerView;

        // layout
        context.layoutManager = createLayoutManager();
        //data
        context.dataSource = createDataSource();
        //adapter
        PresenterAdapter<MODEL, ?> adapter = createAdapter();
        // The item adapter is wrapped so that header and footer rows can surround the items. The
        // context keeps both because the wrapper is what gets installed on the RecyclerView.
        HeaderFooterAdapter loader = new HeaderFooterAdapter(adapter);
        context.adapter = adapter;
        context.headerAdapter = loader;

        // Built last, because the subclass's load-state listener is created around the wrapper,
        // which must already exist.
        context.loadStateListener = createAdapterPresenter(loader);
        return context;
    }

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract DataSource2<PAGE, MODEL> createDataSource();

    public abstract PresenterAdapter<MODEL, ?> createAdapter();

    public abstract LoadStateListener createAdapterPresenter(HeaderFooterAdapter adapter);

    public final ViewGroup getRootView() {
        return rootView;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
