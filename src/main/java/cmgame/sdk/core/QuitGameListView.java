/*
 * Horizontal scroll view that inflates a layout holding a horizontal RecyclerView of game names. A
 * tapped name is forwarded to the GameStartListener that has been set. The constructor wires the
 * adapter's click listener and layout manager once. setShowData copies names into gameNames and
 * then pushes that list to the adapter.
 */
package cmgame.sdk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.home.view.SuperManRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.GameListAdapter;

public class QuitGameListView extends HorizontalScrollView {

    public GameListAdapter adapter = new GameListAdapter();

    public List<String> gameNames = new ArrayList<String>();
    public GameStartListener gameStartListener = null;

    public QuitGameListView(@NonNull Context context) {
        this(context, null);
    }

    public QuitGameListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View mView = mInflater
                .inflate(R.layout.cmgame_sdk_quit_game_list_hor_layout,this, true);
        // The view is cast to SuperManRecyclerView, so the layout must use that class for this id
        // or the cast throws ClassCastException.
        RecyclerView recyclerView = (SuperManRecyclerView) mView.findViewById(R.id.cmgame_sdk_rcv_quit_hor_list);

        adapter.setOnItemClickListener(new GameListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String gameName) {
                // Clicks that arrive before a listener is set are dropped.
                if (gameStartListener != null) {
                    gameStartListener.onGameStart(gameName);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setAdapter(adapter);
    }

    public void setGameStartListener(GameStartListener listener) {
        this.gameStartListener = listener;
    }

    public void setShowData(List<String> showData) {
        // Null or empty input keeps the previous names rather than clearing them, yet the adapter
        // is still refreshed.
        if (showData != null && showData.size() > 0) {
            gameNames.clear();
            gameNames.addAll(showData);
        }

        refreshList();
    }

    private void refreshList() {
        // The adapter receives this view's own gameNames list, not the list the caller passed in.
        adapter.setItems(gameNames);
    }
}
