/*
 * Base adapter that shows each item of a local list through a view driven by a Presenter.
 * Subclasses supply the view, presenter and context objects. createHolder builds a holder from
 * them, and bindHolder fills the holder's context with the item, position, loader and data source
 * before calling bind. Once a DataSource2 is set, each finished load copies its items into the
 * list and refreshes it. Detaching destroys every presenter created and removes the load listener.
 */
package app.recycler.extra;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kwad.sdk.mvp.Presenter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ui.list.data.DataListener;
import app.ui.list.data.DataSource2;
import ui.fragment.ListFragment;

public abstract class PresenterAdapter<Model, CallerContext extends ViewHolders.ItemHolder.HolderContext<Model>>
    extends RecyclerView.Adapter {
  public List<Model> items = new ArrayList<>();
  public final Set<Presenter> presenters = new LinkedHashSet<>();
  public ListFragment<?, Model> loader;
  public DataSource2<?, Model> dataSource;
  /**
   * Only a finished load changes the list: it copies the source's items and refreshes everything.
   * Errors and load starts are ignored.
   */
  public DataListener loadCallback = new DataListener() {
    @Override
    public void onError(boolean isRefresh, int error, String msg) {

    }

    @Override
    public void onStartLoading(boolean isRefresh, boolean empty) {

    }

    @Override
    public void onFinishLoading(boolean isRefresh, boolean noMore) {
      setItems(dataSource.getItems());
      notifyDataSetChanged();
    }
  };

  public PresenterAdapter(ListFragment<?, Model> loader){
    this.loader = loader;
  }

  public abstract Presenter createPresenter();

  public abstract View createView(ViewGroup parent, int itemType);

  public void setItems(List<Model> src) {
    // Copies into the existing list, so the items reference stays the same.
    if (src == null) throw new IllegalArgumentException("can not set null list");
    items.clear();
    items.addAll(src);
  }

  public void setDataSource(DataSource2<?, Model> dataSource) {
    // Removes the listener from the previous source so it no longer pushes items here.
    if (this.dataSource != null) this.dataSource.unregisterListener(loadCallback);
    this.dataSource = dataSource;
    this.dataSource.registerListener(loadCallback);
  }

  public void fillContext(CallerContext context, int position) {
    // The position must be valid for items; the context is reused across binds and fully
    // overwritten each time.
    Model data = items.get(position);
    context.loader = loader;
    context.dataSource = dataSource;
    context.position = position;
    context.model = data;
  }

  public void recycleHolder(ViewHolders.ItemHolder<Model, CallerContext> holder) {
    super.onViewRecycled(holder);

    if (holder != null) {

      if (holder.itemView != null) {
      }
    }
  }

  public void bindHolder(ViewHolders.ItemHolder<Model, CallerContext> holder, int position) {
    fillContext(holder.callerContext, position);
    holder.presenter.bind(holder.callerContext);
  }

  public ViewHolders.ItemHolder<Model, CallerContext> createHolder(ViewGroup parent, int viewType) {
    ViewHolders.ItemHolder h =
        new ViewHolders.ItemHolder<>(createView(parent, viewType), createPresenter(), createCallerContext());
    // Presenters are remembered here so detaching can call destroy on each one. The LinkedHashSet keeps
    // creation order and drops duplicates.
    presenters.add(h.presenter);

    return h;
  }

  public abstract CallerContext createCallerContext();

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast assumes every holder came from createHolder.
    bindHolder((ViewHolders.ItemHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    // Runs destroy on every presenter ever created by this adapter, not only the visible ones, then
    // forgets them.
    for (Presenter presenter : presenters) {
      if (presenter != null) presenter.destroy();
    }
    presenters.clear();

    if (dataSource != null) dataSource.unregisterListener(loadCallback);
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    recycleHolder((ViewHolders.ItemHolder) holder);
  }
}
