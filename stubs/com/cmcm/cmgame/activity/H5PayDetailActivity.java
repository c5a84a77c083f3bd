// Stand-in for the mini-game SDK's pay page com.cmcm.cmgame.activity.H5PayDetailActivity. No payment
// is available: it closes at once, cancelled.
package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.os.Bundle;

public class H5PayDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
