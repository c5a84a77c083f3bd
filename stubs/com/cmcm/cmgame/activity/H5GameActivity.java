// Stand-in for the mini-game SDK's game screen com.cmcm.cmgame.activity.H5GameActivity: opens the game
// page given in the intent in the app's game screen (k.g.a.activity.BaseGameActivity). No game engine:
// the page is plain web content. Only what the app's game screen needs.
package com.cmcm.cmgame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import gamesdk.request.GameDataRequest;
import k.g.a.activity.BaseGameActivity;
import lib.game.sdk.PlayTimeManager;
import lib.game.sdk.R;

public class H5GameActivity extends BaseGameActivity {

    public static void show(Context context, GameInfo info) {
        Intent intent = new Intent(context, H5GameActivity.class);
        intent.putExtra(EXT_GAME_ID, info.getGameId());
        intent.putExtra(EXT_URL, info.getUrl());
        intent.putExtra(EXT_NAME, info.getName());
        intent.putExtra(EXT_ICON, info.getIconUrlSquare());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        gameId = intent.getStringExtra(EXT_GAME_ID);
        gameUrl = intent.getStringExtra(EXT_URL);
        gameName = intent.getStringExtra(EXT_NAME);
        gameIcon = intent.getStringExtra(EXT_ICON);
        menuStyle = intent.getStringExtra(EXT_MENU_STYLE);
        super.onCreate(savedInstanceState);
        PlayTimeManager.getInstance().reset();
        GameDataRequest.requestRelatedGames("game_exit", gameId);
        loadGameUrl(gameUrl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_activity_h5_game;
    }

    @Override
    public void loadGameUrl(String url) {
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        loadGameUrl(gameUrl);
    }

    @Override
    public void onPageFinished() {
        finishedLoading = true;
        lastGameId = gameId;
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (!interceptBackPressed()) {
            showExitDialog();
        }
    }

    @Override
    public void onDestroy() {
        if (loadTimer != null) {
            loadTimer.reportStayDuration(gameUrl, gameId, gameName, isUsingX5());
        }
        super.onDestroy();
    }
}
