// Stand-in for the mini-game SDK's floating game menu com.cmcm.cmgame.view.FloatMenuView: feedback and
// exit items. Only the members the app calls.
package com.cmcm.cmgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.game.sdk.MenuItemListener;

public class FloatMenuView extends LinearLayout {

    public final TextView feedbackView;
    public final TextView exitView;

    public FloatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        feedbackView = new TextView(context);
        feedbackView.setText("反馈");
        exitView = new TextView(context);
        exitView.setText("退出");
        addView(feedbackView);
        addView(exitView);
    }

    public void setClickItemListener(final MenuItemListener.ItemCallback callback) {
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFeedback();
            }
        });
        exitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onExit();
            }
        });
    }
}
