/*
 * On bind, takes the recycler view, adapters, layout manager and data source from the context and
 * wires them together. The item adapter gets the source's item list and the source itself, and the
 * header/footer wrapper becomes the RecyclerView's adapter.
 */
package ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.data.DataSource2;
import app.recycler.extra.HeaderFooterAdapter;
import app.recycler.extra.PresenterAdapter;

public class ListPresenter<MODEL> extends PresenterBase.Base<MODEL> {

    public RecyclerView recyclerView;

    public HeaderFooterAdapter loader;
    public PresenterAdapter<MODEL, ?> adapter;

    public DataSource2<?, MODEL> dataSource;

    @Override
    public void bind() {
        super.bind();
        recyclerView = context.recyclerView;
        dataSource = context.dataSource;

        // data binding
        adapter = context.adapter;
        loader = context.headerAdapter;

        // bind view & data
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(context.layoutManager);

        adapter.setItems(dataSource.getItems());
        DataSource2 dataSource2 = context.dataSource;
        adapter.setDataSource(dataSource2);

        // The wrapper, not the inner adapter, is installed, so header and footer rows are shown.
        recyclerView.setAdapter(loader);

        // Applied after the layout manager and adapter are set on this recycler view.
        loader.applySpanSizeLookup(recyclerView);
    }

    @Override
    public void unbind() {
        super.unbind();
    }
}
