/*
 * Footer view for lists that inflates its layout into itself and switches between a loading
 * section and a no-more-data section. Every constructor chains to the three-argument form, which
 * inflates, sets full-width wrap-content frame params and looks up both sections, so setHasMore
 * works right after construction.
 */
package app.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.ixtatia.hx.R;

public class LoadingMoreView extends FrameLayout {

    public View loadingPart;
    public View noMorePart;

    public LoadingMoreView(Context context) {
        this(context, null);
    }

    public LoadingMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_loading_more, this);

        LayoutParams lp =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        initViews();
    }

    private void initViews() {
        loadingPart = findViewById(R.id.llLoadingPart);
        noMorePart = findViewById(R.id.llNoMorePart);
    }

    /**
     * Shows exactly one of the two sections: true shows the loading part, false shows the no-more
     * part.
     */
    public void setHasMore(boolean hasMore) {
        loadingPart.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        noMorePart.setVisibility(hasMore ? View.GONE : View.VISIBLE);
    }
}
