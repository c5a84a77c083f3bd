/*
 * Shows a flat RecyclerView list that mixes group titles and game rows, using each GameInfo show
 * type as the view type (100 is a title, anything else a game). updateData replaces the list and
 * keyword. Binding a game row fills its views, finds its group title and position for reporting,
 * and sends a show report. It also wires a click that calls the listener, sends a click report
 * when a keyword is set, and notifies GameClickHelper.
 */
package k.g.a.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.report.ReportManager;

import java.util.ArrayList;

import gamesdk.core.base.R;
import cmgame.sdk.core.image.ImageLoader;
import gamesdk.core.base.utils.GameClickHelper;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 游戏列表
     */
    public ArrayList<GameInfo> games = new ArrayList<>();

    /**
     * 游戏点击回调
     */
    public GameClickListener listener;

    /**
     * 搜索关键词
     */
    public String searchKeyword = "";

    /**
     * 布局形式
     */
    public boolean altTitleLayout;

    /**
     * altTitleLayout chooses which of the two title layouts is inflated for type 100 rows.
     */
    public SearchResultAdapter(boolean altTitleLayout, GameClickListener listener) {
        this.listener = listener;
        this.altTitleLayout = altTitleLayout;
    }

    public static GameClickListener getListener(SearchResultAdapter adapter) {
        return adapter.listener;
    }

    public static String getSearchKeyword(SearchResultAdapter adapter) {
        return adapter.searchKeyword;
    }

    /**
     * Copies the given games into the adapter's own list, so later edits to the caller's list do
     * not appear until the next call. A null keyword switches reports to favorite_page and turns
     * off click reports.
     */
    public void updateData(ArrayList<GameInfo> games, String keyword) {
        searchKeyword = keyword;
        this.games.clear();
        this.games.addAll(games);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The show type doubles as the view type, so onCreateViewHolder receives 100 for titles
        // and 0, or any other value, for games.
        return games.get(position).getShowType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final GameInfo g = games.get(position);
        // Dispatches on the holder's class; a title row only gets its name.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder.getTitleView((TitleViewHolder) holder).setText(g.getName());
        } else if (holder instanceof GameViewHolder) {
            ImageLoader.load(
                    GameViewHolder.getIconView((GameViewHolder) holder).getContext(),
                    g.getIconUrlSquare(), GameViewHolder.getIconView((GameViewHolder) holder));
            GameViewHolder.getTitleView((GameViewHolder) holder).setText(g.getName());

            // Joins the type tags with " | "; for example, [a, b, c] gives "a | b | c", and an
            // empty list gives "".
            StringBuilder tagBuilder = new StringBuilder();
            for (int i = 0; i < g.getTypeTagList().size(); i++) {
                tagBuilder.append(g.getTypeTagList().get(i));
                if (i < g.getTypeTagList().size() - 1) {
                    tagBuilder.append(" | ");
                }
            }

            // 游戏位置
            int position_ = holder.getAdapterPosition();
            ReportManager.ReportParams report;
            // With no title found above, the reported position drops by one (index 2 reports 1).
            // Under a title, the raw adapter position is kept.
            final String title = findTitleBefore(position_);

            if (TextUtils.isEmpty(title)) {
                position_ = position_ - 1;
            }

            // A non-null keyword, even an empty one, marks the page as search_page; null marks
            // favorite_page.
            report = new ReportManager.ReportParams(
                    searchKeyword != null ? "search_page" : "favorite_page",
                    title,
                    "v2",
                    0, position_);

            GameViewHolder.getTagView((GameViewHolder) holder).setText(tagBuilder);
            GameViewHolder.getDescView((GameViewHolder) holder).setText(g.getSlogan());

            // The click handler captures this row's game and report. Each bind sets a new
            // listener, so a recycled view does not keep the previous game.
            GameViewHolder.getRootView((GameViewHolder) holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGameClick(g);
                    }

                    // Click reports are sent only on the search page; the show report below is
                    // sent on every bind.
                    if (searchKeyword != null) {
                        ReportManager.getInstance().reportClick(
                                g.getGameId(),
                                searchKeyword,
                                g.getTypeTagList(),
                                report.page, report.groupTitle,
                                report.version, report.type, report.position);
                    }
                    GameClickHelper.notifyGameClick(g, report);
                }
            });

            // 上报
            ReportManager.getInstance().reportShow(
                    g.getGameId(),
                    searchKeyword,
                    g.getTypeTagList(),
                    report.page, report.groupTitle,
                    report.version, report.type, report.position);

        }
    }

    /**
     * 查找指定位置之前（含该位置）最近的分组标题
     */
    private String findTitleBefore(int position) {
        // Returns "" when no row at or above position has type 100, which onBindViewHolder treats
        // as having no group.
        for (int i = position; i >= 0; i--) {
            // 100 为分组标题类型
            if (games.get(i).getShowType() == 100) {
                return games.get(i).getName();
            }
        }
        return "";
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Views are inflated without a parent, so the inflater does not apply the root element's
        // layout parameters.
        switch (viewType) {
            // 分组标题
            case 100:
                View titleView = LayoutInflater.
                        from(parent.getContext()).
                        inflate(altTitleLayout ? R.layout.cmgame_sdk_search_title_layout : R.layout.cmgame_sdk_search_title_layout2, null);
                return new TitleViewHolder(titleView);
            // 游戏条目
            case 0:
            // Type 0 and any unrecognised type both fall back to the game row layout.
            default:
                View view = LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.cmgame_sdk_search_item_layout, null);

                return new GameViewHolder(view);
        }

    }

    public interface GameClickListener {
        void onGameClick(GameInfo game);
    }

    /**
     * Looks up the title text view once, when the holder is created.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cmgame_sdk_tvTitle);
        }

        public static TextView getTitleView(TitleViewHolder holder) {
            return holder.titleView;
        }
    }

    /**
     * Caches the row's views by id so binding needs no lookups. rootView is the item itself and
     * receives the click listener.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView tagView;
        @SuppressWarnings("unused")
        public TextView playButton;
        public TextView descView;

        public View rootView;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.game_icon_img);
            titleView = itemView.findViewById(R.id.game_title_tv);
            tagView = itemView.findViewById(R.id.game_tag_tv);
            descView = itemView.findViewById(R.id.game_desc_tv);
            playButton = itemView.findViewById(R.id.play_btn);
        }

        public static ImageView getIconView(GameViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getTagView(GameViewHolder holder) {
            return holder.tagView;
        }

        public static TextView getTitleView(GameViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getDescView(GameViewHolder holder) {
            return holder.descView;
        }

        public static View getRootView(GameViewHolder holder) {
            return holder.rootView;
        }
    }

}
