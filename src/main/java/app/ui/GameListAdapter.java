/*
 * Shows a list of game ids as rows with an icon and a name, and hands the id of a tapped row to an
 * optional click callback. setItems replaces the ids and redraws every row. onCreateViewHolder
 * inflates the same layout for every row, and onBindViewHolder looks each id up in GameInfoStore
 * through GameViewHolder.bind. The cast in onBindViewHolder holds because this adapter only ever
 * creates GameViewHolder instances.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

import sdk.game.core.R;
import sdk.game.core.data.GameInfoStore;
import cmgame.sdk.core.image.ImageLoader;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<String> items = new ArrayList<>();
    public ItemClickListener listener = null;

    public interface ItemClickListener {
        void onItemClick(String gameId);
    }

    /**
     * The listener is captured when a row is bound, so rows already bound keep the previous
     * callback until they are bound again.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The ids are copied into the adapter's own list, so later changes to the caller's list do not
     * show until setItems is called again.
     */
    public void setItems(List<String> gameIds) {
        items.clear();
        items.addAll(gameIds);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GameViewHolder.bind((GameViewHolder) holder, items.get(position), listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmgame_sdk_view_quit_game_for_horizontal, parent, false);
        return new GameViewHolder(view);
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.cmgame_sdk_icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.cmgame_sdk_name_tv);
        }

        public static void bind(GameViewHolder holder, String gameId, ItemClickListener listener) {
            holder.bindGame(gameId, listener);
        }

        private void bindGame(String gameId, ItemClickListener listener) {
            GameInfo item = GameInfoStore.getGameInfo(gameId);
            // Ids unknown to GameInfoStore leave the row blank, with no click listener.
            if (item == null) {
                iconView.setImageDrawable(null);
                nameView.setText(null);
                itemView.setOnClickListener(null);
                return;
            }
            ImageLoader.load(iconView.getContext(), item.getIconUrlSquare(), iconView);
            nameView.setText(item.getName());
            setClickListener(gameId, listener);
        }

        /**
         * gameId and listener are fixed at bind time. The null check runs on each tap, so a row
         * can be tapped safely even when no callback was ever set.
         */
        private void setClickListener(final String gameId, final ItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(gameId);
                    }
                }
            });
        }
    }
}
