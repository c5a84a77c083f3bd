// Stand-in for the mini-game SDK's list view com.cmcm.cmgame.home.view.SuperManRecyclerView: a plain
// RecyclerView.
package com.cmcm.cmgame.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SuperManRecyclerView extends RecyclerView {
    public SuperManRecyclerView(Context context) {
        super(context);
    }

    public SuperManRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
