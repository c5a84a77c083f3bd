// Stand-in for the mini-game SDK's feedback page com.cmcm.cmgame.activity.FeedBackWebActivity. The
// SDK's feedback site is not rebuilt, so it opens nothing.
package com.cmcm.cmgame.activity;

import android.content.Context;

public class FeedBackWebActivity {

    public static void start(Context context, String url, String title) {
    }
}
