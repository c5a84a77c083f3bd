package gamesdk.core.base.login;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cmgame.sdk.core.util.AppInfo;

/**
 * Tells the SDK's screens that the game account is logged in (a local broadcast).
 */
public class LoginNotifier {
    public static final String ACTION_LOGIN = "action_game_sdk_login";

    public static void notifyLoggedIn() {
        LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(new Intent(ACTION_LOGIN));
    }
}
