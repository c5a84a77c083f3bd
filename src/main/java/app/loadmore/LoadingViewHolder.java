/*
 * RecyclerView holder that builds its own LoadingMoreView footer and shows or hides it on each
 * bind.
 */
package app.loadmore;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder {

    /**
     * Field initializers run after super(), so itemView is already the new LoadingMoreView here.
     */
    public LoadingMoreView footer = (LoadingMoreView) itemView;

    public LoadingViewHolder(ViewGroup parent) {
        super(new LoadingMoreView(parent.getContext()));

    }

    /**
     * When not loading, the whole footer is hidden and hasMoreData is ignored.
     */
    public void bindFooter(boolean isLoadingMore, boolean hasMoreData) {
        if (footer != null) {
            if (isLoadingMore) {
                footer.setVisibility(View.VISIBLE);
                footer.setHasMore(hasMoreData);
            } else footer.setVisibility(View.GONE);
        }
    }
}
