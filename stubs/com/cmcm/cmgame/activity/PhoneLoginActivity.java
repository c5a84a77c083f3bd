// Stand-in for the mini-game SDK's phone sign-in com.cmcm.cmgame.activity.PhoneLoginActivity. Sign-in
// is not available: it is cancelled and opens nothing.
package com.cmcm.cmgame.activity;

import android.content.Context;

public class PhoneLoginActivity {

    public static void start(Context context, int from) {
    }
}
