// Stand-in for the Cheetah mini-game SDK's game list view com.cmcm.cmgame.GameView. inflate() sets
// the SDK going (game account and token) and shows the catalogue the SDK server sends (through the
// app's GameDataRequest and GameListAdapter); a tapped game opens in the game screen.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.gamedata.bean.CmGameSdkInfo;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

import app.ui.GameListAdapter;
import cmgame.sdk.core.data.GameDataCache;
import cmgame.sdk.core.util.AppInfo;
import gamesdk.request.AccountManager;
import gamesdk.request.GameDataRequest;
import sdk.game.core.data.GameInfoStore;

public class GameView extends FrameLayout {
    private final GameListAdapter adapter = new GameListAdapter();
    private BroadcastReceiver refreshReceiver;

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the SDK going (the game account signs in as a guest and fetches its game token, through
     * AccountManager.resetSdk), builds the game list from the cached catalogue and asks the server
     * for a fresh one.
     */
    public void inflate(Activity activity) {
        AppInfo.init(activity);
        AccountManager.getInstance().resetSdk();
        removeAllViews();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnItemClickListener(new GameListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String gameId) {
                CmGameSdk.startH5Game(gameId);
            }
        });
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showCatalogue();
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showCatalogue();
                }
            };
            LocalBroadcastManager.getInstance(activity.getApplicationContext())
                    .registerReceiver(refreshReceiver, new IntentFilter("action_refresh_game_list"));
        }
        GameDataRequest.requestGameList(false);
    }

    private void showCatalogue() {
        CmGameSdkInfo info = GameDataCache.getSdkInfoCache();
        List<String> ids = new ArrayList<>();
        if (info != null && info.getGameList() != null) {
            GameInfoStore.setGameInfos(info.getGameList());
            for (GameInfo game : info.getGameList()) {
                ids.add(game.getGameId());
            }
        }
        adapter.setItems(ids);
    }
}
