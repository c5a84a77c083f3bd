// Stand-in for the mini-game SDK's error view com.cmcm.cmgame.misc.view.RefreshNotifyView: an image,
// a text and a retry button. Only the members the app calls.
package com.cmcm.cmgame.misc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RefreshNotifyView extends LinearLayout {

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }

    public final ImageView imageView;
    public final TextView textView;
    public final Button refreshButton;

    public RefreshNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        textView = new TextView(context);
        refreshButton = new Button(context);
        refreshButton.setText("重试");
        addView(imageView);
        addView(textView);
        addView(refreshButton);
    }

    public void setRefreshText(int resId) {
        textView.setText(resId);
    }

    public void setRefreshImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void showRefreshButton(boolean show) {
        refreshButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnRefreshClick(final OnRefreshClickListener listener) {
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClick();
            }
        });
    }
}
