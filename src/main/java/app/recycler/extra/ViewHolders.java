package app.recycler.extra;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.data.DataSource2;
import com.kwad.sdk.mvp.Presenter;
import ui.fragment.ListFragment;

/** The row holders of PresenterAdapter. */
public class ViewHolders {

    /** A row whose presenter is created on its view once and bound to callerContext on each bind. */
    public static class ItemHolder<Model, C extends ItemHolder.HolderContext<Model>> extends RecyclerView.ViewHolder {
        public final Presenter presenter;
        public final C callerContext;

        public ItemHolder(View itemView, Presenter presenter, C callerContext) {
            super(itemView);
            this.presenter = presenter;
            this.callerContext = callerContext;
            presenter.create(itemView);
        }

        /** What a row's presenter sees: the list, its source, and the row's position and model. */
        public static class HolderContext<Model> {
            public ListFragment<?, Model> loader;
            public DataSource2<?, Model> dataSource;
            public int position;
            public Model model;
        }
    }
}
