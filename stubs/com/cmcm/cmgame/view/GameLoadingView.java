// Stand-in for the mini-game SDK's loading cover com.cmcm.cmgame.view.GameLoadingView: shown while the
// game page loads.
package com.cmcm.cmgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class GameLoadingView extends ProgressBar {

    public GameLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
