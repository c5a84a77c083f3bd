// Stand-in (small working replacement) for the handmark PullToRefresh library's header/footer
// (com.handmark.pulltorefresh.library.internal.LoadingLayout), which no registry serves: a label and a spinner
// that say what letting go will do.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A label and a spinner; unlike the library, the label text is fixed in code rather than taken
 * from string resources, and showInvisibleViews brings back only the label.
 */
public class LoadingLayout extends FrameLayout {
    private final TextView label;
    private final ProgressBar spinner;
    private final int size;

    public LoadingLayout(Context context, int size) {
        super(context);
        this.size = size;
        LinearLayout inner = new LinearLayout(context);
        inner.setGravity(Gravity.CENTER);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int spin = size / 2;
        inner.addView(spinner, new LinearLayout.LayoutParams(spin, spin));
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setPadding(spin / 3, 0, 0, 0);
        inner.addView(label);
        addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        reset();
    }

    public void reset() {
        label.setText("下拉刷新");
        spinner.setVisibility(INVISIBLE);
    }

    public void pullToRefresh() {
        label.setText("下拉刷新");
    }

    public void releaseToRefresh() {
        label.setText("松开刷新");
    }

    public void refreshing() {
        label.setText("正在刷新…");
        spinner.setVisibility(VISIBLE);
    }

    public void hideAllViews() {
        label.setVisibility(INVISIBLE);
        spinner.setVisibility(INVISIBLE);
    }

    public void showInvisibleViews() {
        label.setVisibility(VISIBLE);
    }
}
