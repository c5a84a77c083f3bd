// Stand-in for the mini-game SDK's fixed game menu com.cmcm.cmgame.view.FixedMenuView: a "more" item
// and an exit item. Only the members the app calls.
package com.cmcm.cmgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FixedMenuView extends LinearLayout {

    public interface OnItemClickListener {
        void onExitClick();

        void onMoreClick();
    }

    public final TextView moreView;
    public final TextView exitView;
    private OnItemClickListener listener;

    public FixedMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        moreView = new TextView(context);
        moreView.setText("更多");
        exitView = new TextView(context);
        exitView.setText("退出");
        addView(moreView);
        addView(exitView);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
        exitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExitClick();
                }
            }
        });
    }

    /** "More" shows only when pay or the more list is on. */
    public void initItems(boolean payEnabled, boolean showMore) {
        moreView.setVisibility(payEnabled || showMore ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
