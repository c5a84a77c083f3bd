/*
 * Wraps an inner RecyclerView adapter so that the list shows headers, then the inner items, then
 * footers, and maps each outer position to one adapter and a local position. Headers and footers
 * come from an optional header or footer adapter, or from a ViewStore of plain views when that
 * adapter is null. View types are shifted into negative ranges (headers minus 1024, footers minus
 * 2048) so that onCreateViewHolder can route a type back to its source. getItemViewType also
 * widens the accepted ranges, so it must run for a type before a holder of that type is created.
 * Data observers forward change events from the wrapped adapters with position offsets, and full
 * changes also reach weakly held DataChangeListener entries.
 */
package app.recycler.extra;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HeaderFooterAdapter extends RecyclerView.Adapter {
  /**
   * Highest shifted type returned so far; isHeaderType accepts -1024 up to maxHeaderType. For
   * example, header key 2 returns -1022, after which -1024 to -1022 all count as header types.
   */
  public int maxHeaderType = -1024, maxFooterType = -2048;
  /**
   * Set by setupSpanSizeLookup for a StaggeredGridLayoutManager; it makes wrapViewHolder give
   * header and footer views full-span params.
   */
  public boolean staggered;
  public RecyclerView.Adapter headerAdapter, footerAdapter, innerAdapter;
  /**
   * Inner item count at the last forwarded notification; -1 means nothing has been recorded, so
   * notifyRange does a full refresh.
   */
  public int lastItemCount = -1;
  public boolean refreshPending;
  public boolean forceNotify = false;//不做局部刷新，所有界面数据更新都调用整个列表刷新
  public boolean matchLayoutParams = true;//是否为header footer重新设置RecyclerView的布局参数
  
  /**
   * Forwards inner adapter events, with each position shifted past the headers.
   */
  public final RecyclerView.AdapterDataObserver innerObserver = new RecyclerView.AdapterDataObserver() {
    // Diffs the recorded count against the new one. With 2 headers, growing from 5 to 8 items
    // marks 5 items changed from position 2 and inserts 3 at position 7. Shrinking from 8 to 5
    // marks 5 changed from 2 and removes 3 from position 7.
    private void notifyRange(int itemCount) {
      try {
        int oldSize = lastItemCount,
            offset = getHeaderCount(),
            newSize = itemCount;

        if (oldSize == -1) {
          notifyDataSetChanged();
        } else if (newSize == oldSize) {
          notifyItemRangeChanged(offset, newSize);
        } else if (newSize > oldSize) {
          int changeCount = oldSize;
          notifyItemRangeChanged(offset, changeCount);
          int insertCount = newSize - oldSize;
          notifyItemRangeInserted(offset + changeCount, insertCount);
        } else {
          notifyItemRangeChanged(offset, newSize);
          int removeCount = oldSize - newSize;
          notifyItemRangeRemoved(offset + newSize, removeCount);
        }
      } catch (Exception ignored) {
    
      }

      lastItemCount = itemCount;
    }

    @Override
    public void onChanged() {
      // Listeners hear of the change before the RecyclerView is notified.
      dispatchChanged();
      if (forceNotify) {
        notifyDataSetChanged();
      } else if (refreshPending) { // 刷新中按新旧数量差做局部通知
        notifyRange(innerAdapter.getItemCount());
      } else {
        int itemCount = innerAdapter.getItemCount();
        // A range update is used only when the count is the same and nonzero. The first change
        // and any count change do a full refresh, because positions shift.
        if (itemCount != 0 && itemCount == lastItemCount) {
          try {
            notifyItemRangeChanged(getHeaderCount(), itemCount);
          } catch (Exception ignored) {
          }
        } else {
          try {
            notifyDataSetChanged();
          } catch (Exception ignored) {
          }
          
        }
        lastItemCount = itemCount;
      }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      // Each range event re-reads the count so a later onChanged compares against current data.
      lastItemCount = innerAdapter.getItemCount();
      try{
        notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
      }catch(Exception ignored){

      }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      lastItemCount = innerAdapter.getItemCount();
      try {
        notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
      } catch (Exception ignored) {
      }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      lastItemCount = innerAdapter.getItemCount();
      try {
        notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
      } catch (Exception ignored) {

      }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      lastItemCount = innerAdapter.getItemCount();
      try {
        notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
      } catch (Exception ignored) {
      }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      // Only a single from/to move is forwarded and itemCount is not used; lastItemCount stays as
      // it is because a move keeps the count.
      try {
        notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
      }catch(Exception ignored){
      }
    }
  };
  /**
   * Header and footer adapter changes are offset to their own positions in the wrapped list.
   */
  public RecyclerView.AdapterDataObserver headerObserver = newPartObserver(false), footerObserver = newPartObserver(true);

  /**
   * The footer offset is recomputed on each event from the current header and inner counts. For
   * example, with 2 headers and 10 inner items, footer position 1 becomes outer position 13.
   * Header events need no offset.
   */
  private RecyclerView.AdapterDataObserver newPartObserver(final boolean footer) {
    return new RecyclerView.AdapterDataObserver() {
      private int offset() {
        return footer ? getHeaderCount() + innerAdapter.getItemCount() : 0;
      }

      @Override
      public void onChanged() {
        // A header or footer onChanged can change the count, so the whole list is refreshed.
        dispatchChanged();
        notifyDataSetChangedSafe();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        try {
          notifyItemRangeChanged(positionStart + offset(), itemCount);
        } catch (Exception ignored) {
        }
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        try {
          notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
        } catch (Exception ignored) {
        }
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        try {
          notifyItemRangeInserted(positionStart + offset(), itemCount);
        } catch (Exception ignored) {
        }
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        try {
          notifyItemRangeRemoved(positionStart + offset(), itemCount);
        } catch (Exception ignored) {
        }
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        try {
          notifyItemMoved(fromPosition + offset(), toPosition + offset());
        } catch (Exception ignored) {
        }
      }
    };
  }
  /**
   * Listeners are held weakly; cleared references stay in the set and are skipped at dispatch.
   */
  public Set<WeakReference<DataChangeListener>> observers = new HashSet<>();
  /**
   * Used only while the matching header or footer adapter is null.
   */
  public final ViewStore headerViews, footerViews;

  public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
    this(adapter, null, null);
  }

  /**
   * Null lists give empty stores. The inner observer is registered at once, so inner changes are
   * tracked before attaching.
   */
  public HeaderFooterAdapter(
      RecyclerView.Adapter adapter, List<View> headers, List<View> footers) {
    innerAdapter = adapter;
    headerViews = new ViewStore(headers);
    footerViews = new ViewStore(footers);

    innerAdapter.registerAdapterDataObserver(innerObserver);

  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Unregistering first keeps innerObserver from being registered twice, which the adapter's
    // observable rejects with IllegalStateException.
    if (innerAdapter.hasObservers()) {
      innerAdapter.unregisterAdapterDataObserver(innerObserver);
    }
    innerAdapter.registerAdapterDataObserver(innerObserver);
    innerAdapter.onAttachedToRecyclerView(recyclerView);
    if (headerAdapter != null) {
      headerAdapter.onAttachedToRecyclerView(recyclerView);
      // On the first attach no observer is registered yet, and unregister throws
      // IllegalStateException, which is ignored here.
      try {
        headerAdapter.unregisterAdapterDataObserver(headerObserver);
      } catch (IllegalStateException ignored) {
      }
      headerAdapter.registerAdapterDataObserver(headerObserver);
    }

    if (footerAdapter != null) {
      footerAdapter.onAttachedToRecyclerView(recyclerView);
      try {
        footerAdapter.unregisterAdapterDataObserver(footerObserver);
      } catch (IllegalStateException ignored) {
      }
      footerAdapter.registerAdapterDataObserver(footerObserver);
    }
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    // Stops forwarding inner events while detached; attaching registers the observer again.
    if (innerAdapter.hasObservers()) {
      innerAdapter.unregisterAdapterDataObserver(innerObserver);
    }
    innerAdapter.onDetachedFromRecyclerView(recyclerView);

    if (headerAdapter != null) {
      headerAdapter.onDetachedFromRecyclerView(recyclerView);
      headerAdapter.unregisterAdapterDataObserver(headerObserver);
    }

    if (footerAdapter != null) {
      footerAdapter.onDetachedFromRecyclerView(recyclerView);
      footerAdapter.unregisterAdapterDataObserver(footerObserver);
    }
  }

  private void dispatchChanged() {
    for (WeakReference<DataChangeListener> observer : observers) {
      DataChangeListener listener = observer.get();
      if (listener != null) listener.onWrapperChanged(this);
    }
  }

  @Override
  public int getItemCount() {
    return getHeaderCount() + innerAdapter.getItemCount() + getFooterCount();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Positions past headers plus inner items belong to footers. With 2 headers and 5 inner items,
    // position 8 binds footer 1.
    if (position < getHeaderCount() || position >= getHeaderCount() + innerAdapter.getItemCount()) {
      RecyclerView.Adapter targetAdapter =
          position < getHeaderCount() ? headerAdapter : footerAdapter;
      // Plain header or footer views have nothing to bind and are shown as they are.
      if (targetAdapter == null) return;
      targetAdapter.onBindViewHolder(holder, position < getHeaderCount() ? position : footerValue(position));
    } else {
      innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
    }
  }

  @Override
  public void onBindViewHolder(
      @NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
    // An empty payload list means a full bind.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
    } else if (position < getHeaderCount()
        || position >= getHeaderCount() + innerAdapter.getItemCount()) {
      RecyclerView.Adapter targetAdapter =
          position < getHeaderCount() ? headerAdapter : footerAdapter;
      if (targetAdapter == null) return;
      targetAdapter.onBindViewHolder(
          holder, position < getHeaderCount() ? position : footerValue(position), payloads);
    } else {
      innerAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
    }
  }

  public int getHeaderCount() {
    // A header adapter, when set, replaces headerViews as the source of the count.
    return headerAdapter != null ? headerAdapter.getItemCount() : headerViews.size();
  }

  public int getFooterCount() {
    return footerAdapter != null ? footerAdapter.getItemCount() : footerViews.size();
  }

  @Override
  public int getItemViewType(int position) {
    if (isHeaderPosition(position)) {
      int type =
          headerAdapter != null ? headerAdapter.getItemViewType(position) : headerViews.keyAt(position);
      type -= 1024;
      maxHeaderType = Math.max(type, maxHeaderType);
      return type;
    } else if (isFooterPosition(position)) {
      int type = footerAdapter != null ? footerAdapter.getItemViewType(footerValue(position))
          : footerViews.keyAt(footerValue(position));
      type -= 2048;
      maxFooterType = Math.max(type, maxFooterType);
      return type;
    } else {
      // Inner view types pass through unshifted.
      return innerAdapter.getItemViewType(position - getHeaderCount());
    }
  }

  @Override
  public long getItemId(int position) {
    if (isHeaderPosition(position)) {
      // Without a header or footer adapter, the id is the shifted view type, for example -1024 for
      // key 0.
      return headerAdapter != null ? headerAdapter.getItemId(position) : getItemViewType(position);
    } else if (isFooterPosition(position)) {
      return footerAdapter != null ? footerAdapter.getItemId(footerValue(position)) : getItemViewType(position);
    } else {
      return innerAdapter.getItemId(position - getHeaderCount());
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (isHeaderType(viewType)) {
      // Undoes the header shift, so -1022 becomes 2, which is either a headerViews key or the
      // header adapter's own type.
      int headerId = toHeaderItemType(viewType);
      return headerAdapter == null
          ? wrapViewHolder(headerViews.getView(headerId))
          : headerAdapter.onCreateViewHolder(parent, headerId);
    } else if (isFooterType(viewType)) {
      int footerId = toFooterItemType(viewType);
      return footerAdapter == null
          ? wrapViewHolder(footerViews.getView(footerId))
          : footerAdapter.onCreateViewHolder(parent, footerId);
    } else {
      return innerAdapter.onCreateViewHolder(parent, viewType);
    }
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);

    // Routes the callback by view type to the adapter that created the holder; plain header or
    // footer views have no adapter to call.
    int holderType = holder.getItemViewType();
    RecyclerView.Adapter targetAdapter =
        isHeaderType(holderType)
            ? headerAdapter
            : isFooterType(holderType) ? footerAdapter : innerAdapter;
    if (targetAdapter == null) return;
    targetAdapter.onViewAttachedToWindow(holder);
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);

    int holderType = holder.getItemViewType();
    RecyclerView.Adapter targetAdapter =
        isHeaderType(holderType)
            ? headerAdapter
            : isFooterType(holderType) ? footerAdapter : innerAdapter;
    if (targetAdapter == null) return;
    targetAdapter.onViewDetachedFromWindow(holder);
  }


  /**
   * 为header/footer视图创建ViewHolder，瀑布流布局下占满整行
   * */
  private RecyclerView.ViewHolder wrapViewHolder(@NonNull View view) {
    // Keeps the view's own width and height, or uses MATCH_PARENT by WRAP_CONTENT when it has
    // none.
    ViewGroup.LayoutParams originalLP = view.getLayoutParams();
    int width = originalLP == null ? ViewGroup.LayoutParams.MATCH_PARENT : originalLP.width;
    int height = originalLP == null ? ViewGroup.LayoutParams.WRAP_CONTENT : originalLP.height;
    // Replaces the params with RecyclerView params; any params given to addFooterView are replaced
    // here, but their size is kept.
    if (matchLayoutParams) {
      RecyclerView.LayoutParams lp = staggered ? new StaggeredGridLayoutManager.LayoutParams(width, height)
          : new RecyclerView.LayoutParams(width, height);
      if (staggered) ((StaggeredGridLayoutManager.LayoutParams)lp).setFullSpan(true);
      view.setLayoutParams(lp);
    }
    // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
    return new RecyclerView.ViewHolder(view) {
    };
  }

  /**
   * Turns an outer position into a footer index: with 2 headers and 5 inner items, position 7
   * gives 0.
   */
  private int footerValue(int position) {
    return position - (getHeaderCount() + innerAdapter.getItemCount());
  }

  public boolean isHeaderType(int viewType) {
    // The accepted range grows only as getItemViewType returns header types.
    return viewType >= -1024 && viewType <= maxHeaderType;
  }

  public boolean isFooterType(int viewType) {
    return viewType >= -2048 && viewType <= maxFooterType;
  }

  public int toFooterItemType(int position) {
    // Reverses the footer shift from getItemViewType, so -2047 becomes 1.
    return position + 2048;
  }

  public int toHeaderItemType(int position) {
    return position + 1024;
  }

  public void applySpanSizeLookup(RecyclerView recyclerView) {
    // Inner items then span one column each.
    setupSpanSizeLookup(recyclerView, null);
  }

  /**
   * In a grid, headers and footers span the whole row, and other items use lookup with the outer
   * position, which still counts the headers. For a staggered manager, only the flag is set, and
   * it is never reset to false. This should run before header and footer holders are created,
   * because wrapViewHolder reads the flag.
   */
  public void setupSpanSizeLookup(RecyclerView recyclerView, GridLayoutManager.SpanSizeLookup lookup) {

    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      GridLayoutManager gridManager = (GridLayoutManager) recyclerView.getLayoutManager();
      gridManager.setSpanSizeLookup(
          new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
              boolean isHeadOrFoot = isHeaderPosition(position) || isFooterPosition(position);
              return isHeadOrFoot ? gridManager.getSpanCount()
                  : lookup == null ? 1 : lookup.getSpanSize(position);
            }
          });
    }
    if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
      staggered = true;
    }
  }

  public void addFooterView(View view, @Nullable ViewGroup.LayoutParams params) {
    if (view == null) throw new IllegalArgumentException("the view to add must not be null!");
    // A View can have only one parent, so it is detached from any ViewGroup first, unless it is
    // already a footer.
    if (view.getParent() instanceof ViewGroup && !footerViews.containsView(view)) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    // The given params are applied before the view is stored; wrapViewHolder keeps their size.
    if (params != null) view.setLayoutParams(params);
    // A view that is already stored is not added again and causes no refresh.
    if (footerViews.addView(view)) notifyDataSetChangedSafe();
  }

  public void addFooterView(@NonNull View view) {
    addFooterView(view, null);
  }

  public boolean removeFooterView (@NonNull View view) {
    // SparseArray finds the value by identity, and the remaining keys keep their values, so keys
    // are not reused.
    boolean ok = footerViews.removeView2(view);
    if (ok) notifyDataSetChangedSafe();
    return ok;
  }

  /**
   * RecyclerView throws IllegalStateException when notified during layout or scrolling; such
   * errors are dropped here.
   */
  private void notifyDataSetChangedSafe() {
    try {
      this.notifyDataSetChanged();
    } catch (Exception ignored) {
    }
  }

  public boolean containsFooter(@NonNull View view) {
    return footerViews.containsView(view);
  }

  public boolean isHeaderPosition(int position) {
    return position < getHeaderCount();
  }

  public boolean isFooterPosition(int position) {
    return position >= getHeaderCount() + innerAdapter.getItemCount();
  }

  @Override
  public void registerAdapterDataObserver(@androidx.annotation.NonNull RecyclerView.AdapterDataObserver observer) {
    super.registerAdapterDataObserver(observer);
  }

  @Override
  public void unregisterAdapterDataObserver(@androidx.annotation.NonNull RecyclerView.AdapterDataObserver observer) {
    super.unregisterAdapterDataObserver(observer);
  }

  /**
   * Stores views under keys from nextKey, which only increases. SparseArray keeps keys sorted, so
   * index order is insertion order, and keyAt(i) gives the key of the i-th view.
   */
  public static class ViewStore {
    public final SparseArray<View> views;
    public int nextKey;

    public ViewStore() {
      this(null);
    }

    public ViewStore(List<View> views) {
      this.views = new SparseArray<>();
      this.nextKey = 0;

      if (views != null) {
        for (View view : views) {
          this.views.put(this.nextKey++, view);
        }
      }
    }

    public int size() {
      return this.views.size();
    }

    public boolean containsView(View view) {
      return this.views.indexOfValue(view) >= 0;
    }

    public int keyAt(int value) {
      // An index out of range gives -1 instead of throwing.
      return (value >= 0 && value < this.views.size()) ? this.views.keyAt(value) : -1;
    }

    public boolean addView(View view) {
      if (this.containsView(view)) return false;
      this.views.put(this.nextKey++, view);
      return true;
    }

    public View getView(int key) {
      // Returns null when no view has that key.
      return this.views.get(key);
    }

    public boolean removeView2(View view) {
      int index = views.indexOfValue(view);
      if (index < 0) return false;
      views.removeAt(index);
      return true;
    }
  }
}
