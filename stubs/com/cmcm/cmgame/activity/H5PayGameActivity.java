// Stand-in for the mini-game SDK's pay-game screen com.cmcm.cmgame.activity.H5PayGameActivity: a game
// screen whose menu defaults to the floating one. The host offers no pay, so nothing opens it.
package com.cmcm.cmgame.activity;

public class H5PayGameActivity extends H5GameActivity {
}
