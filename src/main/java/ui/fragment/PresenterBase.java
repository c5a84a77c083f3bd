package ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.extra.HeaderFooterAdapter;
import app.recycler.extra.LoadStateListener;
import app.recycler.extra.PresenterAdapter;
import app.ui.list.data.DataSource2;
import com.kwad.sdk.mvp.Presenter;

/** The pieces a ListFragment's presenters share. */
public class PresenterBase {

    /** What ListFragment builds for each view and binds to its presenters. */
    public static class ViewContext<PAGE, MODEL> {
        public ListFragment<PAGE, MODEL> fragment;
        public RecyclerView recyclerView;
        public RecyclerView.LayoutManager layoutManager;
        public DataSource2<PAGE, MODEL> dataSource;
        public PresenterAdapter<MODEL, ?> adapter;
        public HeaderFooterAdapter headerAdapter;
        public LoadStateListener loadStateListener;
    }

    /** A presenter that keeps the bound ViewContext in context; bind/unbind follow the binding. */
    public static class Base<MODEL> extends Presenter {
        public ViewContext<?, MODEL> context;

        @Override
        @SuppressWarnings("unchecked")
        public void bind(Object callerContext) {
            context = (ViewContext<?, MODEL>) callerContext;
            super.bind(callerContext);
        }

        @Override
        protected void onBind() {
            bind();
        }

        @Override
        protected void onUnbind() {
            unbind();
        }

        public void bind() {
        }

        public void unbind() {
        }
    }
}
